/*
 * Checked exception whose message is also kept in comment, alongside a line number.
 */
package ps;

/**
 * 規則テキストあるいはファクトの構文エラー
 */
public class SyntaxException extends Exception {

	public String comment;

	public int lineno;

	public SyntaxException(String comment, int lineno) {
		super(comment);
		this.comment = comment;
		this.lineno = lineno;
	}
}
