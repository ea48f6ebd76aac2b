package editortools.jEditSyntaxTools;

import java.awt.Color;

/**
 * Colour, italic and bold of one token id (the jEdit syntax package's own).
 */
public class SyntaxStyle extends org.syntax.jedit.SyntaxStyle {
	/**
	 * SyntaxUtilities builds its style arrays from this subclass.
	 */
	public SyntaxStyle(Color color, boolean italic, boolean bold) {
		super(color, italic, bold);
	}
}
