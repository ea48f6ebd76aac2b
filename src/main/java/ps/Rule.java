package ps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 規則: 条件部 (ファクトのパターンと bind) と行動部 (アクションの列)
 */
public class Rule {

	// Key of the rule's match history in WorkMem, with the rule set's name.
	String name;

	String ruleset;

	// File the rule was read from.
	String filename;

	int lineno;

	// Fact patterns (OAVdata) and condition binds (Action), in the written order.
	Vector conditions = new Vector();

	// For each condition, the name of the variable bound to the matched fact, or null.
	Vector factVariables = new Vector();

	Vector actions = new Vector();

	Rule(String name) {
		this.name = name;
	}

	/**
	 * まだ発火していないファクトの組を探す。見つかればマッチ履歴に記録し、その変数表を返す。
	 * 新しいファクト (ワーキングメモリーの先頭) から順に試す。
	 */
	Hashtable match(WorkMem workmem, Controller ctrl) {
		// Starts at condition 0 with no bindings and an empty fact set.
		return match(0, new Hashtable(), "", workmem, ctrl);
	}

	private Hashtable match(int i, Hashtable vars, String factset, WorkMem workmem, Controller ctrl) {
		if (i == conditions.size()) {
			// A rule with no fact patterns has the empty fact set "", so it fires only once.
			if (workmem.hasFired(ruleset, this, factset)) {
				return null;
			}
			workmem.addMatchHistory(ruleset, this, factset);
			return vars;
		}
		Object condition = conditions.elementAt(i);
		if (condition instanceof Action) {
			// Cloned so bindings made along a failed branch do not leak into the next try.
			Hashtable v = (Hashtable) vars.clone();
			((Action) condition).executeInCondition(v, workmem, ctrl);
			return match(i + 1, v, factset, workmem, ctrl);
		}
		String factVariable = (String) factVariables.elementAt(i);
		// Index 0 is the newest fact, so newer facts are tried first.
		for (int k = 0; k < workmem.size(); k++) {
			OAVdata fact = workmem.factAt(k);
			Hashtable v = (Hashtable) vars.clone();
			// A fact variable already bound to another fact skips this one; facts are compared by
			// identity.
			if (factVariable != null && v.get(factVariable) != null && v.get(factVariable) != fact) {
				continue;
			}
			if (matches((OAVdata) condition, fact, v)) {
				if (factVariable != null) {
					v.put(factVariable, fact);
				}
				// The fact set is the matched facts' IDs in condition order, e.g. "12 7".
				String ids = (factset.length() == 0) ? "" + fact.getID() : factset + " " + fact.getID();
				// Depth first: on failure the next fact is tried for this condition.
				Hashtable found = match(i + 1, v, ids, workmem, ctrl);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * パターンと値を照合する。未束縛の変数には値そのものを束縛する。
	 */
	static boolean matches(Value pattern, Value data, Hashtable vars) {
		if (pattern instanceof Variable) {
			Value bound = ((Variable) pattern).resolve(vars);
			if (bound == null) {
				// Bound to the data object itself, not a copy.
				vars.put(((Variable) pattern).name, data);
				return true;
			}
			// Compared as text, so a bound "1" does not match "1.0".
			return bound.toString().equals(data.toString());
		}
		if (pattern instanceof TafString) {
			return data instanceof TafString
					&& ((TafString) pattern).getString().equals(((TafString) data).getString());
		}
		if (pattern instanceof TafList) {
			TafList p = (TafList) pattern;
			// Lists must have the same length and match element by element.
			if (!(data instanceof TafList) || ((TafList) data).size() != p.size()) {
				return false;
			}
			for (int i = 0; i < p.size(); i++) {
				if (!matches(p.getValue(i), ((TafList) data).getValue(i), vars)) {
					return false;
				}
			}
			return true;
		}
		// Any other pattern is taken as OAV data.
		OAVdata p = (OAVdata) pattern;
		if (!(data instanceof OAVdata) || !p.getObject().equals(((OAVdata) data).getObject())) {
			return false;
		}
		// Only the pattern's keys are checked; extra attributes in the fact are ignored, but a
		// missing one fails the match.
		Enumeration e = p.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Value v = ((OAVdata) data).getValue(key);
			if (v == null || !matches(p.getValue(key), v, vars)) {
				return false;
			}
		}
		return true;
	}
}
