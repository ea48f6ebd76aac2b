package editortools.jEditSyntaxTools;

import editortools.CodeInsight;
import editortools.Environment;
import editortools.Search;
import editortools.Substitution;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.PlainDocument;

import org.syntax.jedit.InputHandler;

/**
 * The editor's text area: the jEdit syntax package's, with a document and an undo history of its
 * own, the search and replace dialogs, the completion words, the lines being executed and the
 * line numbers, which it puts left of itself in the host panel.
 */
public class JEditTextArea extends org.syntax.jedit.JEditTextArea {
	public TextAreaPainter painter;
	/** 開いているファイル名 (null: no file) */
	public String opnfilename;
	/** When false, changes of the text are not counted. */
	public boolean check_changecnt = true;
	/** 変更回数: changes since the text was loaded or saved */
	public int changecnt;
	public boolean enabledBreakPoint;
	/** 補完候補: the keywords of the token marker, for CodeInsight */
	public Vector codeinsertVec = new Vector();
	/** Lines being executed, from 0, as Strings. */
	public Vector tracepointvec = new Vector();
	public UndoManager undoMgr = new UndoManager();
	public Search search;
	public Substitution substitution;
	private TextAreaDefaults defaults;
	private JFrame frame;
	private LineNumbers lineNumbers;

	public JEditTextArea(TextAreaDefaults defaults, JPanel host, JFrame frame) {
		super(defaults);
		this.defaults = defaults;
		this.frame = frame;
		// The package's painter gives way to the editor's, which takes over its listeners.
		org.syntax.jedit.TextAreaPainter old = super.painter;
		painter = new TextAreaPainter(this, defaults);
		MouseListener[] ml = old.getMouseListeners();
		for (int i = 0; i < ml.length; i++) {
			if (!(ml[i] instanceof ToolTipManager)) {
				painter.addMouseListener(ml[i]);
			}
		}
		MouseMotionListener[] mml = old.getMouseMotionListeners();
		for (int i = 0; i < mml.length; i++) {
			if (!(mml[i] instanceof ToolTipManager)) {
				painter.addMouseMotionListener(mml[i]);
			}
		}
		ComponentListener[] cl = old.getComponentListeners();
		for (int i = 0; i < cl.length; i++) {
			painter.addComponentListener(cl[i]);
		}
		remove(old);
		// The package's code draws and measures through super.painter, so it must point at the new
		// painter.
		super.painter = painter;
		add(CENTER, painter);

		// The document records edits into this area's undo manager, which UndoRedo also uses.
		setDocument(new SyntaxDocument(undoMgr));
		setInputHandler(new DefaultInputHandler(this));
		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				int line = getCaretLine();
				// nowY and nowX are the caret line and column from 1. For example, the caret after
				// two characters of the first line gives nowY 1 and nowX 3.
				painter.nowY = line + 1;
				painter.nowX = getCaretPosition() - getLineStartOffset(line) + 1;
			}
		});
		lineNumbers = new LineNumbers();
		host.add(lineNumbers, BorderLayout.WEST);
		// apply() uses lineNumbers, so it must run after lineNumbers is created.
		apply();
		search = new Search(this, frame);
		substitution = new Substitution(this, frame);
	}

	/** Puts the caret at the start of line line1 (from 1) and scrolls it into view. */
	public void LineSelect(int line1) {
		setCaretPosition(getLineStartOffset(line1 - 1));
	}

	/** Whether the text has a line index0 (from 0). */
	public boolean LineCheck(int index0) {
		return index0 >= 0 && index0 < getLineCount();
	}

	/**
	 * エディタ設定: the SETUP dialog over the settings file; the settings it keeps are shown and
	 * written back.
	 */
	public void PropertiesSetup() {
		Properties prop = TextAreaDefaults.loadProperties();
		new Environment(prop, defaults, frame);
		apply();
		try {
			FileOutputStream out = new FileOutputStream(TextAreaDefaults.FILE);
			prop.store(out, "editor settings");
			out.close();
		} catch (Exception e) {
			// A failed write is only printed; the settings already applied stay in effect.
			System.out.println(e);
		}
	}

	/** Right-click menu; cut and paste only while the text is editable. */
	public JPopupMenu popupset() {
		String[] names = { "切り取り", "コピー", "貼り付け", "すべて選択" };
		// English labels unless the "language" property is exactly "japanese", including when it
		// is unset.
		if (!"japanese".equals(System.getProperty("language"))) {
			names = new String[] { "Cut", "Copy", "Paste", "Select all" };
		}
		ActionListener[] actions = { InputHandler.CLIP_CUT, InputHandler.CLIP_COPY, InputHandler.CLIP_PASTE,
			InputHandler.SELECT_ALL };
		JPopupMenu pop = new JPopupMenu();
		for (int i = 0; i < names.length; i++) {
			JMenuItem item = new JMenuItem(names[i]);
			item.addActionListener(actions[i]);
			// Items 1 and 3 (Copy, Select all) are always enabled. Names and actions must stay in
			// the same order.
			item.setEnabled(isEditable() || i % 2 == 1);
			pop.add(item);
		}
		return pop;
	}

	/** 補完: offers the completion words for the word before the caret. */
	public void CodeInsightOpen() {
		String text = getText();
		int start = getCaretPosition();
		// Only letters and digits make up the prefix, so for "a.fo|" with the caret at the bar it
		// is "fo". '_' or '-' ends it.
		while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
			start--;
		}
		// Without a frame (Editor built without one) the window the area sits in owns the popup.
		JFrame owner = (frame != null) ? frame : (JFrame) SwingUtilities.getWindowAncestor(this);
		new CodeInsight(this, owner, text.substring(start, getCaretPosition()));
	}

	public void setFirstLine(int firstLine) {
		super.setFirstLine(firstLine);
		// Covers calls made before the constructor has created lineNumbers.
		if (lineNumbers != null) {
			lineNumbers.repaint();
		}
	}

	protected void documentChanged(DocumentEvent evt) {
		super.documentChanged(evt);
		if (check_changecnt) {
			// Counts change events, one per insert or removal, not characters.
			changecnt++;
		}
		lineNumbers.repaint();
	}

	/** Takes the fonts, colours, tab width and line numbers of the defaults. */
	void apply() {
		painter.setFont(defaults.textFont);
		painter.setForeground(defaults.textCharColor);
		painter.setBackground(defaults.textBackgroundColor);
		painter.setCaretColor(defaults.caretColor);
		painter.setSelectionColor(defaults.selectionColor);
		painter.setLineHighlightColor(defaults.lineHighlightColor);
		painter.setLineHighlightEnabled(defaults.lineHighlight);
		painter.setBracketHighlightColor(defaults.bracketHighlightColor);
		getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(defaults.tabsize));
		lineNumbers.setVisible(defaults.lineflag);
		lineNumbers.revalidate();
		painter.repaint();
	}

	/** 行番号 */
	class LineNumbers extends JComponent {
		public Dimension getPreferredSize() {
			// Room for five '0' digits plus 8 pixels. Height 0 leaves the height to the host's
			// layout.
			return new Dimension(getFontMetrics(defaults.lineFont).charWidth('0') * 5 + 8, 0);
		}

		protected void paintComponent(Graphics g) {
			g.setColor(defaults.lineBackgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(defaults.lineCharColor);
			g.setFont(defaults.lineFont);
			FontMetrics lfm = g.getFontMetrics();
			// One more than the visible lines, so a partly shown last line is numbered; never past
			// the text's last line.
			int end = Math.min(getLineCount(), getFirstLine() + getVisibleLines() + 1);
			for (int line = getFirstLine(); line < end; line++) {
				String number = String.valueOf(line + 1);
				// Numbers are right-aligned 4 pixels from the edge, on the same baseline as the
				// painter's text line.
				g.drawString(number, getWidth() - 4 - lfm.stringWidth(number), lineToY(line) + painter.fm.getHeight());
			}
		}
	}
}
