package editortools.jEditSyntaxTools;

import javax.swing.text.Segment;

/**
 * C-like token marker. Comments (slash-star to star-slash, possibly over several lines, and
 * // to the end of the line) become Token.COMMENT, string and character literals Token.STRING
 * (one left open at the end of the line Token.INVALID), and every word found in the keyword map
 * gets the map's id.
 * A word is made of letters, digits and '_'. In dash mode (DashToken) it is any run of
 * characters other than blanks, parentheses and quotes, so that rule-language names such as
 * current-time or + are looked up too.
 */
public class CTokenMarker extends TokenMarker {
	private KeywordMap keywords;
	private boolean dash;

	/** No caller asks for C preprocessor lines (cpp), so they are not marked. */
	public CTokenMarker(boolean cpp, KeywordMap keywords) {
		this.keywords = keywords;
	}

	/** dash モードの切替 */
	protected void DashToken(boolean on) {
		dash = on;
	}

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] array = line.array;
		int end = line.offset + line.count;
		int last = line.offset;	// start of the text not yet added as a token
		int word = line.offset;	// start of the current word
		char quote = 0;
		for (int i = line.offset; i < end; i++) {
			char c = array[i];
			// At the last character next is 0, so a '/' or '*' there can neither open nor close a
			// comment.
			char next = (i + 1 < end) ? array[i + 1] : 0;
			if (token == Token.COMMENT) {
				if (c == '*' && next == '/') {
					addToken(i + 2 - last, token);
					token = Token.NULL;
					last = word = ++i + 1;
				}
			} else if (token == Token.STRING) {
				if (c == '\\') {
					// Skips the escaped character, so \" or \' does not end the literal.
					i++;
				} else if (c == quote) {
					addToken(i + 1 - last, token);
					token = Token.NULL;
					last = word = i + 1;
				}
			} else if (c == '/' && (next == '/' || next == '*')) {
				last = keyword(line, last, word, i);
				addToken(i - last, Token.NULL);
				if (next == '/') {
					addToken(end - i, Token.COMMENT);
					return Token.NULL;
				}
				token = Token.COMMENT;
				last = i++;
			} else if (c == '"' || c == '\'') {
				last = keyword(line, last, word, i);
				addToken(i - last, Token.NULL);
				token = Token.STRING;
				quote = c;
				last = i;
			} else if (!isWordChar(c)) {
				last = keyword(line, last, word, i);
				word = i + 1;
			}
		}
		if (token == Token.NULL) {
			last = keyword(line, last, word, end);
		}
		if (token == Token.STRING) {
			// An open literal is not carried to the next line; only a block comment is returned as
			// the line's end state.
			addToken(end - last, Token.INVALID);
			return Token.NULL;
		}
		addToken(end - last, token);
		return token;
	}

	/** Adds the word [word, i) as a token if it is a keyword; returns the new start of the rest. */
	private int keyword(Segment line, int last, int word, int i) {
		byte id = keywords.lookup(line, word, i - word);
		if (id == Token.NULL) {
			return last;
		}
		// Plain text before the keyword is flushed first, so tokens stay in line order.
		addToken(word - last, Token.NULL);
		addToken(i - word, id);
		return i;
	}

	private boolean isWordChar(char c) {
		if (dash) {
			return !(Character.isWhitespace(c) || c == '(' || c == ')' || c == '"' || c == '\'');
		}
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
