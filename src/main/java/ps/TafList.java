/*
 * An ordered list of values that converts to and from Java arrays, Vectors and Hashtables. It
 * keeps a root ID, the ID of the holding fact, and pushes it down into nested lists and OAV data.
 * Adding an element gives it this list's root, and removing one resets that element's root to 0.
 * newValue builds a fresh copy with variables resolved.
 */
package ps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * リスト
 */
public class TafList extends Value {

	private Vector elements = new Vector();

	// ID of the working-memory fact holding this list; 0 if none.
	private int rootID;

	public TafList(int lineno) {
		super(lineno);
	}

	/**
	 * Java の配列から作る (String, Object[], Vector, Hashtable を変換)
	 */
	public static TafList createFromArray(Object[] array) {
		// Line number 0 marks values built from Java rather than read from text.
		TafList list = new TafList(0);
		for (int i = 0; i < array.length; i++) {
			list.addElement(fromJava(array[i]));
		}
		return list;
	}

	public static TafList createFromVector(Vector vector) {
		return createFromArray(vector.toArray());
	}

	static Value fromJava(Object o) {
		if (o instanceof String) {
			return new TafString(0, (String) o);
		} else if (o instanceof Object[]) {
			return createFromArray((Object[]) o);
		} else if (o instanceof Vector) {
			return createFromVector((Vector) o);
		} else if (o instanceof Hashtable) {
			return OAVdata.createFromHash((Hashtable) o);
		}
		// Any other object, null included, cannot be converted and throws.
		throw new PSException(0, "Java value cannot be converted: " + o);
	}

	static Object toJava(Value v) {
		if (v instanceof TafList) {
			return ((TafList) v).toArray();
		} else if (v instanceof OAVdata) {
			return ((OAVdata) v).toHashtable();
		}
		return ((TafString) v).getString();
	}

	public int size() {
		return elements.size();
	}

	public Value getValue(int i) {
		return (Value) elements.elementAt(i);
	}

	public void addElement(Value v) {
		// Same as push, so the element also takes this list's root.
		push(v);
	}

	public void push(Value v) {
		elements.addElement(v);
		setRoot(v, rootID);
	}

	public Value pop() {
		// On an empty list lastElement throws NoSuchElementException; shift behaves the same
		// through firstElement.
		Value v = (Value) elements.lastElement();
		elements.removeElementAt(elements.size() - 1);
		// The removed value is no longer inside a fact, so its root becomes 0.
		setRoot(v, 0);
		return v;
	}

	public void unshift(Value v) {
		elements.insertElementAt(v, 0);
		setRoot(v, rootID);
	}

	public Value shift() {
		Value v = (Value) elements.firstElement();
		elements.removeElementAt(0);
		setRoot(v, 0);
		return v;
	}

	/**
	 * list の要素をこのリストの後ろに加える
	 */
	public void append(TafList list) {
		for (int i = 0; i < list.size(); i++) {
			// The same element objects are added, not copies, and their root becomes this list's.
			push(list.getValue(i));
		}
	}

	/**
	 * An empty list counts as string-only.
	 */
	public boolean hasOnlyString() {
		for (int i = 0; i < size(); i++) {
			if (!(getValue(i) instanceof TafString)) {
				return false;
			}
		}
		return true;
	}

	public String[] toStringArray() {
		String[] array = new String[size()];
		for (int i = 0; i < array.length; i++) {
			// Every element must be a TafString (see hasOnlyString); any other element makes the
			// cast fail.
			array[i] = ((TafString) getValue(i)).getString();
		}
		return array;
	}

	/**
	 * Java の配列にする: 文字列は String, リストは Object[], OAV は Hashtable
	 */
	public Object[] toArray() {
		Object[] array = new Object[size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = toJava(getValue(i));
		}
		return array;
	}

	public int getRootID() {
		return rootID;
	}

	public void setRootID(int id) {
		// Recurses through nested lists and OAV data, so a whole tree reports the same fact ID.
		rootID = id;
		Enumeration e = elements.elements();
		while (e.hasMoreElements()) {
			setRoot((Value) e.nextElement(), id);
		}
	}

	// Nested lists and OAV data report the ID of the fact that holds them.
	static void setRoot(Value v, int id) {
		if (v instanceof TafList) {
			((TafList) v).setRootID(id);
		} else if (v instanceof OAVdata) {
			((OAVdata) v).setRootID(id);
		}
	}

	public Value newValue(Hashtable varTable) {
		// The copy starts with root 0; placing it in a fact sets its root.
		TafList list = new TafList(lineno);
		for (int i = 0; i < size(); i++) {
			Value v = getValue(i).newValue(varTable);
			if (v == null) {
				// One unresolved element, such as a reference to a missing attribute, makes the
				// whole copy null.
				return null;
			}
			list.addElement(v);
		}
		return list;
	}

	void pickupVariables(Vector variables) {
		for (int i = 0; i < size(); i++) {
			getValue(i).pickupVariables(variables);
		}
	}

	void pickupUnbound(Hashtable varTable, Vector unbound) {
		for (int i = 0; i < size(); i++) {
			getValue(i).pickupUnbound(varTable, unbound);
		}
	}

	public String toString() {
		// Elements are space-separated inside parentheses, e.g. "(a (b c))".
		StringBuffer buf = new StringBuffer("(");
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				buf.append(' ');
			}
			buf.append(getValue(i).toString());
		}
		return buf.append(')').toString();
	}
}
