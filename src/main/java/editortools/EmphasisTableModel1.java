/*
 * Table model in which every cell refuses editing, so the table only displays rows, while it holds
 * a reference to its owning Emphasis.
 */
package editortools;

import javax.swing.table.DefaultTableModel;

/*=================================================================================

	強調設定ダイアログ内の
	テーブルモデルの実装

 *================================================================================*/
//テーブルのセルを編集不可（読み込み専用）にする
final class EmphasisTableModel1 extends DefaultTableModel {
	final Emphasis owner;
	/**
	 * Creates rows null-filled rows under the given column names.
	 */
	EmphasisTableModel1(Emphasis owner, Object columnNames[], int rows) {
		super(columnNames, rows);
		this.owner = owner;
	}
	//セルを編集不可にする
	public boolean isCellEditable(int row, int column) {
		return false;
	}
};
