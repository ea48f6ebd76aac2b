/*
 * Edits an editor's syntax-highlighting setup in a dialog with three tabs: Java and Dash keyword
 * tables, where each row pairs a keyword with one of ten style names, and a Style tab that gives
 * each style a color, bold and italic. The constructor reads properties/java.xml, dash.xml and
 * style.xml into static parallel vectors and static color and flag fields, then builds the tabs
 * from them. Add and Change open a second dialog; its OK path edits the vectors and rebuilds all
 * tabs. Delete does the same after a confirm box. Nothing reaches disk until the main OK, which
 * rewrites all three files from the vectors, the color strings and the checkbox states.
 */
package editortools;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import editortools.jEditSyntaxTools.EnhancedDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 強調文字列設定クラス
 */
public class Emphasis 
extends EnhancedDialog
implements ActionListener, KeyListener
{
	// サブダイアログ
	JDialog dialog2;
	// フレーム
	JFrame frame;
	// タブペイン
	JTabbedPane pane ;

	//	 JAVAパネル
	JPanel JavaPanel;
	// テーブル格納パネル
	JPanel	javatablepanel;
	// 操作ボタン格納パネル
	JPanel	javabuttonpanel;

	//	dashパネル
	JPanel DashPanel;
	// テーブル格納パネル
	JPanel	dashtablepanel;
	// 操作ボタン格納パネル
	JPanel	dashbuttonpanel;

	// スタイルパネル
	JPanel StylePanel;
	// COMMENT1
	JPanel COMMENT1panel;
	JPanel COMMENT2panel;
	JPanel KEYWORD1panel;
	JPanel KEYWORD2panel;
	JPanel KEYWORD3panel;
	JPanel LITERAL1panel;
	JPanel LITERAL2panel;
	JPanel LABELpanel;
	JPanel OPERATORpanel;
	JPanel INVALIDpanel;

	// Javaパネルに関連する変数

	JButton	updatebutton1;
	JButton	insertbutton1;
	JButton	deletebutton1;
	
	// dashパネルに関連する変数
	JButton	updatebutton2;
	JButton	insertbutton2;
	JButton	deletebutton2;

	// OK、キャンセルのボタン
	JButton ok;
	JButton cancel;

	// サブパネルのOK、キャンセルボタン
	JButton sub_ok;
	JButton sub_cancel;

	// 対応テーブル
	JTable table1;
	JTable table2;
	// テーブルの列名
	protected String[] columnNames = {"キーワード","スタイル"};

	// スクロールペイン
	JScrollPane spane1;
	JScrollPane spane2;

	// 色ボタン
	JButton COMMENT1b;
	JButton COMMENT2b;
	JButton KEYWORD1b;
	JButton KEYWORD2b;
	JButton KEYWORD3b;
	JButton LITERAL1b;
	JButton LITERAL2b;
	JButton LABELb;
	JButton OPERATORb;
	JButton INVALIDb;

	//TextAreaの各スタイル選択にかかわる項目
	JCheckBox COMMENT1bold,COMMENT1italic;
	JCheckBox COMMENT2bold,COMMENT2italic;
	JCheckBox KEYWORD1bold,KEYWORD1italic;
	JCheckBox KEYWORD2bold,KEYWORD2italic;
	JCheckBox KEYWORD3bold,KEYWORD3italic;
	JCheckBox LITERAL1bold,LITERAL1italic;
	JCheckBox LITERAL2bold,LITERAL2italic;
	JCheckBox LABELbold,LABELitalic;
	JCheckBox OPERATORbold,OPERATORitalic;
	JCheckBox INVALIDbold,INVALIDitalic;

	// ラジオボタン
	JRadioButton COMMENT1r;
	JRadioButton COMMENT2r;
	JRadioButton KEYWORD1r;
	JRadioButton KEYWORD2r;
	JRadioButton KEYWORD3r;
	JRadioButton LITERAL1r;
	JRadioButton LITERAL2r;
	JRadioButton LABELr;
	JRadioButton OPERATORr;
	JRadioButton INVALIDr;

	//チェックフラグ
	static boolean COMMENT1boldflag, COMMENT1italicflag;
	/**
	 * Bold and italic states per style, set only by LoadStyle. StyleMake seeds the checkboxes from
	 * them, but ticking a checkbox does not write back here, so SaveStyle reads the checkboxes
	 * instead.
	 */
	static boolean COMMENT2boldflag, COMMENT2italicflag;
	static boolean KEYWORD1boldflag, KEYWORD1italicflag;
	static boolean KEYWORD2boldflag, KEYWORD2italicflag;
	static boolean KEYWORD3boldflag, KEYWORD3italicflag;
	static boolean LITERAL1boldflag, LITERAL1italicflag;
	static boolean LITERAL2boldflag, LITERAL2italicflag;
	static boolean LABELboldflag, LABELitalicflag;
	static boolean OPERATORboldflag, OPERATORitalicflag;
	static boolean INVALIDboldflag, INVALIDitalicflag;

	// 選択フラグ
	static boolean COMMENT1flag;
	/**
	 * These flags choose which radio button SubPanelMake preselects. The Change handlers clear all
	 * ten and set the one matching the selected row's style. Sub_Practice and the sub-dialog's
	 * Cancel clear them again, so an Add dialog opens with no style chosen.
	 */
	static boolean COMMENT2flag;
	static boolean KEYWORD1flag;
	static boolean KEYWORD2flag;
	static boolean KEYWORD3flag;
	static boolean LITERAL1flag;
	static boolean LITERAL2flag;
	static boolean LABELflag;
	static boolean OPERATORflag;
	static boolean INVALIDflag;

	// キーワード入力欄
	JTextField text;

	// 追加、修正用フラグ
	int insorup;
	String oldkeyword;

	// グループ
	ButtonGroup group;

	// カラー保持用 (style.xml が読めない時は、エディタが使う既定の色)
	static  String COMMENT1Color = "#000000";
	/**
	 * Each color is kept as "#RRGGBB". addButton and Setcolor read it by character position, so it
	 * must keep the leading '#' and six hex digits.
	 */
	static  String COMMENT2Color = "#990033";
	static  String KEYWORD1Color = "#000000";
	static  String KEYWORD2Color = "#FF00FF";
	static  String KEYWORD3Color = "#009600";
	static  String LITERAL1Color = "#650099";
	static  String LITERAL2Color = "#650099";
	static  String LABELColor = "#990033";
	static  String OPERATORColor = "#000000";
	static  String INVALIDColor = "#FF0000";

	/**
	 * Tabs are added in order, so this flag fixes the Dash tab's index: 1 when the Java tab is
	 * present and 0 when it is not. The Dash handlers rely on this when they reselect that tab.
	 */
	boolean javatabflag = true;

	/**
	 * Row to reselect after the sub-dialog's OK rebuilds the tables. For Change it is the row that
	 * was selected; for Add, Sub_Practice sets it to the new last index.
	 */
	int nowrows;

	// コンストラクタ
	public Emphasis(JFrame frame) {

		super(frame, "キーワード設定", true);

		// フレーム読み込み
		this.frame = frame;

		//使用言語の決定
		
		if (System.getProperty("language") == null) {
			// Defaults the "language" property so the many equals("japanese") checks below cannot
			// see null. Any other value selects the English labels.
			System.setProperty("language","japanese");
		}
		
		// columnNames is an instance field, so switching to English headers changes only this
		// dialog's tables.
		if (!System.getProperty("language").equals("japanese")){
			columnNames[0] = "Keyword";
			columnNames[1] = "Style";
		}
		
		// VECTOR初期設定
	 	strJavaVec = new Vector();
		// The vectors are static and are recreated here, so each new dialog starts from what the
		// XML files hold rather than adding to lists left over from an earlier dialog. They must
		// exist before the loaders append to them.
		keyJavaVec = new Vector();
		
	 	strDashVec = new Vector();
		keyDashVec = new Vector();

		// データの読み込み
		LoadJavaXml();
		// Loading must come before the tab builders, which read the vectors. LoadStyle must also
		// come before StyleMake, which reads the static colors and flags. A loader that throws is
		// caught and printed, leaving its vector partly filled or the style defaults in place.
		LoadDashXml();
		LoadStyle();

		// テーブルの追加
		JavaTabMake();
		DashTabMake();
		
		StyleMake();
		
		//ボタンパネル
		JPanel buttonpanel = new JPanel();

		//ボックス
		Box buttonbox = Box.createHorizontalBox();
		ok = addButton("　OK　",buttonbox,buttonpanel);
		buttonbox.add(Box.createHorizontalStrut(20));
		
		//キャンセルボタンの名前を決定
		if (System.getProperty("language").equals("japanese")){
			cancel = addButton("キャンセル", buttonbox, buttonpanel);
		}else{
			cancel = addButton("Cancel", buttonbox, buttonpanel);
		}

		// タブペイン設定
		pane = new JTabbedPane();
		// Like the buttons, tables and panels, the pane forwards Escape and Enter to keyPressed.
		pane.addKeyListener(this);

		// With javatabflag true the tab indices are Java 0, Dash 1, Style 2; later
		// setSelectedIndex calls depend on this order.
		if (javatabflag){
			pane.addTab("Java",JavaPanel);
		}
		pane.addTab("Dash",DashPanel);
		pane.addTab("Style",StylePanel);

		// The first popup is built with flag true, so only Add is enabled. The mouse handler
		// replaces it with a freshly built menu on each popup click.
		JPopupMenu pop = popupsetJava(true);
		setRightClickPopup(pop);
		
		//フレーム名前決定
		if (System.getProperty("language").equals("japanese")){
			setTitle("キーワード設定");
		}else{
			setTitle("Keyword Preference");
		}
		setBackground(Color.white) ;
		
		//言語決定
		if (System.getProperty("language").equals("japanese")){
			// dialog2 is created here even though SubPanelMake builds a new one each time. This
			// lets keyPressed, ok and cancel call dialog2.isVisible() before any sub-dialog has
			// opened, and it also serves as the parent of the message boxes.
			dialog2 = new JDialog(frame,"強調表示文字列入力",true);
		}else{
			dialog2 = new JDialog(frame,"",true);
		}
		getContentPane().add(pane,BorderLayout.CENTER);
		
		getContentPane().add(buttonpanel, BorderLayout.SOUTH);
		
		Dimension screen = new Dimension();

		// Centers the fixed 500 by 600 window; on a 1920 by 1080 screen it lands at (710, 240).
		setSize(500,600);
		screen = getToolkit().getScreenSize();
		setLocation((screen.width - getSize().width)/2, (screen.height - getSize().height)/2);
		setResizable(false);
		setVisible(true) ;

	}


	// JAVAタブ生成
	private void JavaTabMake(){

		// JAVAパネル生成
		JavaPanel = new JPanel(new BorderLayout());

		// 追加、変更、削除ボタンパネル生成
		javabuttonpanel = addPanel("");
		
		// Each call builds fresh buttons, a fresh model and a fresh table. The rebuild after add,
		// change or delete relies on this: the old panel is removed from the pane and these fields
		// are pointed at the new components.
		if (System.getProperty("language").equals("japanese")){
			insertbutton1 = new JButton("追加");
			updatebutton1 = new JButton("変更");
			deletebutton1 = new JButton("削除");
		}else{
			insertbutton1 = new JButton("Add");
			updatebutton1 = new JButton("Change");
			deletebutton1 = new JButton("Delete");
		}
		
		javabuttonpanel.add(insertbutton1);
		javabuttonpanel.add(updatebutton1);			
		javabuttonpanel.add(deletebutton1);
		insertbutton1.addActionListener(this);
		updatebutton1.addActionListener(this);
		deletebutton1.addActionListener(this);
		
		insertbutton1.addKeyListener(this);
		updatebutton1.addKeyListener(this);		
		deletebutton1.addKeyListener(this);
		
		// Vectorの中にキーワードが無い場合はボタンを有効化しない
		if(strJavaVec.size() == 0){
			// With no entries there is nothing to change or delete, and the only row in the table
			// is the placeholder, which is not in the vectors.
			updatebutton1.setEnabled(false);
			deletebutton1.setEnabled(false);
		}

		// JAVAテーブルパネル生成
		if (System.getProperty("language").equals("japanese")){
			javatablepanel = addPanel("キーワード＆スタイル");
		}else{
			javatablepanel = addPanel("Keyword & Style");
		}
		
		// テーブルを追加
		table1= new JTable();
		table1.addKeyListener(this);
		// The keyword column is read-only, while the style column can be edited in the grid. The
		// save methods read only the vectors, so the table just mirrors them.
		final DefaultTableModel model = new DefaultTableModel(columnNames, 0){
			// キーワード列は編集不可
			public boolean isCellEditable(int row, int col){
				if(col==0){
					return false;
				}else{
					return true;
				}
			}
		};

		table1.setModel(model);

		//テーブルの設定

		// Vectorの中にデータが存在する時
		if (strJavaVec.size() != 0){

			// Row i shows strJavaVec[i] next to keyJavaVec[i]. This pairing relies on the two
			// vectors having the same length and staying in step.
			for(int i = 0; i < strJavaVec.size(); i++){

				// キーワードの追加
				showProperty(table1, String.valueOf(strJavaVec.elementAt(i)), String.valueOf(keyJavaVec.elementAt(i)));
			}
		}else{
				// A placeholder row keeps the table from being empty; it is not added to the
				// vectors.
				if (System.getProperty("language").equals("japanese")){
					showProperty(table1, "未登録", "未登録");
				}else{
					showProperty(table1, "no data", "no data");
				}
		}

		// Listeners sit on both the table and its panel, so a popup click on the rows or on the
		// empty space around them opens a menu. MouseHandler tells the two apart by the event
		// source.
		table1.addMouseListener(new MouseHandler(this));

		spane1 = new JScrollPane(table1);

		javatablepanel.add(spane1, BorderLayout.CENTER);
		javatablepanel.addKeyListener(this);
		javatablepanel.addMouseListener(new MouseHandler(this));

		JavaPanel.add(javabuttonpanel, BorderLayout.NORTH);
		JavaPanel.add(javatablepanel, BorderLayout.CENTER);
		JavaPanel.addKeyListener(this);
	}

	// dashタブ生成
	private void DashTabMake(){

		// dashパネル生成
		DashPanel = new JPanel(new BorderLayout());

		// 追加、変更、削除ボタンパネル生成
		dashbuttonpanel = addPanel("");
		
		// Same build as JavaTabMake, but over the Dash vectors, using table2 and the buttons that
		// actionPerformed routes to modes 3 and 4.
		if (System.getProperty("language").equals("japanese")){
			insertbutton2 = new JButton("追加");
			updatebutton2 = new JButton("変更");
			deletebutton2 = new JButton("削除");
		}else{
			insertbutton2 = new JButton("Add");
			updatebutton2 = new JButton("Change");
			deletebutton2 = new JButton("Delete");
		}
		
		dashbuttonpanel.add(insertbutton2);	
		dashbuttonpanel.add(updatebutton2);		
		dashbuttonpanel.add(deletebutton2);

		insertbutton2.addActionListener(this);	
		updatebutton2.addActionListener(this);			
		deletebutton2.addActionListener(this);

		
		insertbutton2.addKeyListener(this);	
		updatebutton2.addKeyListener(this);			
		deletebutton2.addKeyListener(this);
		// Vectorの中にキーワードが無い場合はボタンを有効化しない
		if(strDashVec.size() == 0){
			updatebutton2.setEnabled(false);
			deletebutton2.setEnabled(false);
		}
		// dashテーブルパネル生成
		if (System.getProperty("language").equals("japanese")){
			dashtablepanel = addPanel("キーワード＆スタイル");
		}else{
			dashtablepanel = addPanel("Keyword & Style");
		}
		
		// テーブルを追加
		table2= new JTable();
		table2.addKeyListener(this);
		final DefaultTableModel model = new DefaultTableModel(columnNames, 0){
			// キーワード列は編集不可
			public boolean isCellEditable(int row, int col){
				if(col==0){
					return false;
				}else{
					return true;
				}
			}
		};
		table2.setModel(model);

		//テーブルの設定
		// Vectorの中にデータが存在する時	
		if (strDashVec.size() != 0){
			for(int i = 0; i < strDashVec.size(); i++){

				// キーワードの追加
				showProperty(table2, String.valueOf(strDashVec.elementAt(i)), String.valueOf(keyDashVec.elementAt(i)));
			}
		}else{
				if (System.getProperty("language").equals("japanese")){
				showProperty(table2, "未登録", "未登録");
				}else{
				showProperty(table2, "no data", "no data");
				}
		}

		table2.addMouseListener(new MouseHandler(this));

		spane2 = new JScrollPane(table2);

		dashtablepanel.add(spane2 , BorderLayout.CENTER);
		dashtablepanel.addKeyListener(this);
		dashtablepanel.addMouseListener(new MouseHandler(this));

		DashPanel.add(dashbuttonpanel, BorderLayout.NORTH);
		DashPanel.add(dashtablepanel, BorderLayout.CENTER);
		DashPanel.addKeyListener(this);
	}

	private void StyleMake(){
		// スタイルパネル生成
		StylePanel = new JPanel(new GridLayout(5,2,1,5));
		JLabel COMMENT1f;
		JLabel COMMENT2f;
		JLabel KEYWORD1f;
		JLabel KEYWORD2f;
		JLabel KEYWORD3f;
		JLabel LITERAL1f;
		JLabel LITERAL2f;
		JLabel LABELf;
		JLabel OPERATORf;
		JLabel INVALIDf;
		Box comment1box;
		Box comment2box;
		Box keyword1box;
		Box keyword2box;
		Box keyword3box;
		Box literal1box;
		Box literal2box;
		Box labelbox;
		Box operatorbox;
		Box invalidbox;

		Border border = new EmptyBorder(-7,0,-7,0);

		// ペインの追加

		COMMENT1panel = addPanel("COMMENT1");
		comment1box = Box.createVerticalBox();
		COMMENT1f = new JLabel("COMMENT1");
		// The button's background shows the style's current color and its text uses the inverse
		// color; see addButton.
		COMMENT1b = addButton(comment1box, COMMENT1Color, "   ");
		
		if (System.getProperty("language").equals("japanese")){
			// Checkbox start states come from the static flags read by LoadStyle, so each rebuild
			// shows the file's values rather than ticks made since.
			COMMENT1bold = addCheckBox("太字", comment1box, COMMENT1boldflag,border);
			COMMENT1italic = addCheckBox("斜体", comment1box, COMMENT1italicflag,border);
		}else{
			COMMENT1bold = addCheckBox("bold", comment1box, COMMENT1boldflag,border);
			COMMENT1italic = addCheckBox("italic", comment1box, COMMENT1italicflag,border);
		}
		
		COMMENT1panel.add(COMMENT1f);
		COMMENT1panel.add(COMMENT1b);
		COMMENT1panel.add(COMMENT1bold);
		COMMENT1panel.add(COMMENT1italic);

		COMMENT2panel = addPanel("COMMENT2");
		comment2box = Box.createVerticalBox();
		COMMENT2f = new JLabel("COMMENT2");
		COMMENT2b = addButton(comment2box, COMMENT2Color, "   ");
		
		if (System.getProperty("language").equals("japanese")){
			COMMENT2bold = addCheckBox("太字", comment2box, COMMENT2boldflag,border);
			COMMENT2italic = addCheckBox("斜体", comment2box, COMMENT2italicflag,border);
		}else{
			COMMENT2bold = addCheckBox("bold", comment2box, COMMENT2boldflag,border);
			COMMENT2italic = addCheckBox("italic", comment2box, COMMENT2italicflag,border);
		}
		
		COMMENT2panel.add(COMMENT2f);
		COMMENT2panel.add(COMMENT2b);
		COMMENT2panel.add(COMMENT2bold);
		COMMENT2panel.add(COMMENT2italic);

		KEYWORD1panel = addPanel("KEYWORD1");
		keyword1box = Box.createVerticalBox();
		KEYWORD1f = new JLabel("KEYWORD1");
		KEYWORD1b = addButton(keyword1box, KEYWORD1Color, "   ");
		
		if (System.getProperty("language").equals("japanese")){
			KEYWORD1bold = addCheckBox("太字", keyword1box, KEYWORD1boldflag,border);
			KEYWORD1italic = addCheckBox("斜体", keyword1box, KEYWORD1italicflag,border);
		}else{
			KEYWORD1bold = addCheckBox("bold", keyword1box, KEYWORD1boldflag,border);
			KEYWORD1italic = addCheckBox("italic", keyword1box, KEYWORD1italicflag,border);
		}
		
		KEYWORD1panel.add(KEYWORD1f);
		KEYWORD1panel.add(KEYWORD1b);
		KEYWORD1panel.add(KEYWORD1bold);
		KEYWORD1panel.add(KEYWORD1italic);

		// From KEYWORD2 onward the bold and italic labels are chosen once into these two strings
		// instead of once per style.
		String boldlabel ="";
		String italiclabel = "";
		
		if (System.getProperty("language").equals("japanese")){//日本語の時
			boldlabel = "太字";
			italiclabel = "斜体";
		}else{
			boldlabel = "bold";
			italiclabel = "italic";
		}
		
		KEYWORD2panel = addPanel("KEYWORD2");
		keyword2box = Box.createVerticalBox();
		KEYWORD2f = new JLabel("KEYWORD2");
		KEYWORD2b = addButton(keyword2box, KEYWORD2Color, "   ");
		KEYWORD2bold = addCheckBox(boldlabel, keyword2box, KEYWORD2boldflag,border);
		KEYWORD2italic = addCheckBox(italiclabel, keyword2box, KEYWORD2italicflag,border);
		KEYWORD2panel.add(KEYWORD2f);
		KEYWORD2panel.add(KEYWORD2b);
		KEYWORD2panel.add(KEYWORD2bold);
		KEYWORD2panel.add(KEYWORD2italic);

		KEYWORD3panel = addPanel("KEYWORD3");
		keyword3box = Box.createVerticalBox();
		KEYWORD3f = new JLabel("KEYWORD3");
		KEYWORD3b = addButton(keyword3box, KEYWORD3Color, "   ");
		KEYWORD3bold = addCheckBox(boldlabel, keyword3box, KEYWORD3boldflag,border);
		KEYWORD3italic = addCheckBox(italiclabel, keyword3box, KEYWORD3italicflag,border);
		
		KEYWORD3panel.add(KEYWORD3f);
		KEYWORD3panel.add(KEYWORD3b);
		KEYWORD3panel.add(KEYWORD3bold);
		KEYWORD3panel.add(KEYWORD3italic);


		LITERAL1panel = addPanel("LITERAL1");
		literal1box = Box.createVerticalBox();
		LITERAL1f = new JLabel("LITERAL1");
		LITERAL1b = addButton(literal1box, LITERAL1Color, "   ");
		LITERAL1bold = addCheckBox(boldlabel, literal1box, LITERAL1boldflag,border);
		LITERAL1italic = addCheckBox(italiclabel, literal1box, LITERAL1italicflag,border);
		LITERAL1panel.add(LITERAL1f);
		LITERAL1panel.add(LITERAL1b);
		LITERAL1panel.add(LITERAL1bold);
		LITERAL1panel.add(LITERAL1italic);

		LITERAL2panel = addPanel("LITERAL2");
		literal2box = Box.createVerticalBox();
		LITERAL2f = new JLabel("LITERAL2");
		LITERAL2b = addButton(literal2box, LITERAL2Color, "   ");
		LITERAL2bold = addCheckBox(boldlabel, literal2box, LITERAL2boldflag,border);
		LITERAL2italic = addCheckBox(italiclabel, literal2box, LITERAL2italicflag,border);
		LITERAL2panel.add(LITERAL2f);
		LITERAL2panel.add(LITERAL2b);
		LITERAL2panel.add(LITERAL2bold);
		LITERAL2panel.add(LITERAL2italic);

		LABELpanel = addPanel("LABEL");
		labelbox = Box.createVerticalBox();
		LABELf = new JLabel("LABEL");
		LABELb = addButton(labelbox, LABELColor, "   ");
		LABELbold = addCheckBox(boldlabel, labelbox, LABELboldflag,border);
		LABELitalic = addCheckBox(italiclabel, labelbox, LABELitalicflag,border);
		LABELpanel.add(LABELf);
		LABELpanel.add(LABELb);
		LABELpanel.add(LABELbold);
		LABELpanel.add(LABELitalic);

		OPERATORpanel = addPanel("OPERATOR");
		operatorbox = Box.createVerticalBox();
		OPERATORf = new JLabel("OPERATOR");
		OPERATORb = addButton(operatorbox, OPERATORColor, "   ");
		OPERATORbold = addCheckBox(boldlabel, operatorbox, OPERATORboldflag,border);
		OPERATORitalic = addCheckBox(italiclabel, operatorbox, OPERATORitalicflag,border);
		OPERATORpanel.add(OPERATORf);
		OPERATORpanel.add(OPERATORb);
		OPERATORpanel.add(OPERATORbold);
		OPERATORpanel.add(OPERATORitalic);

		INVALIDpanel = addPanel("INVALID");
		invalidbox = Box.createVerticalBox();
		INVALIDf = new JLabel("INVALID");
		INVALIDb = addButton(invalidbox, INVALIDColor, "   ");
		INVALIDbold = addCheckBox(boldlabel, invalidbox, INVALIDboldflag,border);
		INVALIDitalic = addCheckBox(italiclabel, invalidbox, INVALIDitalicflag,border);
		INVALIDpanel.add(INVALIDf);
		INVALIDpanel.add(INVALIDb);
		INVALIDpanel.add(INVALIDbold);
		INVALIDpanel.add(INVALIDitalic);

		// ペインの追加
		StylePanel.add(COMMENT1panel);
		StylePanel.add(COMMENT2panel);
		StylePanel.add(KEYWORD1panel);
		StylePanel.add(KEYWORD2panel);
		StylePanel.add(KEYWORD3panel);
		StylePanel.add(LITERAL1panel);
		StylePanel.add(LITERAL2panel);
		StylePanel.add(LABELpanel);
		StylePanel.add(OPERATORpanel);
		StylePanel.add(INVALIDpanel);
	}

	// サブパネル生成(追加、変更用)
	private void SubPanelMake(int flag,String str){

		// メイン変数宣言
		JPanel panel;
		JPanel textpanel;
		JPanel checkpanel;
		Box buttonbox;
		JPanel buttonpanel;

		// テキストエリア表示はすべての通常動作で行う
		panel = new JPanel(new BorderLayout());
		textpanel = null;
		
		if (System.getProperty("language").equals("japanese")){
			textpanel = addPanel("キーワード");
		}else{
			textpanel = addPanel("Keyword");
		}
		
		// Modes 1 and 3 are Change: the field starts with the keyword, and oldkeyword keeps it so
		// keyupdate can find the entry. Modes 2 and 4 are Add and start with an empty field.
		if(flag == 1 || flag == 3){
			text = new JTextField();
			text.setColumns(20);
			text.setText(str);
			oldkeyword = str;
			insorup = flag;
		}else{
			text = new JTextField();
			text.setColumns(20);
			insorup = flag;
		}
		text.addKeyListener(this);
		textpanel.add(text);

		// 通常のチェックボタン設定を行うパネル
		JPanel ch_panel = new JPanel(new GridLayout(5,2,1,5));
		Border border = new EmptyBorder(-7,0,-7,0);

		// ボタンの設定
			// 新しくグループを作成
			group = new ButtonGroup();
			// A new group on each call makes the ten buttons mutually exclusive. Each button
			// starts selected from its static flag, so at most the one set by a Change handler is
			// on, and none is on for Add.
			COMMENT1r = new JRadioButton("COMMENT1", COMMENT1flag);
			COMMENT2r = new JRadioButton("COMMENT2", COMMENT2flag);

			KEYWORD1r = new JRadioButton("KEYWORD1", KEYWORD1flag);
			KEYWORD2r = new JRadioButton("KEYWORD2", KEYWORD2flag);
			KEYWORD3r = new JRadioButton("KEYWORD3", KEYWORD3flag);

			LITERAL1r = new JRadioButton("LITERAL1", LITERAL1flag);
			LITERAL2r = new JRadioButton("LITERAL2", LITERAL2flag);
			LABELr = new JRadioButton("LABEL", LABELflag);
			OPERATORr = new JRadioButton("OPERATOR", OPERATORflag);
			INVALIDr = new JRadioButton("INVALID", INVALIDflag);
			
			COMMENT1r.addKeyListener(this);
			COMMENT2r.addKeyListener(this);

			KEYWORD1r.addKeyListener(this);
			KEYWORD2r.addKeyListener(this);
			KEYWORD3r.addKeyListener(this);

			LITERAL1r.addKeyListener(this);
			LITERAL2r.addKeyListener(this);
			LABELr.addKeyListener(this);
			OPERATORr.addKeyListener(this);
			INVALIDr.addKeyListener(this);
			
			group.add(COMMENT1r);
			group.add(COMMENT2r);

			group.add(KEYWORD1r);
			group.add(KEYWORD2r);
			group.add(KEYWORD3r);

			group.add(LITERAL1r);
			group.add(LITERAL2r);
			group.add(LABELr);
			group.add(OPERATORr);
			group.add(INVALIDr);

			ch_panel.add(COMMENT1r);
			ch_panel.add(COMMENT2r);

			ch_panel.add(KEYWORD1r);
			ch_panel.add(KEYWORD2r);
			ch_panel.add(KEYWORD3r);

			ch_panel.add(LITERAL1r);
			ch_panel.add(LITERAL2r);
			ch_panel.add(LABELr);
			ch_panel.add(OPERATORr);
			ch_panel.add(INVALIDr);
		
		
		checkpanel = addPanel("スタイル");
		
		if (System.getProperty("language").equals("japanese")){
			checkpanel = addPanel("スタイル");
		}else{
			checkpanel = addPanel("style");
		}
		
		checkpanel.add(ch_panel);

		panel.add(textpanel,BorderLayout.NORTH);
		panel.add(checkpanel,BorderLayout.CENTER);

		buttonpanel = new JPanel();
		buttonbox = Box.createHorizontalBox();
		sub_ok = addButton("　OK　", buttonbox, buttonpanel);
		buttonbox.add(Box.createHorizontalStrut(20));
		
		if (System.getProperty("language").equals("japanese")){
			sub_cancel = addButton("キャンセル", buttonbox, buttonpanel);
		}else{
			sub_cancel = addButton("Cancel", buttonbox, buttonpanel);
		}
		
		// A new sub-dialog is built on every call. Fields such as text, the radio buttons, sub_ok
		// and sub_cancel point at the latest one's components.
		if (System.getProperty("language").equals("japanese")){
			//ダイアログ２(サブダイアログ)
			dialog2 = new JDialog(frame,"強調表示文字列入力",true);
		}else{
			dialog2 = new JDialog(frame,"",true);
		}
		
		dialog2.getContentPane().add(panel, BorderLayout.CENTER);
		dialog2.getContentPane().add(buttonpanel, BorderLayout.SOUTH);
		// pack sizes the dialog to its contents before it is centered, so the getSize call below
		// returns the packed size.
		dialog2.pack() ;

		Dimension screen = new Dimension();
		screen = dialog2.getToolkit().getScreenSize();
		dialog2.setLocation((screen.width - dialog2.getSize().width)/2, (screen.height - dialog2.getSize().height)/2);
		dialog2.setResizable(false);
		dialog2.setVisible(true) ;
	}

	// ボタン生成(色)
	protected JButton addButton( Box box, String stcolor, String title) {

		// ボタン生成
		JButton b = new JButton(title);
		// Reads "#RRGGBB" by position. For "#990033", red is 0x99 = 153, green is 0 and blue is
		// 0x33 = 51. A value without the '#' or with fewer digits throws here.
		int red = Integer.parseInt(stcolor.substring(1,3), 16);
		int green= Integer.parseInt(stcolor.substring(3,5), 16);
		int blue= Integer.parseInt(stcolor.substring(5), 16);

		b.addActionListener(this);

		// キーイベント追加
		b.addKeyListener(this);

		// スタイル設定
		b.setBorder(new BevelBorder(BevelBorder.RAISED, Color.lightGray, Color.darkGray));
		b.setBackground(new Color(red, green, blue));
		// The text gets the inverse color so it stays readable; the example above gives (102, 255,
		// 204).
		b.setForeground(new Color(255 - red, 255 - green, 255 - blue));

		box.add(b);
		return b;
	}
	
		// ボタン生成
	protected JButton addButton(String s, Box box, JPanel panel) {

		// ボタン生成
		JButton b = new JButton(s);
		b.addActionListener(this);
		b.setEnabled(true);
		
		box.add(b);
		box.add(Box.createHorizontalStrut(5));
		panel.add(box);

		return b;
	}

	// パネル生成
	protected JPanel addPanel(String title) {

		// パネル生成
		JPanel pa = new JPanel();

		// 枠線とタイトル設定
		Border border = new TitledBorder (LineBorder.createBlackLineBorder(), title);
		pa.setBorder(border);

		// キーイベント登録
		pa.addKeyListener(this);

		return pa;
	}

	// チェックボックス生成
	protected JCheckBox addCheckBox( String title, Box box, boolean state, Border border) {

		// チェックボックス生成
		JCheckBox chb = new JCheckBox(title, state);
		chb.addKeyListener(this);

		// パネル生成
		JPanel panel = new JPanel(new FlowLayout (FlowLayout. LEFT));
		panel.setBorder(border);
		panel.add(chb);
		box.add(panel);

		return chb;
	}

	// 色設定
	protected String Setcolor(String stcolor,JButton button) {
		// 色指定
		Color color = new Color(Integer.valueOf(stcolor.substring(1), 16).intValue());
		
		
		String Title = "";
		if (System.getProperty("language").equals("japanese")){
			Title = "色の設定";
		}else{
			Title = "Select color";
		}
		
		
		//カラーコード変換（各色2桁にそろえる）
		if ( (color = JColorChooser.showDialog(this,Title, color)) != null ) {
			// toHexString gives a single digit for values below 16, so each channel is padded. Red
			// 5 becomes "05", and (5, 200, 255) becomes "#05c8ff" in lower case, which parses the
			// same as upper case.
			String redcolor = Integer.toHexString(color.getRed()).toString();
			if( redcolor.length() == 1 )	{
				redcolor = "0" + redcolor;
			}
			String greencolor = Integer.toHexString(color.getGreen()).toString();
			if( greencolor.length() == 1 )	{
				greencolor = "0" + greencolor;
			}
			String bluecolor = Integer.toHexString(color.getBlue()).toString();
			if( bluecolor.length() == 1 )	{
				bluecolor = "0" + bluecolor;
			}

			String fontcolor = new StringBuffer("#").append(redcolor).append(greencolor).append(bluecolor).toString();
			// Only the background is updated here; the text keeps the inverse of the color the
			// button was built with.
			button.setBackground( color );
			return fontcolor;

		}
		return stcolor;

	}

	// テーブルにキーワードを追加
	private void showProperty(JTable table, String str, String key){
		// Grows the model by one empty row and fills both cells, so rows appear in the order of
		// the calls.
		DefaultTableModel model = (DefaultTableModel)table.getModel();

		int row = model.getRowCount();
		model.setRowCount(row + 1);
		table.setValueAt(str, row, 0);
		table.setValueAt(key, row, 1);

	}

	// Java行を保持するVector
	static Vector strJavaVec;
	/**
	 * These are parallel lists: index i pairs a keyword with its style name. Every add, change and
	 * delete must touch both vectors at the same index. They are static so Javakeycheck and
	 * Dashkeycheck can read them without an instance.
	 */
	static Vector keyJavaVec;

	// dash行を保持するVector
	static Vector strDashVec;
	static Vector keyDashVec;

	//XMLからカラー情報を読み込むためのメソッド

	private static String SetStyleColor(Element root, String ColorName){

		// Takes the text of the first element with the tag. A missing tag makes item(0) null, and
		// an empty element has no first child; either one throws, which ends LoadStyle early
		// through its catch.
		NodeList color = root.getElementsByTagName(ColorName);
		Element element = (Element)color.item(0);
		return element.getFirstChild().getNodeValue();

	}

	//XMLからイタリックフラグを読み込むためのメソッド

	private static boolean SetStyleItalic(Element root, String ItalicName){

		boolean Italic;
		NodeList italic = root.getElementsByTagName(ItalicName);
		Element element = (Element)italic.item(0);
		String italicflag = element.getFirstChild().getNodeValue();
		// Only the exact text "true" gives true; "True" or " true" gives false.
		if(italicflag.equals("true")){
			Italic = true;
		}else {
			Italic = false;
		}

		return Italic;

	}
//XMLからボールドフラグを読み込むためのメソッド

	private static boolean SetStyleBold(Element root, String BoldName){

		boolean Bold;
		NodeList bold = root.getElementsByTagName(BoldName);
		Element element = (Element)bold.item(0);
		String boldflag = element.getFirstChild().getNodeValue();
		// Same rule as SetStyleItalic: only the exact text "true" counts.
		if(boldflag.equals("true")){
			Bold = true;
		}else{
			Bold = false;
		}

		return Bold;

	}

	//アクションイベント

	public void actionPerformed(ActionEvent e){

		// フレーム終了（ダイレクト）
		if(e.getSource() == cancel){
			// Cancel closes the main dialog without writing any file. The next constructor
			// rebuilds the vectors from the files.
			dispose() ;
		}// サブ上フレーム終了
		else if(e.getSource() == sub_cancel){
			// Closing the sub-dialog without applying still clears the preselect flags, so the
			// next Add opens with no style chosen.
			dialog2.dispose();
			COMMENT1flag = false;
			COMMENT2flag = false;

			KEYWORD1flag = false;
			KEYWORD2flag = false;
			KEYWORD3flag = false;

			LITERAL1flag = false;
			LITERAL2flag = false;
			LABELflag = false;
			OPERATORflag = false;
			INVALIDflag = false;
		}
		// 上フレーム終了
		else if(e.getSource() == ok){
			Practice();
		}
		else if(e.getSource() == sub_ok){
			Sub_Practice();
		}
		
		// 追加1
		if(e.getSource() == insertbutton1){

			// ダイアログ表示
			SubPanelMake(2, null);
		}
		
		// 変更1
		if(e.getSource() == updatebutton1){

			// 未登録時にはなにもしない
			if(strJavaVec.size() == 0){
			}else{

				// どの行が選択されているかテーブル左からもってきた後、その行のキーワードをテキストエリアに読み込ませる
				int selectedRow = table1.getSelectedRow();	// 選択されている行
				// nowrows keeps the chosen row so Sub_Practice can reselect it after the tables
				// are rebuilt.
				int selectedCol = table1.getSelectedColumn();	// 選択されている列

				// データの読み込み
				nowrows = selectedRow;

				// 選択されている行が存在しない場合表示させる
				if(selectedRow == -1){
					if (System.getProperty("language").equals("japanese")){//日本語の時
						Object[] options={"OK"};
						JOptionPane.showOptionDialog(dialog2, "キーワードが選択されていません", "エラー",
							JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
					}else{
						Object[] options={"OK"};
						JOptionPane.showOptionDialog(dialog2, "Select keyword", "error",
							JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
					}
				}else{
					// 事前にチェックボタンの状況を覚えておく
					COMMENT1flag = false;
					// All ten flags are cleared first so that only the flag matching this row can
					// end up true.
					COMMENT2flag = false;

					KEYWORD1flag = false;
					KEYWORD2flag = false;
					KEYWORD3flag = false;

					LITERAL1flag = false;
					LITERAL2flag = false;
					LABELflag = false;
					OPERATORflag = false;
					INVALIDflag = false;

					// The keyword text is passed to SubPanelMake in mode 1, where it becomes
					// oldkeyword for keyupdate.
					String str = String.valueOf(table1.getValueAt(selectedRow, 0));
					String key = String.valueOf(table1.getValueAt(selectedRow, 1));

					// Maps the row's style text to its flag. A text outside the ten names leaves
					// every flag false, so no radio button is preselected.
					if (key.equals("COMMENT1")){
						COMMENT1flag = true;
					}else if(key.equals("COMMENT2")) {
						COMMENT2flag = true;
					}else if(key.equals("KEYWORD1")) {
						KEYWORD1flag = true;
					}else if(key.equals("KEYWORD2")) {
						KEYWORD2flag = true;
					}else if(key.equals("KEYWORD3")) {
						KEYWORD3flag = true;
					}else if(key.equals("LITERAL1")) {
						LITERAL1flag = true;
					}else if(key.equals("LITERAL2")) {
						LITERAL2flag = true;
					}else if(key.equals("LABEL")){
						LABELflag = true;
					}else if(key.equals("OPERATOR")){
						OPERATORflag = true;
					}else if(key.equals("INVALID")){
						INVALIDflag = true;
					}

					// ダイアログ表示
					SubPanelMake(1, str);
				}
			}
		}
		// 削除１
		if(e.getSource() == deletebutton1){
			// 未登録時にはなにもしない
			if(strJavaVec.size() == 0){
			}else{

			// データの読み込み
			int	selectedRow[] = table1.getSelectedRows();

			// Keywords are collected before the confirm box and before any removal. Removing
			// entries shifts indices, but the collected text stays valid.
			Vector vec = new Vector();

			for(int i = 0; i < selectedRow.length; i++){
				vec.addElement(table1.getValueAt(selectedRow[i],0));
			}

			// 選択されていない場合表示させる
			if(table1.getSelectedRow() == -1){
				if (System.getProperty("language").equals("japanese")){//日本語の時
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "キーワードが選択されていません", "エラー",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}else{
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "Select keyword", "error",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}
			}else{
				// 削除確認
				int rc = 0;
				// showOptionDialog returns the index of the chosen option, so "OK" at index 0
				// equals YES_OPTION, which is 0. Cancel gives 1 and closing the box gives
				// CLOSED_OPTION (-1); both leave the data as is.
				if (System.getProperty("language").equals("japanese")){//日本語の時
					Object[] options={"OK", "キャンセル"};
					rc = JOptionPane.showOptionDialog(dialog2, "キーワードを削除しますか？", "delete",
						JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
				}else{
					Object[] options={"OK", "Cancel"};
					rc = JOptionPane.showOptionDialog(dialog2, "delete keyword？", "delete",
						JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
				}

				// 選択されている項目を削除
				if(rc == JOptionPane.YES_OPTION){
					for(int i = 0; i < vec.size(); i++){
						// Removes each collected keyword, by its text, from both Java vectors.
						keyworddelete(1,String.valueOf(vec.elementAt(i)));
					}

					// All three tabs are removed and rebuilt so the tables reflect the vectors.
					// The rebuild also recreates the Style tab's checkboxes from the static flags.
					pane.remove(JavaPanel);
					pane.remove(DashPanel);
					pane.remove(StylePanel);

					// テーブルの追加
					// JAVA表
					JavaTabMake();
					// Dash表
					DashTabMake();
					
					StyleMake();
				
					if(javatabflag){
					pane.addTab("Java",JavaPanel);
					}
					pane.addTab("Dash",DashPanel);
					pane.addTab("Style",StylePanel);
					
				}
				// Selects the Java tab whether or not anything was deleted.
				pane.setSelectedIndex(0);
			}
			}

		}
		
		// 追加２
		if(e.getSource() == insertbutton2){
			// ダイアログ表示
			SubPanelMake(4, null);
		}// 変更２
		
		// Dash counterpart of the Java Change branch; it opens the sub-dialog in mode 3.
		if(e.getSource() == updatebutton2){

			// 未登録時にはなにもしない
			if(strDashVec.size() == 0){
			}else{

				// どの行が選択されているかテーブル左からもってきた後、その行のキーワードをテキストエリアに読み込ませる
				int selectedRow = table2.getSelectedRow();	// 選択されている行
				int selectedCol = table2.getSelectedColumn();	// 選択されている列

				nowrows = selectedRow;

				// 選択されている行が存在しない場合表示させる
				if(selectedRow == -1){
					if (System.getProperty("language").equals("japanese")){//日本語の時
						Object[] options={"OK"};
						JOptionPane.showOptionDialog(dialog2, "キーワードが選択されていません", "エラー",
							JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
					}else{
						Object[] options={"OK"};
						JOptionPane.showOptionDialog(dialog2, "Select keyword", "error",
							JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
					}
				}else{
					// 事前にチェックボタンの状況を覚えておく
					COMMENT1flag = false;
					COMMENT2flag = false;

					KEYWORD1flag = false;
					KEYWORD2flag = false;
					KEYWORD3flag = false;

					LITERAL1flag = false;
					LITERAL2flag = false;
					LABELflag = false;
					OPERATORflag = false;
					INVALIDflag = false;

					String str = String.valueOf(table2.getValueAt(selectedRow, 0));
					String key = String.valueOf(table2.getValueAt(selectedRow, 1));

					if (key.equals("COMMENT1")){
						COMMENT1flag = true;
					}else if(key.equals("COMMENT2")) {
						COMMENT2flag = true;
					}else if(key.equals("KEYWORD1")) {
						KEYWORD1flag = true;
					}else if(key.equals("KEYWORD2")) {
						KEYWORD2flag = true;
					}else if(key.equals("KEYWORD3")) {
						KEYWORD3flag = true;
					}else if(key.equals("LITERAL1")) {
						LITERAL1flag = true;
					}else if(key.equals("LITERAL2")) {
						LITERAL2flag = true;
					}else if(key.equals("LABEL")){
						LABELflag = true;
					}else if(key.equals("OPERATOR")){
						OPERATORflag = true;
					}else if(key.equals("INVALID")){
						INVALIDflag = true;
					}

					// ダイアログ表示
					SubPanelMake(3, str);
				}
			}
		}// 削除２
		// Dash counterpart of the Java Delete branch; it passes 2 to keyworddelete.
		if(e.getSource() == deletebutton2){

			// 未登録時にはなにもしない
			if(strDashVec.size() == 0){
			}else{

			// データの読み込み
			int	selectedRow[] = table2.getSelectedRows();

			Vector vec = new Vector();

			for(int i = 0; i < selectedRow.length; i++){
				vec.addElement(table2.getValueAt(selectedRow[i],0));
			}

			// 選択されていない場合表示させる
			if(table2.getSelectedRow() == -1){
				if (System.getProperty("language").equals("japanese")){//日本語の時
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "キーワードが選択されていません", "エラー",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}else{
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "Select keyword", "error",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}
			}else{
				// 削除確認
				int rc = 0;
				if (System.getProperty("language").equals("japanese")){//日本語の時
					Object[] options={"OK", "キャンセル"};
					rc = JOptionPane.showOptionDialog(dialog2, "キーワードを削除しますか？", "delete",
						JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
				}else{
					Object[] options={"OK", "Cancel"};
					rc = JOptionPane.showOptionDialog(dialog2, "delete keyword？", "delete",
						JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
				}

				// 選択されている項目を削除
				if(rc == JOptionPane.YES_OPTION){
					for(int i = 0; i < vec.size(); i++){
						keyworddelete(2,String.valueOf(vec.elementAt(i)));
					}

					pane.remove(JavaPanel);
					pane.remove(DashPanel);
					pane.remove(StylePanel);

					// テーブルの追加
					// JAVA表
					JavaTabMake();
					// Dash表
					DashTabMake();
					
					StyleMake();
				
					if(javatabflag){
					pane.addTab("Java",JavaPanel);
					}
					pane.addTab("Dash",DashPanel);
					pane.addTab("Style",StylePanel);
				}
				// Reselects the Dash tab, whose index depends on whether the Java tab was added.
				if(javatabflag){
				pane.setSelectedIndex(1);
				}else{
				pane.setSelectedIndex(0);
				}
				}
			}
		}

		// 色取得
		if(e.getSource() == COMMENT1b){

			// Each color button stores the chooser's result, or keeps the old string if the
			// chooser is cancelled. The value reaches disk only through SaveStyle on the main OK.
			COMMENT1Color = Setcolor(COMMENT1Color,COMMENT1b);
		}
		if(e.getSource() == COMMENT2b){

			COMMENT2Color = Setcolor(COMMENT2Color,COMMENT2b);
		}
		if(e.getSource() == KEYWORD1b){

			KEYWORD1Color = Setcolor(KEYWORD1Color,KEYWORD1b);
		}
		if(e.getSource() == KEYWORD2b){

			KEYWORD2Color = Setcolor(KEYWORD2Color,KEYWORD2b);
		}
		if(e.getSource() == KEYWORD3b){

			KEYWORD3Color = Setcolor(KEYWORD3Color,KEYWORD3b);
		}
		if(e.getSource() == LITERAL1b){

			LITERAL1Color = Setcolor(LITERAL1Color,LITERAL1b);
		}
		if(e.getSource() == LITERAL2b){

			LITERAL2Color = Setcolor(LITERAL2Color,LITERAL2b);
		}
		if(e.getSource() == LABELb){

			LABELColor = Setcolor(LABELColor,LABELb);
		}
		if(e.getSource() == OPERATORb){

			OPERATORColor = Setcolor(OPERATORColor,OPERATORb);
		}
		if(e.getSource() == INVALIDb){

			INVALIDColor = Setcolor(INVALIDColor,INVALIDb);
		}
	}

	// 編集したキーワードを実際のベクタに反映させる
	private static void keyupdate(int flag, String oldkey, String newkey, String word){
		// JAVA処理
		if (flag == 1){

			// The match uses == (reference identity), so it needs the same String object the
			// vector holds. In the Change path, oldkey comes from the table cell, which was filled
			// from that vector.
			if(strJavaVec.contains(oldkey)){
				for(int i = 0; i < strJavaVec.size(); i++){
					// Keyword and style are replaced at the same index, which keeps the two
					// vectors aligned.
					if(strJavaVec.elementAt(i) == oldkey){
						strJavaVec.remove(i);
						strJavaVec.add(i,newkey);

						// キーワード上書き処理
						keyJavaVec.remove(i);
						keyJavaVec.add(i,word);

					}
				}
			}
		// dash処理 flag == 2
		}else{

			if(strDashVec.contains(oldkey)){

				for(int i = 0; i < strDashVec.size(); i++){

					if(strDashVec.elementAt(i) == oldkey){
						strDashVec.remove(i);
						strDashVec.add(i,newkey);

						// キーワード上書き処理
						keyDashVec.remove(i);
						keyDashVec.add(i,word);
					}
				}
			}
		}
	}

	// キーワード追加メソッド
	private void keywordinsert(int flag,String str,String key){

		// JAVA処理
		if (flag == 1){

			// Appends to the end of both vectors. Sub_Practice reselects the new entry at the last
			// index, size - 1.
			strJavaVec.addElement(str);
			keyJavaVec.addElement(key);


		}
		// dash処理
		else {

			strDashVec.addElement(str);
			keyDashVec.addElement(key);

		}

	}

	// キーワード削除メソッド
	private void keyworddelete(int flag,String str){

		// JAVA処理
		if (flag ==1){
			// contains uses equals, while the loop matches by reference as keyupdate does.
			// Removing index i from both vectors keeps them aligned.
			if(strJavaVec.contains(str)){
				for(int i = 0; i < strJavaVec.size(); i++){

					if(strJavaVec.elementAt(i) == str){
						strJavaVec.remove(i);
						keyJavaVec.remove(i);

					}
				}
			}
		}
		// dash処理
		else{
			if(strDashVec.contains(str)){

				for(int i = 0; i < strDashVec.size(); i++){

					if(strDashVec.elementAt(i) == str){

						strDashVec.remove(i);
						keyDashVec.remove(i);
					}
				}
			}
		}
	}


	// JAVA方のキーワードが存在しているかチェックする bool型で存在しているか否か
	public static boolean Javakeycheck (String key){
		// An exact, case-sensitive match through equals: "If" and "if" count as different
		// keywords.
		if (strJavaVec.contains(key))
			return true;
		else return false;
	}

	// dash方のキーワードが存在しているかチェックする bool型で存在しているか否か
	public static boolean Dashkeycheck (String key){
		// Same exact match as Javakeycheck, against the Dash keywords.
		if (strDashVec.contains(key))
			return true;
		else return false;
	}

	//XMLファイル処理

	private void LoadJavaXml(){

		try {
			// A missing file or a parse error lands in the catch and leaves the Java vectors
			// empty.
			XmlDocument doc = XmlDocument.createXmlDocument( new FileInputStream("properties/java.xml"), false);
			// normalize merges adjacent text nodes, so getFirstChild below returns the whole
			// keyword text.
			doc.getDocumentElement().normalize();

			ElementNode root = (ElementNode)doc.getDocumentElement();

			// Entries are appended grouped by tag in the fixed order COMMENT1 through INVALID, so
			// their order across tags in the file is not kept. With a KEYWORD1 element before a
			// COMMENT1 element in the file, the COMMENT1 keyword still comes first in the vectors.
			NodeList COMMENT1list = root.getElementsByTagName("COMMENT1");
			NodeList COMMENT2list = root.getElementsByTagName("COMMENT2");

			NodeList KEYWORD1list = root.getElementsByTagName("KEYWORD1");
			NodeList KEYWORD2list = root.getElementsByTagName("KEYWORD2");
			NodeList KEYWORD3list = root.getElementsByTagName("KEYWORD3");

			NodeList LITERAL1list = root.getElementsByTagName("LITERAL1");
			NodeList LITERAL2list = root.getElementsByTagName("LITERAL2");
			NodeList LABELlist = root.getElementsByTagName("LABEL");
			NodeList OPERATORlist = root.getElementsByTagName("OPERATOR");
			NodeList INVALIDlist = root.getElementsByTagName("INVALID");

			// COMMENT1
			for(int i=0; i<COMMENT1list.getLength(); i++){

				Element element = (Element)COMMENT1list.item(i);
				// The element's first child must be its text. An empty element has none, and the
				// exception that follows ends the load while keeping the entries appended so far.
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("COMMENT1");
			}

			// COMMENT2
			for(int i=0; i<COMMENT2list.getLength(); i++){

				Element element = (Element)COMMENT2list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("COMMENT2");
			}

			// KEYWORD1
			for(int i=0; i<KEYWORD1list.getLength(); i++){

				Element element = (Element)KEYWORD1list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("KEYWORD1");
			}

			// KEYWORD2
			for(int i=0; i<KEYWORD2list.getLength(); i++){

				Element element = (Element)KEYWORD2list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("KEYWORD2");
			}

			// KEYWORD3
			for(int i=0; i<KEYWORD3list.getLength(); i++){

				Element element = (Element)KEYWORD3list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("KEYWORD3");
			}

			// LITERAL1
			for(int i=0; i<LITERAL1list.getLength(); i++){

				Element element = (Element)LITERAL1list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("LITERAL1");
			}

			// LITERAL2
			for(int i=0; i<LITERAL2list.getLength(); i++){

				Element element = (Element)LITERAL2list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("LITERAL2");
			}

			// LABEL
			for(int i=0; i<LABELlist.getLength(); i++){

				Element element = (Element)LABELlist.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("LABEL");
			}

			// OPERATOR
			for(int i=0; i<OPERATORlist.getLength(); i++){

				Element element = (Element)OPERATORlist.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("OPERATOR");
			}

			// INVALID
			for(int i=0; i<INVALIDlist.getLength(); i++){

				Element element = (Element)INVALIDlist.item(i);
				String title=element.getFirstChild().getNodeValue();
				strJavaVec.addElement(title);

				keyJavaVec.addElement("INVALID");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same load as LoadJavaXml, reading properties/dash.xml into the Dash vectors.
	 */
	private void LoadDashXml(){

		try {
			XmlDocument doc = XmlDocument.createXmlDocument( new FileInputStream("properties/dash.xml"), false);
			doc.getDocumentElement().normalize();

			ElementNode root = (ElementNode)doc.getDocumentElement();

			NodeList COMMENT1list = root.getElementsByTagName("COMMENT1");
			NodeList COMMENT2list = root.getElementsByTagName("COMMENT2");

			NodeList KEYWORD1list = root.getElementsByTagName("KEYWORD1");
			NodeList KEYWORD2list = root.getElementsByTagName("KEYWORD2");
			NodeList KEYWORD3list = root.getElementsByTagName("KEYWORD3");

			NodeList LITERAL1list = root.getElementsByTagName("LITERAL1");
			NodeList LITERAL2list = root.getElementsByTagName("LITERAL2");
			NodeList LABELlist = root.getElementsByTagName("LABEL");
			NodeList OPERATORlist = root.getElementsByTagName("OPERATOR");
			NodeList INVALIDlist = root.getElementsByTagName("INVALID");

			// COMMENT1
			for(int i=0; i<COMMENT1list.getLength(); i++){

				Element element = (Element)COMMENT1list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("COMMENT1");
			}

			// COMMENT2
			for(int i=0; i<COMMENT2list.getLength(); i++){

				Element element = (Element)COMMENT2list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("COMMENT2");
			}

			// KEYWORD1
			for(int i=0; i<KEYWORD1list.getLength(); i++){

				Element element = (Element)KEYWORD1list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("KEYWORD1");
			}

			// KEYWORD2
			for(int i=0; i<KEYWORD2list.getLength(); i++){

				Element element = (Element)KEYWORD2list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("KEYWORD2");
			}

			// KEYWORD3
			for(int i=0; i<KEYWORD3list.getLength(); i++){

				Element element = (Element)KEYWORD3list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("KEYWORD3");
			}

			// LITERAL1
			for(int i=0; i<LITERAL1list.getLength(); i++){

				Element element = (Element)LITERAL1list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("LITERAL1");
			}

			// LITERAL2
			for(int i=0; i<LITERAL2list.getLength(); i++){

				Element element = (Element)LITERAL2list.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("LITERAL2");
			}

			// LABEL
			for(int i=0; i<LABELlist.getLength(); i++){

				Element element = (Element)LABELlist.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("LABEL");
			}

			// OPERATOR
			for(int i=0; i<OPERATORlist.getLength(); i++){

				Element element = (Element)OPERATORlist.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("OPERATOR");
			}

			// INVALID
			for(int i=0; i<INVALIDlist.getLength(); i++){

				Element element = (Element)INVALIDlist.item(i);
				String title=element.getFirstChild().getNodeValue();
				strDashVec.addElement(title);

				keyDashVec.addElement("INVALID");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Reads thirty values, a color, an italic flag and a bold flag for each of the ten styles, in
	 * order. The first missing or empty tag throws, so the styles before it take the file's values
	 * and the rest keep their current values. Colors are stored as read, and StyleMake parses them
	 * later.
	 */
	private void LoadStyle(){

		try {
			XmlDocument doc = XmlDocument.createXmlDocument( new FileInputStream("properties/style.xml"), false);
			doc.getDocumentElement().normalize();

			ElementNode root = (ElementNode)doc.getDocumentElement();

			// COMMENT1
			COMMENT1Color = SetStyleColor(root, "COMMENT1Color");
			COMMENT1italicflag = SetStyleItalic(root, "COMMENT1Italic");
			COMMENT1boldflag = SetStyleBold(root, "COMMENT1Bold");

			// COMMENT2
			COMMENT2Color = SetStyleColor(root, "COMMENT2Color");
			COMMENT2italicflag = SetStyleItalic(root, "COMMENT2Italic");
			COMMENT2boldflag = SetStyleBold(root, "COMMENT2Bold");


			// KEYWORD1
			KEYWORD1Color = SetStyleColor(root, "KEYWORD1Color");
			KEYWORD1italicflag = SetStyleItalic(root, "KEYWORD1Italic");
			KEYWORD1boldflag = SetStyleBold(root, "KEYWORD1Bold");

			// KEYWORD2
			KEYWORD2Color = SetStyleColor(root, "KEYWORD2Color");
			KEYWORD2italicflag = SetStyleItalic(root, "KEYWORD2Italic");
			KEYWORD2boldflag = SetStyleBold(root, "KEYWORD2Bold");

			// KEYWORD3
			KEYWORD3Color = SetStyleColor(root, "KEYWORD3Color");
			KEYWORD3italicflag = SetStyleItalic(root, "KEYWORD3Italic");
			KEYWORD3boldflag = SetStyleBold(root, "KEYWORD3Bold");


			// LITERAL1
			LITERAL1Color = SetStyleColor(root, "LITERAL1Color");
			LITERAL1italicflag = SetStyleItalic(root, "LITERAL1Italic");
			LITERAL1boldflag = SetStyleBold(root, "LITERAL1Bold");

			// LITERAL2
			LITERAL2Color = SetStyleColor(root, "LITERAL2Color");
			LITERAL2italicflag = SetStyleItalic(root, "LITERAL2Italic");
			LITERAL2boldflag = SetStyleBold(root, "LITERAL2Bold");

			// LABEL
			LABELColor = SetStyleColor(root, "LABELColor");
			LABELitalicflag = SetStyleItalic(root, "LABELItalic");
			LABELboldflag = SetStyleBold(root, "LABELBold");

			// OPERATOR
			OPERATORColor = SetStyleColor(root, "OPERATORColor");
			OPERATORitalicflag = SetStyleItalic(root, "OPERATORItalic");
			OPERATORboldflag = SetStyleBold(root, "OPERATORBold");

			// INVALID
			INVALIDColor = SetStyleColor(root, "INVALIDColor");
			INVALIDitalicflag = SetStyleItalic(root, "INVALIDItalic");
			INVALIDboldflag = SetStyleBold(root, "INVALIDBold");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Java.xmlへの出力
	private void SaveJavaXml(){

		// DOM操作(出力)
		XmlDocument doc = new XmlDocument();

		// Builds a new document with root MODE and one child per vector entry, named by its style
		// and holding the keyword as text, then overwrites the file.
		ElementNode root = (ElementNode)doc.createElement("MODE");
		doc.appendChild(root);

		String keyword;

		// COMMENT1 KEYWORD2 KEYWORD3 LITERAL1 LITERAL2 LABEL OPERATOR INVALID 新しくキーワードが追加されるたびにここのVectorの文字列に書き加える

		for(int i = 0; i < keyJavaVec.size(); i++){

			keyword = String.valueOf(keyJavaVec.elementAt(i));

			// Entries whose style text is not one of the ten names match no branch and are left
			// out of the file.
			if(keyword.equals("COMMENT1")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	COMMENT1 = (ElementNode)doc.createElement("COMMENT1");
				root.appendChild(COMMENT1);

				// XMlに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				COMMENT1.appendChild(titlec);

			}else if(keyword.equals("COMMENT2")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode	COMMENT2 =(ElementNode) doc.createElement("COMMENT2");
				root.appendChild(COMMENT2);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				COMMENT2.appendChild(titlec);

			}else if(keyword.equals("KEYWORD1")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	KEYWORD1 = (ElementNode)doc.createElement("KEYWORD1");
				root.appendChild(KEYWORD1);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				KEYWORD1.appendChild(titlec);

			}else if(keyword.equals("KEYWORD2")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode	KEYWORD2 = (ElementNode)doc.createElement("KEYWORD2");
				root.appendChild(KEYWORD2);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				KEYWORD2.appendChild(titlec);

			}else if(keyword.equals("KEYWORD3")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	KEYWORD3 = (ElementNode)doc.createElement("KEYWORD3");
				root.appendChild(KEYWORD3);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text			titlec = doc.createTextNode(str);
				KEYWORD3.appendChild(titlec);

			}else if(keyword.equals("LITERAL1")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	LITERAL1 = (ElementNode) doc.createElement("LITERAL1");
				root.appendChild(LITERAL1);

				String str = String.valueOf(strJavaVec.elementAt(i));

				// 上記Vectorからキーワードを取得し、XMLに保存する

				Text	titlec = doc.createTextNode(str);
				LITERAL1.appendChild(titlec);
			}else if(keyword.equals("LITERAL2")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	LITERAL2 = (ElementNode)doc.createElement("LITERAL2");
				root.appendChild(LITERAL2);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				LITERAL2.appendChild(titlec);

			}else if(keyword.equals("LABEL")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	LABEL =(ElementNode) doc.createElement("LABEL");
				root.appendChild(LABEL);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				LABEL.appendChild(titlec);

			}else if(keyword.equals("OPERATOR")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	OPERATOR = (ElementNode)doc.createElement("OPERATOR");
				root.appendChild(OPERATOR);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				OPERATOR.appendChild(titlec);

			}else if(keyword.equals("INVALID")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode	INVALID = (ElementNode)doc.createElement("INVALID");
				root.appendChild(INVALID);

				String str = String.valueOf(strJavaVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				INVALID.appendChild(titlec);
			}
		}

		// A write failure is printed but not shown to the user; Practice carries on with the next
		// save and closes the dialog.
		try{
			// 保存処理
			doc.write(new FileOutputStream("properties/java.xml"));

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same output as SaveJavaXml, built from the Dash vectors and written to properties/dash.xml.
	 */
	private void SaveDashXml(){

		// DOM操作(出力)
		XmlDocument doc = new XmlDocument();

		ElementNode root = (ElementNode)doc.createElement("MODE");
		doc.appendChild(root);

		String keyword;

		// COMMENT1 KEYWORD2 KEYWORD3 LITERAL1 LITERAL2 LABEL OPERATOR INVALID 新しくキーワードが追加されるたびにここのVectorの文字列に書き加える

		for(int i = 0; i < keyDashVec.size(); i++){

			keyword = String.valueOf(keyDashVec.elementAt(i));

			if(keyword.equals("COMMENT1")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode COMMENT1 = (ElementNode) doc.createElement("COMMENT1");
				root.appendChild(COMMENT1);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));
				Text	titlec = doc.createTextNode(str);
				COMMENT1.appendChild(titlec);

			}else if(keyword.equals("COMMENT2")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode COMMENT2 = (ElementNode)doc.createElement("COMMENT2");
				root.appendChild(COMMENT2);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));
				Text	titlec = doc.createTextNode(str);
				COMMENT2.appendChild(titlec);

			}else if(keyword.equals("KEYWORD1")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode KEYWORD1 = (ElementNode) doc.createElement("KEYWORD1");
				root.appendChild(KEYWORD1);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));
				Text	titlec = doc.createTextNode(str);
				KEYWORD1.appendChild(titlec);

			}else if(keyword.equals("KEYWORD2")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode KEYWORD2 = (ElementNode)doc.createElement("KEYWORD2");
				root.appendChild(KEYWORD2);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				Text titlec = doc.createTextNode(str);
				KEYWORD2.appendChild(titlec);

			}else if(keyword.equals("KEYWORD3")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode KEYWORD3 = (ElementNode)doc.createElement("KEYWORD3");
				root.appendChild(KEYWORD3);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				Text titlec = doc.createTextNode(str);
				KEYWORD3.appendChild(titlec);

			}else if(keyword.equals("LITERAL1")){

				// XMLに貯めこむ文字列パートを作成
				ElementNode LITERAL1 = (ElementNode) doc.createElement("LITERAL1");
				root.appendChild(LITERAL1);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				// 上記Vectorからキーワードを取得し、XMLに保存する

				Text titlec = doc.createTextNode(str);
				LITERAL1.appendChild(titlec);
			}else if(keyword.equals("LITERAL2")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode LITERAL2 = (ElementNode )doc.createElement("LITERAL2");
				root.appendChild(LITERAL2);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				LITERAL2.appendChild(titlec);

			}else if(keyword.equals("LABEL")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode LABEL = (ElementNode)doc.createElement("LABEL");
				root.appendChild(LABEL);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				LABEL.appendChild(titlec);

			}else if(keyword.equals("OPERATOR")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode OPERATOR = (ElementNode) doc.createElement("OPERATOR");
				root.appendChild(OPERATOR);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				OPERATOR.appendChild(titlec);

			}else if(keyword.equals("INVALID")) {

				// XMLに貯めこむ文字列パートを作成
				ElementNode INVALID = (ElementNode) doc.createElement("INVALID");
				root.appendChild(INVALID);

				// XMLに貯めこむ文字列の実際の文字列あそびパートを作成
				String str = String.valueOf(strDashVec.elementAt(i));

				Text	titlec = doc.createTextNode(str);
				INVALID.appendChild(titlec);
			}
		}

		try{
			// 保存処理
			doc.write(new FileOutputStream("properties/dash.xml"));

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Writes all thirty style elements under MODE: color, then italic, then bold for each style.
	 * The element names match those LoadStyle reads, so a saved file loads back in full.
	 */
	private void SaveStyle(){

		// DOM操作(出力)
		XmlDocument doc = new XmlDocument();

		ElementNode root = (ElementNode)doc.createElement("MODE");
		doc.appendChild(root);

		// XMLに貯めこむ文字列パートを作成

		ElementNode COMMENT1Color_en = (ElementNode)doc.createElement("COMMENT1Color");
		root.appendChild(COMMENT1Color_en);

		ElementNode COMMENT1Italic_en = (ElementNode)doc.createElement("COMMENT1Italic");
		root.appendChild(COMMENT1Italic_en);

		ElementNode COMMENT1Bold_en = (ElementNode)doc.createElement("COMMENT1Bold");
		root.appendChild(COMMENT1Bold_en);

		ElementNode COMMENT2Color_en = (ElementNode)doc.createElement("COMMENT2Color");
		root.appendChild(COMMENT2Color_en);

		ElementNode COMMENT2Italic_en = (ElementNode)doc.createElement("COMMENT2Italic");
		root.appendChild(COMMENT2Italic_en);

		ElementNode COMMENT2Bold_en = (ElementNode)doc.createElement("COMMENT2Bold");
		root.appendChild(COMMENT2Bold_en);


		ElementNode KEYWORD1Color_en = (ElementNode)doc.createElement("KEYWORD1Color");
		root.appendChild(KEYWORD1Color_en);

		ElementNode KEYWORD1Italic_en = (ElementNode)doc.createElement("KEYWORD1Italic");
		root.appendChild(KEYWORD1Italic_en);

		ElementNode KEYWORD1Bold_en = (ElementNode)doc.createElement("KEYWORD1Bold");
		root.appendChild(KEYWORD1Bold_en);


		ElementNode KEYWORD2Color_en = (ElementNode)doc.createElement("KEYWORD2Color");
		root.appendChild(KEYWORD2Color_en);

		ElementNode KEYWORD2Italic_en = (ElementNode)doc.createElement("KEYWORD2Italic");
		root.appendChild(KEYWORD2Italic_en);

		ElementNode KEYWORD2Bold_en = (ElementNode)doc.createElement("KEYWORD2Bold");
		root.appendChild(KEYWORD2Bold_en);


		ElementNode KEYWORD3Color_en = (ElementNode)doc.createElement("KEYWORD3Color");
		root.appendChild(KEYWORD3Color_en);

		ElementNode KEYWORD3Italic_en = (ElementNode)doc.createElement("KEYWORD3Italic");
		root.appendChild(KEYWORD3Italic_en);

		ElementNode KEYWORD3Bold_en = (ElementNode)doc.createElement("KEYWORD3Bold");
		root.appendChild(KEYWORD3Bold_en);


		ElementNode LITERAL1Color_en = (ElementNode)doc.createElement("LITERAL1Color");
		root.appendChild(LITERAL1Color_en);

		ElementNode LITERAL1Italic_en = (ElementNode)doc.createElement("LITERAL1Italic");
		root.appendChild(LITERAL1Italic_en);

		ElementNode LITERAL1Bold_en = (ElementNode)doc.createElement("LITERAL1Bold");
		root.appendChild(LITERAL1Bold_en);

		ElementNode LITERAL2Color_en = (ElementNode)doc.createElement("LITERAL2Color");
		root.appendChild(LITERAL2Color_en);

		ElementNode LITERAL2Italic_en = (ElementNode)doc.createElement("LITERAL2Italic");
		root.appendChild(LITERAL2Italic_en);

		ElementNode LITERAL2Bold_en = (ElementNode)doc.createElement("LITERAL2Bold");
		root.appendChild(LITERAL2Bold_en);

		ElementNode LABELColor_en = (ElementNode)doc.createElement("LABELColor");
		root.appendChild(LABELColor_en);

		ElementNode LABELItalic_en = (ElementNode)doc.createElement("LABELItalic");
		root.appendChild(LABELItalic_en);

		ElementNode LABELBold_en = (ElementNode)doc.createElement("LABELBold");
		root.appendChild(LABELBold_en);

		ElementNode OPERATORColor_en = (ElementNode)doc.createElement("OPERATORColor");
		root.appendChild(OPERATORColor_en);

		ElementNode OPERATORItalic_en = (ElementNode)doc.createElement("OPERATORItalic");
		root.appendChild(OPERATORItalic_en);

		ElementNode OPERATORBold_en = (ElementNode)doc.createElement("OPERATORBold");
		root.appendChild(OPERATORBold_en);

		ElementNode INVALIDColor_en = (ElementNode)doc.createElement("INVALIDColor");
		root.appendChild(INVALIDColor_en);

		ElementNode INVALIDItalic_en = (ElementNode)doc.createElement("INVALIDItalic");
		root.appendChild(INVALIDItalic_en);

		ElementNode INVALIDBold_en = (ElementNode)doc.createElement("INVALIDBold");
		root.appendChild(INVALIDBold_en);



		// Colors come from the static strings that Setcolor updates, while italic and bold come
		// from the checkbox states, not the static flags.
		Text titlec = doc.createTextNode(COMMENT1Color);
		COMMENT1Color_en.appendChild(titlec);


		// Each checkbox state is stored as the text "true" or "false", the form that
		// SetStyleItalic and SetStyleBold parse.
		if (COMMENT1italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		COMMENT1Italic_en.appendChild(titlec);

		if (COMMENT1bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}

		COMMENT1Bold_en.appendChild(titlec);

		titlec = doc.createTextNode(COMMENT2Color);
		COMMENT2Color_en.appendChild(titlec);

		if (COMMENT2italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		COMMENT2Italic_en.appendChild(titlec);

		if (COMMENT2bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		COMMENT2Bold_en.appendChild(titlec);

		titlec = doc.createTextNode(KEYWORD1Color);
		KEYWORD1Color_en.appendChild(titlec);

		if (KEYWORD1italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		KEYWORD1Italic_en.appendChild(titlec);

		if (KEYWORD1bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		KEYWORD1Bold_en.appendChild(titlec);


		titlec = doc.createTextNode(KEYWORD2Color);
		KEYWORD2Color_en.appendChild(titlec);

		if (KEYWORD2italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		KEYWORD2Italic_en.appendChild(titlec);

		if (KEYWORD2bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		KEYWORD2Bold_en.appendChild(titlec);


		titlec = doc.createTextNode(KEYWORD3Color);
		KEYWORD3Color_en.appendChild(titlec);

		if (KEYWORD3italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		KEYWORD3Italic_en.appendChild(titlec);

		if (KEYWORD3bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		KEYWORD3Bold_en.appendChild(titlec);


		titlec = doc.createTextNode(LITERAL1Color);
		LITERAL1Color_en.appendChild(titlec);

		if (LITERAL1italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		LITERAL1Italic_en.appendChild(titlec);

		if (LITERAL1bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		LITERAL1Bold_en.appendChild(titlec);


		titlec = doc.createTextNode(LITERAL2Color);
		LITERAL2Color_en.appendChild(titlec);

		if (LITERAL2italic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		LITERAL2Italic_en.appendChild(titlec);

		if (LITERAL2bold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		LITERAL2Bold_en.appendChild(titlec);

		titlec = doc.createTextNode(LABELColor);
		LABELColor_en.appendChild(titlec);

		if (LABELitalic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		LABELItalic_en.appendChild(titlec);

		if (LABELbold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		LABELBold_en.appendChild(titlec);


		titlec = doc.createTextNode(OPERATORColor);
		OPERATORColor_en.appendChild(titlec);


		if (OPERATORitalic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		OPERATORItalic_en.appendChild(titlec);

		if (OPERATORbold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		OPERATORBold_en.appendChild(titlec);


		titlec = doc.createTextNode(INVALIDColor);
		INVALIDColor_en.appendChild(titlec);


		if (INVALIDitalic.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		INVALIDItalic_en.appendChild(titlec);

		if (INVALIDbold.isSelected()){
			titlec = doc.createTextNode("true");
		}else{
			titlec = doc.createTextNode("false");
		}
		INVALIDBold_en.appendChild(titlec);





		try{
			// 保存処理
			doc.write(new FileOutputStream("properties/style.xml"));
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Main OK: saves the Java keywords, the Dash keywords and the styles in that order, then
	 * closes. Each save catches its own write errors, so one failure does not stop the others.
	 */
	public void Practice(){
		SaveJavaXml();
		SaveDashXml();
		SaveStyle();

		dispose();
	}
	/**
	 * Applies the sub-dialog: checks the input, edits the vectors according to insorup, then
	 * rebuilds the tabs and reselects the affected row. Each failed check shows a message and
	 * returns with the sub-dialog still open for correction.
	 */
	public void Sub_Practice(){

		// キーワードが未入力の場合エラーを表示
		if(text.getText().trim().length()==0){
			// Reached when the trimmed text is empty, so "   " counts as empty; a keyword with
			// spaces inside it is caught by the next check.
			if (System.getProperty("language").equals("japanese")){//日本語の時
				Object[] options={"OK"};
				JOptionPane.showOptionDialog(dialog2, "キーワードが選択されていません", "エラー",
					JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
			}else{
				Object[] options={"OK"};
				JOptionPane.showOptionDialog(dialog2, "Select keyword", "error",
					JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
			}
			return;
		}

		// 空白が含まれている場合エラーを表示
		if((text.getText().indexOf(" ")) == -1 && (text.getText().indexOf("　")) == -1){

		}else{
			// Reached when the text contains an ASCII space or a full-width space, so "a b" is
			// rejected.
			if (System.getProperty("language").equals("japanese")){//日本語の時
				Object[] options={"OK"};
				JOptionPane.showOptionDialog(dialog2, "キーワード内に空白が入っています", "エラー",
					JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
			}else{
				Object[] options={"OK"};
				JOptionPane.showOptionDialog(dialog2, "The blank is included in the keyword.", "error",
					JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
			}
			return;
		}

		// ラジオボタンチェック変数
		String word = null;

		// ここで、いま選択されているラジオボタンが何をさすかを判定する
		if(COMMENT1r.isSelected()){
			word = "COMMENT1";
		}else if(COMMENT2r.isSelected()){
			word = "COMMENT2";
		}else if(KEYWORD1r.isSelected()){
			word = "KEYWORD1";
		}else if(KEYWORD2r.isSelected()){
			word = "KEYWORD2";
		}else if(KEYWORD3r.isSelected()){
			word = "KEYWORD3";
		}else if(LITERAL1r.isSelected()){
			word = "LITERAL1";
		}else if(LITERAL2r.isSelected()){
			word = "LITERAL2";
		}else if(LABELr.isSelected()){
			word = "LABEL";
		}else if(OPERATORr.isSelected()){
			word = "OPERATOR";
		}else if(INVALIDr.isSelected()){
			word = "INVALID";
		}else{
			// The ButtonGroup allows at most one selection; when none is chosen, word stays null
			// and this error is shown.
			if (System.getProperty("language").equals("japanese")){//日本語の時
				Object[] options={"OK"};
				JOptionPane.showOptionDialog(dialog2, "スタイルが選択されていません", "エラー",
					JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
			}else{
				Object[] options={"OK"};
				JOptionPane.showOptionDialog(dialog2, "The style is not chosen.", "error",
					JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
			}
			return;
		}
			// JAVA方のキーワード追加

		if(insorup == 1){

			// Modes 1 and 3 go straight to keyupdate, while modes 2 and 4 first refuse a keyword
			// already in their vector.
			keyupdate(1,oldkeyword,text.getText(),word);

		}else if(insorup == 2){

			// キーワードが重複しているかどうかをチェック
			if(Javakeycheck(text.getText()) == true){

				if (System.getProperty("language").equals("japanese")){//日本語の時
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "キーワードが重複しています。", "エラー",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}else{
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "The keyword overlaps.", "error",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}

				return;
			}

			keywordinsert(1,text.getText(),word);

		}else if(insorup == 3){

			keyupdate(2,oldkeyword,text.getText(),word);
		}else if(insorup == 4){

			// キーワードが重複しているかどうかをチェック
			if(Dashkeycheck(text.getText()) == true){

				if (System.getProperty("language").equals("japanese")){//日本語の時
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "キーワードが重複しています。", "エラー",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}else{
					Object[] options={"OK"};
					JOptionPane.showOptionDialog(dialog2, "The keyword overlaps.", "error",
						JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,options,options[0]);
				}

				return;
			}

			keywordinsert(2,text.getText(),word);
		}

		// サブダイアログを消す
		dialog2.dispose();

		// 実行後は、各ダイアログのチェックフラグをもとに戻しておく
		COMMENT1flag = false;
		// These flags are cleared only after the vectors have changed and the sub-dialog has
		// closed, so the next Add opens with no preselected style.
		COMMENT2flag = false;

		KEYWORD1flag = false;
		KEYWORD2flag = false;
		KEYWORD3flag = false;

		LITERAL1flag = false;
		LITERAL2flag = false;
		LABELflag = false;
		OPERATORflag = false;
		INVALIDflag = false;

		// Rebuilding all three tabs makes table1 and table2 point at new tables holding the
		// updated vectors; the row selection below uses those new tables.
		pane.remove(JavaPanel);
		pane.remove(DashPanel);
		pane.remove(StylePanel);

		// テーブルの追加
		// Java表
		JavaTabMake();

		// dash表
		DashTabMake();
		
		StyleMake();
		
		if(javatabflag){
		pane.addTab("Java",JavaPanel);
		}
		pane.addTab("Dash",DashPanel);
		pane.addTab("Style",StylePanel);

		pane.addKeyListener(this);

		// Modes 1 and 2 select the Java tab at index 0.
		if (insorup == 1 || insorup == 2){
		pane.setSelectedIndex(0);
			if(insorup == 2){
				// After an Add the new entry is last: with 6 entries after the add, row 5 is
				// selected. For a Change, nowrows still holds the row chosen before the dialog
				// opened.
				nowrows = strJavaVec.size() - 1;
			}
		table1.addRowSelectionInterval(nowrows,nowrows);
		}
		else if(insorup == 3 || insorup ==4){
		// Modes 3 and 4 select the Dash tab, at index 1 or 0 depending on javatabflag, and then
		// reselect the row in table2 the same way.
		if(javatabflag){
		pane.setSelectedIndex(1);
		}else{
		pane.setSelectedIndex(0);
		}
			if(insorup == 4){
				nowrows = strDashVec.size() - 1;
			}
		table2.addRowSelectionInterval(nowrows,nowrows);
		}

		// Cleared so no mode carries over; with 0, none of the four branches above would run.
		insorup = 0;

	}

	public void keyPressed(KeyEvent e){

		// Escape closes the sub-dialog when it is showing, and otherwise closes the main dialog;
		// nothing is saved.
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
			if(dialog2.isVisible()){
				dialog2.dispose();
			}else{
				dispose();
			}
		}
		// Enter applies the sub-dialog when it is showing, and otherwise saves everything and
		// closes, the same as the matching OK button.
		if(e.getKeyCode() == KeyEvent.VK_ENTER){

			if(dialog2.isVisible()){
				Sub_Practice();
			}else{
				Practice();
			}

		}
	}

	public void keyTyped(KeyEvent e){
	}

	public void keyReleased(KeyEvent e){
	}

	/**
	 * Makes the same choice as Enter in keyPressed, as a public method.
	 */
	public void ok() {
		if (dialog2.isVisible()) Sub_Practice();
		else Practice();
	}

	/**
	 * Makes the same choice as Escape in keyPressed, as a public method.
	 */
	public void cancel() {
		if (dialog2.isVisible()) dialog2.dispose();
		else dispose();
	}

	/**
	 * The most recent popup menu. The mouse handler replaces it on each popup click and returns
	 * early while it is null.
	 */
	protected JPopupMenu popup;

	final public void setRightClickPopup(JPopupMenu popup) {
		this.popup = popup;
	}
	
	/**
	 * Builds a menu whose items click the Java tab's buttons, so each item runs the same
	 * actionPerformed branch as the button. flag true, used for clicks outside the rows, disables
	 * Change and Delete; they are also disabled while the Java vector is empty.
	 */
	public  JPopupMenu popupsetJava(boolean flag){
	
	//JPopupMenu変数
	JPopupMenu pop;
	
	pop = new JPopupMenu();
		Font font  = new Font( "Dialog",Font.PLAIN,13);
	
	//追加
		JMenuItem insert;
		
		if (System.getProperty("language").equals("japanese")) 
		insert = new JMenuItem("追加");
		else
		insert = new JMenuItem("Add");
		
			insert.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clicking the button rather than calling SubPanelMake directly keeps one code
					// path for the button and the menu item.
					insertbutton1.doClick();
				}
			});

		insert.setFont(font);
	
	//変更
		JMenuItem update;
		if (System.getProperty("language").equals("japanese")) 
		update = new JMenuItem("変更");
		else
		update = new JMenuItem("Change");
			update.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updatebutton1.doClick();
				}
			});
		update.setFont(font);
	
		 if(flag || strJavaVec.size() == 0){
			update.setEnabled(false);
		}
	
	//削除
		JMenuItem delete;
			if (System.getProperty("language").equals("japanese")) 
		delete = new JMenuItem("削除");
		else
		delete = new JMenuItem("Delete");
			delete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deletebutton1.doClick();
				}
			});
		delete.setFont(font);
		if(flag || strJavaVec.size() == 0){
			delete.setEnabled(false);
		}
	
		pop.add(insert);
		pop.add(update);
		pop.add(delete);
	
	return pop;
	}
	
	/**
	 * Dash version of popupsetJava; its items click insertbutton2, updatebutton2 and
	 * deletebutton2.
	 */
	public JPopupMenu popupsetDash(boolean flag){
	
	//JPopupMenu変数
		JPopupMenu pop;
	
		pop = new JPopupMenu();
		Font font  = new Font( "Dialog",Font.PLAIN,13);

	//追加
		JMenuItem insert;
		if (System.getProperty("language").equals("japanese")) 
		insert = new JMenuItem("追加");
		else
		insert = new JMenuItem("Add");
		insert.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					insertbutton2.doClick();
				}
			});
		insert.setFont(font);
	
	//変更
		JMenuItem update;
		if (System.getProperty("language").equals("japanese")) 
		update = new JMenuItem("変更");
		else
		update = new JMenuItem("Change");
			update.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updatebutton2.doClick();
				}
			});
		update.setFont(font);
		if(flag || strDashVec.size() == 0){
			update.setEnabled(false);
		}
	//削除
		JMenuItem delete;
			if (System.getProperty("language").equals("japanese")) 
		delete = new JMenuItem("削除");
		else
		delete = new JMenuItem("Delete");
			delete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deletebutton2.doClick();
				}
			});
		delete.setFont(font);
		
		if(flag || strDashVec.size() == 0){
			delete.setEnabled(false);
		}
	
		pop.add(insert);
		pop.add(update);
		pop.add(delete);
	
		return pop;
	}
	

	/**
	 * Shared by both tables and both table panels; it keeps a reference to the dialog so it can
	 * reach those components and the popup field.
	 */
	static class MouseHandler extends MouseAdapter {
		final Emphasis owner;
		MouseHandler(Emphasis owner) {
		this.owner = owner;
	}

		public void mousePressed(MouseEvent evt){
			// Acts only on a popup trigger with the META_MASK bit set, the bit AWT also reports
			// for the third mouse button. Platforms flag the trigger on either press or release,
			// so both methods handle it.
			if(evt.isPopupTrigger() && (evt.getModifiers() & InputEvent.META_MASK) != 0){
			if (owner.popup == null)
				return;
				JPopupMenu pop ;
				// A click on a table offers all three items, subject to the empty-vector check; a
				// click on the surrounding panel offers only Add.
				if (evt.getSource() ==owner.table1) {

					pop = owner.popupsetJava(false);
					owner.setRightClickPopup(pop);
					// The menu is placed at the click point plus fixed offsets, with the tab pane
					// as the origin.
					owner.popup.show(owner.pane,(evt.getX()+20),(evt.getY() + owner.table1.getY()+120));

				}else if (evt.getSource() == owner.table2) {

					pop = owner.popupsetDash(false);
					owner.setRightClickPopup(pop);
					owner.popup.show(owner.pane,(evt.getX()+20),(evt.getY() + owner.table2.getY()+120));

				}else if (evt.getSource() == owner.javatablepanel) {
					pop = owner.popupsetJava(true);
					owner.setRightClickPopup(pop);
					owner.popup.show(owner.pane,evt.getX(), evt.getY()+70);

				}else if (evt.getSource() == owner.dashtablepanel) {
					pop = owner.popupsetDash(true);
					owner.setRightClickPopup(pop);
					owner.popup.show(owner.pane,evt.getX(), evt.getY()+70);
				}

			}
		}

		public void mouseReleased(MouseEvent evt){
			if(evt.isPopupTrigger() && (evt.getModifiers() & InputEvent.META_MASK) != 0 ){
			if (owner.popup == null)
				return;
			JPopupMenu pop;
			if (evt.getSource() == owner.table1) {

				int selectedRow[] = owner.table1.getSelectedRows();
				Vector vec = new Vector();
				//選択された行の行番号をVectorに登録
				for(int i = 0; i < selectedRow.length; i++){
				vec.addElement(String.valueOf(selectedRow[i]));
				}
				//右クリックされた時点のマウスの位置の行番号を変数に登録
				int nowrows = (evt.getY() / 16);
				//選択範囲に存在しなかったら再選択する。
				if(!vec.contains(String.valueOf(nowrows))){
				// The row under the pointer is its y position divided by 16, taking each row as 16
				// pixels tall, so y = 37 gives row 2. Selected rows were stored as strings, so the
				// check compares text. If the clicked row is not already selected, the selection
				// is replaced by that row so Change and Delete act on it; a click inside a
				// multi-row selection keeps that selection.
				owner.table1.clearSelection();
				owner.table1.addRowSelectionInterval(nowrows,nowrows);
				}
				pop = owner.popupsetJava(false);
				owner.setRightClickPopup(pop);
				owner.popup.show(owner.pane,(evt.getX()+20),(evt.getY() + owner.table1.getY()+120));

			}else if (evt.getSource() == owner.table2) {

				int selectedRow[] = owner.table2.getSelectedRows();
				Vector vec = new Vector();
				//選択された行の行番号をVectorに登録
				for(int i = 0; i < selectedRow.length; i++){
				vec.addElement(String.valueOf(selectedRow[i]));
				}
				//右クリックされた時点のマウスの位置の行番号を変数に登録
				int nowrows = (evt.getY() / 16);
				//選択範囲に存在しなかったら再選択する。
				if(!vec.contains(String.valueOf(nowrows))){
				// Same reselection rule for the Dash table: a clicked row outside the selection
				// replaces it.
				owner.table2.clearSelection();
				owner.table2.addRowSelectionInterval(nowrows,nowrows);
				}

				pop = owner.popupsetDash(false);
				owner.setRightClickPopup(pop);
				owner.popup.show(owner.pane,(evt.getX()+20),(evt.getY() + owner.table2.getY()+120));

			}else if (evt.getSource() == owner.javatablepanel) {
				// A click on the panel around the Java table builds a menu with only Add enabled
				// and places it with a smaller fixed offset.
				pop = owner.popupsetJava(true);
				owner.setRightClickPopup(pop);
				owner.popup.show(owner.pane,evt.getX(), evt.getY()+70);

			}else if (evt.getSource() == owner.dashtablepanel) {

				pop = owner.popupsetDash(true);
				owner.setRightClickPopup(pop);
				owner.popup.show(owner.pane,evt.getX(), evt.getY()+70);

			}

			}

		}
	}

}
