package editortools.jEditSyntaxTools;

/**
 * Base of the editor's token markers; the line bookkeeping is the jEdit syntax package's.
 */
public abstract class TokenMarker extends org.syntax.jedit.tokenmarker.TokenMarker {
}
