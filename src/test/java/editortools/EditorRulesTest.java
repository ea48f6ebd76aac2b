/*
 * Tests of the rules the editor's features rely on. They cover how the Dash, Java and batch-file
 * token markers split lines into tokens, and how the style dialogs behave when their XML files are
 * missing. They also cover replacing with an empty or self-containing string, the order of the
 * search history and F3's case rule, and how undo restores the caret and drops redo. Token output
 * comes from tokens(), which marks each line of the area the way the painter does. A keyword with
 * XML special characters is checked as it is saved and read back.
 */
package editortools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import editortools.jEditSyntaxTools.BatchFileTokenMarker;
import editortools.jEditSyntaxTools.JavaTokenMarker;
import editortools.jEditSyntaxTools.Token;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.text.Segment;

import org.junit.Test;

/** The rules that search, replace, undo, the token markers and the XML files rest on. */
public class EditorRulesTest extends EditorTestSupport {

	/** The tokens of each line as id:text, lines marked in order as the painter does. */
	private String tokens() throws Exception {
		// Lines are marked in order from 0, because a comment opened on one line carries its state
		// into the next. off advances by each token's length so that each token's text can be cut
		// from the segment.
		return edt(() -> {
			StringBuilder out = new StringBuilder();
			Segment seg = new Segment();
			for (int line = 0; line < area.getLineCount(); line++) {
				area.getLineText(line, seg);
				int off = seg.offset;
				for (org.syntax.jedit.tokenmarker.Token t = area.getTokenMarker().markTokens(seg, line);
						t.id != Token.END; t = t.next) {
					out.append(t.id).append(':').append(seg.array, off, t.length).append('|');
					off += t.length;
				}
				out.append('\n');
			}
			return out.toString();
		});
	}

	@Test(timeout = 30000)
	public void dashWordsCommentsAndStringsAreMarked() throws Exception {
		edt(() -> area.setText("(current-time) /* make\nmake */ (make \"make\" 'x\n(+ ?a \"open"));
		int k1 = Token.KEYWORD1, c = Token.COMMENT, s = Token.STRING;
		assertEquals("0:(|" + k1 + ":current-time|0:) |" + c + ":/* make|\n"
			+ c + ":make */|0: (|" + k1 + ":make|0: |" + s + ":\"make\"|0: |" + Token.INVALID + ":'x|\n"
			+ "0:(|" + k1 + ":+|0: ?a |" + Token.INVALID + ":\"open|\n", tokens());

		edt(() -> area.setTokenMarker(new JavaTokenMarker(area.codeinsertVec)));
		edt(() -> area.setText("int-x // make"));
		// The Java marker marks int as KEYWORD3 but leaves "-x " plain, and "//" comments the rest
		// of the line.
		assertEquals(Token.KEYWORD3 + ":int|0:-x |" + c + ":// make|\n", tokens());

		edt(() -> area.setTokenMarker(new BatchFileTokenMarker()));
		edt(() -> area.setText("echo 100%"));
		// The batch marker makes echo a keyword and splits "100" and "%" into two plain tokens.
		assertEquals(k1 + ":echo|0: 100|0:%|\n", tokens());
	}

	@Test(timeout = 30000)
	public void styleDialogsOpenWithoutTheirStyleFiles() throws Exception {
		// Both style files are deleted, and the SETUP and EMP dialogs must still open and cancel.
		new File("properties/comstr.xml").delete();
		new File("properties/style.xml").delete();
		click("SETUP");
		Environment env = waitFor(Environment.class);
		edt(() -> env.cancel());
		click("EMP");
		Emphasis emp = waitFor(Emphasis.class);
		edt(() -> emp.cancel());
	}

	@Test(timeout = 30000)
	public void anUntouchedReplacementFieldReplacesWithNothing() throws Exception {
		edt(() -> {
			area.setText("a-a");
			area.setCaretPosition(0);
		});
		click("TIKAN");
		Substitution sub = waitFor(Substitution.class);
		// The replacement field is never filled in, so replace all removes both "a"s and leaves
		// "-".
		edt(() -> sub.textfield.setSelectedItem("a"));
		later(() -> sub.allsubstitutionbutton.doClick());
		answer("はい");
		answer("OK");
		edt(() -> sub.cancel());
		assertEquals("-", area.getText());
	}

	@Test(timeout = 30000)
	public void searchHistoryKeepsItsOrderAndSearchAgainKeepsTheCaseRule() throws Exception {
		// History is seeded as X, A, B, and the latest search is left empty.
		Files.write(new File("properties/SerchHistory.txt").toPath(), "X\nA\nB\n".getBytes());
		Files.write(new File("properties/LatestSerch.txt").toPath(), new byte[0]);
		edt(() -> area.setText("rule"));
		key(0, KeyEvent.VK_F3);	// an empty latest search finds nothing and throws nothing
		assertEquals(area.getSelectionStart(), area.getSelectionEnd());

		click("SERACH");
		Search search = waitFor(Search.class);
		// The history list keeps the file's order.
		assertArrayEquals(new Object[] { "X", "A", "B" }, search.serachlist.toArray());
		edt(() -> {
			area.setText("Rule rule Rule");
			area.setCaretPosition(0);
			search.check.setSelected(true);
			search.textfield.setSelectedItem("Rule");
			search.Practice();
			search.cancel();
		});
		File history = new File("properties/SerchHistory.txt");
		// The new search string "Rule" goes to the front of the history, before the older entries.
		waitUntil(() -> new String(Files.readAllBytes(history.toPath())).equals("Rule\nX\nA\nB\n"));
		// F3 keeps the case-sensitive rule of the last search. From the selection at 0 it skips
		// "rule" at 5 and finds "Rule" at 10.
		key(0, KeyEvent.VK_F3);
		assertEquals(10, area.getSelectionStart());
	}

	@Test(timeout = 30000)
	public void backwardReplaceAllEndsWhenTheReplacementHoldsTheSearchString() throws Exception {
		edt(() -> {
			area.setText("a a ");
			area.setCaretPosition(4);
		});
		click("TIKAN");
		Substitution sub = waitFor(Substitution.class);
		edt(() -> {
			sub.upbutton.setSelected(true);
			sub.textfield.setSelectedItem("a");
			sub.textfield2.setSelectedItem("ab");
		});
		later(() -> sub.allsubstitutionbutton.doClick());
		answer("はい");
		assertEquals("aをabに2個所置換しました。", answer("OK"));
		assertEquals("ab ab ", area.getText());

		edt(() -> {
			area.setText("a a ");
			area.setCaretPosition(4);
		});
		// Answering all in the step-by-step replace ends the same way, with "ab ab ".
		later(() -> sub.Practice());
		answer("全て");
		waitUntil(() -> edt(() -> area.getText()).equals("ab ab "));
		edt(() -> sub.cancel());
	}

	@Test(timeout = 30000)
	public void undoRestoresTheCaretAndANewEditDropsRedo() throws Exception {
		type("abc");
		key(CTRL, KeyEvent.VK_Z);
		// Undoing the "c" puts the caret back at 2, and redo puts it at 3.
		assertEquals(2, area.getCaretPosition());
		key(CTRL, KeyEvent.VK_Y);
		assertEquals(3, area.getCaretPosition());
		key(CTRL, KeyEvent.VK_Z);
		// A new edit after an undo drops the redo step, so Ctrl+Y leaves "abx".
		type("x");
		key(CTRL, KeyEvent.VK_Y);
		assertEquals("abx", area.getText());

		type(" (mo");
		key(CTRL, KeyEvent.VK_SPACE);
		CodeInsight insight = waitFor(CodeInsight.class);
		edt(() -> insight.ok());
		assertEquals("abx (modify", area.getText());
		// A completion is undone as one step, back to the partial word "(mo".
		key(CTRL, KeyEvent.VK_Z);
		assertEquals("abx (mo", area.getText());
	}

	@Test(timeout = 30000)
	public void keywordsWithXmlCharactersSurviveTheRoundTrip() throws Exception {
		click("EMP");
		Emphasis emp = waitFor(Emphasis.class);
		later(() -> emp.insertbutton2.doClick());
		waitUntil(() -> emp.dialog2.isShowing());
		edt(() -> {
			// "<&>" is saved as a LABEL through the XML file; after reading back it is marked as a
			// single LABEL token.
			emp.text.setText("<&>");
			emp.LABELr.setSelected(true);
			emp.Sub_Practice();
			emp.ok();
		});
		waitUntil(() -> area.codeinsertVec.contains("<&>"));
		edt(() -> area.setText("(<&> x)"));
		assertEquals("0:(|" + Token.LABEL + ":<&>|0: x)|\n", tokens());
	}
}
