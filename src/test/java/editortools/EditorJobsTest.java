/*
 * Tests of the editor window as a user drives it: typing, buttons, keys and dialogs, using helpers
 * inherited from EditorTestSupport. After each action they check the text area and its painter,
 * the system clipboard, and the files written under properties/ or in a TemporaryFolder. The last
 * test checks the printed output of XMLTest. Calls that open a modal dialog are made through
 * later, and answer then presses the named button on that dialog and returns its message. The
 * setup test changes the shared TextAreaDefaults and puts the old values back in finally.
 */
package editortools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import editortools.jEditSyntaxTools.JavaTokenMarker;
import editortools.jEditSyntaxTools.TextAreaDefaults;
import editortools.jEditSyntaxTools.Token;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test for each thing a user does with editortools.Sample and XMLTest. */
public class EditorJobsTest extends EditorTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paints the text area off-screen into an RGB image and looks for any pixel of exactly this
	 * colour.
	 */
	private boolean painted(Color color) throws Exception {
		return edt(() -> {
			BufferedImage img = new BufferedImage(area.painter.getWidth(), area.painter.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setClip(0, 0, img.getWidth(), img.getHeight());
			area.painter.paint(g);
			for (int x = 0; x < img.getWidth(); x++) {
				// Only the first three text lines (three times the font height) are scanned, which
				// covers the two typed lines of the rule test.
				for (int y = 0; y < 3 * area.painter.fm.getHeight(); y++) {
					if (img.getRGB(x, y) == color.getRGB()) {
						return true;
					}
				}
			}
			return false;
		});
	}

	@Test(timeout = 30000)
	public void typedRuleTextIsPaintedInTheStylesOfDashXml() throws Exception {
		Color keyword = Color.decode("#0000CC"), comment = Color.decode("#008000");
		// Nothing is in the keyword colour before typing, so the true results below come from the
		// typed text.
		assertFalse(painted(keyword));
		type("(current-time) // now\n(make (Foo))");
		assertEquals("(current-time) // now\n(make (Foo))", area.getText());
		assertTrue("keyword colour of style.xml", painted(keyword));
		assertTrue("comment colour of comstr.xml", painted(comment));
	}

	@Test(timeout = 30000)
	public void saveAsLoadAndSaveRoundTripJapaneseTextInShiftJis() throws Exception {
		File file = tmp.newFile("rule.dash");
		type("(make (規則 :名前 \"あいう\"))\n");
		// The typed "\n" is written with the platform's line separator, and the file is read back
		// as Shift_JIS to check the Japanese characters.
		click("SAVEAS");
		choose(file);
		String nl = System.getProperty("line.separator");
		waitUntil(() -> new String(Files.readAllBytes(file.toPath()), "Shift_JIS")
			.equals("(make (規則 :名前 \"あいう\"))" + nl));

		edt(() -> area.setText("other"));
		click("LOAD");
		choose(file);
		waitUntil(() -> edt(() -> area.getText()).equals("(make (規則 :名前 \"あいう\"))\n"));
		// Loading a file sets the change counter back to 0.
		assertEquals(0, area.changecnt);

		type("(remove ?x)");
		assertTrue(area.changecnt > 0);
		edt(() -> button(Sample.frame, "SAVE").doClick());
		// After the load the caret is at 0, so the typed text comes before the loaded line; saving
		// sets the counter back to 0.
		assertEquals("(remove ?x)(make (規則 :名前 \"あいう\"))" + nl, new String(Files.readAllBytes(file.toPath()), "Shift_JIS"));
		assertEquals(0, area.changecnt);
		// A save that cannot write says so.
		Editor editor = edt(() -> new Editor(new JPanel()));
		edt(() -> editor.FileRead(tmp.getRoot().getPath()));
		assertFalse(edt(() -> editor.FileSaveDialog()));

		File java = tmp.newFile("A.java");
		Files.write(java.toPath(), "public class A {}".getBytes());
		click("LOAD");
		choose(java);
		waitUntil(() -> edt(() -> area.getText()).equals("public class A {}"));
		// A .java file switches the area to the Java token marker and fills codeinsertVec with
		// Java words such as public.
		assertTrue(area.getTokenMarker() instanceof JavaTokenMarker);
		assertTrue(area.codeinsertVec.contains("public"));
	}

	@Test(timeout = 30000)
	public void copyCutAndPasteGoThroughTheClipboard() throws Exception {
		// COPY takes "hello" (0 to 5) and CUT then takes " world" (5 to 11), so the clipboard
		// holds the later text, " world".
		edt(() -> {
			area.setText("hello world");
			area.select(0, 5);
			button(Sample.frame, "COPY").doClick();
			area.select(5, 11);
			button(Sample.frame, "CUT").doClick();
		});
		assertEquals("hello", area.getText());
		assertEquals(" world", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		edt(() -> {
			// Pasting at position 0 puts the clipboard text in front of "hello".
			area.setCaretPosition(0);
			button(Sample.frame, "PASTE").doClick();
		});
		assertEquals(" worldhello", area.getText());
	}

	@Test(timeout = 30000)
	public void lineMoveGoesToALineAndRefusesOneThatDoesNotExist() throws Exception {
		edt(() -> area.setText("a\nb\nc"));
		click("LMOVE");
		LineMove move = waitFor(LineMove.class);
		edt(() -> {
			move.textfield.setText("3");
			move.ok();
		});
		assertEquals(2, area.getCaretLine());
		assertFalse(move.isShowing());

		click("LMOVE");
		LineMove move2 = waitFor(LineMove.class);
		edt(() -> move2.textfield.setText("4"));
		later(() -> move2.ok());
		assertEquals("指定行が存在しません", answer("OK"));
		assertTrue(move2.isShowing());
		edt(() -> move2.cancel());
		assertEquals(2, area.getCaretLine());
	}

	@Test(timeout = 30000)
	public void searchFindsForwardBackwardWithAndWithoutCaseAndSearchesAgain() throws Exception {
		edt(() -> {
			area.setText("Rule rule RULE");
			area.setCaretPosition(0);
		});
		click("SERACH");
		Search search = waitFor(Search.class);
		edt(() -> {
			search.textfield.setSelectedItem("rule");
			search.Practice();
		});
		assertEquals(0, area.getSelectionStart());
		edt(() -> search.Practice());
		assertEquals(5, area.getSelectionStart());
		edt(() -> {
			search.check.setSelected(true);
			search.textfield.setSelectedItem("RULE");
			search.Practice();
		});
		assertEquals(10, area.getSelectionStart());
		edt(() -> {
			search.upbutton.setSelected(true);
			search.check.setSelected(false);
			search.Practice();
		});
		assertEquals(5, area.getSelectionStart());
		edt(() -> search.textfield.setSelectedItem("none"));
		later(() -> search.Practice());
		assertEquals("指定の文字列は見当たりません", answer("OK"));
		edt(() -> search.cancel());
		// On cancel the last search string, "none", is written to LatestSerch.txt, and F3 reads it
		// from there.
		File latest = new File("properties/LatestSerch.txt");
		waitUntil(() -> latest.exists() && new String(Files.readAllBytes(latest.toPath())).equals("none"));

		edt(() -> {
			area.setText("none Rule rule none");
			area.setCaretPosition(1);
		});
		// F3 searches forward for "none" from caret 1 and finds the match at 15; Shift+F3 then
		// goes back and selects 0 to 4.
		key(0, KeyEvent.VK_F3);
		assertEquals(15, area.getSelectionStart());
		key(SHIFT, KeyEvent.VK_F3);
		assertEquals(0, area.getSelectionStart());
		assertEquals(4, area.getSelectionEnd());
	}

	@Test(timeout = 30000)
	public void replaceAsksForEachMatchAndReplacesAllAsOneUndoStep() throws Exception {
		edt(() -> {
			area.setText("a a a a");
			area.setCaretPosition(0);
		});
		click("TIKAN");
		Substitution sub = waitFor(Substitution.class);
		edt(() -> {
			sub.textfield.setSelectedItem("a");
			sub.textfield2.setSelectedItem("b");
		});
		later(() -> sub.Practice());
		answer("はい");
		answer("いいえ");
		answer("終了");
		waitUntil(() -> edt(() -> area.getText()).equals("b a a a"));

		edt(() -> area.setCaretPosition(0));
		later(() -> sub.allsubstitutionbutton.doClick());
		answer("はい");
		assertEquals("aをbに3個所置換しました。", answer("OK"));
		edt(() -> sub.cancel());
		assertEquals("b b b b", area.getText());

		// One Ctrl+Z brings back "a a a a", undoing the single replacement and the three of
		// replace all together.
		key(CTRL, KeyEvent.VK_Z);
		assertEquals("a a a a", area.getText());
	}

	@Test(timeout = 30000)
	public void setupChangesColourFontAndTabWidthAndKeepsThem() throws Exception {
		// TextAreaDefaults is shared by every editor and test, so its values are saved here and
		// restored in finally.
		TextAreaDefaults d = TextAreaDefaults.getDefaults();
		Color textColor = d.textCharColor;
		java.awt.Font font = d.textFont, lineFont = d.lineFont;
		int tab = d.tabsize;
		try {
			click("SETUP");
			Environment env = waitFor(Environment.class);
			edt(() -> {
				// textColor belongs to this dialog, but COMMENTColor is a static field, so it is
				// set on the class.
				env.textColor = "#0000FF";
				Environment.COMMENTColor = "#123456";
				env.textsizelist.setSelectedValue("16", false);
				env.tabcombo.setSelectedItem("8");
				env.ok();
			});
			// The comment style colour is applied last to be seen, so the test waits for it before
			// checking the other settings.
			waitUntil(() -> Color.decode("#123456").equals(area.painter.getStyles()[Token.COMMENT].getColor()));
			assertEquals(Color.BLUE, area.painter.getForeground());
			assertEquals(16, area.painter.getFont().getSize());
			assertEquals(8, area.getDocument().getProperty(PlainDocument.tabSizeAttribute));

			Properties kept = new Properties();
			try (FileInputStream in = new FileInputStream("properties/editor.properties")) {
				kept.load(in);
			}
			// OK also writes the settings to editor.properties and the comment colour to
			// comstr.xml.
			assertEquals("#0000FF", kept.getProperty("text.CharColor"));
			assertEquals("16", kept.getProperty("text.FontSize"));
			assertEquals("8", kept.getProperty("TabSize"));
			assertTrue(new String(Files.readAllBytes(new File("properties/comstr.xml").toPath()), "UTF-8")
				.contains("<COMMENTColor>#123456</COMMENTColor>"));

			// A size and a font that the lists do not offer are kept.
			kept.setProperty("text.FontSize", "19");
			kept.setProperty("text.FontName", "No Such Font");
			try (FileOutputStream out = new FileOutputStream("properties/editor.properties")) {
				kept.store(out, null);
			}
			click("SETUP");
			Environment env2 = waitFor(Environment.class);
			edt(() -> env2.ok());
			// An empty event-thread block waits until the work of OK is done before the file is
			// read.
			edt(() -> {
			});
			try (FileInputStream in = new FileInputStream("properties/editor.properties")) {
				kept.load(in);
			}
			assertEquals("19", kept.getProperty("text.FontSize"));
			assertEquals("No Such Font", kept.getProperty("text.FontName"));
		} finally {
			d.textCharColor = textColor;
			d.textFont = font;
			d.lineFont = lineFont;
			d.tabsize = tab;
		}
	}

	@Test(timeout = 30000)
	public void emphasisAddsChangesAndDeletesKeywordsAndKeepsStyles() throws Exception {
		// greet is added as KEYWORD2, make is renamed to create, and sleep is deleted; OK then
		// saves all three changes to dash.xml and adds greet to the completion words.
		click("EMP");
		Emphasis emp = waitFor(Emphasis.class);
		later(() -> emp.insertbutton2.doClick());
		waitUntil(() -> emp.dialog2.isShowing());
		edt(() -> {
			emp.text.setText("greet");
			emp.KEYWORD2r.setSelected(true);
			emp.Sub_Practice();
		});
		editDashRow(emp, "make", "create", true);
		editDashRow(emp, "sleep", null, false);
		edt(() -> {
			Emphasis.KEYWORD1Color = "#FF0000";
			emp.ok();
		});
		waitUntil(() -> area.codeinsertVec.contains("greet"));

		String dash = new String(Files.readAllBytes(new File("properties/dash.xml").toPath()), "UTF-8");
		assertTrue(dash.contains("<KEYWORD2>greet</KEYWORD2>"));
		assertTrue(dash.contains("<KEYWORD1>create</KEYWORD1>"));
		assertFalse(dash.contains(">make<") || dash.contains(">sleep<"));
		assertEquals(Color.RED, area.painter.getStyles()[Token.KEYWORD1].getColor());

		// The static colour is cleared first, so the "#FF0000" seen afterwards can only have been
		// read back when the dialog opened again.
		Emphasis.KEYWORD1Color = null;
		click("EMP");
		Emphasis again = waitFor(Emphasis.class);
		assertEquals("#FF0000", Emphasis.KEYWORD1Color);
		edt(() -> again.cancel());
	}

	/** Changes (newWord given) or deletes the row of the Dash table that holds word. */
	private void editDashRow(Emphasis emp, String word, String newWord, boolean change) throws Exception {
		edt(() -> {
			for (int row = 0; row < emp.table2.getRowCount(); row++) {
				if (word.equals(emp.table2.getValueAt(row, 0))) {
					emp.table2.setRowSelectionInterval(row, row);
				}
			}
		});
		if (change) {
			later(() -> emp.updatebutton2.doClick());
			waitUntil(() -> emp.dialog2.isShowing());
			edt(() -> {
				emp.text.setText(newWord);
				emp.Sub_Practice();
			});
		} else {
			later(() -> emp.deletebutton2.doClick());
			answer("OK");
		}
		waitUntil(() -> !emp.dialog2.isShowing());
	}

	@Test(timeout = 30000)
	public void codeInsightOffersKeywordsForTheWordBeforeTheCaret() throws Exception {
		// Ctrl+Space offers completions for the word before the caret, "mo" after "(", and leaves
		// the text as it is until one is chosen.
		type("(mo");
		key(CTRL, KeyEvent.VK_SPACE);
		CodeInsight insight = waitFor(CodeInsight.class);
		assertEquals("(mo", area.getText());
		assertEquals("modify", edt(() -> insight.list.getSelectedValue()));
		// OK replaces the partial word with the chosen keyword, giving "(modify".
		edt(() -> insight.ok());
		assertEquals("(modify", area.getText());

		type(" cu");
		click("CodeInsight");
		CodeInsight insight2 = waitFor(CodeInsight.class);
		assertEquals("current-time", edt(() -> insight2.list.getSelectedValue()));
		// Cancel leaves the partial word " cu" as it was typed.
		edt(() -> insight2.cancel());
		assertEquals("(modify cu", area.getText());
	}

	@Test(timeout = 30000)
	public void ctrlZAndCtrlYUndoAndRedo() throws Exception {
		// Each typed character is its own undo step, so one Ctrl+Z removes only "b".
		type("ab");
		key(CTRL, KeyEvent.VK_Z);
		assertEquals("a", area.getText());
		key(CTRL, KeyEvent.VK_Y);
		assertEquals("ab", area.getText());
		key(CTRL, KeyEvent.VK_Z);
		key(CTRL, KeyEvent.VK_Z);
		assertEquals("", area.getText());
		// Undoing back to the unchanged text also sets the change counter back to 0.
		assertEquals(0, area.changecnt);
	}

	@Test(timeout = 30000)
	public void xmlTestPrintsRootColoursAndKeywordsOfJavaXml() throws Exception {
		// XMLTest prints to System.out, which is swapped for a UTF-8 buffer during the call and
		// put back in finally even if main throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			editortools.Samples.XMLTest.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Splitting on an optional "\r" matches lines whatever the platform's line separator is.
		String[] lines = out.toString("UTF-8").split("\\r?\\n");
		assertEquals("ルート要素のタグ名：MODE", lines[0]);
		assertEquals("#0000CC", lines[1]);
		assertEquals("#650099", lines[4]);
		assertEquals("abstract", lines[5]);
		assertEquals("true", lines[lines.length - 1]);
	}
}
