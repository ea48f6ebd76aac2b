package editortools.jEditSyntaxTools;

import java.awt.Color;
import java.awt.Font;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Settings shared by every text area: those of the jEdit syntax package plus the editor's own
 * colours, fonts, line numbers and tab width. They start from the editor settings file
 * (properties/editor.properties), which JEditTextArea.PropertiesSetup edits with the SETUP dialog.
 */
public class TextAreaDefaults extends org.syntax.jedit.TextAreaDefaults {
	/** エディタ設定ファイル */
	static final String FILE = "properties/editor.properties";
	/**
	 * Built on the first call to getDefaults; later calls return the same object.
	 */
	private static TextAreaDefaults DEFAULTS;

	public Color textCharColor;
	public Color textBackgroundColor;
	public Color lineCharColor;
	public Color lineBackgroundColor;
	public Color breakpointColor;
	public Color tracepointColor;
	/** 行番号表示 */
	public boolean lineflag;
	public Font textFont;
	public Font lineFont;
	public int tabsize;

	/**
	 * The files are read only on the first call; later changes to them reach this object only
	 * through set.
	 */
	public static TextAreaDefaults getDefaults() {
		if (DEFAULTS == null) {
			DEFAULTS = new TextAreaDefaults();
			// Each text area makes its own document and input handler; this one is never edited.
			DEFAULTS.document = new org.syntax.jedit.SyntaxDocument();
			DEFAULTS.editable = true;
			DEFAULTS.caretVisible = true;
			DEFAULTS.caretBlinks = true;
			DEFAULTS.electricScroll = 3;
			DEFAULTS.cols = 80;
			DEFAULTS.rows = 25;
			// The styles are read from style.xml and comstr.xml once, here.
			DEFAULTS.styles = SyntaxUtilities.getDefaultSyntaxStyles();
			DEFAULTS.bracketHighlight = true;
			DEFAULTS.paintInvalid = true;
			DEFAULTS.set(loadProperties());
		}
		return DEFAULTS;
	}

	/** Reads the settings file; text.FontSize and TabSize, which the SETUP dialog needs, always exist. */
	static Properties loadProperties() {
		Properties prop = new Properties();
		// Set before load, so that the file's values replace these and set can parse both without
		// a null check.
		prop.setProperty("text.FontSize", "14");
		prop.setProperty("TabSize", "4");
		try {
			FileInputStream in = new FileInputStream(FILE);
			prop.load(in);
			in.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return prop;
	}

	/** Takes the values of the settings (the defaults are those of the SETUP dialog). */
	void set(Properties prop) {
		// Both fonts use this size, so text.FontSize=14 gives 14-point text and 14-point line
		// numbers. A non-numeric value throws NumberFormatException.
		int size = Integer.parseInt(prop.getProperty("text.FontSize"));
		textFont = new Font(prop.getProperty("text.FontName", "Monospaced"), Font.PLAIN, size);
		lineFont = new Font(prop.getProperty("lineNum.FontName", "Monospaced"), Font.PLAIN, size);
		// Color.decode takes "#RRGGBB", and also "0x" and octal forms; any other text throws
		// NumberFormatException.
		textCharColor = Color.decode(prop.getProperty("text.CharColor", "#000000"));
		textBackgroundColor = Color.decode(prop.getProperty("text.BackgroundColor", "#FFFFFF"));
		lineCharColor = Color.decode(prop.getProperty("lineNum.Color", "#000000"));
		lineBackgroundColor = Color.decode(prop.getProperty("lineNum.BackgroundColor", "#FFFFFF"));
		breakpointColor = Color.decode(prop.getProperty("BreakPointColor", "#FFC0CB"));
		tracepointColor = Color.decode(prop.getProperty("TracePointColor", "#FFFF00"));
		caretColor = Color.decode(prop.getProperty("caretColor", "#FF0000"));
		selectionColor = Color.decode(prop.getProperty("selectionColor", "#ccccff"));
		lineHighlightColor = Color.decode(prop.getProperty("lineHighlightColor", "#e0e0e0"));
		bracketHighlightColor = Color.decode(prop.getProperty("bracketHighlightColor", "#000000"));
		// Only the exact text "true" turns this on; "TRUE" or "yes" turn it off.
		lineflag = prop.getProperty("lineNum.flag", "true").equals("true");
		lineHighlight = prop.getProperty("lineHighlight", "true").equals("true");
		tabsize = Integer.parseInt(prop.getProperty("TabSize"));
	}
}
