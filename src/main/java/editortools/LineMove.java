/*
 * Goto-line dialog: the user types a 1-based line number and the linked JEditTextArea's cursor
 * moves there. The constructor builds a two-by-two grid of label, field and buttons, centres the
 * dialog and makes it visible as its last step. The move button and EnhancedDialog's ok hook both
 * run Practice, which closes the dialog only after a successful move, while cancel closes it
 * without moving.
 */
package editortools;

import editortools.jEditSyntaxTools.EnhancedDialog;
import editortools.jEditSyntaxTools.JEditTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LineMove extends EnhancedDialog implements ActionListener{
	/*==========================
	   行移動ダイアログクラス
	  ==========================*/

	JEditTextArea        jetx;           //編集エリアクラス実装用準備
	JPanel               panel;          //全体用のパネル
	JButton              movebutton,cancelbutton;   //移動用ボタンとキャンセル用ボタン
	JTextField           textfield;      //行番号入力用テキストエリア
	JLabel               label;          
	Font                 font = new Font("Dialog",
                         Font.PLAIN, 13);
	JFrame frame;

	/*==========================
	          コンストラクタ
	  ==========================*/
	public LineMove(JEditTextArea textArea,JFrame frame) {
		super(frame,"行移動",true);
		this.frame = frame;
		LineMoveSet( textArea );
	}
	/*==========================
	           　準備
	  ==========================*/
	private void LineMoveSet( JEditTextArea textArea ){
		// The language system property chooses the texts. If it is unset it is set to japanese for
		// the whole program, and any other value gives English labels.
		if ( System.getProperty("language") == null )
			System.setProperty("language", "japanese");
		jetx = textArea;//編集エリアクラスの実装
		panel = new JPanel();//パネル実装
		// Two rows by two columns with 10-pixel gaps: label and field on top, move and cancel
		// buttons below, filled in the order they are added.
		panel.setLayout(new GridLayout(2,2,10,10));//レイアウト実装

		if ( System.getProperty("language").equals("japanese")){
			this.setTitle("行移動");//ダイアログ名
			movebutton    = new JButton("移動");   //移動用ボタンの作成
		}else{
			this.setTitle("goto line");//ダイアログ名
			movebutton    = new JButton("move");   //移動用ボタンの作成
		}
		movebutton.setFont(font);
		if ( System.getProperty("language").equals("japanese")){
			cancelbutton = new JButton("キャンセル");   //キャンセル用ボタンの作成
		}else{
			cancelbutton = new JButton("Cancel");   //キャンセル用ボタンの作成
		}
		cancelbutton.setFont(font);
		textfield     = new JTextField(""); //入力用テキストエリアの作成
		textfield.setFont(font);

		if ( System.getProperty("language").equals("japanese")){
			label    =new JLabel("      行番号：");
		}else{
			label    =new JLabel("Line number：");
		}
		label.setFont(font);

		panel.add( label );                //行番号ラベルの貼り付け
		panel.add( textfield );              //テキストゾーンの貼り付け

		panel.add( movebutton );           //移動ボタンの貼り付け
		panel.add( cancelbutton );           //キャンセルボタンの貼り付け

		movebutton.addActionListener( this ); //ボタンのイベントハンドラ実装
		cancelbutton.addActionListener( this ); //ボタンのイベントハンドラ実装
		// This title replaces the one set when the move button was made, so it is the one shown.
		if ( System.getProperty("language").equals("japanese")){
			this.setTitle("指定行への移動");//ダイアログ名
		}else{
			this.setTitle("goto line");//ダイアログ名
		}
		this.setBackground(Color.white);   //下地を白くする
		this.getContentPane().add( panel,BorderLayout.CENTER);
                                       //中央のエリアにパネルを表示
		this.setSize(250, 100);            //サイズを設定
		Dimension screen = new Dimension();//スクリーンサイズを取得
		screen = this.getToolkit().getScreenSize();
                                       //ダイアログを中央に表示			
		this.setLocation((screen.width-this.getSize().width)/2,
                         (screen.height-this.getSize().height)/2);
		this.setResizable(false);          //サイズを固定にする
      	// Shown at the end of construction, once layout, size and position are final.
      	this.setVisible(true);             //ダイアログ表示
	}

	/*
	  　ボタン押下時の処理
	*/

	public void actionPerformed( ActionEvent e){
		// The move button does not close the dialog itself; Practice closes it only when the line
		// exists.
		if (e.getSource() == movebutton){
			Practice();
		}
		if (e.getSource() == cancelbutton){
			this.dispose();     //開いているダイアログを閉じる
			return;
		}
	}

	/*
		移動処理
	*/
	public void Practice(){
		if(textfield.getText().length()==0)return;    //文字列が空なら帰る
		// Input that is not a line number is reported as a line that does not exist.
		int linenum = -1;
		try {
			linenum = Integer.parseInt(textfield.getText().trim()); //行番号を取得
		} catch (NumberFormatException e) {
		}
		// Zero returns silently and leaves the dialog open, without the error message that other
		// missing lines get.
		if(linenum == 0) return;
		if (jetx.LineCheck(linenum-1)){
			jetx.LineSelect(linenum);
			this.dispose();
		}else{
			if ( System.getProperty("language").equals("japanese")){
				JOptionPane.showMessageDialog(this, "指定行が存在しません", "エラー", JOptionPane.ERROR_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(this, "A specification line does not exist.", "error", JOptionPane.ERROR_MESSAGE);
			}			
		}
	}

	/*
	　ok処理（EnhancedDialogの書き換え）
	*/
	public void ok(){
		// Runs the same move as the move button, including closing only on success.
		Practice();
	}

	/*　
	 	cancel処理（EnhancedDialogの書き換え）
	*/
	public void cancel(){
		this.dispose();
	}
}
