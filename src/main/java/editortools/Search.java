/*
 * Provides a modal find dialog for a JEditTextArea. The user types a string into an editable combo
 * box with a history list, chooses case sensitivity and direction, and Practice selects the next
 * match in the editor text. SearchDialogOpen loads the history from properties/SerchHistory.txt
 * and refreshes the labels for the language system property. It then blocks while the dialog is
 * shown, and afterwards writes the history back and the newest entry to
 * properties/LatestSerch.txt. ReFind_Down and ReFind_Up repeat the last search without the dialog,
 * reading that file and the case setting saved by the last Practice call.
 */
package editortools;

import editortools.jEditSyntaxTools.EnhancedDialog;
import editortools.jEditSyntaxTools.JEditTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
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
 * The constructor, listeners and search methods share their state through fields. The dialog
 * listens for actions on the combo box and both buttons, and for keys in the combo's editor field,
 * so the Find button tracks whether any text has been entered.
 */
public class Search extends EnhancedDialog implements ActionListener, KeyListener {

  JPanel mainpanel;
  JPanel panel;
  JPanel strpanel;
  JPanel optionpanel;
  JPanel buttonpanel;
  JPanel directionpanel;
  JLabel label1;
  JLabel label2;
  JComboBox textfield;
  JCheckBox check;
  JButton searchbutton;
  JButton cancelbutton;
  JRadioButton downbutton;
  JRadioButton upbutton;
  JEditTextArea jetx;
  /**
   * Holds the search history, newest first, and is passed to createComboBox as the combo's item
   * source; addArray and SerchFileOpen edit this same Vector.
   */
  Vector serachlist;
  /**
   * Holds the case setting from the last Practice call, because ReFind_Down and ReFind_Up do not
   * read the check box; false, the default, means case-insensitive.
   */
  boolean oldsearchuplow;
  Font font = new Font("Dialog", Font.PLAIN, 13);
  JFrame frame = null;
  JTextField tf;

  /**
   * Holds the size captured at the end of SearchSet (450x250), which paint uses as the minimum
   * size.
   */
  private Dimension defaultSize = null;

  public Search(JEditTextArea pane, JFrame frame) {
    // Creates a modal dialog owned by frame, so setVisible(true) in SearchDialogOpen blocks until
    // the dialog is closed.
    super(frame, "\u691c\u7d22", true);
    this.frame = frame;
    SearchSet(pane);
  }

  /**
   * Builds the UI once, then sizes the dialog, centers it and leaves it hidden. Labels are chosen
   * by the language property here and chosen again in SearchDialogOpen, so a later change to the
   * property is picked up on the next showing.
   */
  private void SearchSet(JEditTextArea pane) {
    jetx = pane;
    // default UI language
    if (System.getProperty("language") == null) {
      // Sets the property JVM-wide, so every equals call on it below and in the other methods has
      // a non-null receiver.
      System.setProperty("language", "japanese");
    }
    // search history
    serachlist = new Vector<>();
    mainpanel = new JPanel();
    panel = new JPanel(new BorderLayout());
    strpanel = new JPanel(new BorderLayout());
    if (System.getProperty("language").equals("japanese")) {
      label1 = new JLabel("\u691c\u7d22\u6587\u5b57\u5217\uff1a");
    } else {
      label1 = new JLabel("Search String" + "\uff1a");
    }
    textfield = createComboBox(serachlist);
    strpanel.add(label1, BorderLayout.WEST);
    strpanel.add(textfield, BorderLayout.CENTER);
    strpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The combo is editable, so its editor component is the JTextField the user types into; this
    // reference is what the key handlers check.
    tf = (JTextField) textfield.getEditor().getEditorComponent();
    tf.addKeyListener(this);

    /** Option */
    if (System.getProperty("language").equals("japanese")) {
      optionpanel = addPanel("\u30aa\u30d7\u30b7\u30e7\u30f3");
    } else {
      optionpanel = addPanel("Option");
    }
    // Nests optionpanel inside optionpanel3 so that the titled border gets padding outside it as
    // well as inside.
    optionpanel.setLayout(new BorderLayout());
    JPanel optionpanel2 = new JPanel(new BorderLayout());
    JPanel optionpanel3 = new JPanel(new BorderLayout());
    if (System.getProperty("language").equals("japanese")) {
      check = new JCheckBox("\u5927\uff0f\u5c0f\u6587\u5b57\u3092\u533a\u5225\u3059\u308b");
    } else {
      check = new JCheckBox("Not ignore case");
    }
    check.setFont(font);
    optionpanel2.add(check, BorderLayout.WEST);
    optionpanel2.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 5));
    optionpanel.add(optionpanel2, BorderLayout.WEST);
    optionpanel3.add(optionpanel, BorderLayout.CENTER);
    optionpanel3.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 5));

    // search direction
    if (System.getProperty("language").equals("japanese")) {
      directionpanel = addPanel("\u65b9\u5411");
    } else {
      directionpanel = addPanel("direction");
    }
    directionpanel.setLayout(new BorderLayout());
    JPanel directionpanel2 = new JPanel();
    JPanel directionpanel3 = new JPanel(new BorderLayout());

    ButtonGroup group = new ButtonGroup();
    if (System.getProperty("language").equals("japanese")) {
      downbutton = new JRadioButton("\u4e0b");
    } else {
      downbutton = new JRadioButton("Forward");
    }
    downbutton.setFont(font);
    if (System.getProperty("language").equals("japanese")) {
      upbutton = new JRadioButton("\u4e0a");
    } else {
      upbutton = new JRadioButton("Backward");
    }
    upbutton.setFont(font);
    group.add(downbutton);
    group.add(upbutton);
    // Makes forward the default direction; Practice reads only downbutton, so a cleared down
    // button means backward.
    downbutton.setSelected(true);
    directionpanel2.add(downbutton);
    directionpanel2.add(upbutton);
    directionpanel2.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 5));
    directionpanel.add(directionpanel2, BorderLayout.WEST);
    directionpanel3.add(directionpanel, BorderLayout.CENTER);
    directionpanel3.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 5));
    panel.add(strpanel, BorderLayout.NORTH);
    panel.add(optionpanel3, BorderLayout.CENTER);
    panel.add(directionpanel3, BorderLayout.SOUTH);

    // button panel
    buttonpanel = new JPanel();
    Box box = Box.createVerticalBox();
    if (System.getProperty("language").equals("japanese")) {
      searchbutton = new JButton("     \u691c\u7d22    ");
    } else {
      searchbutton = new JButton("Find");
    }
    searchbutton.setFont(font);
    // Keeps Find disabled until the key handlers see text or actionPerformed sees a non-empty
    // item.
    searchbutton.setEnabled(false);
    if (System.getProperty("language").equals("japanese")) {
      cancelbutton = new JButton("\u30ad\u30e3\u30f3\u30bb\u30eb");
    } else {
      cancelbutton = new JButton("Cancel");
    }
    cancelbutton.setFont(font);
    searchbutton.addActionListener(this);
    cancelbutton.addActionListener(this);
    box.add(searchbutton);
    // Puts a 100-pixel gap between Find and Cancel in the vertical box.
    box.add(Box.createVerticalStrut(100));
    box.add(cancelbutton);

    buttonpanel.add(box);
    mainpanel.setLayout(new BorderLayout());
    mainpanel.add(panel, BorderLayout.CENTER);
    mainpanel.add(buttonpanel, BorderLayout.EAST);
    if (System.getProperty("language").equals("japanese")) {
      setTitle("\u691c\u7d22");
    } else {
      setTitle("Search");
    }
    setBackground(Color.white);
    this.getContentPane().add(mainpanel, BorderLayout.CENTER);
    setSize(450, 250);
    // Center on the screen
    Dimension screen = new Dimension();  // Size of the screen
    screen = getToolkit().getScreenSize();
    // Centers the dialog from the 450x250 size, so a 1920x1080 screen places it at (735, 415).
    setLocation((screen.width - getSize().width) / 2,
            (screen.height - getSize().height) / 2);
    this.setVisible(false);
    defaultSize = getSize();
  }

  // keeps the dialog from shrinking below its initial size
  public void paint(Graphics g) {
    super.paint(g);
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
      setSize(size);
    }
  }

  public void SearchDialogOpen() {
    // Reloads the history from disk on each opening, so the combo list reflects what the last
    // SerchFileSave wrote.
    SerchFileOpen();
    // refresh labels for the current language
    if (System.getProperty("language").equals("japanese")) {
      label1.setText("\u691c\u7d22\u6587\u5b57\u5217\uff1a");
      ((javax.swing.border.TitledBorder) optionpanel.getBorder()).setTitle("\u30aa\u30d7\u30b7\u30e7\u30f3");
      check.setText("\u5927\uff0f\u5c0f\u6587\u5b57\u3092\u533a\u5225\u3059\u308b");
      ((javax.swing.border.TitledBorder) directionpanel.getBorder()).setTitle("\u65b9\u5411");
      downbutton.setText("\u4e0b");
      upbutton.setText("\u4e0a");
      searchbutton.setText("     \u691c\u7d22    ");
      cancelbutton.setText("\u30ad\u30e3\u30f3\u30bb\u30eb");
      setTitle("\u691c\u7d22");
    } else {
      label1.setText("Search String" + "\uff1a");
      ((javax.swing.border.TitledBorder) optionpanel.getBorder()).setTitle("option");
      check.setText("Not ignore case");
      ((javax.swing.border.TitledBorder) directionpanel.getBorder()).setTitle("direction");
      downbutton.setText("Forward");
      upbutton.setText("Backward");
      searchbutton.setText("Find");
      cancelbutton.setText("Cancel");
      setTitle("Search");
    }

    // modal: returns once the dialog is closed
    this.setVisible(true);
    // Saves the entries that Practice added while the dialog was open, and refreshes the
    // latest-search file that ReFind_Down and ReFind_Up read.
    SerchFileSave();
  }

  /**
   * Returns an empty panel with a black-line titled border; SearchDialogOpen later retitles that
   * border in place.
   */
  protected JPanel addPanel(String title) {
    JPanel pa = new JPanel();
    Border border = new TitledBorder(LineBorder.createBlackLineBorder(), title);
    pa.setBorder(border);
    return pa;
  }

  public void actionPerformed(ActionEvent e) {
    // A combo action with a non-empty item enables Find, but this branch never disables it; only
    // the key handlers do that.
    if (e.getSource() == textfield) {
      String str = (String) textfield.getSelectedItem();
      if (str.length() != 0) {
        searchbutton.setEnabled(true);
      }
    }
    if (e.getSource() == searchbutton) {
      // Searches without closing the dialog, so repeated Find clicks step from match to match as
      // the caret moves.
      Practice();
    }
    if (e.getSource() == cancelbutton) {
      // Disposing the dialog ends the modal wait in SearchDialogOpen, which then saves the
      // history.
      this.dispose();
      return;
    }
  }
  // combobox create

  protected JComboBox createComboBox(Vector v) {
    // Editable so any string can be typed; the drop-down shows at most 5 history rows before it
    // scrolls.
    JComboBox combo = new JComboBox<>(v);
    combo.setEditable(true);
    combo.setMaximumRowCount(5);
    combo.addActionListener(this);
    return combo;
  }
  // moves the string to the top of the history, keeping at most 10 entries

  public Vector addArray(Vector v, String ss) {
    Object obj = ss;
    v.removeElement(obj);
    v.insertElementAt(obj, 0);
    int k = v.size();
    if (k >= 11) {
      v.removeElementAt(10);
    }
    return v;
  }

  /**
   * Repeats the last saved search forward from the caret. The term comes from LatestSerchOpen and
   * the case rule from oldsearchuplow. A match is selected and shown in the combo; when there is
   * no match it returns without a message, unlike Practice.
   */
  public void ReFind_Down() {
    String inputValue = "";
    String portValue = "";
    String paths = "";
    String str = "";
    String Value = "";
    boolean direction = false;
    str = jetx.getText();
    inputValue = LatestSerchOpen();
    Value = inputValue;
    // Folds both the text and the term to lower case, so offsets are found in the folded text and
    // then applied to the editor.
    if (oldsearchuplow == false) {
      str = str.toLowerCase();
      inputValue = inputValue.toLowerCase();
    }
    if (str.equals("")) {
      if (System.getProperty("language").equals("japanese")) {
        JOptionPane.showMessageDialog(this, "\u30a8\u30c7\u30a3\u30bf\u30a8\u30ea\u30a2\u5185\u306b\u6587\u5b57\u5217\u304c\u3042\u308a\u307e\u305b\u3093", "\u30a8\u30e9\u30fc", JOptionPane.ERROR_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(this, "A character sequence is not in editor area.", "error", JOptionPane.ERROR_MESSAGE);
      }
      return;
    }

    int capos = jetx.getCaretPosition();
    int m = str.length() - 1;
    direction = downbutton.isSelected();
    int h = inputValue.length();
    // capos may equal the text length, so the caret at the very end is still searched, where only
    // an empty term can match.
    if (capos <= m + 1) {
      int k = str.indexOf(inputValue, capos);
      if (k != -1) {
        jetx.select(k, k + h);
        textfield.getEditor().setItem(Value);
        textfield.setSelectedItem(Value);
        return;
      }
    }
    return;
  }

  /**
   * The backward counterpart of ReFind_Down: same term source, case rule and silent return when
   * nothing is found.
   */
  public void ReFind_Up() {
    String inputValue = "";
    String portValue = "";
    String paths = "";
    String str = "";
    String Value = "";
    boolean direction = false;
    str = jetx.getText();
    inputValue = LatestSerchOpen();
    Value = inputValue;
    if (oldsearchuplow == false) {
      str = str.toLowerCase();
      inputValue = inputValue.toLowerCase();
    }
    if (str.equals("")) {
      if (System.getProperty("language").equals("japanese")) {
        JOptionPane.showMessageDialog(this, "\u30a8\u30c7\u30a3\u30bf\u30a8\u30ea\u30a2\u5185\u306b\u6587\u5b57\u5217\u304c\u3042\u308a\u307e\u305b\u3093", "\u30a8\u30e9\u30fc", JOptionPane.ERROR_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(this, "A character sequence is not in editor area.", "error", JOptionPane.ERROR_MESSAGE);
      }
      return;
    }

    int capos = jetx.getCaretPosition();
    int m = str.length() - 1;
    direction = downbutton.isSelected();
    int h = inputValue.length();
    // Stops when fewer than h characters lie before the caret, because no earlier match can fit
    // there.
    if (capos - h >= 0) {
      // search backwards, skipping the current selection
      int k = str.lastIndexOf(inputValue, capos - h - 1);
      if (k != -1) {
        jetx.select(k, k + h);
        textfield.getEditor().setItem(Value);
        textfield.setSelectedItem(Value);
        return;
      }
    }
    return;
  }

  /**
   * The non-empty lines of the file become the history, in the file's order (newest first). A
   * missing or unreadable file leaves the history unchanged.
   */
  protected void SerchFileOpen() {
    // The relative path is resolved against the working directory of the JVM.
    String filepath = "properties/SerchHistory.txt";
    String str = "";
    try {
      BufferedReader b_in =
              new BufferedReader(
              new FileReader(filepath));
      serachlist.removeAllElements();
      while ((str = b_in.readLine()) != null) {
        if (!str.equals("")) {
          serachlist.addElement(str);
        }
      }
      b_in.close();
    } catch (Exception e) {
    }
  }

  /**
   * Overwrites SerchHistory.txt with one entry per line in history order. It writes only entry 0,
   * with no newline, to LatestSerch.txt. An empty history leaves that file empty, and
   * LatestSerchOpen then returns "".
   */
  protected void SerchFileSave() {
    String filepath1 = "properties/SerchHistory.txt";
    String filepath2 = "properties/LatestSerch.txt";
    try {
      FileWriter f_out = new FileWriter(filepath1);
      BufferedWriter b_out = new BufferedWriter(f_out);
      FileWriter f_out2 = new FileWriter(filepath2);
      BufferedWriter b_out2 = new BufferedWriter(f_out2);
      String outtext;
      for (int i = 0; i < serachlist.size(); i++) {
        outtext = String.valueOf(serachlist.elementAt(i));
        b_out.write(outtext+"\n");
        if (i == 0) {
          b_out2.write(outtext);
        }
      }
      b_out.close();
      b_out2.close();
      return;
    } catch (Exception ex) { //Error in case of failure
      // On failure the exception is only printed, so the caller goes on with the files possibly
      // left partly written.
      System.out.println(ex);
    }
  }

  /**
   * Returns "" if the file cannot be read or is empty.
   */
  public String LatestSerchOpen() {
    String filepath2 = "properties/LatestSerch.txt";
    String str = "";
    try {
      BufferedReader b_in =
              new BufferedReader(
              new FileReader(filepath2));
      // Reads only the first line, which SerchFileSave fills with the newest history entry.
      str = b_in.readLine();
      b_in.close();
    } catch (Exception e) {
    }
    return (str == null) ? "" : str;
  }

  /**
   * These fields hold Practice's working state, which stays set between calls; k, h and capos keep
   * the last match start, term length and caret.
   */
  String inputValue = "";
  String portValue = "";
  String paths = "";
  String str = "";
  String ss;
  int capos, h, n, m, j, k, i;
  boolean direction = false;
  String Value;

  /**
   * Runs one search from the dialog. It records the term in the history first, even when the
   * editor is empty or nothing matches, then applies case folding and searches from the caret in
   * the chosen direction. For example, with text "Hello hello", term "hello", case ignored and the
   * caret at 0, k is 0 and 0..5 is selected.
   */
  public void Practice() {
    str = jetx.getText();
    inputValue = String.valueOf(textfield.getSelectedItem());
    Value = inputValue;
    serachlist = addArray(serachlist, inputValue);
    // case-insensitive unless the option is checked
    if (check.isSelected() == false) {
      str = str.toLowerCase();
      inputValue = inputValue.toLowerCase();
    }
    // Saved for the ReFind methods, which cannot see the check box.
    oldsearchuplow = check.isSelected();

    if (str.equals("")) {
      if (System.getProperty("language").equals("japanese")) {
        JOptionPane.showMessageDialog(this, "\u30a8\u30c7\u30a3\u30bf\u30a8\u30ea\u30a2\u5185\u306b\u6587\u5b57\u5217\u304c\u3042\u308a\u307e\u305b\u3093", "\u30a8\u30e9\u30fc", JOptionPane.ERROR_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(this, "A character sequence is not in editor area.", "error", JOptionPane.ERROR_MESSAGE);
      }
      return;
    }

    capos = jetx.getCaretPosition();
    m = str.length() - 1;
    direction = downbutton.isSelected();
    h = inputValue.length();
    if (direction) {
      // m + 1 is the text length, so this only rejects a caret beyond the end of the text.
      if (capos > m + 1) {
        return;
      }
      k = str.indexOf(inputValue, capos);
    } else {
      if (capos - h < 0) {
        // Returns without any message when the caret is too near the start for a backward match.
        return;
      }
      // search backwards, skipping the current selection
      k = str.lastIndexOf(inputValue, capos - h - 1);
    }
    if (k != -1) {
      jetx.select(k, k + h);
      textfield.getEditor().setItem(Value);
      // Writes the original, unfolded term back into the combo, so the history shows the user's
      // own casing.
      textfield.setSelectedItem(Value);
      return;
    } else if (System.getProperty("language").equals("japanese")) {
      JOptionPane.showMessageDialog(this, "\u6307\u5b9a\u306e\u6587\u5b57\u5217\u306f\u898b\u5f53\u305f\u308a\u307e\u305b\u3093", "\u30a8\u30e9\u30fc", JOptionPane.ERROR_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(this, "The appointed character sequence is not found.", "error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * keyPressed, keyTyped and keyReleased share this check so the button follows the field.
   * keyReleased sees the text after the key has been applied, which settles the final state.
   */
  public void keyPressed(KeyEvent e) {
    if (tf.getText().length() != 0) {
      searchbutton.setEnabled(true);
    } else {
      searchbutton.setEnabled(false);
    }
  }

  public void keyTyped(KeyEvent e) {
    if (tf.getText().length() != 0) {
      searchbutton.setEnabled(true);
    } else {
      searchbutton.setEnabled(false);
    }
  }

  public void keyReleased(KeyEvent e) {
    if (tf.getText().length() != 0) {
      searchbutton.setEnabled(true);
    } else {
      searchbutton.setEnabled(false);
    }
  }

  /**
   * Searches only for a non-empty selected string; the dialog stays open afterwards.
   */
  public void ok() {
    String str = (String) textfield.getSelectedItem();
    if (str != null && !str.equals("")) {
      Practice();
    }
  }

  public void cancel() {
    // Like Cancel, ends the modal wait in SearchDialogOpen, which then saves the history.
    this.dispose();
  }
}
