/*
 * One window for each workplace: a desktop pane holds the inspector frames of the agents there,
 * and a label at the bottom shows settext lines. enter, leave and settext hand their Swing work to
 * the event thread with invokeLater, because agent threads call them. Closing any workplace window
 * ends the program, and the View menu opens a new name-server viewer on each use.
 */
package dash;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * 作業環境のウインドウ: そこにいるエージェントの表示 (JInternalFrame) と settext の行
 */
class Workplace extends JFrame {

	String name;

	JDesktopPane desktop = new JDesktopPane();

	JLabel text = new JLabel(" ");

	Workplace(final Main main, String name, int n) {
		super("Workplace " + name);
		this.name = name;
		JMenuBar menubar = new JMenuBar();
		JMenu menu = new JMenu("View");
		JMenuItem item = new JMenuItem("Name server");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NSViewer(main).setVisible(true);
			}
		});
		menu.add(item);
		menubar.add(menu);
		setJMenuBar(menubar);
		text.setBorder(new BevelBorder(BevelBorder.LOWERED));
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(text, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Windows are 600 by 420 with a 20-pixel gap, so the fourth window (n = 3) opens at x 620,
		// y 440.
		setSize(600, 420);
		// Two windows side by side, then the next row.
		setLocation((n % 2) * 620, (n / 2) * 440);
	}

	/**
	 * エージェントの表示を、このウインドウに入れる
	 */
	void enter(DashAgent agent) {
		final JInternalFrame frame = agent.getFrame();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Frames are staggered 30 pixels for each frame already present, so the third
				// frame opens at (60, 60).
				int n = desktop.getAllFrames().length;
				desktop.add(frame);
				frame.setLocation(n * 30, n * 30);
				frame.setVisible(true);
			}
		});
	}

	void leave(DashAgent agent) {
		final JInternalFrame frame = agent.getFrame();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				desktop.remove(frame);
				// The repaint clears the area the removed frame covered.
				desktop.repaint();
			}
		});
	}

	void settext(final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.setText(s);
			}
		});
	}
}
