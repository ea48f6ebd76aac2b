package editortools.jEditSyntaxTools;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.io.FileInputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Dash token marker.
 */
public class DashTokenMarker extends CTokenMarker {
	/** KeywordMap */
	private static KeywordMap dashKeywords;

	/** コンストラクタ */
	public DashTokenMarker(Vector vec) {
	    // getKeywords runs while the superclass constructor arguments are evaluated, so the file
	    // is read and vec refilled before this instance exists; that is why it must be static.
	    super(false, getKeywords(vec));
		DashToken(true);
	}

	/** dash.xml から読み込み */
	public static KeywordMap getKeywords(Vector vec) {
		// The static map is replaced on each call, so every DashTokenMarker instance's static
		// field now points at the most recently loaded map.
		dashKeywords = new KeywordMap(false);
		dashKeywords = Load(dashKeywords,vec);
		return dashKeywords;
	}

	/** dash.xml から読み込み */
	private static KeywordMap Load(KeywordMap dashKeywords,Vector vec) {
		try {
		    // The caller's vector is cleared before parsing, so if the file cannot be opened or
		    // parsed it is left empty or holds only the words added before the failure.
		    vec.clear();

			// The relative path is resolved against the process's working directory.
			XmlDocument doc = XmlDocument.createXmlDocument(new FileInputStream("properties/dash.xml"), false);
			// normalize merges adjacent text nodes, so the getFirstChild calls below see an
			// element's whole text rather than a fragment.
			doc.getDocumentElement().normalize();
			ElementNode root = (ElementNode) doc.getDocumentElement();

			NodeList COMMENT1_list = root.getElementsByTagName("COMMENT1");
			NodeList COMMENT2_list = root.getElementsByTagName("COMMENT2");
			NodeList KEYWORD1_list = root.getElementsByTagName("KEYWORD1");
			NodeList KEYWORD2_list = root.getElementsByTagName("KEYWORD2");
			NodeList KEYWORD3_list = root.getElementsByTagName("KEYWORD3");
			NodeList LITERAL1_list = root.getElementsByTagName("LITERAL1");
			NodeList LITERAL2_list = root.getElementsByTagName("LITERAL2");
			NodeList LABEL_list = root.getElementsByTagName("LABEL");

			NodeList OPERATOR_list = root.getElementsByTagName("OPERATOR");
			NodeList INVALID_list = root.getElementsByTagName("INVALID");

			// The loops run in a fixed tag order, so vec lists all COMMENT1 words first and all
			// INVALID words last; a word found under two tags is added to the map twice and
			// appended to vec twice.
			for (int i = 0; i < COMMENT1_list.getLength(); i++) {
				Element COMMENT1Element = (Element) COMMENT1_list.item(i);
				// An empty element has no first child, so this line throws NullPointerException;
				// the catch then skips all remaining words and groups.
				String sCOMMENT1 = COMMENT1Element.getFirstChild().getNodeValue();
				dashKeywords.add(sCOMMENT1, Token.COMMENT1);
				vec.addElement(sCOMMENT1);
			}
			for (int i = 0; i < COMMENT2_list.getLength(); i++) {
				Element COMMENT2Element = (Element) COMMENT2_list.item(i);
				String sCOMMENT2 = COMMENT2Element.getFirstChild().getNodeValue();
				dashKeywords.add(sCOMMENT2, Token.COMMENT2);
				vec.addElement(sCOMMENT2);
			}
			for (int i = 0; i < KEYWORD1_list.getLength(); i++) {
				Element KEYWORD1Element = (Element) KEYWORD1_list.item(i);
				String sKEYWORD1 = KEYWORD1Element.getFirstChild().getNodeValue();
				dashKeywords.add(sKEYWORD1, Token.KEYWORD1);
				vec.addElement(sKEYWORD1);
			}
			for (int i = 0; i < KEYWORD2_list.getLength(); i++) {
				Element KEYWORD2Element = (Element) KEYWORD2_list.item(i);
				String sKEYWORD2 = KEYWORD2Element.getFirstChild().getNodeValue();
				dashKeywords.add(sKEYWORD2, Token.KEYWORD2);
				vec.addElement(sKEYWORD2);
			}
			for (int i = 0; i < KEYWORD3_list.getLength(); i++) {
				Element KEYWORD3Element = (Element) KEYWORD3_list.item(i);
				String sKEYWORD3 = KEYWORD3Element.getFirstChild().getNodeValue();
				dashKeywords.add(sKEYWORD3, Token.KEYWORD3);
				vec.addElement(sKEYWORD3);
			}
			for (int i = 0; i < LITERAL1_list.getLength(); i++) {
				Element LITERAL1Element = (Element) LITERAL1_list.item(i);
				String sLITERAL1 = LITERAL1Element.getFirstChild().getNodeValue();
				dashKeywords.add(sLITERAL1, Token.LITERAL1);
				vec.addElement(sLITERAL1);
			}
			for (int i = 0; i < LITERAL2_list.getLength(); i++) {
				Element LITERAL2Element = (Element) LITERAL2_list.item(i);
				String sLITERAL2 = LITERAL2Element.getFirstChild().getNodeValue();
				dashKeywords.add(sLITERAL2, Token.LITERAL2);
				vec.addElement(sLITERAL2);
			}
			for (int i = 0; i < LABEL_list.getLength(); i++) {
				Element LABELElement = (Element) LABEL_list.item(i);
				String sLABEL = LABELElement.getFirstChild().getNodeValue();
				dashKeywords.add(sLABEL, Token.LABEL);
				vec.addElement(sLABEL);
			}
			// OPERATOR and INVALID words go into the same map as keywords, tagged with their own
			// token types.
			for (int i = 0; i < OPERATOR_list.getLength(); i++) {
				Element OPERATORElement = (Element) OPERATOR_list.item(i);
				String sOPERATOR = OPERATORElement.getFirstChild().getNodeValue();
				dashKeywords.add(sOPERATOR, Token.OPERATOR);
				vec.addElement(sOPERATOR);
			}
			for (int i = 0; i < INVALID_list.getLength(); i++) {
				Element INVALIDElement = (Element) INVALID_list.item(i);
				String sINVALID = INVALIDElement.getFirstChild().getNodeValue();
				dashKeywords.add(sINVALID, Token.INVALID);
				vec.addElement(sINVALID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map returned is the one passed in, partly filled if an exception cut the loading
		// short.
		return dashKeywords;
	}


}
