/*
 * Builds and shows a settings window for a text editor with four tabs: colors, comment and string
 * styles, text font, and line-number font. Starting values come from the caller's Properties,
 * which hold colors as "#RRGGBB" strings, font names, a size, a tab width and two flags. Comment
 * and string styles come from properties/comstr.xml, read into static fields that every instance
 * shares. Color buttons open a chooser and keep the picked hex string in a field, and the font
 * lists refresh the live samples through one selection listener. Nothing reaches the editor until
 * Practice runs from OK, keyPressed on Enter or ok(): it copies every value into the
 * TextAreaDefaults object and back into the Properties, rewrites comstr.xml and closes the window.
 */
package editortools;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import editortools.jEditSyntaxTools.EnhancedDialog;
import editortools.jEditSyntaxTools.TextAreaDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *
 * 設定ダイアログ
 *
 *		OKを押すと色・フォント・タブ幅の設定がテキストエリア設定とプロパティに反映され、
 *		コメント・文字列の設定はproperties/comstr.xmlに保存される。
 */
public class Environment extends EnhancedDialog implements ActionListener,ListSelectionListener,KeyListener{

    /**OK button*/
    JButton ok;
    /**キャンセルボタン*/
    JButton cancel;
    /**テキストの文字の色*/
    JButton textcharcolorb;
    /**テキストの背景の色*/
    JButton textbackgroundb;
    /**行番号の色*/
    JButton linecolorb;
    /**行エリアの背景の色*/
    JButton linebackgroundb;
    /**ブレークポイントの色*/
    JButton breakpointb;
    /**トレースポイントの色*/
    JButton tracepointb;
    /**キャレットカラー*/
    JButton caretcolorb;
    /**選択文字の色*/
    JButton selectioncolorb;
    /**現在行の色*/
    JButton lineHighlightcolorb;
    /**対応括弧ハイライトの色*/
    JButton bracketHighlightcolorb;
    /**テキストフォント選択リスト*/
    JList textnamelist;
    /**サイズ*/
    JList textsizelist;
    /**行テキストフォント選択リスト*/
    JList linenamelist;
    /**テキストフォントのサンプル*/
    JTextField textfontsample;
    /**テキストフォント名*/
    JTextField textfontnametf;
    /**テキストフォントのフォントサイズ*/
    JTextField textfontsizetf;
    /**行テキストフォントのサンプル*/
    JTextField linefontsample;
    /**行テキスト フォント名*/
    JTextField linefontnametf;
    /**行番号表示チェックボックス*/
    JCheckBox linenumber;
    /**現在行反転表示チェックボックス*/
    JCheckBox lineHighlight;
    /**タブ幅コンボボックス*/
    JComboBox tabcombo;
    /**オートインデントコンボボックス*/
    JComboBox indentcombo;
    /**フレーム*/
    JDialog dialog;
    /**サンプルテキスト文字*/
    String sampletext="ABCabcあいう亜居宇";
    /**フォント名*/
    String fontfamilyname;
    /**フォントサイズ*/
    int fs;
    /**利用可能フォントファミリー名*/
    String[] fontabname;
    /**文字サイズ*/
    String[]sizearray={"12","13","14","15","16","17","18","20"};
    /**
     * Tab width choices from 1 to 12; the trailing comma in the initializer adds no element, so
     * the array has twelve entries.
     */
    String[]width={"1","2","3","4","5","6","7","8","9","10","11","12",};
    /**サンプル文字エリアの背景色*/
    Color backcolor;
    /**テキストフォントサンプル文字フォント*/
    Font font1;
    /**行テキストフォントサンプル文字フォント*/
    Font font2;
    /**
     * A 12-point plain font in the stored text font family, used for the name and size fields and
     * set on every panel that addPanel2 builds.
     */
    Font samplefont;
    /**親フレーム*/
    JFrame frame;
    /**
     * Target of Practice's writes; the editor's colors, fonts, tab size and flags are changed only
     * through this object.
     */
    TextAreaDefaults DEFAULTS;
    /**
     * The caller's Properties: read once while the dialog is built, then updated in place by
     * Practice so the caller sees the new values.
     */
    Properties prop;
    /**
     * Working copies of each color as "#RRGGBB". They start from prop, are replaced by Setcolor
     * when the user picks a color, and are parsed again into Color objects by Practice.
     */
    String textColor;
    String backgroundColor;
    String lineColor;
    String linebackgroundColor;
    String breakColor;
    String traceColor;
    String caretColor;
    String selectionColor;
    String lineHighlightColor;
    String bracketHighlightColor;
    String textFontName;
    String lineFontName;
    /**
     * Loaded text font size; the line-number font is built with this same size, since the dialog
     * has no separate size for it.
     */
    int textFontSize;
    /**
     * Value loaded from prop only; the user's choice lives in tabcombo, and Practice reads the
     * combo instead of this field.
     */
    int tabSize;
    boolean linenumberflag;
    boolean lineHighlightflag;

    /**コメント・文字列設定パネル*/
    JPanel ComStrPanel;
    /**コメントパネル*/
    JPanel COMMENTpanel;
    /**文字列パネル*/
    JPanel STRINGpanel;
    /**コメントボタン*/
    JButton COMMENTb;
    /**文字列ボタン*/
    JButton STRINGb;
    /**コメント太字*/
    JCheckBox COMMENTbold;
    /**コメント斜体*/
    JCheckBox COMMENTitalic;
    /**文字列太字*/
    JCheckBox STRINGbold;
    /**文字列斜体*/
    JCheckBox STRINGitalic;
    /**コメント太字設定*/
    static boolean COMMENTboldflag;
    /**コメント斜体設定*/
    static boolean COMMENTitalicflag;
    /**文字列太字設定*/
    static boolean STRINGboldflag;
    /**文字列斜体設定*/
    static boolean STRINGitalicflag;
    /**コメントの色 (comstr.xml が読めない時は、エディタが使う既定の色)*/
    static String COMMENTColor = "#000000";
    /**文字列の色*/
    static String STRINGColor = "#650099";
    /**テキストフォントサンプル表示ラベル*/
    JLabel FontSampleLabel1 = new JLabel();
    /**行テキストフォントサンプル表示ラベル*/
    JLabel FontSampleLabel2 = new JLabel();

    /**
     *
     * コンストラクタ
     *
     * @param prop 外部環境設定ファイル
     * @param DEFAULTS テキストエリア環境設定ファイル
     * @param frame 親フレーム
     */
    public Environment(Properties prop, TextAreaDefaults DEFAULTS,JFrame frame) {
	// Passes the parent frame and a Japanese title; the title is replaced later once the language
	// is known.
	super(frame, "エディタ設定", true);
	this.frame = frame;
	//language 初期化
	if(System.getProperty("language") == null){
	    // Every label below calls equals on this property, so a missing value would throw
	    // NullPointerException; defaulting it to "japanese" avoids that, and any other value
	    // selects the English texts.
	    System.setProperty("language", "japanese");
	}
	// All reading of settings and all building of the window happen in EnvironmentSet, which ends
	// by making the dialog visible.
	EnvironmentSet(prop,DEFAULTS);
    }
    /**
     * Reads the settings, builds the four tabs and the OK/Cancel row, sizes and centers the
     * window, then shows it. Order matters: samplefont must exist before addPanel2 is first
     * called, and LoadComStr must run before ComStrMake builds widgets from the loaded styles.
     */
    private void EnvironmentSet(Properties prop, TextAreaDefaults DEFAULTS) {
	this.DEFAULTS = DEFAULTS;
	this.prop = prop;
	// The same sample string is shown in both font sample labels and is refreshed by valueChanged.
	if(System.getProperty("language").equals("japanese")){
	    sampletext = "ABCabcあいう亜居宇";
	}else{
	    sampletext = "Sample Text";
	}
	this.textFontName =prop.getProperty("text.FontName");
	// text.FontSize has no default here, so prop must hold a decimal number for it or
	// Integer.parseInt throws NumberFormatException and no window is built.
	this.textFontSize = Integer.parseInt(prop.getProperty("text.FontSize"));
	backcolor = new Color(14474460);
	// Each color falls back to a fixed "#RRGGBB" default when its key is absent; a present value
	// must also be in that form, or addButton1 and Practice fail to parse it.
	this.textColor = prop.getProperty("text.CharColor","#000000");
	this.backgroundColor = prop.getProperty("text.BackgroundColor","#FFFFFF");
	this.lineColor = prop.getProperty("lineNum.Color","#000000");
	this.linebackgroundColor = prop.getProperty("lineNum.BackgroundColor","#FFFFFF");
	this.breakColor = prop.getProperty("BreakPointColor","#FFC0CB");
	this.traceColor = prop.getProperty("TracePointColor","#FFFF00");
	this.caretColor = prop.getProperty("caretColor","#FF0000");
	this.selectionColor = prop.getProperty("selectionColor","#ccccff");
	this.lineHighlightColor = prop.getProperty("lineHighlightColor","#e0e0e0");
	this.bracketHighlightColor = prop.getProperty("bracketHighlightColor","#000000");
	// Like text.FontSize, TabSize has no default and must be a decimal number.
	this.tabSize = Integer.parseInt(prop.getProperty("TabSize"));
	// Only the exact string "true", or a missing key, turns the flag on; "True" or "yes" turn it
	// off.
	if(prop.getProperty("lineNum.flag","true").equals("true")){
	    this.linenumberflag = true;
	}else{
	    this.linenumberflag = false;
	}
	if(prop.getProperty("lineHighlight","true").equals("true")){
	    this.lineHighlightflag = true;
	}else{
	    this.lineHighlightflag = false;
	}	this.textFontName =prop.getProperty("text.FontName","Monospaced");
	this.lineFontName = prop.getProperty("lineNum.FontName","Monospaced");
	// font2 uses the text font size, matching how Practice later builds the line-number font.
	font1 = new Font(textFontName,Font.PLAIN, this.textFontSize);
	font2 = new Font(lineFontName,Font.PLAIN, this.textFontSize);
	// Must exist before the first addPanel2 call below, which sets this font on each panel it
	// makes.
	samplefont = new Font(textFontName,Font.PLAIN, 12);

	JPanel tlcolorsetpanel = addPanel2("Text/Line");
	Box tlcolorsetbox = Box.createVerticalBox();
	// Negative top and bottom insets pull each check-box row 7 pixels in on both sides, so the
	// rows stack more tightly.
	Border border = new javax.swing.border.EmptyBorder(-7, 0, -7, 0);
	JPanel panel1 = new JPanel();
	JPanel textcharcolorp = new JPanel(new BorderLayout());
	JPanel textbackgroundp = new JPanel(new BorderLayout());
	JPanel linecolorp = new JPanel(new BorderLayout());
	Box box1 = Box.createVerticalBox();
	JLabel label1 = new JLabel("テキスト色：");
	if(System.getProperty("language").equals("japanese")){
	    label1.setText("テキスト色：");
	}else{
	    label1.setText("text color：");
	}
	// addButton1 parses the stored color, paints the button with it and registers this dialog as
	// its listener; box1 only holds the button until the next line.
	textcharcolorb =  addButton1(box1,this.textColor,"   ");
	// A Swing component has only one parent, so adding the button to panel1 takes it out of box1;
	// panel1 is what goes into the visible box.
	panel1.add(label1);
	panel1.add(textcharcolorb);
	tlcolorsetbox.add(panel1);
	tlcolorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel2 = new JPanel();
	Box box2 = Box.createVerticalBox();
	JLabel label2 = new JLabel("背　景　色：");
	if(System.getProperty("language").equals("japanese")){
	    label2.setText("背　景　色：");
	}else{
	    label2.setText("background：");
	}
	textbackgroundb =  addButton1(box2,this.backgroundColor,"   ");
	panel2.add(label2);
	panel2.add(textbackgroundb);
	tlcolorsetbox.add(panel2);
	tlcolorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel3 = new JPanel();
	Box box3 = Box.createVerticalBox();
	JLabel label3 = new JLabel("行番号　色：");
	if(System.getProperty("language").equals("japanese")){
	    label3.setText("行番号　色：");
	}else{
	    label3.setText("line number：");
	}
	linecolorb =  addButton1(box3,this.lineColor,"   ");
	panel3.add(label3);
	panel3.add(linecolorb);
	tlcolorsetbox.add(panel3);
	tlcolorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel4 = new JPanel();
	Box box4 = Box.createVerticalBox();
	JLabel label4 = new JLabel("行背景　色：");
	if(System.getProperty("language").equals("japanese")){
	    label4.setText("行背景　色：");
	}else{
	    label4.setText("line background：");
	}
	linebackgroundb =  addButton1(box4,this.linebackgroundColor,"   ");
	panel4.add(label4);
	panel4.add(linebackgroundb);
	tlcolorsetbox.add(panel4);
	tlcolorsetbox.add(Box.createVerticalStrut(7));
	// The check box starts in the loaded state; its text is set again because addCheckBox was
	// given the Japanese label.
	this.linenumber = addCheckBox("行番号表示", tlcolorsetbox, this.linenumberflag, border);
	if(System.getProperty("language").equals("japanese")){
	    this.linenumber.setText("行番号表示");
	}else{
	    this.linenumber.setText("show line number");
	}
	//コンボボックスでタブを設定
	JPanel generalsetpanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel tabwidthlabel = new JLabel("タブ幅");
	if(System.getProperty("language").equals("japanese")){
	    tabwidthlabel.setText("タブ幅");
	}else{
	    tabwidthlabel.setText("tab width");
	}
	tabcombo = new JComboBox();
	tabcombo.setBackground(Color.white);
	// The first addItem also selects that item, so the combo shows "1" unless the loop below finds
	// the stored width.
	for(int i=0; i<width.length; i++){
	    tabcombo.addItem(width[i]);
	}
	// With twelve entries and five visible rows, the popup list scrolls.
	tabcombo.setMaximumRowCount(5);
	// Matches by string: a tabSize of 4 matches width[3] = "4" and selects index 3. A width
	// outside 1 to 12 finds no match and leaves "1" selected.
	for(int i=0; i<width.length; i++){
	    if(width[i].equals(String.valueOf(this.tabSize))){
		tabcombo.setSelectedIndex(i);
		break;
	    }
	}
	generalsetpanel4.add(tabwidthlabel);
	generalsetpanel4.add(tabcombo);
	tlcolorsetbox.add(generalsetpanel4);
	tlcolorsetpanel.add(tlcolorsetbox);
	JPanel colorsetpanel = null;
	if(System.getProperty("language").equals("japanese")){
	    colorsetpanel = addPanel2("その他");
	}else{
	    colorsetpanel = addPanel2("other");
	}
	Box colorsetbox = Box.createVerticalBox();
	JPanel panel5 = new JPanel();
	Box box5 = Box.createVerticalBox();
	JLabel label5 = new JLabel("ブレーク色：");
	if(System.getProperty("language").equals("japanese")){
	    label5.setText("ブレーク色：");
	}else{
	    label5.setText("break：");
	}
	breakpointb = addButton1(box5,this.breakColor,"   ");
	panel5.add(label5);
	panel5.add(breakpointb);
	colorsetbox.add(panel5);
	colorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel6 = new JPanel();
	Box box6 = Box.createVerticalBox();
	JLabel label6 = new JLabel("トレース色：");
	if(System.getProperty("language").equals("japanese")){
	    label6.setText("トレース色：");
	}else{
	    label6.setText("trace：");
	}
	tracepointb = addButton1(box6,this.traceColor,"   ");
	panel6.add(label6);
	panel6.add(tracepointb);
	colorsetbox.add(panel6);
	colorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel7 = new JPanel();
	Box box7 = Box.createVerticalBox();
	JLabel label7 = new JLabel("カーソル色：");
	if(System.getProperty("language").equals("japanese")){
	    label7.setText("カーソル色：");
	}else{
	    label7.setText("cursor：");
	}
	caretcolorb = addButton1(box7,this.caretColor,"   ");
	panel7.add(label7);
	panel7.add(caretcolorb);
	colorsetbox.add(panel7);
	colorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel8 = new JPanel();
	Box box8 = Box.createVerticalBox();
	JLabel label8 = new JLabel("選択文字色：");
	if(System.getProperty("language").equals("japanese")){
	    label8.setText("選択文字色：");
	}else{
	    label8.setText("select text color：");
	}
	selectioncolorb = addButton1(box8,this.selectionColor,"   ");
	panel8.add(label8);
	panel8.add(selectioncolorb);
	colorsetbox.add(panel8);
	colorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel9 = new JPanel();
	Box box9 = Box.createVerticalBox();
	JLabel label9 = new JLabel("現在行　色：");
	if(System.getProperty("language").equals("japanese")){
	    label9.setText("現在行　色：");
	}else{
	    label9.setText("current line：");
	}
	lineHighlightcolorb = addButton1(box9,this.lineHighlightColor,"   ");
	panel9.add(label9);
	panel9.add(lineHighlightcolorb);
	colorsetbox.add(panel9);
	colorsetbox.add(Box.createVerticalStrut(7));
	if(System.getProperty("language").equals("japanese")){
	    this.lineHighlight = addCheckBox("現在行の反転表示", colorsetbox, this.lineHighlightflag, border);
	}else{
	    this.lineHighlight = addCheckBox("current line reversal:", colorsetbox, this.lineHighlightflag, border);
	}
	colorsetbox.add(Box.createVerticalStrut(7));
	JPanel panel10 = new JPanel();
	Box box10 = Box.createVerticalBox();
	JLabel label10 = new JLabel("対応括弧色：");
	if(System.getProperty("language").equals("japanese")){
	    label10.setText("対応括弧色：");
	}else{
	    label10.setText("Parenthesis color：");
	}
	bracketHighlightcolorb = addButton1(box10,this.bracketHighlightColor,"   ");
	panel10.add(label10);
	panel10.add(bracketHighlightcolorb);
	colorsetbox.add(panel10);
	colorsetpanel.add(colorsetbox);
	JPanel generalpanel = new JPanel(new BorderLayout());
	generalpanel.add(tlcolorsetpanel,BorderLayout.WEST);
	generalpanel.add(colorsetpanel,BorderLayout.CENTER);

	textfontnametf = new JTextField(10);
	textfontnametf.setFont(samplefont);
	textfontnametf.setEditable(false);
	textfontnametf.setBackground(Color.white);
	GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
	// The family names of fonts installed on this machine; a stored name that is not installed is
	// absent from the list.
	fontabname = genv.getAvailableFontFamilyNames();
	textnamelist = new JList(fontabname);
	textnamelist.setVisibleRowCount(5);
	String fn =textFontName;
	// If the stored name is not in the list, nothing is selected and getSelectedIndex returns -1;
	// the name field still shows the stored name.
	textnamelist.setSelectedValue(fn,true);
	textfontnametf.setText(fn);
	// The listener is added after the initial selection, so building the dialog does not fire
	// valueChanged before the other lists and fields exist.
	textnamelist.addListSelectionListener(this);
	JScrollPane fontlist = new JScrollPane(textnamelist);
	fontlist.getViewport().setView(textnamelist);
	// For index -1 no cell bounds exist, so this call does nothing and the list stays at its top.
	textnamelist.ensureIndexIsVisible(textnamelist.getSelectedIndex());
	JPanel fontnamepanel=null;
	if(System.getProperty("language").equals("japanese")){
	    fontnamepanel =	addPanel2("フォント名");
	}else{
	    fontnamepanel =	addPanel2("font name");
	}
	Box fontnamebox = Box.createVerticalBox();
	fontnamebox.add(textfontnametf);
	fontnamebox.add(Box.createVerticalStrut(5));
	fontnamebox.add(fontlist);
	fontnamepanel.add(fontnamebox);

	// Only the sizes 12 to 18 and 20 are offered; a stored size such as 11 leaves this list with
	// no selection, and valueChanged then keeps the stored size.
	textsizelist = new JList(sizearray);
	textsizelist.setVisibleRowCount(5);
	String fontsize =String.valueOf(this.textFontSize);
	// Selection is set before this list gets its listener. The text-font list already has its
	// listener, but setting a selection on this list does not fire it.
	textsizelist.setSelectedValue(fontsize,true);
	textsizelist.addListSelectionListener(this);
	JScrollPane sizepane = new JScrollPane(textsizelist);
	sizepane.getViewport().setView(textsizelist);
	textsizelist.ensureIndexIsVisible(textsizelist.getSelectedIndex());
	textfontsizetf = new JTextField(4);
	textfontsizetf.setFont(samplefont);
	textfontsizetf.setEditable(false);
	textfontsizetf.setBackground(Color.white);
	textfontsizetf.setText(fontsize);
	JPanel fontsizepanel=null;
	if(System.getProperty("language").equals("japanese")){
	    fontsizepanel = addPanel2("サイズ");
	}else{
	    fontsizepanel = addPanel2("size");
	}
	Box fontsizebox = Box.createVerticalBox();
	fontsizebox.add(textfontsizetf);
	fontsizebox.add(Box.createVerticalStrut(5));
	fontsizebox.add(sizepane);
	fontsizepanel.add(fontsizebox);
	textfontsample = new JTextField();
	textfontsample.setEditable(false);
	textfontsample.setBackground(Color.white);
	textfontsample.setText(sampletext);
	JPanel fontsamplepanel=null;
	if(System.getProperty("language").equals("japanese")){
	    fontsamplepanel = addPanel2("フォントサンプル");
	}else{
	    fontsamplepanel = addPanel2("font sample");
	}
	fontsamplepanel.setLayout(new BorderLayout());
	//サンプル文字エリア　テキストフォント
	FontSampleLabel1 = new JLabel();
	FontSampleLabel1.setHorizontalAlignment(SwingConstants.CENTER);
	FontSampleLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
	FontSampleLabel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(115, 114, 105), new Color(165, 163, 151)));
	FontSampleLabel1.setText(sampletext);
	FontSampleLabel1.setFont(font1);
	fontsamplepanel.add(FontSampleLabel1,BorderLayout.CENTER);
	JPanel fontpanel = new JPanel(new BorderLayout());
	fontpanel.add(fontsamplepanel,BorderLayout.NORTH);
	fontpanel.add(fontnamepanel,BorderLayout.WEST);
	fontpanel.add(fontsizepanel,BorderLayout.CENTER);

	//行テキストフォント選択用
	linefontnametf = new JTextField(10);
	linefontnametf.setFont(samplefont);
	linefontnametf.setEditable(false);
	linefontnametf.setBackground(Color.white);

	GraphicsEnvironment genv2 = GraphicsEnvironment.getLocalGraphicsEnvironment();
	// A fresh array of names for the line-number list; the text-font list keeps the array it was
	// built with.
	fontabname = genv2.getAvailableFontFamilyNames();
	linenamelist = new JList(fontabname);
	linenamelist.setVisibleRowCount(5);
	String fn2 =lineFontName;
	linenamelist.setSelectedValue(fn2,true);
	linefontnametf.setText(fn2);
	// Added after the initial selection, as with the text-font list, so setup does not fire
	// valueChanged.
	linenamelist.addListSelectionListener(this);
	JScrollPane fontlist2 = new JScrollPane(linenamelist);
	fontlist2.getViewport().setView(linenamelist);
	linenamelist.ensureIndexIsVisible(linenamelist.getSelectedIndex());
	JPanel linefontnamepanel=null;
	if(System.getProperty("language").equals("japanese")){
	    linefontnamepanel = addPanel2("フォント名");
	}else{
	    linefontnamepanel = addPanel2("font name");
	}
	Box linefontnamebox = Box.createVerticalBox();
	linefontnamebox.add(linefontnametf);
	linefontnamebox.add(Box.createVerticalStrut(5));
	linefontnamebox.add(fontlist2);
	linefontnamepanel.add(linefontnamebox);
	linefontsample = new JTextField();
	linefontsample.setEditable(false);
	linefontsample.setBackground(Color.white);
	linefontsample.setText(sampletext);
	JPanel linefontsamplepanel=null;
	if(System.getProperty("language").equals("japanese")){
	    linefontsamplepanel = addPanel2("フォントサンプル");
	}else{
	    linefontsamplepanel = addPanel2("font sample");
	}
	linefontsamplepanel.setLayout(new BorderLayout());
	FontSampleLabel2 = new JLabel();
	FontSampleLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	FontSampleLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
	FontSampleLabel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(115, 114, 105), new Color(165, 163, 151)));
	FontSampleLabel2.setText(sampletext);
	FontSampleLabel2.setFont(font2);
	linefontsamplepanel.add(FontSampleLabel2,BorderLayout.CENTER);

	JPanel linefontpanel = new JPanel(new BorderLayout());
	linefontpanel.add(linefontsamplepanel,BorderLayout.NORTH);
	linefontpanel.add(linefontnamepanel,BorderLayout.CENTER);
	// Must run before ComStrMake, which builds the color button and check boxes from the static
	// color and flag values this loads.
	LoadComStr();
	// Fills ComStrPanel, which the tab pane adds as its second tab.
	ComStrMake();
	JPanel buttonpanel = new JPanel();
	Box buttonbox = Box.createHorizontalBox();
	ok = addButton("　OK　",buttonbox,buttonpanel);
	buttonbox.add(Box.createHorizontalStrut(20));
	if(System.getProperty("language").equals("japanese")){
	    cancel = addButton("キャンセル",buttonbox,buttonpanel);
	}else{
	    cancel = addButton("Cancel",buttonbox,buttonpanel);
	}
	// The tab titles stay English in both languages.
	JTabbedPane pane = new JTabbedPane();
	pane.addTab("ColorSet",generalpanel);
	pane.addTab("Comment&Char",ComStrPanel);
	pane.addTab("TextFont", fontpanel);
	pane.addTab("LineFont",linefontpanel);
	if(System.getProperty("language").equals("japanese")){
	    setTitle("エディタ設定");
	}else{
	    setTitle("Editor Preference");
	}
	setBackground(Color.white);
	getContentPane().add(pane, BorderLayout.CENTER);
	getContentPane().add(buttonpanel, BorderLayout.SOUTH);
	if(System.getProperty("language").equals("japanese")){
	    // The English labels are longer, so the English window is 70 pixels wider.
	    setSize(280,400);
	}else{
	    setSize(350,400);
	}
	Dimension screen = new Dimension();
	screen = getToolkit().getScreenSize();
	// Centers the window: on a 1920 by 1080 screen a 280 by 400 dialog goes to (820, 340).
	setLocation((screen.width - getSize().width) / 2, (screen.height - getSize().height)/ 2);
	setResizable(false);
	// The dialog appears only after every tab is built and all listeners are registered.
	setVisible(true);
    }
    /**
     * Builds the comment and string tab, one titled panel for each, from the static colors and
     * flags that LoadComStr loaded. The two panels stack in a grid of two rows and one column with
     * a 5-pixel vertical gap.
     */
    private void ComStrMake() {
	ComStrPanel = new JPanel(new GridLayout(2, 1, 1, 5));
	Border border = new javax.swing.border.EmptyBorder(-7, 0, -7, 0);
	if(System.getProperty("language").equals("japanese")){
	    COMMENTpanel = addPanel("コメント");
	}else{
	    COMMENTpanel = addPanel("comment");
	}
	Box COMMENTbox = Box.createVerticalBox();
	JLabel COMMENTf =null;
	if(System.getProperty("language").equals("japanese")){
	    COMMENTf = new JLabel("コメント");
	}else{
	    COMMENTf = new JLabel("comment");
	}
	// Uses the static COMMENTColor, so the button shows the color from comstr.xml, or the default
	// if loading failed.
	COMMENTb = addButton1(COMMENTbox,COMMENTColor,"   ");
	if(System.getProperty("language").equals("japanese")){
	    COMMENTbold = addCheckBox("太字", COMMENTbox, this.COMMENTboldflag, border);
	}else{
	    COMMENTbold = addCheckBox("bold", COMMENTbox, this.COMMENTboldflag, border);
	}
	if(System.getProperty("language").equals("japanese")){
	    COMMENTitalic = addCheckBox("斜体", COMMENTbox, this.COMMENTitalicflag, border);
	}else{
	    COMMENTitalic = addCheckBox("italic", COMMENTbox, this.COMMENTitalicflag, border);
	}
	// The label, button and check boxes are moved into the titled panel, which takes them out of
	// COMMENTbox and out of the wrapper rows that addCheckBox made.
	COMMENTpanel.add(COMMENTf);
	COMMENTpanel.add(COMMENTb);
	COMMENTpanel.add(COMMENTbold);
	COMMENTpanel.add(COMMENTitalic);
	if(System.getProperty("language").equals("japanese")){
	    STRINGpanel = addPanel("文字列");
	}else{
	    STRINGpanel = addPanel("String");
	}
	Box STRINGbox = Box.createVerticalBox();
	JLabel STRINGf =null;
	if(System.getProperty("language").equals("japanese")){
	    STRINGf = new JLabel("文字列");
	}else{
	    STRINGf = new JLabel("String");
	}
	STRINGb = addButton1(STRINGbox,STRINGColor,"   ");
	if(System.getProperty("language").equals("japanese")){
	    STRINGbold = addCheckBox("太字", STRINGbox, this.STRINGboldflag, border);
	    STRINGitalic = addCheckBox("斜体", STRINGbox, this.STRINGitalicflag, border);
	}else{
	    STRINGbold = addCheckBox("bold", STRINGbox, this.STRINGboldflag, border);
	    STRINGitalic = addCheckBox("italic", STRINGbox, this.STRINGitalicflag, border);
	}
	STRINGpanel.add(STRINGf);
	STRINGpanel.add(STRINGb);
	STRINGpanel.add(STRINGbold);
	STRINGpanel.add(STRINGitalic);
	ComStrPanel.add(COMMENTpanel);
	ComStrPanel.add(STRINGpanel);
    }
    /**
     * Wraps a check box in a left-aligned row with the given border, adds the row to the box and
     * returns the check box so the caller can read its state later.
     */
    protected JCheckBox addCheckBox(String title, Box box,boolean state,Border border) {
	JCheckBox chb = new JCheckBox(title, state);
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	panel.setBorder(border);
	panel.add(chb);
	box.add(panel);
	return chb;
    }

    /**
     * Makes a panel with a black titled line border and the 12-point sample font; samplefont must
     * already be set.
     */
    protected JPanel addPanel2(String title) {
	JPanel pa = new JPanel();
	Border border = new javax.swing.border.TitledBorder(LineBorder.createBlackLineBorder(), title);
	pa.setBorder(border);
	pa.setFont(samplefont);
	return pa;
    }

    /**
     * Same titled border as addPanel2 but without setting a font, used for the comment and string
     * panels.
     */
    protected JPanel addPanel(String title) {
	JPanel pa = new JPanel();
	Border border = new javax.swing.border.TitledBorder(LineBorder.createBlackLineBorder(), title);
	pa.setBorder(border);
	return pa;
    }
    /**
     * stcolor must be "#RRGGBB": characters 1-2, 3-4 and 5 onward are read as hex. For "#FFC0CB"
     * this gives red 255, green 192, blue 203; a shorter string throws
     * StringIndexOutOfBoundsException.
     */
    protected JButton addButton1(Box box,String stcolor,String title) {
	JButton b = new JButton(title);
	int red = Integer.parseInt(stcolor.substring(1,3),16);
	int green = Integer.parseInt(stcolor.substring(3,5),16);
	int blue = Integer.parseInt(stcolor.substring(5),16);
	b.addActionListener(this);
	b.setBorder(new BevelBorder(BevelBorder.RAISED,Color.lightGray,Color.darkGray));
	b.setBackground(new Color(red,green,blue));
	// The text color is the inverse of the background, so "#FFC0CB" gets (0, 63, 52); the three
	// spaces shown as the title are not visible text anyway.
	b.setForeground(new Color(255-red,255-green,255-blue));
	box.add(b);
	return b;
    }
    protected JButton addButton(String s,Box box,JPanel panel) {
	JButton b = new JButton(s);
	b.addActionListener(this);
	b.setEnabled(true);
	b.setFont(new Font("Dialog",Font.PLAIN,12));
	box.add(b);
	box.add(Box.createHorizontalStrut(5));
	panel.add(box);
	return b;
    }
    /**
     * Opens a color chooser preset to the current color and returns the new color as a "#rrggbb"
     * string, painting the button with it. It returns stcolor unchanged when the chooser is closed
     * without a choice.
     */
    protected String Setcolor(String stcolor,JButton button){
	// Reads everything after "#" as one hex number: "#650099" gives 0x650099, which Color splits
	// into red 0x65, green 0x00 and blue 0x99.
	Color color =  new Color(Integer.valueOf(stcolor.substring(1),16).intValue());
	JColorChooser colorc = new JColorChooser(color);
	String Title ="";
	if(System.getProperty("language").equals("japanese")){
	    Title = "色の設定";
	}else{
	    Title = "Select color";
	}
	// showDialog returns null when the user cancels, which selects the else branch and keeps the
	// old value.
	if ((color = JColorChooser.showDialog(this,Title, color)) != null){
	    // 各成分を2桁の16進数にそろえる
	    String redcolor = Integer.toHexString(color.getRed()).toString();
	    // Integer.toHexString drops leading zeros, so a component of 5 gives "5"; padding makes it
	    // "05". Color (5, 160, 255) becomes "#05a0ff", in lower case.
	    if(redcolor.length()==1)redcolor="0"+redcolor;
	    String greencolor = Integer.toHexString(color.getGreen()).toString();
	    if(greencolor.length()==1)greencolor="0"+greencolor;
	    String bluecolor= Integer.toHexString(color.getBlue()).toString();
	    if(bluecolor.length()==1)bluecolor="0"+bluecolor;
	    String fontcolor = new StringBuffer("#")
	    .append(redcolor)
	    .append(greencolor)
	    .append(bluecolor).toString();
	    // Only the background is repainted here; the value is kept in the caller's field and is
	    // not applied until Practice runs.
	    button.setBackground(color);
	    return fontcolor;
	}else{
	    return stcolor;
	}
    }
    /**
     * Every color button and both OK and Cancel report here; the source decides which color field
     * is replaced. The checks are separate ifs, but each event has one source, so at most one
     * branch runs.
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == this.textcharcolorb) {
	    this.textColor= Setcolor(this.textColor,textcharcolorb);
	}
	if (e.getSource() == this.textbackgroundb) {
	    this.backgroundColor= Setcolor(this.backgroundColor,textbackgroundb);
	}
	if (e.getSource() == this.linecolorb) {
	    this.lineColor= Setcolor(this.lineColor,linecolorb);
	}
	if (e.getSource() == this.linebackgroundb) {
	    this.linebackgroundColor= Setcolor(this.linebackgroundColor,linebackgroundb);
	}
	if (e.getSource() == this.breakpointb) {
	    this.breakColor= Setcolor(this.breakColor,breakpointb);
	}
	if (e.getSource() == this.tracepointb) {
	    this.traceColor= Setcolor(this.traceColor,tracepointb);
	}
	if (e.getSource() == this.caretcolorb) {
	    this.caretColor= Setcolor(this.caretColor,caretcolorb);
	}
	if (e.getSource() == this.selectioncolorb) {
	    this.selectionColor= Setcolor(this.selectionColor,selectioncolorb);
	}
	if (e.getSource() == this.lineHighlightcolorb) {
	    this.lineHighlightColor= Setcolor(this.lineHighlightColor,lineHighlightcolorb);
	}
	if (e.getSource() == this.bracketHighlightcolorb) {
	    this.bracketHighlightColor= Setcolor(this.bracketHighlightColor,bracketHighlightcolorb);
	}
	// COMMENTColor and STRINGColor are static, so a picked color stays in them for later dialogs
	// even if this one is cancelled.
	if (e.getSource() == this.COMMENTb) {
	    this.COMMENTColor= Setcolor(this.COMMENTColor,COMMENTb);
	}
	if (e.getSource() == this.STRINGb) {
	    this.STRINGColor= Setcolor(this.STRINGColor,STRINGb);
	}
	// Cancel closes without applying; colors picked so far stay only in this dialog's fields,
	// apart from the static comment and string colors.
	if(e.getSource() == cancel){
	    dispose();
	    return;
	}else if(e.getSource()==ok){
	    // OK applies everything through Practice, which also closes the dialog.
	    Practice();
	}
    }
    /**
     * Reads the comment and string styles from properties/comstr.xml under the working directory.
     * Any failure, such as a missing file, a missing tag or an empty element, is printed and
     * leaves the static values as they were.
     */
    private void LoadComStr(){
	try {
	    XmlDocument doc = XmlDocument.createXmlDocument(
	    new FileInputStream("properties/comstr.xml"), false);
	    // normalize merges adjacent text nodes, so each element's first child holds its whole
	    // value for the SetStyle helpers.
	    doc.getDocumentElement().normalize();
	    ElementNode root = (ElementNode)doc.getDocumentElement();
	    // Values are assigned one by one; if a later tag is missing, the values read before it are
	    // kept and the rest keep their earlier values.
	    this.COMMENTColor = SetStyleColor(root,"COMMENTColor");
	    this.COMMENTitalicflag = SetStyleItalic(root,"COMMENTItalic");
	    this.COMMENTboldflag = SetStyleBold(root,"COMMENTBold");
	    this.STRINGColor = SetStyleColor(root,"STRINGColor");
	    this.STRINGitalicflag = SetStyleItalic(root,"STRINGItalic");
	    this.STRINGboldflag = SetStyleBold(root,"STRINGBold");
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
    /**
     * Writes a MODE root with six child elements, comment color, italic and bold followed by the
     * string ones, replacing properties/comstr.xml. This is the same layout LoadComStr reads.
     */
    private void SaveComStr(){
	XmlDocument doc = new XmlDocument();
	ElementNode root = (ElementNode)doc.createElement("MODE");
	doc.appendChild(root);

	ElementNode COMMENTColor_en = (ElementNode)doc.createElement("COMMENTColor");
	root.appendChild(COMMENTColor_en);

	ElementNode COMMENTItalic_en = (ElementNode)doc.createElement("COMMENTItalic");
	root.appendChild(COMMENTItalic_en);

	ElementNode COMMENTBold_en = (ElementNode)doc.createElement("COMMENTBold");
	root.appendChild(COMMENTBold_en);

	ElementNode STRINGColor_en = (ElementNode)doc.createElement("STRINGColor");
	root.appendChild(STRINGColor_en);

	ElementNode STRINGItalic_en = (ElementNode)doc.createElement("STRINGItalic");
	root.appendChild(STRINGItalic_en);

	ElementNode STRINGBold_en = (ElementNode)doc.createElement("STRINGBold");
	root.appendChild(STRINGBold_en);

	// Colors come from the static fields, while the bold and italic values come from the check
	// boxes, not from the static flags, so the user's choices are what get saved.
	Text titlec = doc.createTextNode(COMMENTColor);
	COMMENTColor_en.appendChild(titlec);
	if(COMMENTitalic.isSelected()){
	    titlec = doc.createTextNode("true");
	}else{
	    titlec = doc.createTextNode("false");
	}
	COMMENTItalic_en.appendChild(titlec);
	if(COMMENTbold.isSelected()){
	    titlec = doc.createTextNode("true");
	}else{
	    titlec = doc.createTextNode("false");
	}
	COMMENTBold_en.appendChild(titlec);
	titlec = doc.createTextNode(STRINGColor);
	STRINGColor_en.appendChild(titlec);
	if(STRINGitalic.isSelected()){
	    titlec = doc.createTextNode("true");
	}else{
	    titlec = doc.createTextNode("false");
	}
	STRINGItalic_en.appendChild(titlec);
	if(STRINGbold.isSelected()){
	    titlec = doc.createTextNode("true");
	}else{
	    titlec = doc.createTextNode("false");
	}
	STRINGBold_en.appendChild(titlec);
	try{
	    // The path is relative to the working directory; a write failure is printed and the dialog
	    // still closes in Practice.
	    doc.write(new FileOutputStream("properties/comstr.xml"));
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
    /**
     * Returns the text of the first element with the given tag anywhere under root. A missing tag
     * gives a null item and an empty element gives a null first child, and either throws
     * NullPointerException, which LoadComStr catches.
     */
    private static String SetStyleColor(Element root,String ColorName){
	NodeList color = root.getElementsByTagName(ColorName);
	Element element =(Element) color.item(0);
	return element.getFirstChild().getNodeValue();
    }
    private static boolean SetStyleItalic(Element root,String ItalicName){
	NodeList italic = root.getElementsByTagName(ItalicName);
	Element element = (Element)italic.item(0);
	String italicflag = element.getFirstChild().getNodeValue();
	boolean Italic;
	// Only the exact text "true" counts; "TRUE" or " true" give false.
	if(italicflag.equals("true")){
	    Italic=true;
	}else{
	    Italic=false;
	}
	return Italic;
    }

    private static boolean SetStyleBold(Element root,String BoldName){
	NodeList bold = root.getElementsByTagName(BoldName);
	Element element = (Element)bold.item(0);
	String boldflag = element.getFirstChild().getNodeValue();
	boolean Bold;
	// Same rule as SetStyleItalic: only the exact text "true" sets the flag.
	if(boldflag.equals("true")){
	    Bold=true;
	}else{
	    Bold=false;
	}
	return Bold;
    }
    /**
     * One listener serves the text font list, the size list and the line-number font list. Any
     * change rebuilds both samples from the current selections; a list with no selection, as when
     * the stored value is not listed, keeps the stored value.
     */
    public void valueChanged(ListSelectionEvent e){
	// With no selection, the stored text font name is used, so the sample keeps showing the stored
	// font.
	this.fontfamilyname  =textnamelist.isSelectionEmpty() ? textFontName : String.valueOf(textnamelist.getSelectedValue());
	String size = textsizelist.isSelectionEmpty() ? String.valueOf(textFontSize) : String.valueOf(textsizelist.getSelectedValue());
	// size is always a decimal string, because it comes from sizearray or from the stored int, so
	// this parse cannot fail.
	this.fs = Integer.parseInt(size);
	java.awt.Font ft =new Font(fontfamilyname,Font.PLAIN,this.fs);
	textfontsample.setFont(ft);
	textfontsample.setText(sampletext);
	this.textfontnametf.setText(this.fontfamilyname);
	FontSampleLabel1.setFont(ft);
	FontSampleLabel1.setText(sampletext);
	this.textfontsizetf.setText(size);

	// The field fontfamilyname is reused, so after this method it holds the line-number font name,
	// not the text font name.
	this.fontfamilyname  =linenamelist.isSelectionEmpty() ? lineFontName : String.valueOf(linenamelist.getSelectedValue());
	// The line-number sample uses the text size because the line-number tab has no size list;
	// choosing 16 in the size list gives both samples 16 points.
	String size2 = size;
	this.fs = Integer.parseInt(size2);
	java.awt.Font ft2 =new Font(fontfamilyname,Font.PLAIN,this.fs);
	linefontsample.setFont(ft2);
	linefontsample.setText(sampletext);
	FontSampleLabel2.setFont(ft2);
	FontSampleLabel2.setText(sampletext);
	this.linefontnametf.setText(this.fontfamilyname);
	this.textfontsizetf.setText(size2);
    }
    int i=0,k=0;
    /**
     * Scratch components reused for each hex color that Practice converts; after it runs they hold
     * the bracket color's values.
     */
    int red,green,blue;
    /**
     * Applies every setting: colors, flags, fonts and tab size go into DEFAULTS, the same values
     * go into prop, then comstr.xml is rewritten and the dialog closes. Each color string must be
     * "#RRGGBB"; a bad one throws partway, leaving the DEFAULTS fields set before it already
     * changed.
     */
    public void Practice(){
	// "#FF0000" gives red 255, green 0, blue 0; two hex digits always fit Color's range of 0 to
	// 255.
	red = Integer.parseInt(this.textColor.substring(1,3),16);
	green = Integer.parseInt(this.textColor.substring(3,5),16);
	blue = Integer.parseInt(this.textColor.substring(5),16);
	DEFAULTS.textCharColor = new java.awt.Color(red,green,blue);
	red= Integer.parseInt(backgroundColor.substring(1,3),16);
	green = Integer.parseInt(backgroundColor.substring(3,5),16);
	blue = Integer.parseInt(backgroundColor.substring(5),16);
	DEFAULTS.textBackgroundColor = new java.awt.Color(red,green,blue);
	red= Integer.parseInt(lineColor.substring(1,3),16);
	green = Integer.parseInt(lineColor.substring(3,5),16);
	blue = Integer.parseInt(lineColor.substring(5),16);
	DEFAULTS.lineCharColor = new java.awt.Color(red,green,blue);
	red= Integer.parseInt(linebackgroundColor.substring(1,3),16);
	green = Integer.parseInt(linebackgroundColor.substring(3,5),16);
	blue = Integer.parseInt(linebackgroundColor.substring(5),16);
	DEFAULTS.lineBackgroundColor = new java.awt.Color(red,green,blue);
	red= Integer.parseInt(breakColor.substring(1,3),16);
	green = Integer.parseInt(breakColor.substring(3,5),16);
	blue = Integer.parseInt(breakColor.substring(5),16);
	DEFAULTS.breakpointColor = new java.awt.Color(red,green,blue);
	red= Integer.parseInt(traceColor.substring(1,3),16);
	green = Integer.parseInt(traceColor.substring(3,5),16);
	blue = Integer.parseInt(traceColor.substring(5),16);
	DEFAULTS.tracepointColor = new java.awt.Color(red,green,blue);
	red = Integer.parseInt(caretColor.substring(1,3),16);
	green = Integer.parseInt(caretColor.substring(3,5),16);
	blue = Integer.parseInt(caretColor.substring(5),16);
	DEFAULTS.caretColor = new java.awt.Color(red,green,blue);
	red = Integer.parseInt(selectionColor.substring(1,3),16);
	green = Integer.parseInt(selectionColor.substring(3,5),16);
	blue = Integer.parseInt(selectionColor.substring(5),16);
	DEFAULTS.selectionColor = new java.awt.Color(red,green,blue);
	red = Integer.parseInt(lineHighlightColor.substring(1,3),16);
	green = Integer.parseInt(lineHighlightColor.substring(3,5),16);
	blue = Integer.parseInt(lineHighlightColor.substring(5),16);
	DEFAULTS.lineHighlightColor = new java.awt.Color(red,green,blue);
	red = Integer.parseInt(bracketHighlightColor.substring(1,3),16);
	green = Integer.parseInt(bracketHighlightColor.substring(3,5),16);
	blue = Integer.parseInt(bracketHighlightColor.substring(5),16);
	DEFAULTS.bracketHighlightColor = new java.awt.Color(red,green,blue);
	// The flags come straight from the check boxes; the loaded linenumberflag and
	// lineHighlightflag fields are not used here.
	DEFAULTS.lineHighlight = lineHighlight.isSelected();
	DEFAULTS.lineflag = linenumber.isSelected();
	// Text and line-number fonts share the size shown for the text font and are always plain
	// style. The fields show the chosen names and size, or the stored ones.
	this.DEFAULTS.textFont = new Font(textfontnametf.getText(),Font.PLAIN, Integer.parseInt(textfontsizetf.getText()));
	this.DEFAULTS.lineFont =   new Font(linefontnametf.getText(),Font.PLAIN, Integer.parseInt(textfontsizetf.getText()));
	// The tab size comes from the combo's selected string, such as "4", not from the loaded
	// tabSize field.
	this.DEFAULTS.tabsize = Integer.parseInt(String.valueOf(tabcombo.getSelectedItem()));
	// prop is the caller's object and is changed in memory; this method does not write it to a
	// file.
	this.prop.put("text.CharColor",this.textColor);
	this.prop.put("text.BackgroundColor",this.backgroundColor);
	this.prop.put("lineNum.Color",this.lineColor);
	this.prop.put("lineNum.BackgroundColor",this.linebackgroundColor);
	this.prop.put("BreakPointColor",this.breakColor);
	this.prop.put("TracePointColor",this.traceColor);
	this.prop.put("caretColor",this.caretColor);
	this.prop.put("selectionColor",this.selectionColor);
	this.prop.put("lineHighlightColor",this.lineHighlightColor);
	this.prop.put("bracketHighlightColor",this.bracketHighlightColor);
	// The put below with the same key replaces this value, so TabSize ends up holding the combo's
	// selected string.
	this.prop.put("TabSize",String.valueOf(this.tabSize));
	this.prop.put("lineNum.flag",String.valueOf(this.linenumber.isSelected()));
	this.prop.put("lineHighlight",String.valueOf(this.lineHighlight.isSelected()));
	this.prop.put("text.FontName",this.textfontnametf.getText());
	this.prop.put("text.FontSize",this.textfontsizetf.getText());
	this.prop.put("lineNum.FontName",this.linefontnametf.getText());
	this.prop.put("TabSize",this.tabcombo.getSelectedItem());
	// Runs after DEFAULTS and prop are updated, so a failed XML write still leaves those applied.
	SaveComStr();
	dispose();
    }
    public void keyPressed(KeyEvent e) {
	// Escape closes without applying and Enter applies and closes, matching Cancel and OK; other
	// keys are ignored.
	if(e.getKeyCode() == KeyEvent.VK_ESCAPE) dispose();
	if(e.getKeyCode() == KeyEvent.VK_ENTER) Practice();
    }
    public void keyTyped(KeyEvent e) {
    }
    public void keyReleased(KeyEvent e) {
    }
    /**
     * Applies the settings and closes, the same as pressing OK.
     */
    public void ok(){
	Practice();
    }
    /**
     * Closes without applying anything to DEFAULTS, prop or comstr.xml, the same as pressing
     * Cancel.
     */
    public void cancel(){
	dispose();
    }
}
