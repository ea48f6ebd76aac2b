/*
 * Splits one line of a batch file into highlighting tokens. A line starting with "rem" in any case
 * becomes one COMMENT1 token, so "remove" counts too, and a line starting with ':' becomes one
 * LABEL. Otherwise text up to the first space is KEYWORD1, quoted text is LITERAL1 and %...% spans
 * are KEYWORD2. A string or variable left open at line end is marked INVALID, and NULL is returned
 * so no state reaches the next line.
 */
package editortools.jEditSyntaxTools;

import javax.swing.text.Segment;

public class BatchFileTokenMarker extends TokenMarker {
	public byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] array = line.array;
		int offset = line.offset;
		// lastOffset marks where the pending untokenized text starts, so each token length is the
		// current index minus lastOffset.
		int lastOffset = offset;
		int length = line.count + offset;

		// Check start of line
		if (SyntaxUtilities.regionMatches(true, line, offset, "rem")) {
			addToken(line.count, Token.COMMENT1);
			return Token.NULL;
		}

		scan: for (int i = offset; i < length; i++) {
			// i1 lets a closing quote or '%' be counted inside the token it ends, e.g. a quote at
			// offset 5 opened at 2 gives a length of 4.
			int i1 = (i+1);

			switch (token) {
				case Token.NULL:
					switch (array[i]) {
						case ':':
							if (i == offset) {
								addToken(line.count, Token.LABEL);
								return Token.NULL;
							}
							break;
						case ' ':
							// Only the first space ends the command word; a leading space gives a
							// zero-length KEYWORD1.
							if (lastOffset == offset) {
								addToken(i - lastOffset, Token.KEYWORD1);
								lastOffset = i;
							}
							break;
						case '%':
							addToken(i - lastOffset, token);
							lastOffset = i;
							// A closing '%' is scanned for only if the character two ahead is not
							// a space. Otherwise, as in "%1 ", a two-character KEYWORD2 is
							// emitted; a '%' that ends the line stays plain text.
							if (length - i > 3 && array[i + 2] != ' ') {
								token = Token.KEYWORD2;
							} else if (length - i > 1) {
								addToken(2, Token.KEYWORD2);
								i += 2;
								lastOffset = i;
							}
							break;
						case '"':
							addToken(i - lastOffset, token);
							token = Token.LITERAL1;
							lastOffset = i;
							break;
					}
					break;
				case Token.LITERAL1:
					if (array[i] == '"') {
						addToken(i1 - lastOffset, token);
						token = Token.NULL;
						lastOffset = i1;
					}
					break;
				case Token.KEYWORD2:
					if (array[i] == '%') {
						addToken(i1 - lastOffset, token);
						token = Token.NULL;
						lastOffset = i1;
					}
					break;
				default:
					throw new InternalError("Invalid state: " + token);
			}
		}

		if (lastOffset != length) {
			if (token != Token.NULL) {
				token = Token.INVALID;
			} else if (lastOffset == offset) {
				// A line with no space and nothing else left open, such as "cls", becomes one
				// KEYWORD1 token.
				token = Token.KEYWORD1;
			}

			addToken(length - lastOffset, token);
		}

		return Token.NULL;
	}

	public boolean supportsMultilineTokens() {
		return false;
	}
}
