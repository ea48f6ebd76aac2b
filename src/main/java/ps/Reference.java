package ps;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 変数に束縛された OAV データの属性への参照 (?name :attribute)。modify で使う。
 */
public class Reference extends Value {

	// The variable's name without '?'.
	String name;

	String attribute;

	public Reference(int lineno, String name, String attribute) {
		super(lineno);
		this.name = name;
		this.attribute = attribute;
	}

	/**
	 * 変数に束縛されているオブジェクトそのもの
	 */
	Value resolveOnlyVariable(Hashtable varTable) {
		// The bound object itself, not a copy.
		return (Value) varTable.get(name);
	}

	/**
	 * 属性値の複製。変数が束縛されていない時、あるいは属性がない時は null
	 */
	public Value newValue(Hashtable varTable) {
		Value v = resolveOnlyVariable(varTable);
		// A bound value that is not OAV data is treated like an unbound variable.
		if (!(v instanceof OAVdata) || ((OAVdata) v).getValue(attribute) == null) {
			return null;
		}
		return ((OAVdata) v).getValue(attribute).newValue(varTable);
	}

	void pickupVariables(Vector variables) {
		if (!variables.contains(name)) {
			variables.addElement(name);
		}
	}

	void pickupUnbound(Hashtable varTable, Vector unbound) {
		// An attribute missing from the bound data is reported as the reference being unbound.
		if (newValue(varTable) == null && !unbound.contains(name)) {
			unbound.addElement(name);
		}
	}

	public String toString() {
		return "?" + name + " " + attribute;
	}
}
