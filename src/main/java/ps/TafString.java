/*
 * A string value that doubles as a number whenever BigDecimal can parse it. Arithmetic parses both
 * operands, computes, and returns a new TafString in plain notation. The value never changes, so
 * newValue returns the same object. toString writes rule-text form, quoting only when needed.
 */
package ps;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 文字列(数値も文字列で表す)
 */
public class TafString extends Value {

	private String string;

	public TafString(int lineno, String string) {
		super(lineno);
		// A controller may answer null; it is kept as the empty string.
		this.string = (string == null) ? "" : string;
	}

	public TafString(String string) {
		this(0, string);
	}

	/**
	 * 引用符のない生の文字列
	 */
	public String getString() {
		return string;
	}

	public boolean isNumeric() {
		return number() != null;
	}

	public boolean isZero() {
		BigDecimal d = number();
		return d != null && d.signum() == 0;
	}

	private BigDecimal number() {
		try {
			// Accepts forms such as "-2.5" or "1e3"; anything unparsable counts as not numeric.
			return new BigDecimal(string);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public TafString plus(TafString s) {
		// Both operands must be numeric; otherwise number() is null and the call fails.
		return result(number().add(s.number()));
	}

	public TafString minus(TafString s) {
		return result(number().subtract(s.number()));
	}

	public TafString multi(TafString s) {
		return result(number().multiply(s.number()));
	}

	// 7 / 2 gives 3.5; 6 / 3 gives 2.
	public TafString div(TafString s) {
		// Results are rounded to 16 digits, e.g. 1 / 3 gives 0.3333333333333333; dividing by zero
		// throws ArithmeticException.
		return result(number().divide(s.number(), MathContext.DECIMAL64));
	}

	public TafString mod(TafString s) {
		// The sign follows the dividend: -7 mod 2 gives -1.
		return result(number().remainder(s.number()));
	}

	private TafString result(BigDecimal d) {
		// Whole results are written without a fraction, others without trailing zeros.
		return new TafString(0, d.stripTrailingZeros().toPlainString());
	}

	public Value newValue(Hashtable varTable) {
		return this;
	}

	void pickupVariables(Vector variables) {
	}

	void pickupUnbound(Hashtable varTable, Vector unbound) {
	}

	/**
	 * 規則テキストの形。必要な時だけ引用符で囲む。
	 */
	public String toString() {
		// Left bare only when non-empty, not starting with ?, : or //, and free of whitespace,
		// parentheses, quotes and backslashes.
		boolean bare = string.length() > 0 && "?:".indexOf(string.charAt(0)) < 0
				&& !string.startsWith("//");
		for (int i = 0; bare && i < string.length(); i++) {
			char c = string.charAt(i);
			bare = !Character.isWhitespace(c) && "()\"\\".indexOf(c) < 0;
		}
		if (bare) {
			return string;
		}
		// Quotes and backslashes are escaped, and newline and tab become \n and \t; e.g. say hello
		// is written "say hello".
		StringBuffer buf = new StringBuffer("\"");
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == '"' || c == '\\') {
				buf.append('\\').append(c);
			} else if (c == '\n') {
				buf.append("\\n");
			} else if (c == '\t') {
				buf.append("\\t");
			} else {
				buf.append(c);
			}
		}
		return buf.append('"').toString();
	}
}
