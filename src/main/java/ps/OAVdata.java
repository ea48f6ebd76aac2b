package ps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * OAV (Object-Attribute-Value) データ。ワーキングメモリーのファクトでもある。<br>
 * 例: (Msg :performative inform :to agent1 :content (hello))
 */
public class OAVdata extends Value {

	private String object;

	// Attribute names (with the leading ':') in the order they were set.
	private Vector keys = new Vector();

	/**
	 * Same names as keys; keys keeps the order and this keeps the values.
	 */
	private Hashtable values = new Hashtable();

	// Fact ID in working memory; 0 means this is not a fact.
	private int id;

	// ID of the fact this data belongs to (its own ID for a fact).
	private int rootID;

	public OAVdata(int lineno, String object) {
		super(lineno);
		this.object = object;
	}

	/**
	 * ファクトのテキスト "(Obj :a v ...)" を読む。toString() の結果を読み戻せる。
	 *
	 * @param allowVariables true なら変数を許す
	 */
	public static OAVdata fromString(String text, boolean allowVariables) throws SyntaxException {
		return new Parser("", text, allowVariables).parseFact();
	}

	/**
	 * Java の Hashtable から作る。キー "object" がオブジェクト名、他は属性。
	 */
	public static OAVdata createFromHash(Hashtable hash) {
		Object name = hash.get("object");
		// A missing or non-String "object" entry throws instead of making a fact with no object
		// name.
		if (!(name instanceof String)) {
			throw new PSException(0, "Hashtable has no \"object\" name: " + hash);
		}
		OAVdata oav = new OAVdata(0, (String) name);
		Enumeration e = hash.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			if (!key.equals("object")) {
				// Keys are stored exactly as given, with no ':' added. Attribute order follows the
				// Hashtable enumeration, which is unspecified.
				oav.setValue(key.toString(), TafList.fromJava(hash.get(key)));
			}
		}
		return oav;
	}

	Hashtable toHashtable() {
		Hashtable hash = new Hashtable();
		hash.put("object", object);
		Enumeration e = keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			hash.put(key, TafList.toJava(getValue(key)));
		}
		return hash;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getRootID() {
		return rootID;
	}

	/**
	 * 入れ子の値にも同じ rootID を与える
	 */
	public void setRootID(int id) {
		rootID = id;
		// Nested values are visited in hash order. Each one only receives the same ID, so order
		// does not matter here.
		Enumeration e = values.elements();
		while (e.hasMoreElements()) {
			TafList.setRoot((Value) e.nextElement(), id);
		}
	}

	public String getObject() {
		return object;
	}

	public Value getValue(String attribute) {
		return (Value) values.get(attribute);
	}

	/**
	 * 文字列の属性値は引用符なしで、他の値は toString() で返す。ない時は null
	 */
	public String getValueString(String attribute) {
		Value v = getValue(attribute);
		if (v instanceof TafString) {
			return ((TafString) v).getString();
		}
		return (v == null) ? null : v.toString();
	}

	public void setValue(String attribute, Value value) {
		// Setting an existing attribute again replaces its value but keeps its original position
		// in the order.
		if (!values.containsKey(attribute)) {
			keys.addElement(attribute);
		}
		values.put(attribute, value);
		// The value takes the current rootID. If the ID is set later, setRootID passes it down
		// again.
		TafList.setRoot(value, rootID);
	}

	public boolean hasKey(String attribute) {
		return values.containsKey(attribute);
	}

	public Enumeration keys() {
		return keys.elements();
	}

	public int size() {
		return keys.size();
	}

	/**
	 * 変数を具体化した新しい OAV データ (ID は 0)
	 */
	public Value newValue(Hashtable varTable) {
		// The copy keeps the line and object name, but its id and rootID stay 0 until it is made a
		// fact.
		OAVdata oav = new OAVdata(lineno, object);
		Enumeration e = keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Value v = getValue(key).newValue(varTable);
			// One attribute that cannot be instantiated makes the whole result null, not a partial
			// fact.
			if (v == null) {
				return null;
			}
			oav.setValue(key, v);
		}
		return oav;
	}

	void pickupVariables(Vector variables) {
		Enumeration e = values.elements();
		while (e.hasMoreElements()) {
			((Value) e.nextElement()).pickupVariables(variables);
		}
	}

	void pickupUnbound(Hashtable varTable, Vector unbound) {
		Enumeration e = keys();
		while (e.hasMoreElements()) {
			getValue((String) e.nextElement()).pickupUnbound(varTable, unbound);
		}
	}

	public String toString() {
		// Attributes are written in the order they were set, e.g. (Msg :to agent1 :content
		// (hello)).
		StringBuffer buf = new StringBuffer("(").append(object);
		Enumeration e = keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			buf.append(' ').append(key).append(' ').append(getValue(key).toString());
		}
		return buf.append(')').toString();
	}
}
