/*
 * Builds and runs a Swing internal frame that shows a production-system program (its rulesets,
 * rule names, source text, working-memory facts, variables and output) and drives the engine that
 * executes it. The constructor queues setupInspector on the event thread and blocks on waitstring
 * until setup appends to it and notifies. The Start menu parses the rule text into
 * prodsys.program, gives it a new WorkMem, calls setup, and then runs prodsys.start on a separate
 * thread. That engine thread calls back into waitStep, println, showAction and showRulename, which
 * pass their Swing work to the event thread. In step mode, waitStep pauses the engine on the
 * stepButton monitor.
 */
package ps;

import editortools.Editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

//----------------------------------------------------------------------
//
// 実行画面を受け持つクラスです
//

class Inspector_bak extends JInternalFrame
    implements ActionListener , InspectorItface{
    
    private JList rulesetList;		// ルールセットを表示するJListです
    private JList ruleList;		// ルール名を表示するJListです
    /**
     * Last ruleset and rule name seen by the list handlers. A selection event for the same value
     * is ignored. showRulename writes these first, so its own list selections do not trigger a
     * reload.
     */
    private String 	selectedRulename;
    private String      	selectedRuleset;
    private JTextPane	ruleBody;	// ルール本体およびスタートアップ記述を表示するエリアです。
    /**
     * The same border object is given to both edit.contentPane and ruleBodyS, so one setTitle
     * renames both. Its title also records which file is loaded; setProgramText and showLine read
     * it back.
     */
    private TitledBorder ruleBodyBorder;

    private JTextArea	variableArea;	// 変数の配列を表示するための声明。
    private JTextArea	factArea;	// ワーキングメモリ上のファクトを表示する
    private JTextArea	outputArea;	// 出力用の領域。
    /**
     * Count of lines appended by println, used to decide when to trim the output area.
     */
    private int 	outputAreaLines;// 行数。
    private JScrollPane outputAreaS;
    private JSplitPane 	split2;
    private JButton 	stepButton;
    private JCheckBox 	checkBoxForAction;
    private EditMenuHandler emHandler;
    private JTextArea	factInputArea;  // 入力エリアです
    private Object[]	factInputObj;  // add fact 時に表示するオブジェクトの入れ物です

    private WorkMem  	workmem;
    private ProdSys	prodsys;
    /**
     * Captured by addMenuItem so startFromMenu can disable Start while the engine runs.
     */
    private JMenuItem 	startMenuItem;

    /**
     * Character styles for ruleBody: red marks the action being executed, and black clears that
     * mark.
     */
    private MutableAttributeSet styleRed;
    private MutableAttributeSet styleBlack;

    //------------------------------------------------------------------
    // スレッドを使うための変数およびメソッドたち。
    // [第一引数：エージェント名および兼表題][第二引数：エージェントが
    // 宣言されているオブジェクト([〜.dash]のオブジェクト)]
    //
    private final StringBuffer waitstring=new StringBuffer();
    /**
     * Editor built over the frame's content pane. Its contentPane fills the right side of the
     * upper split, and its jetx fields hold trace points, the caret and the change count.
     */
    public  Editor edit;
    private  String AgentName;

    public Inspector_bak(final String name,final ProdSys prodsys){
	super(name);
	AgentName=name;
	this.prodsys=prodsys;
	//-----------
	// 画面作成
	//-----------
	final Runnable r= new Runnable(){
		public void run(){
		    setupInspector(name,prodsys);
		}
	    };

	// setupInspector runs later on the event thread. The length check skips the wait if setup has
	// already appended "end" before this thread takes the lock; otherwise the notify at the end of
	// setupInspector releases it.
	SwingUtilities.invokeLater(r);
	synchronized(waitstring){
	    if (waitstring.length()==0) {
		try {
		    waitstring.wait();
		} catch (InterruptedException e1) {
		}
	    }
	}
	//-----------
    }
    //------------------------------------------------------------------

    private void setupInspector(String name,ProdSys prodsys){
	//-----------
	// スタイル設定
	//-----------
	styleRed= new SimpleAttributeSet();
	StyleConstants.setForeground(styleRed, Color.red);
	styleBlack= new SimpleAttributeSet();
	StyleConstants.setForeground(styleBlack,Color.black);


	//-----------
	// 入力パネルの作成
	//-----------
	factInputArea	= new JTextArea(5,30);
	JScrollPane scrollPane = new JScrollPane(factInputArea);
	scrollPane.setBorder(new TitledBorder("New fact"));
	// A one-element message array, so showConfirmDialog shows the scroll pane as its body. The
	// same text area is reused and never cleared, so the previous entry reappears in the next
	// dialog.
	factInputObj = new Object[1];
	factInputObj[0]=scrollPane;

	//-----------
	// Handlerの作成
	//-----------
	emHandler       = new EditMenuHandler();

	//-----------
	// RulesetListの作成
	//-----------
	rulesetList     = new JList();
	rulesetList.setMinimumSize(new Dimension(0,0));
	rulesetList.addListSelectionListener(new RulesetHandler() );
	JScrollPane rulesetListS=new JScrollPane(rulesetList);
	rulesetList.setBorder(new TitledBorder("RuleSet"));
	rulesetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// The renderer needs this frame to reach prodsys for activation colouring.
	rulesetList.setCellRenderer(new RulesetCellRenderer(this));
	//-----------
	// RuleListの作成
	//-----------
	ruleList	=new JList();
	ruleList.setMinimumSize(new Dimension(0,0));
	ruleList.addListSelectionListener( new RulenameHandler());
	JScrollPane ruleListS= new JScrollPane(ruleList);
	ruleList.setBorder(new TitledBorder("RuleList"));
	ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	//-----------

	//-----------
	// RuleBodyエリアの作成
	//-----------

	Container con = getContentPane();
	edit = new Editor(con);
	edit.ReadOnlySet(true); //readonly
	edit.EnabledBreakPointSet(true); //trace
	ruleBody  = new JTextPane();
	ruleBody.addKeyListener(
				new KeyAdapter() {
				    public void keyTyped(KeyEvent e) {
					ruleBody_keyTyped(e);
				    }
				});
	// Placeholder text. Start parses whatever ruleBody holds, which setProgramText replaces with
	// the loaded program.
	ruleBody.setText("startup!");
	ruleBody.addFocusListener(emHandler);
	JScrollPane ruleBodyS=new JScrollPane(ruleBody);
	ruleBodyBorder=new TitledBorder("RuleBody");
	edit.contentPane.setBorder(ruleBodyBorder);
	edit.contentPane.revalidate();
	ruleBodyS.setBorder(ruleBodyBorder);
	ruleBodyS.revalidate();
	ruleBodyS.setBackground(Color.white);

	//-----------
	// VariableAreaの作成
	//-----------
	variableArea    = new JTextArea();
	variableArea.addFocusListener(emHandler);
	JScrollPane variableAreaS=new JScrollPane(variableArea);
	variableAreaS.setBorder(new TitledBorder("Variables"));
	//-----------
	// FactAreaの作成
	//-----------
	factArea     = new JTextArea();
	factArea.addFocusListener(emHandler);
	JScrollPane factAreaS=new JScrollPane(factArea);
	factAreaS.setBorder(new TitledBorder("WorkingMemory"));
	//-----------
	// OutputAreaの作成
	//-----------
	outputArea      = new JTextArea();
	outputArea.addFocusListener(emHandler);
	outputAreaS=new JScrollPane(outputArea);
	outputAreaS.setBorder(new TitledBorder("output"));
	outputAreaLines = 0;

	//-----------
	// ステップ実行用スレッド関連
	//-----------
	CheckBoxListener listener=new CheckBoxListener();
	checkBoxForAction=new JCheckBox("non-stop Action");
	// Checked means non-stop: waitStep blocks only while this box is unchecked.
	checkBoxForAction.setSelected(true);
	checkBoxForAction.addItemListener(listener);

	stepButton = new JButton("step");
	stepButton.addActionListener(listener);
	// Kept disabled until waitStep enables it for a pending step.
	stepButton.setEnabled(false);
	stepButton.setMargin(new Insets(0,0,0,0));
	//-------------
	// いよいよ、画面の組み立てにはいります
	//-------------
	JPanel listPanel= new JPanel(new GridLayout(1,2));
	listPanel.add(rulesetListS);
	listPanel.add(ruleListS);
	JSplitPane split1=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					 true,
					 listPanel,
					 edit.contentPane
					 );
	// Divider positions are pixel offsets from the left or top edge of each split.
	split1.setDividerLocation(150);

	JPanel panel= new JPanel(new GridLayout(2,1));
	panel.add(factAreaS);
	panel.add(variableAreaS);
	split2=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			      true,
			      panel,
			      outputAreaS
			      );
	split2.setDividerLocation(300);

	JTabbedPane tabbedPane=new JTabbedPane(SwingConstants.TOP);
	tabbedPane.addTab("current",split2);

	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					  true,
					  split1,
					  split2
					  );
	split.setDividerLocation(140);
	split.setOneTouchExpandable(true);

	Container container = getContentPane();
	container.add(split,BorderLayout.CENTER);


	JMenu fileMenu  = new JMenu("File");
	// File, Fact and Engine items go to this frame's actionPerformed; Edit items go to emHandler.
	addMenuItem(fileMenu,"Close");

	JMenu editMenu=new JMenu("Edit");
	addEditMenuItem(editMenu,"Cut");
	addEditMenuItem(editMenu,"Copy");
	addEditMenuItem(editMenu,"Paste");

	// FactMenu
	JMenu factMenu      = new JMenu("Fact");
	addMenuItem(factMenu,"Add fact");


	//-----------
	// エンジンメニュー
	//-----------
	JMenu engineMenu      = new JMenu("Engine");
	addMenuItem(engineMenu,"Start");


	//-----------
	//メニューバー
	//-----------
	final JMenuBar menuBar=new JMenuBar();
	menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
	menuBar.setBorderPainted(true);
	menuBar.add(fileMenu);
	menuBar.add(editMenu);
	menuBar.add(factMenu);
	menuBar.add(engineMenu);

	menuBar.add(new JLabel("    -    "));
	menuBar.add(checkBoxForAction);
	menuBar.add(new JLabel("    "));
	menuBar.add(stepButton);

	setJMenuBar(menuBar);

	setSize(600,400);
	setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

	addInternalFrameListener(new InternalFrameAdapter() {
		public void internalFrameOpened(InternalFrameEvent e) {
		    this_internalFrameOpened(e);
		}
	    });
	// Wakes the constructor, which is waiting on waitstring.
	synchronized(waitstring){
	    waitstring.append("end");
	    waitstring.notify();
	}
    }
    /**
     * Refreshes the variable and fact views on open and selects the first ruleset, which through
     * RulesetHandler fills the rule list. It expects workmem to have been set already through
     * setWorkMem or Start.
     */
    void this_internalFrameOpened(InternalFrameEvent e) {
	printVariables();
	variableArea.setText(prodsys.toStringAllVariables());
	factArea.setText(workmem.toStringAllFacts());
	rulesetList.setSelectedIndex(0);
    }




    //------------------------------------------------------------------
    // メニュー関連のメソッドたち
    //------------------------------------------------------------------
    //------------------------------------------------------------------
    // ファイルメニュー作成の共通サブルーチン
    private void addMenuItem(JMenu menu,String item){
	JMenuItem menuItem = new JMenuItem(item);
	menuItem.addActionListener(this);
	menu.add(menuItem);
	// Keeps a reference to the Start item so it can be disabled while running.
	if (item.equals("Start")){
	    startMenuItem=menuItem;
	}
    }
    //------------------------------------------------------------------
    // エディットメニュー作成の共通サブルーチン
    private void addEditMenuItem(JMenu menu,String item){
	JMenuItem menuItem = new JMenuItem(item);
	menuItem.addActionListener(emHandler);
	menu.add(menuItem);
    }


    //------------------------------------------------------------------
    // ファイルメニューリスナー用のメソッド
    public void actionPerformed(ActionEvent e){
	// Only menu items reach processMenuItem; any other source is ignored.
	if( e.getSource() instanceof JMenuItem ){
	    processMenuItem(e);
	}
    }

    //------------------------------------------------------------------
    private void processMenuItem(ActionEvent e){
	String command = e.getActionCommand();

	if(command.equals("Add fact")){
	    int ans=JOptionPane.showConfirmDialog(this,
				       factInputObj,
				       "input new fact",
				       JOptionPane.OK_CANCEL_OPTION
				       );
	    // The text is read whatever the answer, but only OK with non-blank text is parsed. A
	    // SyntaxException shows its comment in a dialog, and no fact is added.
	    String factstring=factInputArea.getText().trim();

	    if ((ans==JOptionPane.OK_OPTION) && !(factstring.equals(""))) {
		try {
		    OAVdata fact=OAVdata.fromString(factstring,false);
		    workmem.addFactFromUI(fact);
		} catch (SyntaxException ex) {
		    JOptionPane.showMessageDialog(this, ex.comment);
		}
	    }

	} else if(command.equals("Start")){
	    try {
		Parser parser = new Parser(AgentName+".dash",
					   ruleBody.getText(),
					   false);
		prodsys.program = parser.parse();
		prodsys.program.setText(ruleBody.getText());
		prodsys.program.line2position=parser.line2position;
		// The active ruleset list is reset to just "_default", and a new WorkMem bound to this
		// frame replaces the old facts before matching history is rebuilt.
		prodsys.activeRuleset=new Vector();
		prodsys.activeRuleset.add("_default");
		prodsys.workmem=new WorkMem(this);
		prodsys.updateMatchHistory();
		// The local reference is refreshed before setup, which shows the initial facts through it.
		workmem= prodsys.workmem;
		prodsys.setup();
		startFromMenu();
	    } catch (SyntaxException ee) {
		// Syntax errors only go to standard error, with their line number, and the engine is not
		// started.
		System.err.println(ee.comment + "行：" + ee.lineno);
	    }

	} else	if(command.equals("Close")){
	    dispose();
	} else {
	    System.err.println("●Inspector.processMenuItem(): " + e);
	}
    }

    /**
     * The engine runs on its own thread because waitStep blocks it, and showAction and
     * showRulename use invokeAndWait, which cannot be called from the event thread. Start is
     * disabled for the run and re-enabled when start returns or throws.
     */
    private void	startFromMenu(){
	Runnable r=new Runnable(){
		public void run(){
		    try{
			startMenuItem.setEnabled(false);
			prodsys.start(null);
		    } catch (PSException e){
			// A positive line number means the error has a source position, so the user is offered
			// a jump to it; otherwise only the message is shown.
			if (e.lineno >0) {
			    showConfirm(e);
			} else {
			    showMessage(e);
			}
		    } catch (Exception e){
			System.err.println("ps.Inspector.startFromMenu(): " + e);
			e.printStackTrace();
		    }
		    startMenuItem.setEnabled(true);
		}};
	(new Thread(r)).start();
    }

    private void showConfirm(PSException e){
	    String msg= e.lineno + ":" + e.getMessage() + "\n" +
		"エラー箇所を表示しますか?";
	    int ans=JOptionPane.showConfirmDialog(this, msg, "PSException",
						  JOptionPane.YES_NO_OPTION);
	    if (ans==JOptionPane.YES_OPTION) {
		// showLine looks the line up in the file currently named by the rule body border.
		showLine(e.lineno);
	    }
    }

    private void showMessage(PSException e){
	JOptionPane.showMessageDialog(this, e.getMessage());
    }

    //------------------------------------------------------------------
    // リストハンドラー用のクラスの実体
    static class RulesetCellRenderer extends JLabel
	implements ListCellRenderer{
	    final Inspector_bak owner;
	    public RulesetCellRenderer(Inspector_bak owner){
		this.owner=owner;
		setOpaque(true);
	    }

	/**
	 * One JLabel is reused for every cell, so each call must reset both colours. A ruleset for
	 * which prodsys.hasActivated is true is drawn in red; all others use the list's foreground.
	 */
	public Component getListCellRendererComponent(JList list,
						      Object value,
						      int index,
						      boolean isSelected,
						      boolean cellHasFocus){
	    setText(value.toString());
	    if (owner.prodsys.hasActivated(value.toString())) {
		setForeground(Color.red);
	    } else {
		setForeground(list.getForeground());
	    }

		// 選択された色
	    if(isSelected){
		setBackground(list.getSelectionBackground());
	    }else{
		setBackground(list.getBackground());
	    }
	    return this;
	}
    }

    class RulesetHandler  implements ListSelectionListener{
	/**
	 * A null selection (cleared list) is recorded but leaves ruleList as it is. A later non-null
	 * choice then counts as a change and reloads the rule names.
	 */
	public void valueChanged(ListSelectionEvent e){
	    String ruleset=(String)rulesetList.getSelectedValue();
	    if ((selectedRuleset==null)||
		(!selectedRuleset.equals(ruleset))) {
		selectedRuleset=ruleset;
		if (ruleset!=null) {
		    // 新しいルールがセットされたので、ruleListに中身をセット。
		    setListItem(ruleset);
		}
	    }
	}
    }
    class RulenameHandler implements ListSelectionListener{
	/**
	 * Returns early on null, which occurs when setListData clears the selection. A new rule name
	 * loads the file that holds the rule and highlights the rule's first line.
	 */
	public void valueChanged(ListSelectionEvent e){
	    String rulename=(String)ruleList.getSelectedValue();

	    if (rulename==null) {return;}

	    if ((selectedRulename==null)||
		(!selectedRulename.equals(rulename))) {
		selectedRulename=rulename;

		String filename=prodsys.program.getFilename(selectedRuleset,
							    selectedRulename);
		setProgramText(filename);
		showLine(prodsys.program.getRuleLineno(selectedRuleset,
						       selectedRulename));
	    }
	}
    }

    /**
     * Window listener that refreshes variables and facts on open. On close it switches back to
     * non-stop, so an engine paused in waitStep is released.
     */
    static class WinHandler extends WindowAdapter{
	final Inspector_bak owner;
	WinHandler(Inspector_bak inspector){
	    owner=inspector;
	}
	public void windowOpened(WindowEvent e){
	    owner.printVariables();
	    owner.factArea.setText(owner.workmem.toStringAllFacts());
	}
	public void windowClosed(WindowEvent e){
	    owner.setNonStop();
	}
    }

    class CheckBoxListener implements ItemListener,ActionListener{
	/**
	 * Checking the box notifies a paused engine, which then runs on without stopping. Unchecking
	 * notifies nothing; the next waitStep call simply blocks.
	 */
	public void itemStateChanged(ItemEvent evt){
	    synchronized(stepButton){
		if (evt.getStateChange()==ItemEvent.SELECTED) {
		    stepButton.notify();
		}
	    }
	}
	/**
	 * Each press of step releases one pending waitStep. A notify with no waiter has no effect, so
	 * a press before the engine waits is lost.
	 */
	public void actionPerformed(ActionEvent evt){
	    synchronized(stepButton){
		stepButton.notify();
	    }
	}
    }


    //------------------------------------------------------------------
    // 以下、Inspector依存部分。
    //------------------------------------------------------------------

    // ステップ実行中は step ボタンが押されるまで待つ
    public void waitStep(){
	// Called on the engine thread, with stepButton serving as the monitor shared with
	// CheckBoxListener. In step mode the button is enabled only while the engine waits here.
	synchronized(stepButton){
	    if (!checkBoxForAction.isSelected()) {
		stepButton.setEnabled(true);
		try {
		    stepButton.wait();
		} catch (InterruptedException e1) {
		}
		stepButton.setEnabled(false);
	    }
	}
    }

    public  void println(final String string){
	// Output is dropped while the frame is not showing; otherwise the append runs later on the
	// event thread.
	if (isShowing()) {
	    Runnable r=new Runnable(){
		    public void run(){
			synchronized(outputArea){
			    outputArea.append(string + "\n");
			    outputAreaLines++;
			    String text = outputArea.getText();
			    // 200行を超えたら末尾の100行だけを残す
			    if (outputAreaLines > 200) {
				StringTokenizer st = new StringTokenizer(text,
									 "\n");
				int loops= st.countTokens() - 100;
				for (int i=0; i<loops; i++){
				    st.nextToken();
				}
				StringBuffer buf = new StringBuffer(text.
								    length());
				outputAreaLines = 0;
				while(st.hasMoreTokens()){
				    buf.append(st.nextToken());
				    try{
					buf.append('\n');
				    } catch (Exception e){
					e.printStackTrace();
				    }
				    outputAreaLines++;
				}
				text = buf.toString();
				outputArea.setText(text);
			    }
			    // Moving the caret to the end scrolls the newest line into view.
			    outputArea.setCaretPosition(text.length());
			}
		    }
		};

	    SwingUtilities.invokeLater(r);
	}
    }



    public void setWorkMem(WorkMem workmem){
	this.workmem=workmem;
    }

    /**
     * Skipped while hidden; the frame-opened handler refreshes this view once the frame appears.
     */
    public void printFacts(){
	if (!isShowing()) {
	    return;
	}
	factArea.setText(workmem.toStringAllFacts());
    }

    public void printVariables(){
	if (!isShowing()) {
	    return;
	}
	variableArea.setText(prodsys.toStringAllVariables());
    }

    public void setProgramText(String filename){
	// A null name falls back to the program's main file. The text is reloaded into both ruleBody
	// and the editor only when the name differs from the border title, so repeated calls for the
	// same file keep the current colouring. The change count is reset afterwards, so isChanenged
	// reports false right after a load.
	if (filename==null) {
	    filename=prodsys.program.filename;
	}
	if (!ruleBodyBorder.getTitle().equals(filename)) {
	  ruleBodyBorder.setTitle(filename);
	  ruleBody.setText(prodsys.program.getText(filename));
	  edit.setTextProf(prodsys.program.getText(filename));
	  edit.setTextName(filename);
	  edit.TokenMarkerUpdate();
	  edit.jetx.changecnt = 0; //テキスト変化カウント
	  edit.jetx.painter.repaint(); // paint
	}
    }

    /**
     * Both list fillers run on the event thread because the engine thread may call them.
     */
    public void setRulesetItem(){
	Runnable r=new Runnable(){
		public void run(){
		    Vector rulesets = prodsys.getRulesetItem();
		    rulesetList.setListData(rulesets);
		}
	    };
	SwingUtilities.invokeLater(r);
    }

    public void setListItem(final String ruleset){
	Runnable r=new Runnable(){
		public void run(){
		    Vector rulenames = prodsys.program.getRulenames(ruleset);
		    ruleList.setListData(rulenames);
		}
	    };
	SwingUtilities.invokeLater(r);
    }

    /**
     * Uses invokeAndWait, so the engine thread does not continue until the action is highlighted.
     * With red set, the span is coloured and marked as trace lines in the editor; otherwise the
     * colour and trace marks are cleared.
     */
    public void showAction(final String filename,
			   final int startPos,
			   final int endPos,
			   final boolean red){
	if (!isShowing()) {
	    return;
	}
	Runnable r=new Runnable(){
		public void run(){
		    setProgramText(filename);

		    // endPos is inclusive, hence the +1: for example, startPos 10 and endPos 19 select
		    // characters 10 through 19.
		    ruleBody.select(startPos,endPos+1); //showAction(...)
		    if (red) {
			ruleBody.setCharacterAttributes(styleRed , false);

			// Trace entries are line numbers stored as strings. For startlineno 5 and endlineno 8
			// the vector holds "4", "5", "6" and "7".
			int startlineno=prodsys.program.getStartLineno(filename,
								       startPos);
			int endlineno=prodsys.program.getEndLineno(filename,
								    endPos);

			//trace point
			edit.jetx.tracepointvec.clear(); //clear trace point
			edit.jetx.tracepointvec.addElement(new Integer(startlineno-1).toString());
			for (int i=startlineno; i<endlineno; i++){
			  edit.jetx.tracepointvec.addElement(new Integer(i).toString());
			}
			//caret point
			edit.jetx.setCaretPosition(startPos); //caret select 
			edit.jetx.painter.repaint(); // paint

		    } else {
			ruleBody.setCharacterAttributes(styleBlack , false);
			edit.jetx.tracepointvec.clear(); //clear trace point
			edit.jetx.painter.repaint(); // paint
		    }
		    // Collapsing the selection leaves the colour visible without the selection highlight.
		    ruleBody.select(startPos,startPos);
		    ruleBody.repaint();
		    try{
			// Scrolls to a point just past the span's end; a position beyond the text raises
			// BadLocationException, which is only logged.
			final Rectangle rect= ruleBody.modelToView(endPos+2);
			if (rect!=null) {
			    ruleBody.scrollRectToVisible(rect);
			}
		    } catch (BadLocationException e){
			System.err.println("バッドロケーション");
		    }
		}
	    };

	try{
	    SwingUtilities.invokeAndWait(r);
	} catch (Exception e){
	    System.err.println("at Inspector.ShowAction():");
	    e.printStackTrace();
	}
    }

    /**
     * Works within the file currently named by the border title, not a file passed in, and runs
     * asynchronously.
     */
    public void showLine(final int lineno){
	if (!isShowing()) {
	    return;
	}
	Runnable r=new Runnable(){
		public void run(){
		    String filename=ruleBodyBorder.getTitle();
		    final int startPos= prodsys.program.getPos(filename,lineno);
		    final int endPos= prodsys.program.getEndPos(filename,lineno);
		    ruleBody.select(startPos,endPos+1); //showLine(...)
		    ruleBody.repaint();

		    edit.jetx.setCaretPosition(startPos); //caret select 
		    edit.jetx.painter.repaint(); // paint

		    try{
			final Rectangle rect= ruleBody.modelToView(endPos+2);
			if (rect!=null) {
			    ruleBody.scrollRectToVisible(rect);
			}

		    } catch (BadLocationException e){
			  System.err.println("バッドロケーション");
		    }
		}
	    };

	SwingUtilities.invokeLater(r);
    }


    public void showRulename(String ruleset,String rulename,String filename){
	if (!isShowing()) {
	    return;
	}

	// Final copies so the Runnable can capture the arguments.
	final String  ruleset2 = ruleset;
	final String rulename2 = rulename;
	final String filename2 = filename;

	Runnable r=new Runnable(){
		public void run(){
		    // selectedRuleset and selectedRulename are set before each setSelectedValue, so both
		    // handlers see no change. The rule list is filled here directly, and setProgramText
		    // loads the file.
		    selectedRuleset=ruleset2;
		    rulesetList.setSelectedValue(ruleset2,true);
		    Vector rulenames = prodsys.program.getRulenames(ruleset2);
		    ruleList.setListData(rulenames);
		    selectedRulename=rulename2;
		    ruleList.setSelectedValue(rulename2,true);
		    setProgramText(filename2);
		}
	    };

	try{
	    SwingUtilities.invokeAndWait(r);
	} catch (Exception e){
	    System.err.println("at Inspector.showRulename():");
	    e.printStackTrace();
	}
    }


    /**
     * doClick fires an ItemEvent, so a non-stop switch also wakes an engine waiting in waitStep.
     * unsetNonStop only unchecks the box, so stepping begins at the next waitStep.
     */
    public void setNonStop(){
	Runnable r=new Runnable(){
		public void run(){
		    if (! checkBoxForAction.isSelected()) {
			checkBoxForAction.doClick();
		    }
		}
	    };
	SwingUtilities.invokeLater(r);
    }

    public void unsetNonStop(){
	Runnable r=new Runnable(){
		public void run(){
		    if (checkBoxForAction.isSelected()) {
			checkBoxForAction.doClick();
		    }
		}
	    };
	SwingUtilities.invokeLater(r);
    }

    /**
     * Clears red colouring across all of ruleBody; the editor's trace points are not touched here.
     */
    public void setBlack(){
	Runnable r=new Runnable(){
		public void run(){
		    ruleBody.selectAll(); //setBlack()
		    ruleBody.setCharacterAttributes(styleBlack,false);

		  ruleBody.select(0,0); //setBlack()
		  ruleBody.repaint();
		}
	    };
	SwingUtilities.invokeLater(r);
    }

    public void setState(int state){
    }


    /**
     * Appends the " * " marker to the title only once, since an existing asterisk is checked
     * first.
     */
    void ruleBody_keyTyped(KeyEvent e) {
        if ((getTitle().indexOf("*")==-1))
            setTitle(getTitle()+" * ");
    }

    /**
     * True once the editor's change count is positive; setProgramText and reloadRule reset it to
     * zero.
     */
    public boolean isChanenged() {
      if (edit.jetx.changecnt > 0) {
	return true;
      }else{
        return false;
      }
    }

    /**
     * Rebuilds the program from the editor's text in the same order Start uses, but does not start
     * the engine. Here the local workmem is refreshed only after setup. It returns false on a
     * syntax error, leaving the change count as it was.
     */
    public boolean reloadRule() {
	try {
	    Parser parser = new Parser(AgentName+".dash",
				       edit.getTextProf(),false);
	    prodsys.program = parser.parse();

	    prodsys.program.setText(edit.getTextProf());
	    prodsys.program.line2position=parser.line2position;
	    prodsys.activeRuleset=new Vector();
	    prodsys.activeRuleset.add("_default");
	    prodsys.workmem=new WorkMem(this);
	    prodsys.updateMatchHistory();
	    prodsys.setup();
	    workmem= prodsys.workmem;
	  edit.jetx.changecnt = 0; //テキスト変化カウント
	  edit.jetx.painter.repaint(); // paint
	  return true;
	} catch (SyntaxException ee) {
	    System.err.println(ee.comment + "行：" + ee.lineno);
	    return false;
	}
    }

 }
