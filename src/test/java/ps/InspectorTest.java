/*
 * Drives an Inspector frame opened by a ProdSys over agent text, hosted in a JDesktopPane inside a
 * throwaway JFrame, and checks its lists, editor, fact table and buttons against the engine's
 * working memory and the TestController's printed output. Each test calls open first: it loads the
 * text, can start the engine on a daemon thread, and shows the frame on the event thread. close
 * disposes every window afterwards. Swing state is read and changed only through edt, and private
 * Inspector fields are reached by reflection through field. Buttons that open a modal option pane
 * are pressed with clickLater, and the pane is answered from the test thread with answer.
 */
package ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import evvilor.Swing;

/**
 * The Inspector frame on a ProdSys, as the agent runtime opens it: what it shows, step mode,
 * the fact buttons and table, Fact > Add fact, Engine > Start and Reload.
 */
public class InspectorTest {

	/**
	 * Shared with the ProdSys so that its actions print into ctrl.printed, which the tests poll to
	 * see what the engine ran.
	 */
	private TestController ctrl = new TestController();
	private ProdSys ps;
	private Inspector insp;
	private JFrame frame;

	private void open(String path, String text, boolean running) throws Exception {
		// The tests find buttons by English labels, so the language property is set before the
		// ProdSys and Inspector are built.
		System.setProperty("language", "english");
		ps = new ProdSys(ctrl, null);
		// The controller needs the engine back so that activateRuleset can be passed on to it.
		ctrl.prodsys = ps;
		ps.load(path, text);
		// A running ProdSys goes on a daemon thread so that it keeps taking facts from outside and
		// cannot keep the JVM alive after the test.
		if (running) {
			Thread t = new Thread(ps);
			t.setDaemon(true);
			t.start();
		}
		// The cast lets the tests reach Inspector's own fields and methods.
		insp = (Inspector) ps.openInspector("Test");
		edt(() -> {
			frame = new JFrame();
			JDesktopPane desktop = new JDesktopPane();
			frame.setContentPane(desktop);
			desktop.add(insp);
			frame.setSize(700, 500);
			frame.setVisible(true);
			insp.setVisible(true);
			return null;
		});
		// An empty task queued after setup runs only after every event queued before it has been
		// handled, such as layout and the inspector's first refresh.
		edt(() -> null);
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			// Disposing every window, including option panes left open, stops the next test's
			// answer from finding this test's dialogs.
			for (Window w : Window.getWindows()) w.dispose();
			return null;
		});
	}

	/** Runs c on the event thread and waits at most 10 s for it. */
	private static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<>(c);
		SwingUtilities.invokeLater(task);
		// get rethrows any exception from c wrapped in ExecutionException and throws
		// TimeoutException when time runs out, so a blocked event thread fails the test instead of
		// hanging it.
		return task.get(10, TimeUnit.SECONDS);
	}

	/**
	 * The unchecked cast to T lets callers assign the result straight to a JTable, JList or
	 * JTextArea; a wrong type fails only at that assignment.
	 */
	private <T> T field(String name) throws Exception {
		Field f = Inspector.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(insp);
	}

	private void waitUntil(Callable<Boolean> c) throws Exception {
		// Polls c every 25 ms up to 200 times, about 5 seconds, then asserts it once more, so a
		// condition that never holds fails the test.
		for (int i = 0; i < 200 && !c.call(); i++) Thread.sleep(25);
		assertTrue(c.call());
	}

	/**
	 * doClick runs the button's action before edt returns, so this is only for buttons that open
	 * no modal dialog.
	 */
	private void click(String label) throws Exception {
		edt(() -> {
			button(label).doClick();
			return null;
		});
	}

	/** Presses the button or menu item later, as its modal dialog blocks the event thread. */
	private void clickLater(final AbstractButton b) {
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	private AbstractButton button(String label) throws Exception {
		// Root pane buttons are searched first by exact text, then each menu's items; the first
		// match wins.
		for (AbstractButton b : Swing.all(insp.getRootPane(), AbstractButton.class)) {
			if (label.equals(b.getText())) return b;
		}
		for (int m = 0; m < insp.getJMenuBar().getMenuCount(); m++) {
			javax.swing.JMenu menu = insp.getJMenuBar().getMenu(m);
			// getMenu returns null for a bar entry that is not a JMenu, which the null check
			// skips.
			for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
				if (menu.getItem(i).getText().equals(label)) return menu.getItem(i);
			}
		}
		// A missing label fails the test with the label as its message.
		throw new AssertionError(label);
	}

	/** Waits for the modal option pane, answers it and returns its message. */
	private String answer(int option) throws Exception {
		// Polls every window every 25 ms, up to 200 rounds, and treats the first showing JDialog
		// as the option pane to answer.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = Swing.first(((JDialog) w).getContentPane(), JOptionPane.class);
					edt(() -> {
						// Setting the value on the event thread closes a dialog built by
						// JOptionPane and hands option back to the code that showed it, which
						// unblocks the Inspector's action.
						pane.setValue(option);
						return null;
					});
					// The message is an object, so String.valueOf turns it into text for the
					// callers' contains checks.
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(25);
		}
		// fail throws, so the return after it is only there for the compiler.
		fail("no dialog");
		return null;
	}

	private String rows() throws Exception {
		JTable table = field("fact_table");
		return edt(() -> {
			StringBuilder s = new StringBuilder();
			// Each row's first column is followed by a newline, the layout the tests compare
			// against toStringAllFacts; an empty table gives an empty string.
			for (int i = 0; i < table.getRowCount(); i++) s.append(table.getValueAt(i, 0)).append('\n');
			return s.toString();
		});
	}

	private void select(int row) throws Exception {
		JTable table = field("fact_table");
		edt(() -> {
			// The selected row tells the ↑, ↓ and del buttons which fact to act on.
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	private String listData(String name) throws Exception {
		JList list = field(name);
		return edt(() -> {
			StringBuilder s = new StringBuilder();
			// Elements are joined by single spaces and trimmed, so a list holding _default and
			// finish reads "_default finish".
			for (int i = 0; i < list.getModel().getSize(); i++) s.append(list.getModel().getElementAt(i)).append(' ');
			return s.toString().trim();
		});
	}

	/**
	 * Loads examples/Hello.dash without running it and checks the lists, editor and table; then it
	 * runs the agent and checks that the table, variable area and list selections show the final
	 * state.
	 */
	@Test(timeout = 30000)
	public void showsRuleSetsRulesWorkingMemoryAndVariables() throws Exception {
		String text = new String(Files.readAllBytes(new File("examples/Hello.dash").toPath()), "UTF-8");
		open("examples/Hello.dash", text, false);
		assertEquals("_default finish", listData("rulesetList"));
		assertEquals("hello enough count", listData("ruleList"));
		assertEquals(text, edt(() -> insp.edit.getTextProf()));
		assertEquals(ps.workmem.toStringAllFacts(), rows());
		assertTrue(rows().contains("(Greeting :to world)\n"));

		// start runs the agent on the test thread; the empty edt call after it waits until the
		// updates queued for Swing are handled, and only then are the components read.
		assertTrue(ps.start(null));
		edt(() -> null);
		assertEquals(ps.workmem.toStringAllFacts(), rows());
		assertTrue(rows().contains("(Counter :n 3 :seen (0 1 2))\n"));
		JTextArea variables = field("variableArea");
		assertEquals("?seen = (0 1 2)\n", edt(() -> variables.getText()));
		assertEquals("finish", edt(() -> ((JList) field("rulesetList")).getSelectedValue()));
		assertEquals("bye", edt(() -> ((JList) field("ruleList")).getSelectedValue()));
	}

	@Test(timeout = 30000)
	public void stepModeStopsBeforeEachActionAndClosingTheFrameReleasesIt() throws Exception {
		open("/agents/Test.dash", "(initial-facts (A))\n(rule r (A) --> (print one) (print two) (print three))", false);
		// Step mode is set before the engine starts, so the first action already waits for the
		// step button.
		insp.unsetNonStop();
		edt(() -> null);
		// The engine needs its own thread because in step mode start blocks until the inspector
		// releases each action.
		Thread engine = new Thread(() -> ps.start(null));
		engine.start();
		AbstractButton step = button("step");
		// The step button is enabled once the engine waits, and nothing has printed yet, so the
		// engine stopped before the first action.
		waitUntil(() -> step.isEnabled());
		assertEquals("", ctrl.printed.toString());
		click("step");
		waitUntil(() -> step.isEnabled() && ctrl.printed.length() > 0);
		// The pause gives an engine released too far time to print more, so the check that only
		// one line printed means something.
		Thread.sleep(100);
		assertEquals("one\n", ctrl.printed.toString());

		edt(() -> {
			// Closing the inspector releases the blocked engine; it runs the two remaining actions
			// without waiting, and its thread ends within the 5-second join.
			insp.doDefaultCloseAction();
			return null;
		});
		engine.join(5000);
		assertFalse(engine.isAlive());
		assertEquals("one\ntwo\nthree\n", ctrl.printed.toString());
	}

	@Test(timeout = 30000)
	public void factButtonsTableEditAndAddFactMenu() throws Exception {
		// The engine runs on its thread, so an added fact starts a deduction without a call to
		// start; rule seen prints each New fact's value and removes the fact.
		open("/agents/Test.dash", "(initial-facts (A :n 1) (B :n 2))\n"
				+ "(rule seen ?f <- (New :v ?v) --> (print \"new \" ?v) (remove ?f))", true);
		// Rows follow working memory's order: the Rule-set fact first, then B before A.
		assertEquals("(Rule-set :active (_default) :not-active () :all (_default))\n(B :n 2)\n(A :n 1)\n", rows());
		JTextArea input = field("factInputArea");

		// add and Fact > Add fact both put the fact in and start a deduction.
		edt(() -> { input.setText("(New :v 1)"); return null; });
		// Both add and Add fact open a modal confirmation, so they are pressed with clickLater and
		// answered OK from the test thread; waitUntil then waits for the engine's output.
		clickLater(button("add"));
		answer(JOptionPane.OK_OPTION);
		waitUntil(() -> ctrl.printed.toString().equals("new 1\n"));
		edt(() -> { input.setText("(New :v 2)"); return null; });
		clickLater(button("Add fact"));
		answer(JOptionPane.OK_OPTION);
		waitUntil(() -> ctrl.printed.toString().equals("new 1\nnew 2\n"));

		select(1);
		// With row 1 selected, ↑ moves B above Rule-set and the selection follows it to row 0; two
		// ↓ presses then carry B from row 0 to row 1 and then to row 2.
		click("↑");
		assertEquals("(B :n 2)\n(Rule-set :active (_default) :not-active () :all (_default))\n(A :n 1)\n", rows());
		assertEquals(0, (int) edt(() -> ((JTable) field("fact_table")).getSelectedRow()));
		click("↓");
		click("↓");
		assertEquals("(Rule-set :active (_default) :not-active () :all (_default))\n(A :n 1)\n(B :n 2)\n", rows());

		// An edited row replaces its fact in place.
		select(1);
		JTable table = field("fact_table");
		edt(() -> {
			// The edit goes through the table's own cell editor; stopCellEditing commits the text,
			// and the fact in row 1 and in working memory becomes (A :n 5).
			table.editCellAt(1, 0);
			((JTextComponent) table.getEditorComponent()).setText("(A :n 5)");
			table.getCellEditor().stopCellEditing();
			return null;
		});
		assertEquals("(Rule-set :active (_default) :not-active () :all (_default))\n(A :n 5)\n(B :n 2)\n", rows());
		assertEquals(ps.workmem.toStringAllFacts(), rows());

		// After the moves row 2 is B, so del leaves only two rows.
		select(2);
		click("del");
		assertEquals("(Rule-set :active (_default) :not-active () :all (_default))\n(A :n 5)\n", rows());
	}

	@Test(timeout = 30000)
	public void emptyWorkingMemoryShowsNoRow() throws Exception {
		// Working memory still holds one fact with no initial-facts; deleting it leaves an empty
		// table, and a second del on the empty table must not throw.
		open("/agents/Test.dash", "(rule r (A) --> (print a))", false);
		assertEquals(1, ps.workmem.size());
		select(0);
		click("del");
		assertEquals(0, ps.workmem.size());
		assertEquals("", rows());
		click("del");
	}

	@Test(timeout = 30000)
	public void engineStartRunsTheEditorsTextAndKeepsTheRuntimesFacts() throws Exception {
		open("/agents/Test.dash", "(initial-facts (Old))\n(rule old --> (print old))", false);
		// A fact added as unremovable, such as the agent's Status, must survive Start and match
		// the new rule, so the output names Test.
		ps.addUnremovableFact(OAVdata.fromString("(Status :name Test)", false));
		edt(() -> {
			// Start takes the editor's text rather than the loaded one: rule old is gone, and go
			// fires on the new Go fact joined with Status.
			insp.edit.setTextProf("(initial-facts (Go))\n(rule go (Go) (Status :name ?n) --> (print started ?n))");
			return null;
		});
		click("Start");
		// print joins its arguments with no separator, so started and Test come out as
		// startedTest.
		waitUntil(() -> ctrl.printed.toString().equals("startedTest\n"));
		assertEquals("go", listData("ruleList"));
		// The table shows the fresh facts at once.
		assertEquals(ps.workmem.toStringAllFacts(), rows());
		assertTrue(rows().contains("(Status :name Test)\n") && rows().contains("(Go)\n"));
	}

	@Test(timeout = 30000)
	public void reloadWritesTheAgentFileAndRunsTheNewRules() throws Exception {
		// Reload writes to the file the agent was loaded from, so the agent lives in a real temp
		// file that can be read back.
		File f = new File(Files.createTempDirectory("agents").toFile(), "Test.dash");
		f.deleteOnExit();
		String text = "(initial-facts (Go))\n(rule a (Go) --> (print a))\n";
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		// Running, so the initial Go fact fires rule a at once, and after a reload rule b fires
		// over Go in the same way.
		open(f.getPath(), text, true);
		waitUntil(() -> ctrl.printed.toString().equals("a\n"));

		edt(() -> { insp.edit.setTextProf("(initial-facts (Go))\n(rule b (Go) --> (print b))\n"); return null; });
		clickLater(button("Reload"));
		// The confirmation names the file; answering OK saves the editor's text there and loads
		// it, after which b prints.
		assertTrue(answer(JOptionPane.OK_OPTION).contains("Test.dash"));
		waitUntil(() -> ctrl.printed.toString().equals("a\nb\n"));
		assertEquals("(initial-facts (Go))\n(rule b (Go) --> (print b))\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		assertEquals("[b]", ps.program.getRulenames("_default").toString());

		// A syntax error leaves the file and the rules as they were.
		edt(() -> { insp.edit.setTextProf("(rule c (Go) -->"); return null; });
		clickLater(button("Reload"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("[エラー]"));
		assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("rule b"));
		assertEquals("[b]", ps.program.getRulenames("_default").toString());

		// A file that cannot be written keeps the editor's text and the rules.
		f.delete();
		f.mkdir();
		edt(() -> { insp.edit.setTextProf("(rule c (Go) --> (print c))"); return null; });
		clickLater(button("Reload"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("[エラー]"));
		assertEquals("(rule c (Go) --> (print c))", edt(() -> insp.edit.getTextProf()));
		assertEquals("[b]", ps.program.getRulenames("_default").toString());
		// Removes the directory left at the file's path.
		f.delete();
	}
}
