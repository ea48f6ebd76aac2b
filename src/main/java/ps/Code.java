package ps;

/**
 * 規則テキストから作られる要素(アクション、値)の共通部分<br>
 * 元になった行番号を持つ。
 */
public abstract class Code {

	// 1-based source line; 0 for values made by the engine itself.
	int lineno;

	/**
	 * Stored as given; nothing here checks the range.
	 */
	protected Code(int lineno) {
		this.lineno = lineno;
	}
}
