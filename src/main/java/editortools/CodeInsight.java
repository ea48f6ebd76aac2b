/*
 * Shows a completion popup below the caret of a JEditTextArea. jbInit turns the text area's
 * codeinsertVec into a sorted list with no duplicates, places an AWT Window near the caret and
 * preselects the first entry that starts with the typed key. Enter or a double click replaces the
 * word around the caret with the chosen entry as one undo step, and Escape only closes the popup.
 * Both paths dispose the window and give focus back to the text area, so each instance serves one
 * completion.
 */
package editortools;

import editortools.jEditSyntaxTools.JEditTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;

/**
 *
 * 自動補完機能 ・
 *
 *
 */

public class CodeInsight extends JPanel implements MouseListener, KeyListener {

    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Top-level popup owned by the frame that holds this panel; built in jbInit and disposed by
     * ok, cancel or hide.
     */
    private Window win;
    private Border border1;
    private Border border3;
    private JEditTextArea textArea;

    private JFrame frame;

    /**
     * Prefix the user typed; it only picks the entry selected at first and does not filter the
     * list.
     */
    private String key;

    JList list;
    /**
     * Sorted, duplicate-free strings built by addVector; it is the data handed to the JList, so it
     * must be filled before the list is created.
     */
    Vector keyVec;

    /**
     * コンストラクタ
     *
     * @param pTextArea
     * @param pFrame
     * @param pKey
     */
    public CodeInsight(JEditTextArea pTextArea, JFrame pFrame, String pKey) {
        super();
        try {
            textArea = pTextArea;

            frame = pFrame;
            key = pKey;

            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup in a fixed order: borders and title, then the entry list, then the screen
     * position. Focus and the preset selection come only after setVisible, so the list is showing
     * when it asks for focus.
     */
    void jbInit() throws Exception {

        KeyHandler keyHandler = new KeyHandler(this);

        border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
                Color.white, new Color(115, 114, 105), new Color(165, 163, 151));
        border3 = new EtchedBorder(EtchedBorder.RAISED, new Color(115, 114, 105),
                new Color(165, 163, 151));
        this.setLayout(borderLayout1);

        //ウィンドウ生成
        win = new Window(frame, frame.getGraphicsConfiguration());

        //windowの大きさ指定
        Dimension screen = getToolkit().getScreenSize();
        Dimension size = new Dimension(300, 250);
        win.setSize(size);
        win.setLayout(new BorderLayout());
        win.add("Center", this);
        win.setLocation((screen.width - size.width) / 2,(screen.height - size.height) / 2);

        //フォント設定
        Font font = new Font("Dialog", Font.ITALIC, 12);
        JPanel panel = new JPanel();
        panel.setBorder(border1);

        //「CodeInsight」というキー文字を表示
        JLabel title = new JLabel("CodeInsight");
        title.setBorder(border1);
        title.setOpaque(true);

        panel.add(title);
        panel.setBackground(new Color(171, 171, 154));
        title.setBackground(new Color(171, 171, 154));
        title.setHorizontalAlignment(SwingConstants.CENTER);
        title.setFont(font);

        this.add(title, BorderLayout.NORTH);

        // With an empty completion vector the user sees an error and the method returns before the
        // list is built or the window is shown.
        if (!addVector(textArea.codeinsertVec, key)) {

            JOptionPane.showMessageDialog(this, "キーワードが未登録です", "エラー",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        list = new JList(keyVec);
        list.setVisibleRowCount(2);
        JScrollPane p = new JScrollPane(list);
        p.getViewport().setView(list);
        list.ensureIndexIsVisible(list.getSelectedIndex());
        list.addMouseListener(this);
        list.setBackground(new Color(255, 255, 230));
        list.addKeyListener(keyHandler);
        this.add(p, BorderLayout.CENTER);
        p.addKeyListener(keyHandler);
        list.setFocusable(true);
        win.setFocusable(true);

        this.setFocusable(true);

        this.setBorder(border3);

        // Caret position in pixels inside the text area: the y of the caret's line plus the x of
        // the caret's column within that line.
        int line = textArea.getCaretLine();
        int y = textArea.lineToY(line);
        int offset = textArea.getCaretPosition() - textArea.getLineStartOffset(line);

        int x = (textArea._offsetToX(line, offset));

        // Moves the popup below the caret by ten times leading plus descent and 50 pixels to the
        // right; for example, leading 0 and descent 3 move it 30 pixels down.
        y += (textArea.painter.fm.getLeading() + textArea.painter.fm.getMaxDescent()) * 10;
        x += 50;

        frame.getGraphicsConfiguration().getBounds();

        frame.getLocation();

        // Converts the area-relative point to screen coordinates; the setLocation below overrides
        // the setLocationRelativeTo call.
        Point pt2 = textArea.getLocationOnScreen();
        win.setLocationRelativeTo(frame);

        x += pt2.x;
        y += pt2.y;

        // Keeps the 300 by 250 window on screen. On a screen 768 pixels high, y = 700 overflows by
        // 182, so y becomes 700 - 182 - 50 = 468. A right overflow moves x back just enough: x =
        // 900 on a screen 1024 wide becomes 724.
        if (y + 250 > screen.height) {
            y = y - (y + 250 - screen.height) - 50;
        }

        if (x + 300 > screen.width) {
            x = x - (x + 300 - screen.width);
        }

        win.setLocation(x, y);
        win.validate();

        try {
            // A failure to show the window is only printed to standard output, and building goes
            // on.
            win.setVisible(true);
        } catch (Exception e) {
            System.out.println("ERR");

        }

        win.addKeyListener(keyHandler);
        list.requestFocus();

        // Picks the first entry in sorted order that starts with the key; when none does, pos
        // stays 0 and the first entry is selected.
        int pos = 0;

        for (int i = 0; i < keyVec.size(); i++) {
            String wk = (String) keyVec.elementAt(i);

            if (wk.startsWith(key)) {
                pos = i;

                break;
            }
        }

        if (pos == -1) {
            list.setSelectedIndex(0);
        } else {
            list.setSelectedIndex(pos);
            list.ensureIndexIsVisible(pos);
        }
    }

    /**
     * データを展開
     *
     * @param vec
     * @param key
     * @return
     */
    public boolean addVector(Vector vec, String key) {

        // Copies vec into a fresh keyVec as strings, drops duplicates and sorts the result; a null
        // element becomes the text null, and key is not used. Returns true when vec had at least
        // one element, so [b, a, b] gives keyVec [a, b] and true.
        int size = vec.size();

        keyVec = new Vector();

        boolean flg = false;

        for (int i = 0; i < size; i++) {
            String word = String.valueOf(vec.elementAt(i));

            if (keyVec.indexOf(word) == -1) {

                keyVec.addElement(word);

            }

            flg = true;
        }

        String wk1 = "";
        String wk2 = "";

        //昇順に並べ替え
        for (int i = 0; i < keyVec.size() - 1; i++) {

            // Exchange sort: position i ends up holding the smallest remaining string by
            // String.compareTo, which compares character codes, so uppercase letters sort before
            // lowercase ones.
            for (int j = i + 1; j < keyVec.size(); j++) {

                wk1 = (String) keyVec.elementAt(i);
                wk2 = (String) keyVec.elementAt(j);

                if (wk1.compareTo(wk2) > 0) {
                    keyVec.setElementAt(wk2, i);
                    keyVec.setElementAt(wk1, j);
                }
            }
        }

        return flg;
    }

    /**
     * Deletes the one character before the caret, or beeps when the caret is at the start of the
     * document.
     */
    public void SpaceDelete() {

        try {

            if (textArea.getCaretPosition() == 0) {
                textArea.getToolkit().beep();

                return;
            }

            textArea.getDocument().getText(textArea.getCaretPosition() - 1, 1);
            textArea.getDocument().remove(textArea.getCaretPosition() - 1, 1);
        } catch (BadLocationException bl) {
            bl.printStackTrace();
        }
    }

    //単語削除
    public void DeleteWord() {

        // Removes the word around the caret. The first loop deletes backwards one character at a
        // time and the second deletes forwards, each stopping at a separator. A caret at the
        // document start only beeps, so in that case nothing after the caret is removed.
        if (textArea.getCaretPosition() == 0) {
            textArea.getToolkit().beep();

            return;
        }

        try {

            String wk1 = null;

            do {

                // Ends the backward scan once the document start is reached.
                if (textArea.getCaretPosition() == 0) {
                    break;
                }

                wk1 = textArea.getDocument().getText(textArea.getCaretPosition() - 1, 1);

                if (wk1 == null) {
                    break;
                }

                // Sorts characters by the first byte of their encoding in the platform default
                // charset. A byte in one of the four ranges below ends the scan. Any other
                // character counts as part of the word, including multi-byte ones whose first byte
                // is negative as a Java byte.
                int ik = wk1.getBytes()[0];

                if ((ik >= 1) && (ik <= 0x2f) || ((ik >= 0x3a) && (ik <= 0x40)) ||
                        ((ik >= 0x5b) && (ik <= 0x60)) || ((ik >= 0x7b) && (ik <= 0x7f))) {
                    break;
                }

                // Replacing the selected previous character with empty text moves the caret back
                // by one, so the next pass reads the character before it.
                textArea.setSelectionStart(textArea.getCaretPosition() - 1);
                textArea.setSelectionEnd(textArea.getCaretPosition());
                textArea.setSelectedText("");

            } while (true);
        } catch (BadLocationException e) {
        }

        try {

            String wk1 = null;

            do {

                // The caret stays put here, so each pass reads the character just after it. A read
                // past the end of the document throws BadLocationException, which ends the loop.
                wk1 = textArea.getDocument().getText(textArea.getCaretPosition(), 1);

                if (wk1 == null) {
                    break;
                }

                int ik = wk1.getBytes()[0];

                if ((ik >= 1) && (ik <= 0x2f) || ((ik >= 0x3a) && (ik <= 0x40)) ||
                        ((ik >= 0x5b) && (ik <= 0x60)) || ((ik >= 0x7b) && (ik <= 0x7f))) {
                    break;
                }

                textArea.setSelectionStart(textArea.getCaretPosition());
                textArea.setSelectionEnd(textArea.getCaretPosition() + 1);
                textArea.setSelectedText("");

            } while (true);
        } catch (BadLocationException e) {
        }
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * A double click accepts the selected entry; single clicks are left to the list's own
     * selection handling.
     */
    public void mouseClicked(MouseEvent e) {

        switch (e.getClickCount()) {

        case 2:
            ok();

            break;

        default:
            break;
        }
    }

    //Vectorデータを貼付け
    public void codeinsert_paste() {

        // String.valueOf turns a missing selection into the text null, so this returns when
        // nothing is selected and also for an entry whose text is null.
        String selected = String.valueOf(list.getSelectedValue());

        if (selected.equals("null")) {
            return;
        }

        // DeleteWord and the insertion share one compound edit, so a single undo brings back the
        // original word. The end call closes whatever compound edit is open, including one opened
        // before this method ran.
        if (!textArea.undoMgr.insideCompoundEdit()) {
            textArea.undoMgr.beginCompoundEdit();
        }

        // Replaces the whole word around the caret, not only the typed prefix.
        DeleteWord();
        textArea.setSelectedText(selected);

        if (textArea.undoMgr.insideCompoundEdit()) {
            textArea.undoMgr.endCompoundEdit();
        }

        textArea.requestFocus();
        textArea.setCaretVisible(true);
    }

    /**
     * Disposes the popup window instead of hiding only this panel.
     */
    public void hide() {
        win.dispose();
    }

    /**
     * Handles Enter and Escape like KeyHandler does, but does not check or consume the event.
     */
    public void keyPressed(KeyEvent evt) {

        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancel();
        }

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            ok();
        }
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Inserts the selection, closes the popup and gives focus and a visible caret back to the text
     * area; cancel does the same without inserting.
     */
    public void ok() {
        codeinsert_paste();
        win.dispose();
        textArea.requestFocus();
        textArea.setCaretVisible(true);
    }

    public void cancel() {
        win.dispose();
        textArea.requestFocus();
        textArea.setCaretVisible(true);
    }

    /**
     * Enterで確定、Escで取消
     *
     */
    static class KeyHandler extends KeyAdapter {

        /**
         * One handler instance is shared by the list, its scroll pane and the window.
         */
        final CodeInsight codeInsight;

        KeyHandler(CodeInsight codeInsightPopup) {
            this.codeInsight = codeInsightPopup;
        }

        /**
         * Ignores an event another listener has already consumed, and consumes the event after
         * acting, so later listeners on the same event cannot run ok or cancel a second time.
         */
        public void keyPressed(KeyEvent evt) {

            if (evt.isConsumed()) {
                return;
            }

            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                codeInsight.ok();
                evt.consume();
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                codeInsight.cancel();
                evt.consume();
            }
        }
    }
}
