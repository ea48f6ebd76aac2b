package editortools.jEditSyntaxTools;

/**
 * Keyword table of a token marker (the jEdit syntax package's own).
 */
public class KeywordMap extends org.syntax.jedit.KeywordMap {
	/**
	 * When ignoreCase is true, lookups ignore letter case.
	 */
	public KeywordMap(boolean ignoreCase) {
		super(ignoreCase);
	}
}
