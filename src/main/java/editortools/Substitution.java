/*
 * Provides a modal find-and-replace dialog for a JEditTextArea, with every label in Japanese or
 * English depending on the "language" system property. Each time the dialog opens, it loads search
 * and replacement history from text files under properties/ into two editable combo boxes, and it
 * writes the history back once setVisible(true) returns. The Replace button runs Practice, which
 * calls kensaku repeatedly and asks about each match; Replace all calls kensaku in a loop with no
 * prompts. The fields from, flag, key, inputValue, IValue, portValue and PValue are shared by
 * these methods and are reset at the start or end of each operation. Replacements are made inside
 * one compound undo edit, which cancel ends.
 */
package editortools;

import editortools.jEditSyntaxTools.EnhancedDialog;
import editortools.jEditSyntaxTools.JEditTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own listener: actionPerformed handles the buttons and both combo boxes, and
 * the key methods watch the search field's editor to enable or disable the two replace buttons.
 */
public class Substitution extends EnhancedDialog implements ActionListener ,KeyListener{

	JPanel mainpanel,panel,strpanel,optionpanel,buttonpanel,directionpanel;
	JLabel label1, label2,label3;
	JComboBox textfield,textfield2;
	JCheckBox check;
	JButton searchbutton, cancelbutton, substitutionbutton,allsubstitutionbutton;
	JRadioButton downbutton, upbutton;
	JEditTextArea jetx;
	/**
	 * This Vector is the search history, most recent first and capped at ten entries by addArray;
	 * it is passed to the search combo box when that box is built.
	 */
	Vector serachlist ;//検索文字列
	Vector substitutionlist ; //置換文字列
	Font font = new Font("Dialog", Font.PLAIN, 13);
	JFrame frame;
	boolean flag = false;
	 /**
	  * Holds the size recorded at the end of SubstitutionSet; paint stretches the dialog back to
	  * it whenever it gets smaller.
	  */
	 private Dimension defaultSize = null;
	 //置換確認ダイアログの選択肢
	Object[] options = { "はい", "いいえ", "全て", "終了" };
	/**
	 * Holds the two choices for the replace-all confirmation; only index 0 (yes) performs the
	 * replacement.
	 */
	Object[] options2 = { "はい", "いいえ"};

	/**
	 * Typing goes to the combo box's editor component, not to the combo box, so the key listener
	 * is attached here and reads this field's text.
	 */
	JTextField tf;
	/**
	 * The third argument to super makes the dialog modal, owned by frame.
	 */
	public Substitution(JEditTextArea textArea,JFrame frame) {
		super(frame,"置換",true);
        this.frame=frame;
		SubstitutionSet(textArea);
	}

	/**
	 * If the "language" system property is unset, it is set to "japanese" for the whole JVM, so
	 * every later property check here is safe from null; any other value selects English.
	 */
	private void  SubstitutionSet(JEditTextArea textArea){

		jetx = textArea;
		//language設定
        if(System.getProperty("language")==null)
          System.setProperty("language", "japanese"); //デフォルトは日本語
        //ダイアログの選択肢の文章を設定
        if(System.getProperty("language").equals("japanese")){
          options[0] = "はい";
          options[1] = "いいえ";
          options[2] = "全て";
          options[3] = "終了";
    	  options2[0] = "はい";
    	  options2[1] = "いいえ";
        }else{
          options[0] = "Yes";
          options[1] = "No";
          options[2] = "All";
          options[3] = "Close";
      	  options2[0] = "Yes";
      	  options2[1] = "No";
        }

        
		serachlist =new Vector<Object>();;//検索文字列
		substitutionlist = new Vector<Object>();//置換文字列

		mainpanel= new JPanel();//全体を表すパネル
		panel = new JPanel( new BorderLayout() );//左側のパネル
		// The grid has two rows and one column, so the search row and the replace row stack
		// vertically.
		strpanel= new JPanel(new GridLayout(2,1,0,0));//文字列のパネル
		if(System.getProperty("language").equals("japanese")){
		     label1 = new JLabel("検索文字列：");
		}else{
			 label1 = new JLabel("Search string：");
		}
		label1.setFont(font);
		if(System.getProperty("language").equals("japanese")){
		 label2 = new JLabel("置換文字列：");
		}else{
		 label2 = new JLabel("Replace string：");
		}
		label2.setFont(font);
		textfield = createComboBox(serachlist);
		textfield2 = createComboBox(substitutionlist);
		// The cast relies on the combo box's editor component being a JTextField.
		tf = (JTextField)textfield.getEditor().getEditorComponent();
		tf.addKeyListener(this);
		//textfieldのパネル
		JPanel str1 = new JPanel(new BorderLayout());
		str1.add(label1, BorderLayout.WEST);
		str1.add(textfield, BorderLayout.CENTER);
		str1.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		//testfield2のパネル
		JPanel str2 = new JPanel(new BorderLayout());
		str2.add(label2, BorderLayout.WEST);
		str2.add(textfield2, BorderLayout.CENTER);
		str2.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		// GridLayout places components in the order they are added, so str1 becomes the top row
		// and str2 the bottom row whatever constraint is passed.
		strpanel.add(str1,BorderLayout.NORTH);
		strpanel.add(str2,BorderLayout.SOUTH);
		strpanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		//オプションのパネル部分
		if(System.getProperty("language").equals("japanese")){
	       optionpanel = addPanel("オプション");//オプションパネル

		}else{
	       optionpanel = addPanel("ooption");//オプションパネル
	
		}
		
		optionpanel.setLayout(new BorderLayout());
		JPanel optionpanel2=new JPanel(new BorderLayout());
		JPanel optionpanel3=new JPanel(new BorderLayout());
		if(System.getProperty("language").equals("japanese")){
           check = new JCheckBox("大／小文字を区別する");
	    }else{
		   check = new JCheckBox("Not ignore case");
		}
				
		check.setFont(font);
		optionpanel2.add(check,BorderLayout.WEST);
		optionpanel2.setBorder(BorderFactory.createEmptyBorder(5,10,10,5));
		optionpanel.add(optionpanel2,BorderLayout.WEST);
		optionpanel3.add(optionpanel,BorderLayout.CENTER);
		optionpanel3.setBorder(BorderFactory.createEmptyBorder(5,10,10,5));

		//方向のパネル部分
		
	    if(System.getProperty("language").equals("japanese")){
		 directionpanel=addPanel("方向");
	    }else{
		 directionpanel=addPanel("direction");
		}
		directionpanel.setLayout(new BorderLayout());
		JPanel directionpanel2=new JPanel();
		JPanel directionpanel3=new JPanel(new BorderLayout());

		ButtonGroup group = new ButtonGroup(); //下と上の選択肢を作成
		if(System.getProperty("language").equals("japanese")){
		   downbutton = new JRadioButton("下");
		}else{
		   downbutton = new JRadioButton("Forward");
		}
		downbutton.setFont(font);
		if(System.getProperty("language").equals("japanese")){
		   upbutton = new JRadioButton("上");
		}else{
		   upbutton = new JRadioButton("Backward");
		}
		upbutton.setFont(font);
		group.add(downbutton);
		group.add(upbutton);
		// Forward search is selected by default; kensaku reads this button to choose between
		// indexOf and lastIndexOf.
		downbutton.setSelected(true);
		directionpanel2.add(downbutton);
		directionpanel2.add(upbutton);
		directionpanel2.setBorder(BorderFactory.createEmptyBorder(5,10,10,5));
		directionpanel.add(directionpanel2,BorderLayout.WEST);
		directionpanel3.add(directionpanel,BorderLayout.CENTER);
		directionpanel3.setBorder(BorderFactory.createEmptyBorder(5,10,10,5));


		//置換のパネル部分

		panel.add(strpanel,BorderLayout.NORTH);
		panel.add(optionpanel,BorderLayout.CENTER);
		panel.add(directionpanel,BorderLayout.SOUTH);

		//右側のパネル
		buttonpanel = new JPanel();
		Box box=Box.createVerticalBox();
		if(System.getProperty("language").equals("japanese")){
		   substitutionbutton = new JButton("     置換    ");//置換ボタン
		}else{
		   substitutionbutton = new JButton("Replace");//置換ボタン
		}
		substitutionbutton.setFont(font);
		// Both replace buttons start disabled; they are enabled once the search field has text or
		// a non-empty item is picked from the search list.
		substitutionbutton.setEnabled(false);
		if(System.getProperty("language").equals("japanese")){
		   allsubstitutionbutton = new JButton("   全置換   ");//全置換ボタン
		}else{
		   allsubstitutionbutton = new JButton("All replace");//全置換ボタン
		}
		allsubstitutionbutton.setFont(font);
		allsubstitutionbutton.setEnabled(false);
		if(System.getProperty("language").equals("japanese")){
		   cancelbutton = new JButton("キャンセル");//取消ボタン
		}else{
		   cancelbutton = new JButton("Cancel");//取消ボタン
		}
		cancelbutton.setFont(font);
        box.add(substitutionbutton);
		box.add(allsubstitutionbutton);
		// Leaves a 75-pixel vertical gap between the replace buttons and Cancel.
		box.add(Box.createVerticalStrut(75));
		box.add(cancelbutton);
		buttonpanel.add(box);

		//ボタンのリスナー設定
		cancelbutton.addActionListener(this);
		substitutionbutton.addActionListener(this);
		allsubstitutionbutton.addActionListener(this);

		//追加
		mainpanel.setLayout(new BorderLayout());
		mainpanel.add(panel,BorderLayout.CENTER);
		mainpanel.add(buttonpanel,BorderLayout.EAST);
	   if(System.getProperty("language").equals("japanese")){
		   setTitle("置換");
	   }else{
		   setTitle("Replace");
		}
		setBackground(Color.white);
		getContentPane().add(mainpanel, BorderLayout.CENTER);
		this.setSize(450,325);
		//画面の中央に出現させる
		Dimension screen = new Dimension();
		screen = this.getToolkit().getScreenSize();
		// Centres the dialog on the screen. For example, a 1920x1080 screen with a 450x325 dialog
		// gives (735, 377), because integer division drops the half pixel.
		this.setLocation((screen.width - this.getSize().width) / 2,(screen.height - this.getSize().height) / 2);
		this.setVisible(false);
		// Taken after setSize, so the minimum size is the 450x325 set above.
		defaultSize = getSize();
		
	}

	 /**
	  * Keeps the dialog from shrinking below defaultSize by resetting any smaller dimension on
	  * repaint; a resize to 400x300 becomes 450x325. The local flag hides the field of the same
	  * name.
	  */
	 public void paint(Graphics g) {
	        super.paint(g);
	        /**
	         * ダイアログの大きさのチェック
	         */
	        Dimension size = getSize();
	        boolean flag = false;
	        if (size.height <= defaultSize.height) {
	            size.height = defaultSize.height;
	            flag = true;
	        }
	        if (size.width < defaultSize.width) {
	            size.width = defaultSize.width;
	            flag = true;
	        }	        
	        if (flag) {
	            this.setSize(size);
	        }
	    }
	 
	/**
	 * Reloads the history before showing the dialog so the combo boxes hold the file contents, and
	 * refreshes every text because the language property may have changed since construction. The
	 * history files are saved only after setVisible(true) returns.
	 */
	public void SubstitutionDialogOpen(){
		SerchFileOpen();
		SubstitutionFileOpen();
		if(System.getProperty("language").equals("japanese")){
		  options[0] = "はい";
		  options[1] = "いいえ";
		  options[2] = "全て";
		  options[3] = "終了";
		  options2[0] = "はい";
		  options2[1] = "いいえ";
		  label1.setText("検索文字列：");
		  label2.setText("置換文字列：");
		  ((TitledBorder)(optionpanel.getBorder())).setTitle("オプション");
		  check.setText("大／小文字を区別する");
		  ((TitledBorder)(directionpanel.getBorder())).setTitle("方向");
		  downbutton.setText("下");
		  upbutton.setText("上");
		  substitutionbutton.setText("     置換    ");//置換ボタン
		  allsubstitutionbutton.setText("   全置換   ");//全置換ボタン
		  cancelbutton.setText("キャンセル");//取消ボタン
		  setTitle("置換");
		}else{
		  options[0] = "Yes";
		  options[1] = "No";
		  options[2] = "All";
		  options[3] = "Close";
		  options2[0] = "Yes";
		  options2[1] = "No";
		  label1.setText("Search string：");
		  label2.setText("Replace string：");
		  ((TitledBorder)(optionpanel.getBorder())).setTitle("ooption");
		  check.setText("Not ignore case");
		  ((TitledBorder)(directionpanel.getBorder())).setTitle("direction");
		  downbutton.setText("Forward");
		  upbutton.setText("Backward");
		  substitutionbutton.setText("Replace");//置換ボタン
		  allsubstitutionbutton.setText("All replace");//全置換ボタン
		  cancelbutton.setText("Cancel");//取消ボタン
		  setTitle("Replace");	
		}
		this.setVisible(true);
		SerchFileSave();
		SubstitutionFileSave();
	}

	/**
	 * The border is a TitledBorder, and SubstitutionDialogOpen depends on that when it casts to
	 * retitle these panels.
	 */
	protected JPanel addPanel(String title){//タイトル付きの枠線を持つパネルを作成する
		JPanel pa = new JPanel();
		Border border = new TitledBorder(
			LineBorder.createBlackLineBorder(), title);
		pa.setBorder(border);
		return pa;
	}

	/**
	 * inputValue is the search text, which kensaku lowercases when case is ignored, while IValue
	 * keeps it as typed for the history and the field; portValue and PValue hold the replacement
	 * text in the same way.
	 */
	String inputValue ="";
	String portValue="";
	String paths="";
	String str ="";
	String ss;
	String IValue ="";
	String PValue ="";
	int capos , h,n,m,j,k,i;
	boolean direction = false;
	JButton clear, find,tikan,alltikan;
	int existvalue = 0;//置換が成功した回数
	int from = -1;//後方検索で前回一致した位置（-1: 操作の始め）
	boolean messageflag = true;
	/**
	 * Keeps Practice's prompt loop running; any exit path sets it to false, and Practice sets it
	 * back to true when it finishes.
	 */
	boolean key = true;

	/**
	 * Chooses the action by event source; events from the replacement combo box match no branch
	 * and do nothing.
	 */
	public void  actionPerformed(ActionEvent e){

		//ドロップリスト
		if(e.getSource()==textfield){
			// Choosing a non-empty entry from the search list enables both replace buttons; an
			// empty entry leaves their state unchanged.
			String str = (String)textfield.getSelectedItem();
			if(str.length()==0){
			}else{
				substitutionbutton.setEnabled(true);
				allsubstitutionbutton.setEnabled(true);
			}
		}
		//置換ボタン
		if (e.getSource() == substitutionbutton) {
			Practice();
		}
		// This local counter hides the field, so it counts only the replacements of this
		// replace-all.
		int existvalue = 0;//置換が成功した回数
		//全て置換ボタン
		if(e.getSource() == allsubstitutionbutton) {
			// Clearing from makes the first backward search start at the caret rather than at an
			// earlier match.
			from = -1;
			inputValue = String.valueOf(textfield.getSelectedItem());
			IValue = inputValue;
			portValue = (textfield2.getSelectedItem() == null) ? "" : String.valueOf(textfield2.getSelectedItem());
			PValue = portValue;
			int rc = 0;
			if(System.getProperty("language").equals("japanese")){
		       rc = JOptionPane.showOptionDialog(this,new StringBuffer(String.valueOf(inputValue)).append("を全て置換しますか？").toString(),"置換",JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options2,options2[0]);
			}else{
		       rc = JOptionPane.showOptionDialog(this,new StringBuffer("Is all ").append(inputValue).append(" replaced?").toString(),"Repalce",JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options2,options2[0]);
			}
			// Only "yes" (0) replaces; "no" and closing the prompt, which returns -1, fall to the
			// empty default.
			switch (rc) {
				case 0:
					// A compound edit is begun only if none is open; cancel is the only place
					// shown here that ends it.
					if (!jetx.undoMgr.insideCompoundEdit()){
						jetx.undoMgr.beginCompoundEdit();}
						// The loop ends when kensaku finds no further match. Each replacement
						// moves the caret past the new text, and a backward search goes on before
						// the last match, so it cannot rescan what it just inserted.
						for(;;){
						int result = kensaku();
					if(result!=-1){
						jetx.setSelectedText(portValue);
						existvalue++;
					}else if(result == -1){
						// The history update and the summary message happen only if at least one
						// replacement was made.
						if(existvalue>=1){
							serachlist = addArray(serachlist,IValue);
							substitutionlist =addArray(substitutionlist,PValue);

							textfield.getEditor().setItem(IValue);
							textfield.setSelectedItem(IValue);
							// A replacement text "null" is shown as an empty field.
							if(PValue.equals("null")){
								PValue="";
							}
							textfield2.getEditor().setItem(PValue);
							textfield2.setSelectedItem(PValue);
			           		if(System.getProperty("language").equals("japanese")){
			           			JOptionPane.showMessageDialog(this, new StringBuffer(String.valueOf(inputValue)).append("を").append(portValue).append("に").append(String.valueOf(existvalue)).append("個所置換しました。").toString(), "確認", JOptionPane.INFORMATION_MESSAGE);
			           		   }else{
			           			JOptionPane.showMessageDialog(this, new StringBuffer(String.valueOf(inputValue)).append(" was replaced by ").append(portValue).append(".").toString(), "Infomation", JOptionPane.INFORMATION_MESSAGE);	
			           		   }
						} 
						// The next search reports again when it finds nothing.
						flag = false;
						break;
					}
				}
				default:
			}
		}
		//キャンセルボタン
		if (e.getSource() == cancelbutton) {
			cancel();
			return;
		}


	}

	/**
	 * Searches the current editor text from the caret in the chosen direction, selects the match
	 * and returns 1, or returns -1. The text is read again on each call, so offsets take earlier
	 * replacements into account. Every call also puts the search text at the front of the history.
	 */
	private int kensaku(){

		str = jetx.getText(); //エディタの文字列を取り出す
		inputValue = String.valueOf(textfield.getSelectedItem());
		IValue = inputValue;
		serachlist = addArray(serachlist,inputValue);
		// When case is ignored, the text and the pattern are both lowercased before the search.
		if (!check.isSelected()) {//非大小文字区別
			str=str.toLowerCase();
			inputValue=inputValue.toLowerCase();
		}
		// An empty editor gives an error message on every call and leaves flag unchanged.
		if(str.equals("")){
		    if(System.getProperty("language").equals("japanese")){
		       JOptionPane.showMessageDialog(this, "エディタエリア内に文字列がありません","エラー", JOptionPane.ERROR_MESSAGE);
		    }else{
			   JOptionPane.showMessageDialog(this, "A character sequence is not in editor area.","error", JOptionPane.ERROR_MESSAGE);	
		
		    }
			return-1;
		}else{
			capos = jetx.getCaretPosition();
			// m + 1 is the text length; a caret beyond it leaves nothing to search forward.
			m = str.length()-1;
			direction = downbutton.isSelected(); //下と上のどちらを選んでいるか。true=下,false=上
			h= inputValue.length();//抽出文字列の長さ
			//文字列の切り取り位置を変える
			if(direction){//下に行くとき
				if(capos>m+1){
					return -1;
				}else{
					// Searches forward from the caret. For text "aXa", search "a" and caret 0, the
					// match is at 0; after replacing it with "b" the caret is at 1, so the next
					// search finds index 2.
					k = str.indexOf(inputValue, capos);
				}
			}else{//上に行くとき
				// A backward search needs at least h characters before the caret.
				if(capos-h<0){
					return-1;
				}else{
					// Backward search starts before the current selection. After a backward match
					// the caret sits at the end of the selected text, so starting at capos-h-1
					// skips the match just found; e.g. caret 10, length 3 starts at index 6, which
					// lets matches end at 9 but not start at 7. Once this operation found a match,
					// the search goes on before that match instead: after a replacement the caret
					// is at the end of the new text, which may hold the search string again.
					k = str.lastIndexOf(inputValue,((from >= 0) ? from : capos-h)-1);
				}
			}
			if (k!=-1){
				// Stores the match start so the next backward search in this operation continues
				// before it.
				from = k;
				jetx.select(k,k+h);
				textfield.getEditor().setItem(IValue);
				textfield.setSelectedItem(IValue);
				// flag records that at least one match was found in the current operation, so the
				// "not found" message is shown only when nothing was found at all. It is cleared
				// again at the end of Practice and of a replace-all.
				flag = true;
				return 1;
			}
			// The not-found message appears only when this operation has found nothing so far.
			if(!flag){
				if(System.getProperty("language").equals("japanese")){
				   JOptionPane.showMessageDialog(this, "指定の文字列は見当たりません", "エラー", JOptionPane.ERROR_MESSAGE);
				}else{
				   JOptionPane.showMessageDialog(this, "The appointed character sequence is not found.", "error", JOptionPane.ERROR_MESSAGE);	
				}
			}
			return -1;

		}

	}
	/**
	 * 履歴リストを持つ編集可能なコンボボックスを作成します。
	 * @param v 履歴リスト
	 */
	protected JComboBox createComboBox(Vector v) {
		// The editable combo box shows the history and also accepts new text; up to five rows are
		// visible in the drop-down, and choosing an item calls actionPerformed.
		JComboBox combo = new JComboBox(v);
		combo.setEditable(true);
		combo.setMaximumRowCount(5);
		combo.addActionListener(this);
		return combo;
	}

	/**
	 * Moves ss to the front of v, removing any equal entry first, then drops index 10 if the list
	 * has grown to eleven. With ten entries a to j, adding "k" removes "j"; adding "c" only moves
	 * it to the front. The same Vector is returned.
	 */
	public Vector addArray(Vector v,String ss){
		Object obj = ss;
		v.removeElement(obj);
		v.insertElementAt(obj,0);
		int k =v.size();
		if(k>=11){
		   v.removeElementAt(10);
		}
		return v;
	}

  /**
   * The relative path resolves against the working directory. The list is cleared only after the
   * file has opened, so a missing file leaves the history unchanged; every exception is ignored,
   * and blank lines are kept.
   */
  protected void SerchFileOpen() {

		String filepath = "properties/SerchHistory.txt";
		String str ="";
		try{
		  FileReader f_in = new FileReader(filepath);
		  BufferedReader b_in = new BufferedReader(f_in);
		  serachlist.removeAllElements();
		  //ファイルを一行づつ読み取り、リストに格納する
		  while ((str=b_in.readLine())!=null){
		  	serachlist.addElement(str);
		  }
		  b_in.close();
		 }catch(Exception e) {
	   }
	}

  	/**
  	 * Both FileWriters truncate or create their files at once. Every entry is written one per
  	 * line, and the first (most recent) entry also goes to LatestSerch.txt with no newline. Any
  	 * exception, such as a missing properties directory, is ignored.
  	 */
  	protected void SerchFileSave(){
		String filepath1 = "properties/SerchHistory.txt";
		String filepath2 = "properties/LatestSerch.txt";
		int i;
		try{
		  FileWriter f_out =new FileWriter(filepath1);
		  BufferedWriter b_out = new BufferedWriter(f_out);
		  FileWriter f_out2 =new FileWriter(filepath2);
		  BufferedWriter b_out2 = new BufferedWriter(f_out2);
		  //ファイルにリストの値を書き込む
		  for(i=0; i<serachlist.size(); i++){
			 String outtext = String.valueOf(serachlist.elementAt(i));
			  b_out.write(outtext+"\n");
			  if( i == 0 ){
				b_out2.write(outtext);
			  }
		  }
		  b_out.close();
		  b_out2.close();
		}catch(Exception e){}
  	}

    /**
     * Blank lines are skipped, so an empty replacement that was saved is lost on the next load.
     */
    protected void SubstitutionFileOpen() {

 		String filepath = "properties/SubstitutionHistory.txt";
 		String str ="";
 		try{
 		  FileReader f_in = new FileReader(filepath);
 		  BufferedReader b_in = new BufferedReader(f_in);
 		  substitutionlist.removeAllElements();
 		  //ファイルを一行づつ読み取り、リストに格納する
 		  while ((str=b_in.readLine())!=null){
			  if(!str.equals("")){ 
				  substitutionlist.addElement(str);
			  }
 		  }
 		  b_in.close();
 		 }catch(Exception e) {
 	   }
 	}

   	/**
   	 * Writes every replacement entry one per line and overwrites the file; write errors are
   	 * ignored.
   	 */
   	protected void SubstitutionFileSave(){
 		String filepath1 = "properties/SubstitutionHistory.txt";

 		try{
 		  FileWriter f_out =new FileWriter(filepath1);
 		  BufferedWriter b_out = new BufferedWriter(f_out);
 		 
 		  //ファイルにリストの値を書き込む
 		  for(int i=0; i<substitutionlist.size(); i++){
 			 String outtext = String.valueOf(substitutionlist.elementAt(i));
 			  b_out.write(outtext+"\n");

 		  }
 		  b_out.close();

 		}catch(Exception e){}
   	}

	/**
	 * Runs one interactive replace: it repeatedly finds the next match and asks yes, no, all or
	 * close. A "no" leaves the match selected and searches on. The loop stops on close, on a
	 * closed prompt, or when no match remains, and the history and fields are then updated.
	 */
	public void Practice(){
		from = -1;
		inputValue = String.valueOf(textfield.getSelectedItem());
		IValue = inputValue;
		portValue = (textfield2.getSelectedItem() == null) ? "" : String.valueOf(textfield2.getSelectedItem());
		PValue = portValue;
		
		
		while(key){
		int result = kensaku();
		if(result != -1 ){
          int	rc = 0;
           if(System.getProperty("language").equals("japanese")){
			   rc =JOptionPane.showOptionDialog(this, new StringBuffer("見つかった'").append(inputValue).append("'を置き換えますか？").toString(),
				"置換", JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		   }else{
			   rc =JOptionPane.showOptionDialog(this, new StringBuffer("Repalce? ").append(inputValue).toString(),
						"PRepalce", JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		   }
			  switch (rc) {

				case 0://yesのとき
					if (!jetx.undoMgr.insideCompoundEdit()){
              		  jetx.undoMgr.beginCompoundEdit();}
					jetx.setSelectedText(portValue);
			         break;
				case 1://ｎｏ
					break;
				// Replaces the current match, then replaces every later match without asking.
				// After this break, key is still true, so the outer loop calls kensaku once more,
				// finds no match and stops.
				case 2://すべて
					if (!jetx.undoMgr.insideCompoundEdit()){
		      		  jetx.undoMgr.beginCompoundEdit();
					}
					jetx.setSelectedText(portValue);

					for(;;){
					      int nextResult = kensaku();
					    if (nextResult !=-1 ) {
					      jetx.setSelectedText(portValue);
					      existvalue++;
					   	  } else if(nextResult == -1){
						  break;
						}
					}
					break;

				// Falls through to default; both set key to false and end the loop.
				case 3://終了
					key =false;
				default:
					key =false;
					break;
			  }
            }else{
               key =false;
             }
		}
		//リストの値を操作
        serachlist = addArray(serachlist,IValue);
		substitutionlist =addArray(substitutionlist,portValue);

		textfield.getEditor().setItem(IValue);
		textfield.setSelectedItem(IValue);
		// A replacement text "null" is shown as an empty field.
		if(PValue.equals("null")){
			PValue="";
		}
		textfield2.getEditor().setItem(PValue);
		textfield2.setSelectedItem(PValue);
		// Resetting key and flag lets the next operation loop again and show the not-found message
		// again.
		key = true;
		flag = false;
	}
    /**
     * All three key handlers run the same check. keyPressed sees the text before the key takes
     * effect and keyReleased sees it after, so the final button state follows the released key.
     */
    public void keyPressed(KeyEvent e){
    	if(tf.getText().length()==0){
			substitutionbutton.setEnabled(false);
			allsubstitutionbutton.setEnabled(false);
		}else{
			substitutionbutton.setEnabled(true);
			allsubstitutionbutton.setEnabled(true);
		}
	}

	public void keyTyped(KeyEvent e){
		if(tf.getText().length()==0){
			substitutionbutton.setEnabled(false);
			allsubstitutionbutton.setEnabled(false);
		}else{
			substitutionbutton.setEnabled(true);
			allsubstitutionbutton.setEnabled(true);
		}
	}

	public void keyReleased(KeyEvent e){
		if(tf.getText().length()==0){
			substitutionbutton.setEnabled(false);
			allsubstitutionbutton.setEnabled(false);
		}else{
			substitutionbutton.setEnabled(true);
			allsubstitutionbutton.setEnabled(true);
		}
	}

	   /**
	     * OKボタンが押されたときの処理を表すメソッド
	     * .
	     */
	    public void ok() {
	       // Practice runs only if the editor text is non-empty and the selected item is non-null
	       // and non-empty.
	       if(tf.getText().length() != 0){
	 		  String str = (String) textfield.getSelectedItem();
	 			if(str != null && !str.equals(""))
	 			{
	 		     Practice();
	 			}
	       }
	    }
	    
		/**
	     * cancelボタンが押されたときの処理を表すメソッド
	     * .
	     */
	    public void cancel() {
	    	
			// Closes any open compound edit, so the replacements made in this session are finished
			// before the dialog is disposed.
			if (jetx.undoMgr.insideCompoundEdit())
			{
			    jetx.undoMgr.endCompoundEdit();
			}
			dispose();
	    }
	   
	}
