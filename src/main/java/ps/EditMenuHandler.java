package ps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Edit メニューの Cut, Copy, Paste を、最後にフォーカスを得たテキスト部品に対して行う
 */
public class EditMenuHandler implements FocusListener, ActionListener {

	/**
	 * The last text component that gained focus. It is null until one does, and until then the
	 * edit commands do nothing.
	 */
	private JTextComponent target;

	public void focusGained(FocusEvent e) {
		if (e.getSource() instanceof JTextComponent) {
			target = (JTextComponent) e.getSource();
		}
	}

	public void focusLost(FocusEvent e) {
		// The menu takes the focus away, so the last text component is kept.
	}

	public void actionPerformed(ActionEvent e) {
		if (target == null) {
			return;
		}
		// The menu items carry no action command, so this is their label. Any other label is
		// ignored.
		String command = e.getActionCommand();
		if (command.equals("Cut")) {
			target.cut();
		} else if (command.equals("Copy")) {
			target.copy();
		} else if (command.equals("Paste")) {
			target.paste();
		}
	}
}
