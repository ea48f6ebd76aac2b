package editortools.jEditSyntaxTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * Dialog whose Enter key runs ok() and whose Escape key and close box run cancel(), from
 * whichever of its components has the focus.
 */
public abstract class EnhancedDialog extends JDialog {

	public EnhancedDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		// Components added later get the key listener through componentAdded.
		getContentPane().addContainerListener(new KeyHandler());
		// Closing does nothing by itself; the close box only calls cancel(), which decides whether
		// to dispose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	public abstract void ok();

	public abstract void cancel();

	/** Listens to the keys of every component added to the dialog, at any depth. */
	class KeyHandler extends KeyAdapter implements ContainerListener {
		public void keyPressed(KeyEvent e) {
			// An Enter or Escape that a component already handled does not also run ok() or
			// cancel().
			if (e.isConsumed()) {
				return;
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Text typed into an editable combo box becomes its selected item first.
				Component parent = e.getComponent().getParent();
				if (parent instanceof JComboBox && ((JComboBox) parent).isEditable()) {
					JComboBox combo = (JComboBox) parent;
					combo.setSelectedItem(combo.getEditor().getItem());
				}
				e.consume();
				ok();
			} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				e.consume();
				cancel();
			}
		}

		public void componentAdded(ContainerEvent e) {
			listen(e.getChild());
		}

		public void componentRemoved(ContainerEvent e) {
		}

		/** Listens to c and its children; once only, however often c is added again. */
		private void listen(Component c) {
			c.removeKeyListener(this);
			c.addKeyListener(this);
			if (c instanceof Container) {
				((Container) c).removeContainerListener(this);
				((Container) c).addContainerListener(this);
				Component[] children = ((Container) c).getComponents();
				for (int i = 0; i < children.length; i++) {
					listen(children[i]);
				}
			}
		}
	}
}
