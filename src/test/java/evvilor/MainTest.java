/*
 * Runs Main.main on a daemon thread, polls every 100 ms for a showing dialog that holds a
 * JFileChooser, and checks that the chooser starts in log/ with a filter that accepts log files
 * and directories but not pom.xml. It then approves log/sample.log on the event thread. After main
 * returns, it finds the showing CMainWin and checks its title and the playback step.
 */
package evvilor;

import static evvilor.Swing.all;
import static evvilor.Swing.first;
import static evvilor.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evvilor.ui.CMainWin;
import evvilor.ui.CPlaybackPanel;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

/** Main as a user starts it: the chooser opens in log/, and the chosen log opens the window. */
public class MainTest {

	@Test(timeout = 60000)
	public void choosingTheSampleLogOpensTheMainWindow() throws Exception {
		// Main gets its own thread so that this thread stays free to answer the chooser that Main
		// shows. As a daemon thread it cannot keep the JVM alive after a timeout.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.setDaemon(true);
		main.start();
		JFileChooser fc = null;
		while (fc == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				List<JFileChooser> l = all(w, JFileChooser.class);
				if (w.isShowing() && w instanceof JDialog && !l.isEmpty()) fc = l.get(0);
			}
		}
		final JFileChooser chooser = fc;
		assertEquals(new File("log").getCanonicalFile(), fc.getCurrentDirectory().getCanonicalFile());
		boolean logs = false;
		for (FileFilter f : fc.getChoosableFileFilters())
			logs |= f.accept(new File("log/sample.log")) && f.accept(new File("log")) && !f.accept(new File("pom.xml"));
		assertTrue(logs);

		onEdt(() -> {
			chooser.setSelectedFiles(new File[] { new File("log/sample.log").getAbsoluteFile() });
			chooser.approveSelection();
		});
		// Once main has returned, the main window must already be showing, because the loop below
		// looks for it only once.
		main.join();
		CMainWin win = null;
		for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof CMainWin) win = (CMainWin) w;
		final CMainWin shown = win;
		try {
			assertEquals("Agencymap: sample.log", win.getTitle());
			JTextField step = first(first(win.getContentPane(), CPlaybackPanel.class), JTextField.class);
			assertEquals("1/16: _createdInstance", step.getText());
		} finally {
			onEdt(() -> shown.dispose());
		}
	}
}
