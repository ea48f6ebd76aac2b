package editortools.jEditSyntaxTools;

import com.sun.xml.tree.XmlDocument;

import java.awt.Color;
import java.io.FileInputStream;

import javax.swing.text.Segment;

import org.w3c.dom.Element;

/**
 * Styles of the token ids, read from the files the EMP and SETUP dialogs write.
 */
public class SyntaxUtilities {
	/** Names of the token ids in the XML files, by id (COMMENT and STRING are in comstr.xml). */
	static final String[] NAMES = { "NULL", "COMMENT1", "COMMENT2", "LITERAL1", "LITERAL2", "LABEL",
		"KEYWORD1", "KEYWORD2", "KEYWORD3", "OPERATOR", "INVALID", "COMMENT", "STRING" };

	public static boolean regionMatches(boolean ignoreCase, Segment text, int offset, String match) {
		return org.syntax.jedit.SyntaxUtilities.regionMatches(ignoreCase, text, offset, match);
	}

	/**
	 * Reads the styles anew on every call: the keyword categories from properties/style.xml
	 * (XColor "#RRGGBB", XItalic, XBold), comments and strings from properties/comstr.xml. A style
	 * missing there keeps the jEdit syntax package's default.
	 */
	public static SyntaxStyle[] getDefaultSyntaxStyles() {
		org.syntax.jedit.SyntaxStyle[] std = org.syntax.jedit.SyntaxUtilities.getDefaultSyntaxStyles();
		Element style = load("properties/style.xml");
		Element comstr = load("properties/comstr.xml");
		// Index 0 (NULL) is left null, since the loop starts at 1.
		SyntaxStyle[] styles = new SyntaxStyle[Token.ID_COUNT];
		for (int id = 1; id < Token.ID_COUNT; id++) {
			// Ids from COMMENT (11) on come from comstr.xml, lower ids from style.xml.
			Element root = (id < Token.COMMENT) ? style : comstr;
			try {
				// A missing file (null root), tag or text, or a colour Color.decode rejects,
				// throws here and falls back to the default.
				styles[id] = new SyntaxStyle(Color.decode(text(root, NAMES[id] + "Color")),
					text(root, NAMES[id] + "Italic").equals("true"), text(root, NAMES[id] + "Bold").equals("true"));
			} catch (Exception e) {
				// COMMENT and STRING have no jEdit default of their own, so they borrow COMMENT1's
				// and LITERAL1's.
				org.syntax.jedit.SyntaxStyle s = std[(id == Token.COMMENT) ? Token.COMMENT1 : (id == Token.STRING) ? Token.LITERAL1 : id];
				styles[id] = new SyntaxStyle(s.getColor(), s.isItalic(), s.isBold());
			}
		}
		return styles;
	}

	private static Element load(String path) {
		try {
			return XmlDocument.createXmlDocument(new FileInputStream(path), false).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			// A null root makes every style of that file fall back to the default.
			return null;
		}
	}

	private static String text(Element root, String tag) {
		// Takes the first element with that tag; throws NullPointerException when there is none or
		// it is empty.
		return root.getElementsByTagName(tag).item(0).getFirstChild().getNodeValue();
	}
}
