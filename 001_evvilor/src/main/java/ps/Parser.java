package ps;

import java.util.Vector;

/**
 * 規則テキストの構文解析
 */
public class Parser {

	private String filename;

	private String text;

	// true: variables may appear in facts.
	private boolean flag;

	private Vector tokens;

	// Index of the next token.
	private int next;

	public Parser(String filename, String text, boolean flag) {
		this.filename = filename;
		this.text = text;
		this.flag = flag;
	}

	/**
	 * ファクト一つだけのテキストを読む
	 */
	OAVdata parseFact() throws SyntaxException {
		tokenize();
		OAVdata fact = readFact(flag);
		if (next < tokens.size()) {
			throw error("extra text after the fact", peek());
		}
		return fact;
	}

	/* ---------------- tokens ---------------- */

	private static class Token {
		String text;
		// A quoted string is never a keyword, variable or parenthesis.
		boolean quoted;
		int start;
		int end;
		int line;

		Token(String text, boolean quoted, int start, int end, int line) {
			this.text = text;
			this.quoted = quoted;
			this.start = start;
			this.end = end;
			this.line = line;
		}
	}

	/**
	 * ( ) "string" と空白で区切られた語に分ける。// から行末まではコメント。
	 */
	private void tokenize() throws SyntaxException {
		tokens = new Vector();
		next = 0;
		int line = 1;
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (c == '\n') {
				line++;
				i++;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (text.startsWith("//", i)) {
				while (i < n && text.charAt(i) != '\n') {
					i++;
				}
			} else if (c == '(' || c == ')') {
				tokens.addElement(new Token(String.valueOf(c), false, i, i, line));
				i++;
			} else if (c == '"') {
				int start = i;
				int startLine = line;
				StringBuffer buf = new StringBuffer();
				for (i++; i < n && text.charAt(i) != '"'; i++) {
					c = text.charAt(i);
					if (c == '\\' && i + 1 < n) {
						c = text.charAt(++i);
						c = (c == 'n') ? '\n' : (c == 't') ? '\t' : c;
					}
					if (text.charAt(i) == '\n') {
						line++;
					}
					buf.append(c);
				}
				if (i >= n) {
					throw new SyntaxException("string not closed", startLine);
				}
				tokens.addElement(new Token(buf.toString(), true, start, i, startLine));
				i++;
			} else {
				int start = i;
				while (i < n && !Character.isWhitespace(text.charAt(i))
						&& "()\"".indexOf(text.charAt(i)) < 0) {
					i++;
				}
				tokens.addElement(new Token(text.substring(start, i), false, start, i - 1, line));
			}
		}
	}

	private Token peek() {
		return tokenAt(next);
	}

	private Token tokenAt(int i) {
		return (i < tokens.size()) ? (Token) tokens.elementAt(i) : null;
	}

	private Token take() throws SyntaxException {
		Token t = peek();
		if (t == null) {
			throw error("unexpected end of text", null);
		}
		next++;
		return t;
	}

	// true if the next token is the unquoted word s.
	private boolean at(String s) {
		Token t = peek();
		return t != null && !t.quoted && t.text.equals(s);
	}

	private Token expect(String s) throws SyntaxException {
		if (!at(s)) {
			throw error("'" + s + "' expected", peek());
		}
		return take();
	}

	private static boolean isVariable(Token t) {
		return t != null && !t.quoted && t.text.length() > 1 && t.text.charAt(0) == '?';
	}

	private static boolean isAttribute(Token t) {
		return t != null && !t.quoted && t.text.length() > 1 && t.text.charAt(0) == ':';
	}

	// A plain word: not a parenthesis, variable or attribute.
	private Token word() throws SyntaxException {
		Token t = take();
		if (!t.quoted && (t.text.equals("(") || t.text.equals(")") || isVariable(t) || isAttribute(t))) {
			throw error("name expected", t);
		}
		return t;
	}

	private SyntaxException error(String comment, Token t) {
		if (t == null) {
			int line = 1;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == '\n') {
					line++;
				}
			}
			return new SyntaxException(filename + ": " + comment, line);
		}
		return new SyntaxException(filename + ": " + comment + " at '" + t.text + "'", t.line);
	}

	/* ---------------- values ---------------- */

	/**
	 * (Object :attr value ...)
	 */
	private OAVdata readFact(boolean vars) throws SyntaxException {
		expect("(");
		Token name = word();
		OAVdata oav = new OAVdata(name.line, name.text);
		readAttributes(oav, vars);
		expect(")");
		return oav;
	}

	private void readAttributes(OAVdata oav, boolean vars) throws SyntaxException {
		while (!at(")")) {
			Token attr = take();
			if (!isAttribute(attr)) {
				throw error("attribute (:name) expected", attr);
			}
			oav.setValue(attr.text, readValue(vars));
		}
	}

	/**
	 * 文字列, ?変数, (リスト), (Object :attr value ...)
	 */
	private Value readValue(boolean vars) throws SyntaxException {
		Token t = peek();
		if (at("(")) {
			Token first = tokenAt(next + 1);
			if (first != null && (first.quoted || !"()".contains(first.text)) && !isVariable(first)
					&& !isAttribute(first) && isAttribute(tokenAt(next + 2))) {
				return readFact(vars);
			}
			take();
			TafList list = new TafList(t.line);
			while (!at(")")) {
				list.addElement(readValue(vars));
			}
			take();
			return list;
		}
		t = take();
		if (isVariable(t)) {
			if (!vars) {
				throw error("variable not allowed here", t);
			}
			return new Variable(t.line, t.text.substring(1));
		}
		if (!t.quoted && (t.text.equals(")") || isAttribute(t))) {
			throw error("value expected", t);
		}
		return new TafString(t.line, t.text);
	}
}
