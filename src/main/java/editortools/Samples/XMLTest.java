/*
 * Parses properties/java.xml with external general and parameter entities turned off, then prints
 * the root tag name. It next prints the text of the first KEYWORD1Color, KEYWORD2Color,
 * KEYWORD3Color and LITERAL2Color elements, in that order. Last, it prints the text of every
 * KEYWORD1, KEYWORD2, KEYWORD3 and LITERAL2 element, one group after another. The single catch at
 * the end means any exception stops all output that would have followed it.
 */
package editortools.Samples;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * XML テストプログラム
 * </p>
 */
public class XMLTest {

	public static void main(String args[]) {
		try {

			// Features are set on the factory before newDocumentBuilder, because only builders
			// created after the setting pick it up.
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			// 外部エンティティを読み込まない
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			DocumentBuilder builder = dbfactory.newDocumentBuilder();

			// XML ファイルをパース
			Document doc = builder.parse(new File("properties/java.xml"));

			// 文書(Document) 要素取得
			Element root = doc.getDocumentElement();

			System.out.println("ルート要素のタグ名：" + root.getTagName());



			// getElementsByTagName matches descendants at any depth, not only direct children of
			// the root, and returns them in document order.
			NodeList KEYWORD1list = root.getElementsByTagName("KEYWORD1");
			NodeList KEYWORD2list = root.getElementsByTagName("KEYWORD2");
			NodeList KEYWORD3list = root.getElementsByTagName("KEYWORD3");
			NodeList LITERAL2list = root.getElementsByTagName("LITERAL2");

			NodeList KEYWORD1Colorlist = root.getElementsByTagName("KEYWORD1Color");
			// If no KEYWORD1Color element exists, item(0) returns null and the next line throws
			// NullPointerException, which lands in the catch below and skips every later print.
			Element Color1 = (Element) KEYWORD1Colorlist.item(0);
			// Color の取得
			String sColor1 = Color1.getFirstChild().getNodeValue();
			System.out.println(sColor1);


			NodeList KEYWORD2Colorlist = root.getElementsByTagName("KEYWORD2Color");
			Element Color2 = (Element) KEYWORD2Colorlist.item(0);
			// Color の取得
			String sColor2 = Color2.getFirstChild().getNodeValue();
			System.out.println(sColor2);


			NodeList KEYWORD3Colorlist = root.getElementsByTagName("KEYWORD3Color");
			Element Color3 = (Element) KEYWORD3Colorlist.item(0);
			// Color の取得
			String sColor3 = Color3.getFirstChild().getNodeValue();
			System.out.println(sColor3);


			NodeList LITERAL2Colorlist = root.getElementsByTagName("LITERAL2Color");
			Element Color4 = (Element) LITERAL2Colorlist.item(0);
			// Color の取得
			String sColor4 = Color4.getFirstChild().getNodeValue();
			System.out.println(sColor4);


			for (int i = 0; i < KEYWORD1list.getLength(); i++) {
				// 要素取得
				Element KEYWORD1 = (Element) KEYWORD1list.item(i);

				// Only the first child node is read, so an element whose first child is itself an
				// element yields a null value and prints "null".
				String sKeyword = KEYWORD1.getFirstChild().getNodeValue();

				System.out.println(sKeyword);
			}
			for (int i = 0; i < KEYWORD2list.getLength(); i++) {
				// 要素取得
				Element KEYWORD2 = (Element) KEYWORD2list.item(i);

				String sKeyword = KEYWORD2.getFirstChild().getNodeValue();

				System.out.println(sKeyword);
			}
			for (int i = 0; i < KEYWORD3list.getLength(); i++) {
				// 要素取得
				Element KEYWORD3 = (Element) KEYWORD3list.item(i);

				String sKeyword = KEYWORD3.getFirstChild().getNodeValue();

				System.out.println(sKeyword);
			}
			for (int i = 0; i < LITERAL2list.getLength(); i++) {
				// 要素取得
				Element LITERAL2 = (Element) LITERAL2list.item(i);

				String sKeyword = LITERAL2.getFirstChild().getNodeValue();

				System.out.println(sKeyword);
			}



		} catch (Exception e) {
			// The stack trace goes to standard error, so it can interleave with the standard
			// output printed above.
			e.printStackTrace();
		}
	}
}
