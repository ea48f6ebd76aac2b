package ps;

/**
 * 規則の実行時エラー。行番号を持つ。
 */
public class PSException extends RuntimeException {

	// Action re-tags exceptions from the controller with its own line.
	public int lineno;

	public PSException(int lineno, String comment) {
		super(comment);
		// Values built outside rule text use 0, as createFromHash does.
		this.lineno = lineno;
	}
}
