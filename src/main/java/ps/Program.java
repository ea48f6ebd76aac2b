/*
 * Holds one parsed agent program: rule sets in creation order with _default first, the rules of
 * each set, initial facts, and the text and line table of the agent file and each included file.
 * include merges another Program and remembers it, so keepIncluded can merge it again into a
 * freshly parsed replacement. Line lookups map between character positions and 1-based lines
 * through a file's table.
 */
package ps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 解析されたエージェントの規則: ルールセット、ルール、初期ファクト、ファイルのテキスト
 */
public class Program {

	// The agent file's name.
	String filename;

	// Start offset of each line of the agent file, by 1-based line number (see Parser.lineTable).
	int[] line2position;

	/**
	 * Names in the order each set got its first rule; getRulesetNames returns this Vector itself,
	 * so callers see sets added later.
	 */
	private Vector rulesetNames = new Vector();

	// Rule-set name -> Vector of Rule.
	private Hashtable rulesets = new Hashtable();

	// Facts of initial-facts forms.
	Vector initFacts = new Vector();

	// File name -> text, and -> line table, for the agent file and included files.
	private Hashtable texts = new Hashtable();

	/**
	 * Only included files are stored here; the agent file's table is line2position.
	 */
	private Hashtable tables = new Hashtable();

	// Programs read by include.
	private Vector included = new Vector();

	Program(String filename) {
		this.filename = filename;
		// _default is always there and comes first.
		rulesetNames.addElement("_default");
		rulesets.put("_default", new Vector());
	}

	public void setText(String text) {
		texts.put(filename, text);
	}

	/**
	 * ファイルのテキスト。null や知らない名前ならエージェントのファイル
	 */
	public String getText(String file) {
		String text = (file == null) ? null : (String) texts.get(file);
		return (text == null) ? (String) texts.get(filename) : text;
	}

	/**
	 * ルールセットにルールを加える。同名のルールがあれば置き換えて、それを返す。
	 */
	Rule putRule(String ruleset, Rule rule) {
		Vector rules = getRuleset(ruleset);
		if (rules == null) {
			rules = new Vector();
			// A set comes into being with the first rule put into it.
			rulesetNames.addElement(ruleset);
			rulesets.put(ruleset, rules);
		}
		// The rule takes the set it is put into, even when it comes from an included file.
		rule.ruleset = ruleset;
		for (int i = 0; i < rules.size(); i++) {
			Rule old = (Rule) rules.elementAt(i);
			if (old.name.equals(rule.name)) {
				// Replacing in place keeps the old position, so matching still tries the rule in
				// the same order.
				rules.setElementAt(rule, i);
				return old;
			}
		}
		rules.addElement(rule);
		return null;
	}

	/**
	 * 読み込んだ別ファイルのルールセットとテキストを加える
	 */
	void include(Program other) {
		Enumeration e = other.getRulesetNames().elements();
		while (e.hasMoreElements()) {
			String rs = (String) e.nextElement();
			Enumeration rules = other.getRuleset(rs).elements();
			while (rules.hasMoreElements()) {
				putRule(rs, (Rule) rules.nextElement());
			}
		}
		texts.put(other.filename, other.getText(null));
		tables.put(other.filename, other.line2position);
		included.addElement(other);
	}

	/**
	 * 読み直した時、前のプログラムが include したものを引き継ぐ
	 */
	void keepIncluded(Program old) {
		Enumeration e = old.included.elements();
		while (e.hasMoreElements()) {
			// This runs on the already parsed new text, so rules of included files override
			// same-named rules of the reloaded agent file.
			include((Program) e.nextElement());
		}
	}

	Vector getRulesetNames() {
		return rulesetNames;
	}

	Vector getRuleset(String name) {
		return (Vector) rulesets.get(name);
	}

	private Rule getRule(String ruleset, String rulename) {
		Vector rules = getRuleset(ruleset);
		for (int i = 0; rules != null && i < rules.size(); i++) {
			if (((Rule) rules.elementAt(i)).name.equals(rulename)) {
				return (Rule) rules.elementAt(i);
			}
		}
		return null;
	}

	public Vector getRulenames(String ruleset) {
		Vector names = new Vector();
		Vector rules = getRuleset(ruleset);
		for (int i = 0; rules != null && i < rules.size(); i++) {
			names.addElement(((Rule) rules.elementAt(i)).name);
		}
		return names;
	}

	public String getFilename(String ruleset, String rulename) {
		Rule rule = getRule(ruleset, rulename);
		return (rule == null) ? null : rule.filename;
	}

	public int getRuleLineno(String ruleset, String rulename) {
		Rule rule = getRule(ruleset, rulename);
		return (rule == null) ? 1 : rule.lineno;
	}

	private int[] table(String file) {
		int[] table = (file == null) ? null : (int[]) tables.get(file);
		// A null or unknown file name falls back to the agent file's table.
		return (table == null) ? line2position : table;
	}

	/**
	 * 文字位置を含む行 (1 から)
	 */
	public int getStartLineno(String file, int pos) {
		int[] table = table(file);
		int line = 1;
		while (line + 2 < table.length && table[line + 1] <= pos) {
			line++;
		}
		return line;
	}

	public int getEndLineno(String file, int pos) {
		return getStartLineno(file, pos);
	}

	/**
	 * 行の最初の文字位置
	 */
	public int getPos(String file, int line) {
		int[] table = table(file);
		return table[Math.max(1, Math.min(line, table.length - 2))];
	}

	/**
	 * 行の最後の文字位置 (改行を含まない)
	 */
	public int getEndPos(String file, int line) {
		int[] table = table(file);
		return table[Math.max(1, Math.min(line, table.length - 2)) + 1] - 2;
	}
}
