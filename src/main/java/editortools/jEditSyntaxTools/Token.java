package editortools.jEditSyntaxTools;

/**
 * Token ids of the editor: those of the jEdit syntax package, plus COMMENT and STRING for the
 * comments and string literals that the C-like markers find, so that their style (comstr.xml)
 * is kept apart from the keyword categories (style.xml).
 */
public class Token extends org.syntax.jedit.tokenmarker.Token {
	/** コメント */
	public static final byte COMMENT = 11;
	/** 文字列 */
	public static final byte STRING = 12;
	/**
	 * One more than the largest id (STRING = 12); it sizes the style array that SyntaxUtilities
	 * builds.
	 */
	public static final byte ID_COUNT = 13;

	public Token(int length, byte id) {
		super(length, id);
	}
}
