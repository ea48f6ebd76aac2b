package editortools.jEditSyntaxTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Keys of a text area: those of the jEdit syntax package (typing, caret moves, Ctrl+C/X/V ...),
 * plus Ctrl+Space for CodeInsight and F3 / Shift+F3 to search again forward / backward.
 * UndoRedo adds Ctrl+Z and Ctrl+Y.
 */
public class DefaultInputHandler extends org.syntax.jedit.DefaultInputHandler {

	public DefaultInputHandler(final JEditTextArea area) {
		// The anonymous listeners read area.search only when a key is pressed. JEditTextArea sets
		// search at the end of its constructor, after this handler is installed.
		addDefaultKeyBindings();
		addKeyBinding("C+SPACE", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				area.CodeInsightOpen();
			}
		});
		addKeyBinding("F3", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				area.search.ReFind_Down();
			}
		});
		addKeyBinding("S+F3", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				area.search.ReFind_Up();
			}
		});
	}

	/** A key typed with Control held (Ctrl+Space) inserts nothing. */
	public void keyTyped(KeyEvent evt) {
		if (!evt.isControlDown()) {
			super.keyTyped(evt);
		}
	}
}
