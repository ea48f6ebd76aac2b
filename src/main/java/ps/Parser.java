package ps;

import java.util.Vector;

/**
 * 規則テキストの構文解析
 */
public class Parser {

	private String filename;

	private String text;

	// true: variables may appear in facts.
	private boolean allowVariables;

	private Vector tokens;

	// Index of the next token.
	private int next;

	// line2position[n] is the offset where line n (1-based) starts; the last entry is one past
	// a newline after the text.
	int[] line2position;

	/**
	 * Argument forms of the actions, by action code: x a value, v a variable, f a fact or a
	 * variable, o attributes (:name value ...) or one value, r a reference (?var :name) and a
	 * value, b bind, * any number of values.
	 */
	private static final String[] FORMS = {
		"*", "f", "v", "", "r", "b", "",                 // noaction make remove removeall modify bind terminate
		"xx", "*", "xxx", "o", "o", "o", "",             // call scall method reply send broadcast current-time
		"xv", "v", "xv", "v", "xx",                      // push pop unshift shift append
		"xx", "xx", "xx", "xx", "xx", "x",               // + - * / % exists
		"*", "*", "*", "*", "*", "*", "*",               // print settext inspect recover waitRO sendDA sendTA
		"xx", "*", "*", "x", "*", "x", "*",              // control copy release move scontrol delete reorganize
		"o", "x", "*", "x", "x", "o", "x", "",           // lookup size lmethod pack expand instantiate sleep fetchall
		"x", "x", "", "*", "x", "o", "r", "o", ""        // toString loadBP startBP lcontrol activate include Modify alarm read
	};

	public Parser(String filename, String text, boolean allowVariables) {
		this.filename = filename;
		this.text = text;
		this.allowVariables = allowVariables;
		line2position = lineTable(text);
	}

	static int[] lineTable(String text) {
		int lines = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines++;
			}
		}
		// Index 0 is unused and table[1] stays 0. For "ab\ncd" (two lines, length 5) the table is
		// [0, 0, 3, 6].
		int[] table = new int[lines + 2];
		int line = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				table[++line] = i + 1;
			}
		}
		// The extra entry lets the end of the last line be found like the start of a following
		// line.
		table[lines + 1] = text.length() + 1;
		return table;
	}

	/**
	 * エージェントのテキスト全体を解析する<br>
	 * (rule name pattern... --> action...), (ruleset name (rule ...)...), (initial-facts fact...)
	 */
	public Program parse() throws SyntaxException {
		tokenize();
		Program program = new Program(filename);
		program.setText(text);
		program.line2position = line2position;
		while (peek() != null) {
			expect("(");
			Token head = take();
			// Rules outside a ruleset go to "_default". Inside a ruleset each entry must be a
			// (rule ...) form.
			if (is(head, "rule")) {
				readRule(program, "_default", head);
			} else if (is(head, "ruleset")) {
				String ruleset = word().text;
				while (!at(")")) {
					expect("(");
					readRule(program, ruleset, expect("rule"));
					expect(")");
				}
			} else if (is(head, "initial-facts")) {
				while (!at(")")) {
					program.initFacts.addElement(readFact(allowVariables));
				}
			} else {
				throw error("rule, ruleset or initial-facts expected", head);
			}
			expect(")");
		}
		return program;
	}

	/**
	 * name [?var <-] (pattern) ... (bind ?var value) ... --> (action) ...
	 */
	private void readRule(Program program, String ruleset, Token head) throws SyntaxException {
		Token name = word();
		Rule rule = new Rule(name.text);
		rule.filename = filename;
		rule.lineno = head.line;
		while (!at("-->")) {
			String factVariable = null;
			// "?f <- (pattern)" names the matched fact, and the '?' is dropped. factVariables
			// stays parallel to conditions, with null where no name is given.
			if (isVariable(peek()) && is(tokenAt(next + 1), "<-")) {
				factVariable = take().text.substring(1);
				take();
			}
			// A bind condition is recognised only when no fact variable comes before it.
			if (factVariable == null && at("(") && is(tokenAt(next + 1), "bind")) {
				rule.conditions.addElement(readAction(true));
			} else {
				rule.conditions.addElement(readFact(true));
			}
			rule.factVariables.addElement(factVariable);
		}
		take();
		while (!at(")")) {
			rule.actions.addElement(readAction(false));
		}
		// A duplicate is reported only after the whole rule has been read.
		if (program.putRule(ruleset, rule) != null) {
			throw error("rule defined twice", name);
		}
	}

	/**
	 * (action argument ...) 。inCondition は条件部の bind
	 */
	private Action readAction(boolean inCondition) throws SyntaxException {
		Token open = expect("(");
		Token head = take();
		int code = Action.getActionCode(head.text);
		// A quoted word is never an action, even if its text is an action name.
		if (head.quoted || (code == Action.NOTACTION && !head.text.equals("noaction"))) {
			throw error("unknown action", head);
		}
		// FORMS is indexed by the action code, so its entries must stay in the order of the codes.
		String form = FORMS[code];
		int line = head.line;
		Action action;
		if (form.equals("b")) {
			Value variable = readValue(true);
			if (!(variable instanceof Variable)) {
				throw error("variable expected", head);
			}
			Token t = tokenAt(next + 1);
			// After the variable, a "(" followed by an unquoted action name is read as a nested
			// action, never as a list.
			if (at("(") && t != null && !t.quoted && Action.getActionCode(t.text) != Action.NOTACTION) {
				if (!(inCondition ? Action.checkBindableInCondition(t.text) : Action.checkBindable(t.text))) {
					throw error("cannot be bound here", t);
				}
				action = new Action(line, code, variable, readAction(false));
			} else {
				action = new Action(line, code, variable, readValue(true));
			}
		} else if (form.equals("r")) {
			Token variable = take();
			Token attr = take();
			if (!isVariable(variable) || !isAttribute(attr)) {
				throw error("?variable :attribute expected", variable);
			}
			action = new Action(line, code,
					new Reference(variable.line, variable.text.substring(1), attr.text), readValue(true));
		} else if (form.equals("o") && isAttribute(peek())) {
			// (send :to ...) is the action with the OAV data (send :to ...) as its argument.
			OAVdata oav = new OAVdata(line, head.text);
			readAttributes(oav, true);
			action = new Action(line, code, oav);
		} else if (form.equals("f") && at("(")) {
			action = new Action(line, code, readFact(true));
		} else if (form.equals("*")) {
			Vector args = new Vector();
			while (!at(")")) {
				args.addElement(readValue(true));
			}
			action = new Action(line, code, args);
		} else {
			// "f" without "(" and "o" without an attribute each take one value. Generic forms have
			// at most three letters, so three slots are enough.
			int n = (form.equals("f") || form.equals("o")) ? 1 : form.length();
			Value[] args = new Value[3];
			for (int i = 0; i < n; i++) {
				Token t = peek();
				args[i] = readValue(true);
				// 'f' accepts only a variable here, because a fact in parentheses was handled
				// above.
				if ("vf".indexOf(form.charAt(i)) >= 0 && !(args[i] instanceof Variable)) {
					throw error("variable expected", t);
				}
			}
			action = (n == 0) ? new Action(line, code)
					: (n == 1) ? new Action(line, code, args[0])
					: (n == 2) ? new Action(line, code, args[0], args[1])
					: new Action(line, code, args[0], args[1], args[2]);
		}
		// The position runs from the offset of "(" to the offset of the closing ")".
		action.setPosition(open.start, expect(")").start);
		return action;
	}

	/**
	 * ファクト一つだけのテキストを読む
	 */
	OAVdata parseFact() throws SyntaxException {
		tokenize();
		OAVdata fact = readFact(allowVariables);
		// Any token left after the fact is an error, so only a single fact is accepted.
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
		int line;

		Token(String text, boolean quoted, int start, int line) {
			this.text = text;
			this.quoted = quoted;
			this.start = start;
			this.line = line;
		}
	}

	/**
	 * ( ) "string" と空白で区切られた語に分ける。// から行末まではコメント。
	 */
	private void tokenize() throws SyntaxException {
		tokens = new Vector();
		// The position is reset because tokens are read again from the start.
		next = 0;
		int line = 1;
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			// Newlines are checked before other whitespace so the line count stays right.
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
				tokens.addElement(new Token(String.valueOf(c), false, i, line));
				i++;
			} else if (c == '"') {
				int start = i;
				int startLine = line;
				StringBuffer buf = new StringBuffer();
				for (i++; i < n && text.charAt(i) != '"'; i++) {
					c = text.charAt(i);
					// A backslash takes the next character literally, except n and t. A backslash
					// as the last character is kept and the string is then reported as not closed.
					if (c == '\\' && i + 1 < n) {
						c = text.charAt(++i);
						c = (c == 'n') ? '\n' : (c == 't') ? '\t' : c;
					}
					// This tests the raw character, so an escaped newline still counts as a new
					// line.
					if (text.charAt(i) == '\n') {
						line++;
					}
					buf.append(c);
				}
				if (i >= n) {
					throw new SyntaxException("string not closed", startLine);
				}
				tokens.addElement(new Token(buf.toString(), true, start, startLine));
				i++;
			} else {
				int start = i;
				// A word ends at whitespace, a parenthesis or a quote. "//" starts a comment only
				// at the start of a token, so a//b is one word.
				while (i < n && !Character.isWhitespace(text.charAt(i))
						&& "()\"".indexOf(text.charAt(i)) < 0) {
					i++;
				}
				tokens.addElement(new Token(text.substring(start, i), false, start, line));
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
		return is(peek(), s);
	}

	private Token expect(String s) throws SyntaxException {
		if (!at(s)) {
			throw error("'" + s + "' expected", peek());
		}
		return take();
	}

	private static boolean is(Token t, String s) {
		return t != null && !t.quoted && t.text.equals(s);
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
		// A quoted token is always accepted as a name.
		if (!t.quoted && (t.text.equals("(") || t.text.equals(")") || isVariable(t) || isAttribute(t))) {
			throw error("name expected", t);
		}
		return t;
	}

	private SyntaxException error(String comment, Token t) {
		if (t == null) {
			// The last line: line2position has an entry for each line and two more.
			return new SyntaxException(filename + ": " + comment, line2position.length - 2);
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
			// "(" starts a fact only when a name (which may be quoted) is followed by an
			// attribute, as in (Msg :to a). "(a b)" and "()" are read as lists.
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
		// A quoted ")" or ":x" is an ordinary string.
		if (!t.quoted && (t.text.equals(")") || isAttribute(t))) {
			throw error("value expected", t);
		}
		return new TafString(t.line, t.text);
	}
}
