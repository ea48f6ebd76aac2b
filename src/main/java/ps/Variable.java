/*
 * A variable in a value, stored as its name without '?'. It is looked up in the variable table by
 * that name. It yields the value bound to it, as produced by that value's own newValue. It adds
 * its name at most once to the variables or unbound list.
 */
package ps;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 変数 (?name)
 */
public class Variable extends Value {

	// The name without '?', as the key in the variable table.
	String name;

	public Variable(int lineno, String name) {
		super(lineno);
		this.name = name;
	}

	/**
	 * 束縛されているオブジェクトそのもの。束縛されていなければ null
	 */
	Value resolve(Hashtable varTable) {
		return (Value) varTable.get(name);
	}

	/**
	 * 束縛されている値の複製
	 */
	public Value newValue(Hashtable varTable) {
		Value v = resolve(varTable);
		// The bound value builds its own newValue with the same table, so variables inside it are
		// resolved too; an unbound variable gives null.
		return (v == null) ? null : v.newValue(varTable);
	}

	void pickupVariables(Vector variables) {
		if (!variables.contains(name)) {
			variables.addElement(name);
		}
	}

	void pickupUnbound(Hashtable varTable, Vector unbound) {
		// Only a name with no binding is added, and the contains check keeps it to one entry
		// however often the variable appears.
		if (resolve(varTable) == null && !unbound.contains(name)) {
			unbound.addElement(name);
		}
	}

	public String toString() {
		return "?" + name;
	}
}
