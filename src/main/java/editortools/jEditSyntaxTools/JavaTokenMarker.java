package editortools.jEditSyntaxTools;

import com.sun.xml.tree.XmlDocument;

import java.io.FileInputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Java token marker: the C-like marker with the keywords of properties/java.xml, which the
 * "Java" tab of Emphasis edits.
 */
public class JavaTokenMarker extends CTokenMarker {

	/** コンストラクタ: vec is cleared and filled with the keywords, for CodeInsight. */
	public JavaTokenMarker(Vector vec) {
		// getKeywords is static so that it can run inside the super call, before this object
		// exists.
		super(false, getKeywords(vec));
	}

	/** java.xml から読み込み: one element per keyword, named after its category (KEYWORD1 ...). */
	public static KeywordMap getKeywords(Vector vec) {
		KeywordMap javaKeywords = new KeywordMap(false);
		vec.clear();
		try {
			XmlDocument doc = XmlDocument.createXmlDocument(new FileInputStream("properties/java.xml"), false);
			doc.getDocumentElement().normalize();
			Element root = doc.getDocumentElement();
			// Every id from COMMENT1 to INVALID is read from the element named NAMES[id]; NULL,
			// COMMENT and STRING hold no keywords.
			for (byte id = Token.COMMENT1; id <= Token.INVALID; id++) {
				NodeList list = root.getElementsByTagName(SyntaxUtilities.NAMES[id]);
				for (int i = 0; i < list.getLength(); i++) {
					// An element with no text throws NullPointerException here, which ends the
					// read.
					String word = list.item(i).getFirstChild().getNodeValue();
					javaKeywords.add(word, id);
					vec.addElement(word);
				}
			}
		} catch (Exception e) {
			// As in DashTokenMarker: printed, and the words read so far are kept.
			e.printStackTrace();
		}
		return javaKeywords;
	}
}
