/*
 * An internal frame that lets a user inspect and drive a production system: it shows rulesets,
 * rules, the rule text in an editor, variables, working-memory facts and engine output. The
 * constructor schedules setupInspector on the Swing event thread and blocks until setup signals
 * through waitstring. The engine thread calls back through println, showAction, showRulename and
 * waitStep, and these hand UI work to the event thread with invokeLater or invokeAndWait. waitStep
 * blocks on the stepButton monitor until the step button or the non-stop checkbox notifies it.
 * Start, reloadRule and reloadAgent reparse the editor text into prodsys, and Start and reloadRule
 * also replace its WorkMem; the workmem field must be set before the frame opens, because opening
 * reads it.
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Serves as the action listener for its own fact buttons, Reload button and menu items, and as the
 * InspectorItface that the engine reports to.
 */
class Inspector extends JInternalFrame
		implements ActionListener, InspectorItface {

	private JList rulesetList; // ルールセット選択用リスト
	private JList ruleList;
	/**
	 * Last rule name shown; RulenameHandler compares against it so that reselecting the same rule
	 * does not reload and scroll again.
	 */
	private String selectedRulename;

	// 現在選択されているルールセット
	private String selectedRuleset;

	/**
	 * 規則表示部。
	 */
	private JTextPane ruleBody;
	/**
	 * Its title holds the filename currently loaded: setProgramText compares against it to skip
	 * reloads, and showLine reads it to map line numbers to positions.
	 */
	private TitledBorder ruleBodyBorder;

	/**
	 * 変数を表示する部品
	 */
	private JTextArea variableArea;

	/**
	 * ワーキングメモリーの内容を表示
	 *
	 */
	private JPanel factPanel;
	/**
	 * Table rows mirror working-memory facts by index, so a selected row number is passed straight
	 * to workmem.factAt and the move methods.
	 */
	private FactTable fact_table;
	private FactTableModel fact_table_model;

	/**
	 * 出力情報を表示する部品
	 */
	private JTextArea outputArea;
	/**
	 * Number of lines in outputArea as counted by println, used to decide when to trim to the last
	 * 100 lines.
	 */
	private int outputAreaLines;
	private JScrollPane outputAreaS;
	private JSplitPane split2;

	/**
	 * step実行用ボタン、チェックボックス
	 */
	private JButton stepButton;
	/**
	 * While selected (non-stop), waitStep returns at once; while cleared, each waitStep blocks
	 * until the step button is pressed.
	 */
	private JCheckBox checkBoxForAction;

	/**
	 * カット、コピー、ペーストに関するイベント 処理用クラス
	 */
	private EditMenuHandler emHandler;

	/**
	 * ワーキングメモリー内の事実を追加や変更させるためのオプションフレーム
	 */
	private JTextArea factInputArea;
	/**
	 * One-element message array for showConfirmDialog holding the scroll pane around
	 * factInputArea; nothing clears the text area, so the last entry reappears next time.
	 */
	private Object[] factInputObj;

	/**
	 * agent behavior に関わるオブジェクト
	 */
	private WorkMem workmem;
	private ProdSys prodsys;

	/**
	 * start を動作 / 停止 する menuitem
	 */
	private JMenuItem startMenuItem;

	// style
	private MutableAttributeSet styleRed;
	private MutableAttributeSet styleBlack;

	/**
	 * Handshake between the constructor and setupInspector: it becomes non-empty once setup has
	 * finished.
	 */
	private final StringBuffer waitstring = new StringBuffer();

	/**
	 * Editor holding the agent text; Start, reloadRule and reloadAgent all parse its text.
	 */
	public Editor edit;

	/**
	 * The frame name passed to the constructor; the parsers use it as the source name, with
	 * ".dash" appended for Start and reloadRule.
	 */
	private String AgentName;

	/**
	 * Blocks the calling thread until setupInspector has run on the event thread, so every field
	 * is built when the constructor returns.
	 */
	public Inspector(final String name, final ProdSys prodsys) {
		super(name);
		this.AgentName = name;
		this.prodsys = prodsys;
		Runnable r = new Runnable() {
			public void run() {
				setupInspector(name, prodsys);
			}
		};
		SwingUtilities.invokeLater(r);

		// The length check lets the constructor skip waiting when setup already appended "end"
		// before this lock was taken; otherwise it waits for the notify at the end of
		// setupInspector.
		synchronized (waitstring) {
			if (waitstring.length() == 0) {
				try {
					waitstring.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * setup Method
	 */
	private void setupInspector(String name, ProdSys prodsys) {
		/* styleの設定 */
		styleRed = new SimpleAttributeSet();
		StyleConstants.setForeground(styleRed, Color.red);
		styleBlack = new SimpleAttributeSet();
		StyleConstants.setForeground(styleBlack, Color.black);

		/* 新しい事実を格納するオプション用 */
		factInputArea = new JTextArea(5, 30);
		JScrollPane scrollPane = new JScrollPane(factInputArea);
		scrollPane.setBorder(new TitledBorder("New fact"));
		// Wrapping the scroll pane in an array makes JOptionPane show it as the dialog's message
		// component.
		factInputObj = new Object[1];
		factInputObj[0] = scrollPane;

		/* Cut, Copy, Paste用のHandlerの設定 */
		emHandler = new EditMenuHandler();

		/* 規則セットの一覧 */
		rulesetList = new JList();
		rulesetList.setMinimumSize(new Dimension(0, 0));
		rulesetList.addListSelectionListener(new RulesetHandler());
		JScrollPane rulesetListS = new JScrollPane(rulesetList);
		rulesetList.setBorder(new TitledBorder("RuleSet"));
		rulesetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The renderer asks prodsys on every paint, so activation changes show as soon as the list
		// repaints.
		rulesetList.setCellRenderer(new RulesetCellRenderer(this));

		/* 規則（ルール）のリスト */
		ruleList = new JList();
		ruleList.setMinimumSize(new Dimension(0, 0));
		ruleList.addListSelectionListener(new RulenameHandler());
		JScrollPane ruleListS = new JScrollPane(ruleList);
		ruleList.setBorder(new TitledBorder("RuleList"));
		ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		/* 規則 の本体 */
		Container con = getContentPane();
		// The editor installs itself in the content pane; it is left editable and allows
		// breakpoints.
		edit = new Editor(con); //エディタを設置
		edit.ReadOnlySet(false);
		edit.EnabledBreakPointSet(true);

		ruleBody = new JTextPane();
		ruleBody.addKeyListener(new RuleBodyKeyListener(this));
		ruleBody.setText("startup!");
		ruleBody.addFocusListener(emHandler);
		JScrollPane ruleBodyS = new JScrollPane(ruleBody);
		ruleBodyBorder = new TitledBorder("RuleBody");
		// One border object is set on both the editor pane and the ruleBody scroll pane, so the
		// single setTitle call in setProgramText retitles both.
		edit.contentPane.setBorder(ruleBodyBorder);
		edit.contentPane.revalidate();
		ruleBodyS.setBorder(ruleBodyBorder);
		ruleBodyS.revalidate();
		ruleBodyS.setBackground(Color.white);

		/* 変数の表示 */
		variableArea = new JTextArea();
		variableArea.addFocusListener(emHandler); /* cut.copy.paste用 */
		JScrollPane variableAreaS = new JScrollPane(variableArea);
		variableAreaS.setBorder(new TitledBorder("Variables"));

		/* the working memory */
		factPanel = new JPanel(new BorderLayout());
		// One column named "Fact" and no rows at first; setFactToTable fills it.
		fact_table_model = new FactTableModel(this, new String[]{"Fact"}, 0);
		fact_table = new FactTable(this, this, fact_table_model);
		fact_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With auto-resize off the column keeps the preferred width computed in setFactToTable, so
		// long facts scroll horizontally instead of being squeezed.
		fact_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		fact_table.setTableHeader(null);
		JScrollPane fact_table_scrollpane = new JScrollPane(fact_table);
		fact_table_scrollpane.setWheelScrollingEnabled(true);
		factPanel.add(fact_table_scrollpane, BorderLayout.CENTER);

		//ワーキングメモリ用のボタンボックス
		JPanel fact_editor_panel = new JPanel();

		JButton add_fact_button = new JButton("add");
		add_fact_button.addActionListener(this);
		// Each button sets an action command that actionPerformed matches before it falls back to
		// menu handling.
		add_fact_button.setActionCommand("add_fact");
		add_fact_button.setMargin(new Insets(0, 5, 0, 5));
		fact_editor_panel.add(add_fact_button);

		JButton remove_fact_button = new JButton("del");
		remove_fact_button.addActionListener(this);
		remove_fact_button.setActionCommand("remove_fact");
		remove_fact_button.setMargin(new Insets(0, 5, 0, 5));
		fact_editor_panel.add(remove_fact_button);

		JButton move_up_fact_button = new JButton("↑");
		move_up_fact_button.addActionListener(this);
		move_up_fact_button.setActionCommand("move_up_fact");
		move_up_fact_button.setMargin(new Insets(0, 10, 0, 10));
		fact_editor_panel.add(move_up_fact_button);

		JButton move_down_fact_button = new JButton("↓");
		move_down_fact_button.addActionListener(this);
		move_down_fact_button.setActionCommand("move_down_fact");
		move_down_fact_button.setMargin(new Insets(0, 10, 0, 10));
		fact_editor_panel.add(move_down_fact_button);

		factPanel.add(fact_editor_panel, BorderLayout.SOUTH);
		factPanel.setBorder(new TitledBorder("WorkingMemory"));

		//エージェント再読込
		JButton reload_button = new JButton("Reload");
		reload_button.addActionListener(this);
		reload_button.setActionCommand("reload_agent");
		reload_button.setMargin(new Insets(0, 0, 0, 0));

		/* 情報を出力するエリア */
		outputArea = new JTextArea();
		outputArea.addFocusListener(emHandler);
		outputAreaS = new JScrollPane(outputArea);
		outputAreaS.setBorder(new TitledBorder("output"));
		outputAreaLines = 0;

		/* checkbox & button for action */
		CheckBoxListener listener = new CheckBoxListener();
		checkBoxForAction = new JCheckBox("non-stop Action");
		// Non-stop starts selected and the step button disabled; waitStep enables the button only
		// while it is actually waiting.
		checkBoxForAction.setSelected(true);
		checkBoxForAction.addItemListener(listener);
		stepButton = new JButton("step");
		stepButton.addActionListener(listener);
		stepButton.setEnabled(false);
		stepButton.setMargin(new Insets(0, 0, 0, 0));

		/* paneの設定 */
		JPanel listPanel = new JPanel(new GridLayout(1, 2));
		listPanel.add(rulesetListS);
		listPanel.add(ruleListS);

		JSplitPane split1 = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, true, listPanel, edit.contentPane);
		split1.setDividerLocation(150);

		JSplitPane panel = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, true, factPanel, variableAreaS);
		panel.setDividerLocation(220);
		split2 = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, true, panel, outputAreaS);
		split2.setDividerLocation(300);

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.addTab("current", split2);

		JSplitPane split = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, true, split1, split2);
		split.setDividerLocation(140);
		split.setOneTouchExpandable(true);

		Container container = getContentPane();
		container.add(split, BorderLayout.CENTER);

		/* menuの設定 */
		JMenu fileMenu = new JMenu("File");
		// Menu item action commands default to their labels, which processMenuItem matches as "Add
		// fact", "Start" and "Close".
		addMenuItem(fileMenu, "Close");

		JMenu editMenu = new JMenu("Edit");
		addEditMenuItem(editMenu, "Cut");
		addEditMenuItem(editMenu, "Copy");
		addEditMenuItem(editMenu, "Paste");

		JMenu factMenu = new JMenu("Fact");
		addMenuItem(factMenu, "Add fact");

		JMenu engineMenu = new JMenu("Engine");
		addMenuItem(engineMenu, "Start");

		// MenuBar
		JMenuBar menuBar = new JMenuBar();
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
		menuBar.add(new JLabel("        "));
		menuBar.add(reload_button);
		setJMenuBar(menuBar);

		setSize(600, 400);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The listener calls this_internalFrameOpened on open and setNonStop on close, which
		// releases an engine thread waiting in waitStep.
		addInternalFrameListener(new InspectorOpenListener(this));

		// Marks setup as done and wakes the constructor waiting on the same monitor.
		synchronized (waitstring) {
			waitstring.append("end");
			waitstring.notify();
		}
	}

	/**
	 * Fills variables and facts, loads the program's main file into the editor (null means the
	 * program's own filename) and selects the first ruleset, which makes RulesetHandler fill the
	 * rule list; workmem must already be set or the fact read fails.
	 */
	void this_internalFrameOpened(InternalFrameEvent e) {
		printVariables();
		variableArea.setText(prodsys.toStringAllVariables());
		setFactToTable(workmem.toStringArrayAllFacts());
		// The editor shows the agent's text, which Start and Reload read.
		setProgramText(null);
		rulesetList.setSelectedIndex(0);
	}

	/**
	 * Keeps a reference to the Start item so startFromMenu can disable it for the length of a run.
	 */
	private void addMenuItem(JMenu menu, String item) {
		JMenuItem menuItem = new JMenuItem(item);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		if (item.equals("Start"))
			startMenuItem = menuItem;

	}

	/**
	 * add Cut, Copy, Paste Menu
	 */
	private void addEditMenuItem(JMenu menu, String item) {
		JMenuItem menuItem = new JMenuItem(item);
		menuItem.addActionListener(emHandler);
		menu.add(menuItem);
	}

	/**
	 * Button commands are tested first; any other event from a JMenuItem goes to processMenuItem,
	 * while the Cut, Copy and Paste items are routed to emHandler instead.
	 */
	public void actionPerformed(ActionEvent e) {
		String action_type = e.getActionCommand();
		if (action_type.equals("add_fact")) {
			addFact();
		} else if (action_type.equals("remove_fact")) {
			removeFact();
		} else if (action_type.equals("move_up_fact")) {
			moveUpFact();
		} else if (action_type.equals("move_down_fact")) {
			moveDownFact();
		} else if (action_type.equals("reload_agent")) {
			reloadAgent();
		} else if (e.getSource() instanceof JMenuItem)
			processMenuItem(e);
	}

	private void processMenuItem(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("Add fact")) {
			// The text is read after the dialog closes whatever the answer, and is used only on OK
			// with non-blank input.
			int ans = JOptionPane.showConfirmDialog(
					this, factInputObj,
					"input new fact", JOptionPane.OK_CANCEL_OPTION);
			String factstring = factInputArea.getText().trim();
			// OK が選択された場合 と 空文字以外の場合
			if (ans == JOptionPane.OK_OPTION && !factstring.equals("")) {
				try {
					// A parsed fact is added as a user fact and inference is rerun; a parse error
					// only shows its message and leaves memory unchanged.
					OAVdata fact = OAVdata.fromString(factstring, false);
					workmem.addFactFromUI(fact);
					prodsys.startDeduction();
				} catch (SyntaxException ex) {
					JOptionPane.showMessageDialog(this, ex.comment);
				}
			}
		} else if (command.equals("Start")) {
			try {
				// Replaces the program with the current rule text, leaves only "_default" active
				// and starts a fresh WorkMem. The field is refreshed before setup, which shows the
				// initial facts through it.
				Parser parser = new Parser(
						AgentName + ".dash", edit.getTextProf(), false);
				// Parsing runs before any field of prodsys is assigned, so a syntax error leaves
				// the running program untouched.
				prodsys.program = parser.parse();
				prodsys.program.setText(edit.getTextProf());
				prodsys.program.line2position = parser.line2position;
				prodsys.activeRuleset = new Vector();
				prodsys.activeRuleset.add("_default");
				prodsys.workmem = new WorkMem(this);
				prodsys.updateMatchHistory();
				// The frame's own workmem is switched to the new memory so the fact table and fact
				// buttons act on it.
				workmem = prodsys.workmem;
				prodsys.setup();
				startFromMenu();
			} catch (SyntaxException ee) { // syntaxExceptionをキャッチ
				// Syntax errors from Start are reported only on standard error, with the line
				// number appended.
				System.err.println(ee.comment + "行：" + ee.lineno);
			}
		} else if (command.equals("Close")) {
			dispose();
		} else {
			System.err.println("●Inspector.processMenuItem(): " + e);
		}
	}

	/**
	 * Runs the engine on its own thread so waitStep can block without freezing the UI. Start is
	 * enabled again when the run ends, also by an error.
	 */
	private void startFromMenu() {
		Runnable r = new Runnable() {
			public void run() {
				try {
					// Disabling Start here prevents a second run from being started while this one
					// is active.
					startMenuItem.setEnabled(false);
					prodsys.start(null);
				} catch (PSException e) {
					// An error with a positive line number offers to jump to that line; one
					// without a line only shows its message.
					if (e.lineno > 0)
						showConfirm(e);
					else
						showMessage(e);
				} catch (Exception e) {
					System.err.println("ps.Inspector.startFromMenu(): " + e);
					e.printStackTrace();
				}
				// Reached after a normal return and after either caught exception, so Start
				// becomes usable again.
				startMenuItem.setEnabled(true);
			}
		};
		(new Thread(r)).start();
	}

	/**
	 * Example: lineno 12 yields "12:" + message plus the question; answering Yes calls
	 * showLine(12) on the file currently shown.
	 */
	private void showConfirm(PSException e) {
		String msg =
				String.valueOf(e.lineno) + ":" + e.getMessage()
						+ "\nエラー箇所を表示しますか?";
		int ans = JOptionPane.showConfirmDialog(this, msg, "PSException",
				JOptionPane.YES_NO_OPTION);
		if (ans == JOptionPane.YES_OPTION)
			showLine(e.lineno);
	}

	private void showMessage(PSException e) {
		JOptionPane.showMessageDialog(this, e.getMessage());
	}

	/**
	 * ルールセットのセル表示部。活性化されたものを赤で表示
	 */
	static class RulesetCellRenderer extends JLabel
			implements ListCellRenderer {

		/**
		 * Used to reach prodsys, which decides whether a ruleset is drawn as activated.
		 */
		final Inspector inspector;

		public RulesetCellRenderer(Inspector inspector) {
			this.inspector = inspector;
			setOpaque(true);
		}

		/**
		 * Returns the same label for every cell, recoloured per call: red text when prodsys
		 * reports the ruleset activated, list colours otherwise, selection background when
		 * selected.
		 */
		public Component getListCellRendererComponent(JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			setText(value.toString());
			if (inspector.prodsys.hasActivated(value.toString())) {
				setForeground(Color.red);
			} else {
				setForeground(list.getForeground());
			}
			if (isSelected) {
				setBackground(list.getSelectionBackground());
			} else {
				setBackground(list.getBackground());
			}
			return this;
		}

	}

	/**
	 * 規則セットのリスト選択に対応
	 */
	class RulesetHandler implements ListSelectionListener {

		/**
		 * Acts only when the selection actually changes; a null selection is recorded but leaves
		 * the rule list as it was, and a real ruleset refills the rule list asynchronously.
		 */
		public void valueChanged(ListSelectionEvent e) {
			String ruleset = (String) rulesetList.getSelectedValue();
			if (selectedRuleset == null ||
					!selectedRuleset.equals(ruleset)) {
				selectedRuleset = ruleset;
				if (ruleset != null) {
					setListItem(ruleset);
				}
			}
		}
	}


	/**
	 * ルールのリスト選択に対応
	 */
	class RulenameHandler implements ListSelectionListener {

		/**
		 * Null selections come from setListData clearing the list and are ignored; a newly chosen
		 * rule loads the file that defines it and scrolls to its line.
		 */
		public void valueChanged(ListSelectionEvent e) {

			String rulename = (String) ruleList.getSelectedValue();

			if (rulename == null) {
				return;
			}

			if (selectedRulename == null ||
					!selectedRulename.equals(rulename)) {
				selectedRulename = rulename;
				String filename = prodsys.program.getFilename(selectedRuleset, selectedRulename);
				setProgramText(filename);
				showLine(prodsys.program.getRuleLineno(selectedRuleset, selectedRulename));
			}

		}
	}

	/**
	 * WindowOpenedとWindowClosedに対応
	 */
	static class WinHandler extends WindowAdapter {

		/**
		 * On open fills variables and facts; on close forces non-stop so any engine thread blocked
		 * in waitStep is released.
		 */
		final Inspector inspector;

		WinHandler(Inspector inspector) {
			this.inspector = inspector;
		}

		public void windowOpened(WindowEvent e) {
			inspector.printVariables();
			inspector.setFactToTable(inspector.workmem.toStringArrayAllFacts());
		}

		public void windowClosed(WindowEvent e) {
			inspector.setNonStop();
		}
	}

	/**
	 * Listeners for checkbox and button
	 */
	class CheckBoxListener
			implements ItemListener, ActionListener {

		/**
		 * when checked (non-stop), release a waiting step
		 */
		public void itemStateChanged(ItemEvent evt) {
			// Both handlers notify the stepButton monitor that waitStep waits on; checking the box
			// frees a pending step, and clearing it only makes later steps wait.
			synchronized (stepButton) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					stepButton.notify();
				}
			}
		}

		/**
		 * step button: advance one step
		 */
		public void actionPerformed(ActionEvent evt) {
			synchronized (stepButton) {
				// Each press wakes one waiter, which lets the engine run exactly one more action
				// before the next waitStep.
				stepButton.notify();
			}
		}
	}

	/**
	 * actionのstep実行を一旦ここで停止
	 */
	public void waitStep() {
		// Called from the engine thread: with non-stop cleared it enables the step button and
		// blocks until notified or interrupted, then disables the button again; with non-stop
		// selected it returns immediately.
		synchronized (stepButton) {
			if (!checkBoxForAction.isSelected()) {
				stepButton.setEnabled(true);
				try {
					stepButton.wait();
				} catch (InterruptedException e) {
				}
				stepButton.setEnabled(false);
			}
		}
	}

	/**
	 * outputArea に文字列を出力するメソッド
	 * @param string : 出力する文字列
	 */
	public void println(final String string) {
		// Output is dropped while the frame is not showing; otherwise it is appended on the event
		// thread.
		if (isShowing()) {
			Runnable r = new Runnable() {
				public void run() {

					synchronized (outputArea) {
						outputArea.append(string + "\n");
						outputAreaLines++;
						String text = outputArea.getText();
						// 200行を超えたら最後の100行だけ残す
						if (outputAreaLines > 200) {

							// Trim example: the 201st line pushes the count to 201, so 201 - 100 =
							// 101 tokens are skipped and 100 kept, and the count restarts at 100;
							// StringTokenizer skips empty lines, so blank lines are lost in the
							// trim.
							StringTokenizer st = new StringTokenizer(text, "\n");
							int loops = st.countTokens() - 100;
							for (int i = 0; i < loops; i++) {
								st.nextToken();
							}
							StringBuffer buf = new StringBuffer(text.length());
							outputAreaLines = 0;
							while (st.hasMoreTokens()) {
								buf.append(st.nextToken());
								try {
									buf.append('\n');
								} catch (Exception e) {
									e.printStackTrace();
								}
								outputAreaLines++;
							}
							text = buf.toString();

							outputArea.setText(text);
						}
						// Moving the caret to the end keeps the newest line scrolled into view.
						outputArea.setCaretPosition(text.length());
					}
				}
			};
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Must be called before the frame opens, since opening and the fact table read this field.
	 */
	public void setWorkMem(final WorkMem workmem) {
		this.workmem = workmem;
	}

	/**
	 * Skipped while hidden; the open handler refreshes the table when the frame appears.
	 */
	public void printFacts() {
		if (!isShowing()) {
			return;
		}
		setFactToTable(workmem.toStringArrayAllFacts());
	}

	public void printVariables() {
		if (!isShowing()) {
			return;
		}
		variableArea.setText(prodsys.toStringAllVariables());
	}

	/**
	 * The text is replaced only when the requested file differs from the current border title, so
	 * repeated calls for the same file keep edits and selection; loading resets the editor's
	 * change count, so isChanenged then reports false.
	 */
	public void setProgramText(String filename) {
		if (filename == null) {
			filename = prodsys.program.filename;
		}
		if (!ruleBodyBorder.getTitle().equals(filename)) {
			ruleBodyBorder.setTitle(filename);
			ruleBody.setText(prodsys.program.getText(filename));
			edit.setTextProf(prodsys.program.getText(filename));
			edit.setTextName(filename);
			edit.TokenMarkerUpdate();
			edit.jetx.changecnt = 0;
			edit.jetx.painter.repaint();
		}
	}

	/**
	 * Reads the rulesets from prodsys and sets the list on the event thread.
	 */
	public void setRulesetItem() {
		Runnable r = new Runnable() {
			public void run() {
				Vector rulesets = prodsys.getRulesetItem();
				rulesetList.setListData(rulesets);
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Fills the rule list for one ruleset on the event thread; it reads prodsys.program when the
	 * task runs, not when scheduled.
	 */
	public void setListItem(final String ruleset) {
		Runnable r = new Runnable() {
			public void run() {

				Vector rulenames = prodsys.program.getRulenames(ruleset);
				ruleList.setListData(rulenames);
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Uses invokeAndWait, so the engine thread blocks until the action is highlighted; does
	 * nothing while the frame is hidden.
	 */
	public void showAction(final String filename,
	                       final int startPos,
	                       final int endPos,
	                       final boolean red) {
		if (!isShowing()) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {

				setProgramText(filename);
				// endPos is inclusive, so the selection ends at endPos + 1.
				ruleBody.select(startPos, endPos + 1);
				if (red) {
					ruleBody.setCharacterAttributes(styleRed, false);

					// 実行箇所の行番号をトレース行としてセット
					int startlineno = prodsys.program.getStartLineno(filename, startPos);
					int endlineno = prodsys.program.getEndLineno(filename, endPos);
					edit.jetx.tracepointvec.clear();

					// Example: startlineno 5 and endlineno 7 store trace lines "4", "5" and "6" in
					// the editor, and the painter marks them.
					edit.jetx.tracepointvec.addElement(new Integer(startlineno - 1).toString());
					for (int i = startlineno; i < endlineno; i++) {
						edit.jetx.tracepointvec.addElement(new Integer(i).toString());
					}
					edit.jetx.setCaretPosition(startPos);
					edit.jetx.painter.repaint();

				} else {

					ruleBody.setCharacterAttributes(styleBlack, false);

					// clear the trace-effect on edit.jetx
					edit.jetx.tracepointvec.clear();
					edit.jetx.painter.repaint();

				}

				// Collapsing the selection leaves only the red or black character attributes as
				// the visible mark.
				ruleBody.select(startPos, startPos);
				ruleBody.repaint();
				try {
					// Scrolls to a point just past the action's end so its last character is in
					// view; a position outside the text lands in the catch.
					Rectangle rect = ruleBody.modelToView(endPos + 2);
					if (rect != null) {
						ruleBody.scrollRectToVisible(rect);
					}
				} catch (BadLocationException e) {
					System.err.println("バッドロケーション");
				}

			}
		};
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			System.err.println("at Inspector.ShowAction():");
			e.printStackTrace();
		}
	}

	/**
	 * Maps the line to positions in the file named by the border title and selects it in both
	 * views.
	 */
	public void showLine(final int lineno) {
		if (!isShowing()) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				String filename = ruleBodyBorder.getTitle();
				int startPos = prodsys.program.getPos(filename, lineno);
				int endPos = prodsys.program.getEndPos(filename, lineno);
				ruleBody.select(startPos, endPos + 1);
				ruleBody.repaint();

				edit.jetx.setCaretPosition(startPos);
				edit.jetx.painter.repaint();

				try {
					Rectangle rect = ruleBody.modelToView(endPos + 2);
					if (rect != null) {
						ruleBody.scrollRectToVisible(rect);
					}
				} catch (BadLocationException e) {
					System.err.println("バッドロケーション");
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Setting selectedRuleset and selectedRulename before selecting the list values makes both
	 * selection handlers see no change, so they neither reload nor scroll; the file is then loaded
	 * directly.
	 */
	public void showRulename(final String ruleset,
	                         final String rulename,
	                         final String filename) {
		if (!isShowing()) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				selectedRuleset = ruleset;
				rulesetList.setSelectedValue(ruleset, true);
				Vector rulenames = prodsys.program.getRulenames(ruleset);
				ruleList.setListData(rulenames);
				selectedRulename = rulename;
				ruleList.setSelectedValue(rulename, true);
				setProgramText(filename);
			}
		};
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			System.err.println("at Inspector.showRulename():");
			e.printStackTrace();
		}
	}

	/**
	 * doClick fires the checkbox item listener, which wakes any engine thread waiting in waitStep.
	 */
	public void setNonStop() {
		Runnable r = new Runnable() {
			public void run() {
				if (!checkBoxForAction.isSelected()) {
					checkBoxForAction.doClick();
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Clearing the box makes the next waitStep block until the step button is pressed.
	 */
	public void unsetNonStop() {
		Runnable r = new Runnable() {
			public void run() {
				if (checkBoxForAction.isSelected()) {
					checkBoxForAction.doClick();
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Removes the red highlighting that showAction left on the rule text.
	 */
	public void setBlack() {
		Runnable r = new Runnable() {
			public void run() {
				ruleBody.selectAll();
				ruleBody.setCharacterAttributes(styleBlack, false);
				ruleBody.select(0, 0);
				ruleBody.repaint();
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Ignores the state it is given.
	 */
	public void setState(int state) {

	}

	/**
	 * when modified the rulebody, then set * on the title
	 */
	void ruleBody_keyTyped(KeyEvent e) {
		if (getTitle().indexOf("*") == -1) {
			setTitle(getTitle() + " * ");
		}
	}

	/**
	 * True while the editor's change count is positive; setProgramText and reloadRule reset it to
	 * zero.
	 */
	public boolean isChanenged() {

		if (edit.jetx.changecnt > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same reparse and fresh WorkMem as Start but without running the engine; returns false on a
	 * syntax error, leaving prodsys as it was.
	 */
	public boolean reloadRule() {

		try { // syntaxExceptionをキャッチ
			Parser parser =
					new Parser(AgentName + ".dash", edit.getTextProf(), false);
			prodsys.program = parser.parse();
			prodsys.program.setText(edit.getTextProf());
			prodsys.program.line2position = parser.line2position;

			prodsys.activeRuleset = new Vector();
			prodsys.activeRuleset.add("_default");
			prodsys.workmem = new WorkMem(this);
			prodsys.updateMatchHistory();
			prodsys.setup();
			workmem = prodsys.workmem;

			edit.jetx.changecnt = 0;
			edit.jetx.painter.repaint();

			return true;
		} catch (SyntaxException ee) {
			System.err.println(ee.comment + "行：" + ee.lineno);
			return false;
		}
	}

	/**
	 * 1. エディタ領域から読み込んで構文チェック
	 * 2. ファイルに保存して読み直し、ルールをリロード
	 */
	private void reloadAgent() {
		String filepath = prodsys.getAgentFilePath();
		String code = edit.getTextProf();
		Parser parser = new Parser(AgentName, code, false);
		try {
			parser.parse();
			// ファイルに保存。保存できなければ、エディタの文字列もルールもそのまま
			if (!edit.FileWrite(filepath)) {
				JOptionPane.showMessageDialog(this, "[エラー]" + filepath + "に保存できません。",
						"保存エラー", JOptionPane.ERROR_MESSAGE);
				return;
			}
			edit.FileRead(filepath);

			File file = new File(filepath);
			StringBuffer buf = new StringBuffer();
			BufferedReader br = null;
			try {
				// The file is decoded with the JISAutoDetect charset; a read error is printed and
				// whatever was read so far is still reloaded.
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(file.getAbsolutePath()),
						"JISAutoDetect"));
				while (br.ready()) {
					String line = br.readLine();
					if (line == null)
						continue;
					else {
						if (line.length() == 0) {
							// Empty lines become a single space so line-based positions stay
							// aligned with the file.
							line = " "; //元の行の整列のために空処理だけ行う
						}
						buf.append(line);
						buf.append("\n");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
						br = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			String rules = buf.toString();
			ruleBody.setText(rules);
			prodsys.reloadRules(rules);

			JOptionPane.showMessageDialog(this, file.getName() + "のルールをリロードしました。");

			//workmemの更新
			workmem.renewFact();
			prodsys.startDeduction();

		} catch (SyntaxException e) {
			JOptionPane.showMessageDialog(this,
					"[エラー]" + AgentName + ":" + e.comment
							+ "行：" + e.lineno,
					"構文エラー", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ワーキングメモリ更新のテーブル用のメソッド
	 */
	private void addFact() {
		int ans = JOptionPane.showConfirmDialog(
				this, factInputObj,
				"input new fact", JOptionPane.OK_CANCEL_OPTION);
		String factstring = factInputArea.getText().trim();
		// OK が選択された場合 と 空文字以外の場合
		if (ans == JOptionPane.OK_OPTION && !factstring.equals("")) {
			try {
				OAVdata fact = OAVdata.fromString(factstring, false);
				workmem.addFactFromUI(fact);
				prodsys.startDeduction();
			} catch (SyntaxException ex) {
				JOptionPane.showMessageDialog(this, ex.comment);
			}
		}
	}

	/**
	 * WorkMem の値変更時の処理
	 */
	private void modifyFact() {
		int row = fact_table.getSelectedRow();
		OAVdata oldfact = workmem.factAt(row);
		String factstring = ((String) fact_table.getValueAt(row, 0)).trim();
		try {
			OAVdata newfact = OAVdata.fromString(factstring, false);
			workmem.removeFact(oldfact.getID());
			workmem.insertElementAt(newfact, row);
			prodsys.startDeduction();
		} catch (SyntaxException ex) {
			JOptionPane.showMessageDialog(this, ex.comment);
			fact_table.setValueAt(oldfact.toString(), row, 0);
		}
	}

	/**
	 * ワーキングメモリ更新のテーブル用のメソッド
	 */
	private void removeFact() {
		// Row -1 means nothing is selected; only rows the memory reports as modifiable are
		// removed.
		int row = fact_table.getSelectedRow();
		if (row != -1 && workmem.isModifiable(row)) {
			workmem.removeFact(workmem.factAt(row).getID());
		}
	}

	/**
	 * ワーキングメモリ更新のテーブル用のメソッド
	 */
	private void moveUpFact() {
		// Row 0 cannot move up; the selection follows the moved fact.
		int row = fact_table.getSelectedRow();
		if (row > 0) {
			workmem.moveUpFact(row);
			fact_table.setRowSelectionInterval(row - 1, row - 1);
		}
	}

	/**
	 * ワーキングメモリ更新のテーブル用のメソッド
	 */
	private void moveDownFact() {
		// The last row cannot move down, so row must be below size - 1; the selection follows the
		// fact.
		int row = fact_table.getSelectedRow();
		if (row >= 0 && row < workmem.size() - 1) {
			workmem.moveDownFact(row);
			fact_table.setRowSelectionInterval(row + 1, row + 1);
		}
	}

	/**
	 * ワーキングメモリ更新のテーブル用のメソッド
	 */
	private void setFactToTable(String[] facts) {
		int row = fact_table_model.getRowCount();
		for (int i = 0; i < row; i++) {
			fact_table_model.removeRow(0);
		}

		int fact_table_width = 15;
		for (int i = 0; i < facts.length; i++) {
			int fact_width = 7 * facts[i].length();
			if (fact_table_width < fact_width) {
				fact_table_width = fact_width;
			}
			fact_table_model.addRow(new String[]{facts[i]});
		}

		fact_table.getColumnModel().getColumn(0).setPreferredWidth(fact_table_width);
	}

	/**
	 * for editor of tableCell
	 */
	static class FactTable extends JTable {

		Inspector owner;
		final Inspector inspector;

		public FactTable(Inspector inspector, Inspector owner, FactTableModel table_model) {
			super(table_model);
			this.inspector = inspector;
			this.owner = owner;
		}

		public void editingStopped(ChangeEvent e) {
			// The super call writes the edited value into the model first, so modifyFact reads the
			// new text.
			super.editingStopped(e);
			owner.modifyFact();
		}
	}

	/**
	 * for editor of tableCell
	 */
	private static class FactTableModel extends DefaultTableModel {
		final Inspector inspector;

		public FactTableModel(Inspector inspector, String[] column_names, int row_count) {
			super(column_names, row_count);
			this.inspector = inspector;
		}

		public boolean isCellEditable(int row, int column) {
			if (inspector.workmem.isModifiable(row)) {
				return true;
			} else {
				return false;
			}
		}
	}
//end of class Inspector
}
