/*
 * Tests of the telework base processes against the PostgreSQL database that TELEWORK_URL names;
 * when the variable is unset, setUp skips each test. The agent tests copy an example agent into a
 * temporary file with the test's URL put in place of EXAMPLE_URL. They start that copy in workA
 * and wait for its console lines, its Assistant window and the rows it leaves in exp and wrtb. The
 * Matchmaker tests call the base process directly to check how numbers are parsed and how quotes
 * in text are stored. Every test runs between two calls to clean, so the tables start empty and
 * are left empty.
 */
package dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import baseProcess.telework.Assistant;
import baseProcess.telework.Matchmaker;

/**
 * The telework base processes on the PostgreSQL database that TELEWORK_URL names (skipped when it
 * is unset): the example agents drive them through the runtime; then the SQL's numeric and
 * escaping rules. Each test empties exp and wrtb before and after.
 */
public class TeleworkTest {

	// The URL the example agents name; the tests put TELEWORK_URL in its place.
	private static final String EXAMPLE_URL = "jdbc:postgresql://127.0.0.1:55432/telework";

	private String url;
	private Main main;
	private Workplace workA;
	private AgentConsole console;

	@Before
	public void setUp() throws Exception {
		// An Assume failure skips the test instead of failing it, and main is then still null when
		// tearDown runs.
		url = System.getenv("TELEWORK_URL");
		Assume.assumeTrue("TELEWORK_URL is unset", url != null && url.length() > 0);
		System.setProperty("language", "english");
		console = new AgentConsole();
		main = new Main();
		workA = main.addWorkplace("workA");
		// Emptied here so rows left by an earlier failed run cannot change the results.
		clean();
	}

	@After
	public void tearDown() throws Exception {
		// main is null when setUp stopped at the assumption, and then there is nothing to undo.
		if (main == null) return;
		main.timer.cancel();
		SwingUtilities.invokeAndWait(() -> {
			workA.dispose();
			// Assistant windows are top-level frames opened by the agent, not frames inside workA,
			// so they are found through Frame.getFrames().
			for (Frame f : Frame.getFrames()) if (f instanceof Assistant) f.dispose();
		});
		console.restore();
		// clean runs after the console is restored, so the tables are emptied even though the
		// runtime is already shut down.
		clean();
	}

	private void clean() throws Exception {
		sql("DELETE FROM wrtb", "DELETE FROM exp");
	}

	private void sql(String... statements) throws Exception {
		// Each call opens and closes its own connection, so no connection outlives a single helper
		// call.
		try (Connection c = DriverManager.getConnection(url, "dbuser", ""); Statement s = c.createStatement()) {
			for (String q : statements) s.executeUpdate(q);
		}
	}

	// The rows as "a|b|..." lines, SQL NULL as "-".
	private String rows(String query) throws Exception {
		StringBuffer b = new StringBuffer();
		try (Connection c = DriverManager.getConnection(url, "dbuser", "");
				Statement s = c.createStatement(); ResultSet r = s.executeQuery(query)) {
			int n = r.getMetaData().getColumnCount();
			while (r.next()) {
				// Columns are joined with '|' and SQL NULL becomes "-"; for example, Suzuki's row
				// with NULL agentid and orderid becomes "1|Suzuki|-|-|Design|...".
				for (int i = 1; i <= n; i++) b.append(i > 1 ? "|" : "").append(r.getString(i) == null ? "-" : r.getString(i));
				b.append("\n");
			}
		}
		return b.toString();
	}

	// Starts an example agent with the test's URL in place of the example's.
	private void start(String name) throws Exception {
		// The example file itself is only read; the edited copy goes into a fresh temporary
		// directory under the same name, so the agent keeps its example name.
		String text = new String(Files.readAllBytes(new File("examples/" + name + ".dash").toPath()), "UTF-8");
		File f = new File(Files.createTempDirectory("agents").toFile(), name + ".dash");
		f.deleteOnExit();
		Files.write(f.toPath(), text.replace(EXAMPLE_URL, url).getBytes("UTF-8"));
		main.createAgent(f, workA).start();
	}

	// The first component of exactly that class (a scroll bar's arrows are JButtons too).
	private static <T> T find(Container c, Class<T> type) {
		// The search is depth-first in component order, and a match needs the exact class, so
		// subclasses of type are skipped.
		for (Component k : c.getComponents()) {
			if (k.getClass() == type) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test(timeout = 30000)
	public void matchmakerAgentConnectsRegistersAndTakesTheWellPaidRequestsAsFacts() throws Exception {
		start("Matchmaker");
		// The connect line shows the agent trying a wrong URL first and then reaching the
		// database.
		console.waitFor("Matchmaker: connect: wrong URL failed, database success");
		console.waitFor("Matchmaker: OWR: Tanaka Java pays 1500");
		// Suzuki's row has NULL agentid and orderid; its fact arrives without them.
		String s = console.waitFor("Matchmaker: OWR: Suzuki Design pays 2000");
		// Sato's request pays 800, so it is registered but never reaches the agent as a fact,
		// unlike Tanaka's 1500 and Suzuki's 2000.
		assertFalse(s.contains("OWR: Sato"));
		assertEquals("1|Tanaka|7|1|Java|hour|1500|Sendai|2024-04-01|2024-06-30\n"
				+ "1|Sato|8|2|it's C|day|800|Tokyo|2024-05-01|2024-05-31\n"
				+ "1|Suzuki|-|-|Design|hour|2000|Osaka|2024-07-01|2024-07-31\n", rows("SELECT * FROM wrtb"));
	}

	@Test(timeout = 30000)
	public void assistantAgentDrivesItsWindowAndTakesTheButtonAndStartEvents() throws Exception {
		// Experiment 41 exists beforehand; the agent's own experiment then shows up as 42.
		sql("INSERT INTO exp (expid) VALUES (41)");
		start("Assistant");
		console.waitFor("Assistant: window open, connect: success");
		Assistant[] w = new Assistant[1];
		// The window is opened by the agent at its own pace, so the showing Assistant is polled
		// for on the event thread; the one-element array lets the lambda hand it back.
		while (w[0] == null) {
			SwingUtilities.invokeAndWait(() -> {
				for (Frame f : Frame.getFrames()) if (f instanceof Assistant && f.isShowing()) w[0] = (Assistant) f;
			});
			Thread.sleep(50);
		}
		JButton button = find(w[0].getContentPane(), JButton.class);
		JTextArea area = find(w[0].getContentPane(), JTextArea.class);
		while (!area.getText().contains("File > Start")) Thread.sleep(50);
		assertEquals("Telework assistant", w[0].getTitle());
		assertEquals("notice :from button", find(w[0].getContentPane(), JTextField.class).getText());
		assertEquals("connect: success\nButton, then File > Start\n", area.getText());
		assertTrue(button.isEnabled());

		// The button is clicked on the event thread, and its effect is seen only through the
		// agent's console line.
		SwingUtilities.invokeAndWait(button::doClick);
		console.waitFor("Assistant: button: experiment 42");
		JMenuItem item = w[0].getJMenuBar().getMenu(0).getItem(1);
		assertEquals("Start", item.getText());
		SwingUtilities.invokeAndWait(item::doClick);
		console.waitFor("Assistant: start: JRM on experiment 42");
		// Only the new experiment 42 has its four columns filled; row 41 is left with NULLs.
		assertEquals("41|-|-|-|-\n42|WRMA|workA|JRMA|workA\n", rows("SELECT * FROM exp ORDER BY expid"));
		while (!area.getText().endsWith("JRM set on experiment 42\n")) Thread.sleep(50);
		assertTrue(area.getText().contains("\nexperiment 42 registered\n"));
	}

	@Test(timeout = 30000)
	public void numbersAreTrimmedWrittenInBigDecimalFormOrNullAndOtherTextIsRefused() throws Exception {
		Matchmaker m = new Matchmaker();
		// Matchmaker is used without an agent, and the calls below reach the database directly.
		assertEquals("success", m.connect(new Object[] { url }));
		Hashtable owr = new Hashtable();
		owr.put(":agentID", " 12 ");
		owr.put(":pay", "1e3");
		m.registerWRM(new Object[] { " 5 ", "a", owr });
		// Numbers are trimmed and parsed, so " 5 " and " 12 " are stored as 5 and 12, "1e3" as
		// 1000, and the absent orderID as NULL.
		assertEquals("5|12|-|1000\n", rows("SELECT expid, agentid, orderid, pay FROM wrtb"));

		// Text that is not a number is rejected with NumberFormatException before anything reaches
		// the database; the final row check shows that only expid 5 is there.
		owr.put(":orderID", "1; DELETE FROM wrtb");
		try {
			m.registerWRM(new Object[] { "6", "b", owr });
			fail();
		} catch (NumberFormatException e) {
		}
		try {
			m.queryOWR(new Object[] { "0 OR true" });
			fail();
		} catch (NumberFormatException e) {
		}
		assertEquals("5\n", rows("SELECT expid FROM wrtb"));
	}

	@Test(timeout = 30000)
	public void quotesAreDoubledSoTextWithQuotesRoundTrips() throws Exception {
		Matchmaker m = new Matchmaker();
		m.connect(new Object[] { url });
		Hashtable owr = new Hashtable();
		// Quotes and SQL-like text are stored as plain values and come back unchanged from
		// queryOWR; the missing agentID comes back as no entry.
		owr.put(":skill", "it's");
		owr.put(":place", "'); DELETE FROM wrtb; --");
		owr.put(":pay", "10");
		m.registerWRM(new Object[] { "1", "O'Brien", owr });
		Vector found = m.queryOWR(new Object[] { "0" });
		assertEquals(1, found.size());
		Hashtable h = (Hashtable) found.elementAt(0);
		assertEquals("O'Brien", h.get(":agent"));
		assertEquals("it's", h.get(":skill"));
		assertEquals("'); DELETE FROM wrtb; --", h.get(":place"));
		assertNull(h.get(":agentID"));
	}
}
