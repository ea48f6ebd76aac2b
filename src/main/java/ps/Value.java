package ps;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 値(文字列、リスト、OAVデータ、変数、参照)を表す
 */
public abstract class Value extends Code {

	protected Value(int lineno) {
		super(lineno);
	}

	/**
	 * 変数表で値を具体化する。新しい構造を返す。
	 * Returns null while any variable in this value is unbound.
	 */
	public abstract Value newValue(Hashtable varTable);

	/**
	 * この値に現れる変数の名前 (? なし) を variables に加える
	 */
	abstract void pickupVariables(Vector variables);

	/**
	 * 変数表で束縛されていない変数の名前 (? なし) を unbound に加える
	 */
	abstract void pickupUnbound(Hashtable varTable, Vector unbound);

	/**
	 * Gives the same text as toString.
	 */
	public String toString2() {
		return toString();
	}
}
