/*
 * Window showing two tables in a vertical split: the environment records and the records of the
 * running agents. refresh copies both lists from Main and tells EnvModel and NSModel, which read
 * them through this viewer, to reload. It runs once in the constructor and again on each press of
 * the button.
 */
package dash;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * 名前サーバーのビューア: 環境と走っているエージェントの記録の表<br>
 * 閉じるとプログラム全体が終わる。
 */
public class NSViewer extends JFrame {

	// Rows {name, kind, comment}, as EnvModel shows them.
	Vector envData = new Vector();

	// Rows of the nine fields of lookup, as NSModel shows them.
	Vector agentData = new Vector();

	private Main main;

	EnvModel envModel;

	NSModel nsModel;

	public NSViewer(Main main) {
		super("Name server");
		this.main = main;
		envModel = new EnvModel(this);
		nsModel = new NSModel(this);
		JScrollPane envPane = new JScrollPane(new JTable(envModel));
		envPane.setBorder(new TitledBorder("\u74b0\u5883"));
		JScrollPane agentPane = new JScrollPane(new JTable(nsModel));
		agentPane.setBorder(new TitledBorder("\u30a8\u30fc\u30b8\u30a7\u30f3\u30c8"));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, envPane, agentPane);
		split.setDividerLocation(140);
		JButton button = new JButton("\u66f4\u65b0");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(button, BorderLayout.SOUTH);
		addWindowListener(new WindowEventHandler(this));
		refresh();
		setSize(560, 420);
	}

	/**
	 * 記録を読み直す
	 */
	void refresh() {
		// Taken as snapshots, so workplaces or agents added later appear only after the next
		// refresh.
		envData = new Vector(main.envData);
		agentData = main.agentData();
		envModel.fireTableDataChanged();
		nsModel.fireTableDataChanged();
	}
}
