package editortools;

import static org.junit.Assert.assertTrue;

import editortools.jEditSyntaxTools.JEditTextArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/** Starts editortools.Sample as main does and drives it; keeps properties/ as it was. */
public abstract class EditorTestSupport {
	/**
	 * The bytes of every file in properties/, by name, as they were before the test.
	 */
	private final Map<String, byte[]> saved = new HashMap<>();
	protected JEditTextArea area;

	@Before
	public void startSample() throws Exception {
		for (File f : new File("properties").listFiles()) {
			saved.put(f.getName(), Files.readAllBytes(f.toPath()));
		}
		// Sample is built and shown on the event thread.
		edt(() -> {
			new Sample();
			Sample.frame.setVisible(true);
		});
		area = find(Sample.frame, JEditTextArea.class);
	}

	@After
	public void closeAll() throws Exception {
		try {
			edt(() -> {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			});
			// What a closed modal dialog's caller does next (saving histories) runs before this.
			edt(() -> {
			});
		} finally {
			// In finally, properties/ is restored even when closing fails. Files the test created
			// are removed, and every saved file is rewritten, including ones the test deleted.
			for (File f : new File("properties").listFiles()) {
				if (!saved.containsKey(f.getName())) {
					f.delete();
				}
			}
			for (Map.Entry<String, byte[]> e : saved.entrySet()) {
				Files.write(new File("properties", e.getKey()).toPath(), e.getValue());
			}
		}
	}

	/**
	 * Runnable form of edt below, returning null.
	 */
	static void edt(Runnable r) throws Exception {
		edt(() -> {
			r.run();
			return null;
		});
	}

	/** Runs c on the event thread and waits for it, at most 20 s: a stuck event thread fails the test, not the run. */
	static <T> T edt(Callable<T> c) throws Exception {
		// invokeLater with a FutureTask, not invokeAndWait, so the wait can time out.
		FutureTask<T> task = new FutureTask<>(c);
		SwingUtilities.invokeLater(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// The task's own exception is rethrown so the test reports it. An Error, such as a
			// failed assert, stays wrapped in the ExecutionException.
			throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
		}
	}

	/**
	 * Depth first, c itself before its children; null when nothing matches.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Component c, String text) {
		// Labels are compared trimmed, so padded button texts still match.
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText().trim())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs r later on the event thread: for calls that open a modal dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Clicks a Sample button later on the event thread, as a modal dialog it opens would block. */
	static void click(String label) {
		SwingUtilities.invokeLater(() -> button(Sample.frame, label).doClick());
	}

	/** Waits for a showing window holding (or being) a component of the type. */
	static <T> T waitFor(Class<T> type) throws Exception {
		// 200 tries 50 ms apart is about 10 s, plus the time of each event-thread call.
		for (int i = 0; i < 200; i++) {
			T found = edt(() -> {
				for (Window w : Window.getWindows()) {
					// Windows that are not showing are skipped, so a disposed dialog still listed
					// by getWindows is not returned.
					T t = w.isShowing() ? find(w, type) : null;
					if (t != null) {
						return t;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window with " + type.getSimpleName());
	}

	/** Answers the option pane that is showing and returns its message. */
	static String answer(Object value) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		// The message is read before the value is set, as setting it answers and closes the pane.
		String message = String.valueOf(pane.getMessage());
		edt(() -> pane.setValue(value));
		return message;
	}

	/** Picks the file in the file chooser that is showing. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Types the text into the area through its key handling. */
	void type(String text) throws Exception {
		edt(() -> {
			for (char c : text.toCharArray()) {
				if (c == '\n') {
					// Enter is sent as a key press and every other character as a typed key.
					area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c));
				} else {
					area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
				}
			}
		});
	}

	/** Presses a key with Control or Shift (InputEvent masks) in the area. */
	void key(int modifiers, int keyCode) throws Exception {
		edt(() -> area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode,
			KeyEvent.CHAR_UNDEFINED)));
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Waits, at most 10 s, until check holds. */
	static void waitUntil(Check check) throws Exception {
		for (int i = 0; i < 200 && !check.ok(); i++) {
			Thread.sleep(50);
		}
		// Checked once more after the loop so a timeout fails with an assertion.
		assertTrue(check.ok());
	}

	static final int CTRL = InputEvent.CTRL_MASK;
	static final int SHIFT = InputEvent.SHIFT_MASK;
}
