package editortools.jEditSyntaxTools;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Paints the text of a JEditTextArea (the jEdit syntax package's painter), and the lines being
 * executed (tracepointvec) in the trace colour of the defaults.
 */
public class TextAreaPainter extends org.syntax.jedit.TextAreaPainter {
	/** Metrics of the text font. */
	public FontMetrics fm;
	/** Caret column and line, from 1. */
	public int nowX, nowY;

	public TextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
		super(textArea, defaults);
	}

	public void setFont(Font font) {
		super.setFont(font);
		// Kept in step with the superclass's metrics after every font change, because
		// paintHighlight measures with it.
		fm = super.fm;
	}

	protected void paintHighlight(Graphics gfx, int line, int y) {
		// A trace line keeps its colour under the current-line highlight.
		boolean trace = ((JEditTextArea) textArea).tracepointvec.contains(String.valueOf(line));
		if (trace) {
			gfx.setColor(TextAreaDefaults.getDefaults().tracepointColor);
			gfx.fillRect(0, y + fm.getLeading() + fm.getMaxDescent(), getWidth(), fm.getHeight());
		}
		boolean highlight = lineHighlight;
		lineHighlight = highlight && !trace;
		super.paintHighlight(gfx, line, y);
		// Restored so that the flag keeps the user's setting for the next line.
		lineHighlight = highlight;
	}
}
