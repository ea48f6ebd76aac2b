/*
 * Tests that run the example agents through Main with workplaces workA and workB and a repository,
 * then read what the agents print through AgentConsole, which captures System.out. Each test
 * creates its agents in workA, starts them, and waits for a line of text in the captured output.
 * The order of lines is checked by comparing indexOf positions in one snapshot. Other tests
 * inspect Main's agents and records, the NSViewer tables, or the Inspector frames in the workplace
 * window. tearDown stops Main's timer, disposes both workplace windows on the Swing event thread
 * and puts back the real System.out.
 */
package dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ps.PSException;

/**
 * The example agents run by the start's own classes, as dash.Main runs them: messages, base
 * process events, name server, alarms, move and instantiate; then the Controller's error paths.
 */
public class DashAgentTest {

	private Main main;
	private Workplace workA;
	private AgentConsole console;

	@Before
	public void setUp() {
		// Set before Main is built; every text the tests wait for is in English.
		System.setProperty("language", "english");
		// Capture begins before Main exists, so everything printed from here on goes into the
		// buffer.
		console = new AgentConsole();
		main = new Main();
		workA = main.addWorkplace("workA");
		main.addWorkplace("workB");
		main.addRepository("repo", new File("examples/repo"));
	}

	@After
	public void tearDown() throws Exception {
		// Stops scheduled work such as the Alarm example's ticks from running on after the test.
		main.timer.cancel();
		SwingUtilities.invokeAndWait(() -> {
			workA.dispose();
			main.getWorkplace("workB").dispose();
		});
		console.restore();
	}

	/**
	 * Every agent is created before any is started, so an agent that starts first already has its
	 * peers in the workplace.
	 */
	private void start(String... files) throws Exception {
		Vector agents = new Vector();
		for (String f : files) agents.add(main.createAgent(new File(f), workA));
		for (Object a : agents) ((DashAgent) a).start();
	}

	@Test(timeout = 20000)
	public void pingAndPongExchangeMessagesAndShowThemInTheirInspectors() throws Exception {
		SwingUtilities.invokeAndWait(() -> workA.setVisible(true));
		start("examples/Ping.dash", "examples/Pong.dash");
		// waitFor returns the whole output that holds the final line, and the indexOf comparisons
		// below check how Ping's and Pong's lines interleave in it.
		String s = console.waitFor("Ping: Pong answered 3, done");
		assertTrue(s.indexOf("Pong: ping 1 from Ping") < s.indexOf("Ping: Pong answered 1"));
		assertTrue(s.indexOf("Ping: Pong answered 2") < s.indexOf("Pong: ping 3 from Ping"));
		// Ping has ended and left the name server; Pong runs on.
		while (main.getAgent("Ping") != null) Thread.sleep(20);
		assertNotNull(main.getAgent("Pong"));
		// Each agent's Inspector is a frame in its workplace window, and shows what the agent printed.
		SwingUtilities.invokeAndWait(() -> { });
		// The empty invokeAndWait just above lets pending Swing events finish before the
		// Inspectors' text areas are read.
		String shown = "";
		for (JInternalFrame f : workA.desktop.getAllFrames()) {
			// outputArea is not accessible from here, so it is read by reflection; " hidden" marks
			// a frame that is not showing, so a failure message shows it.
			Field area = f.getClass().getDeclaredField("outputArea");
			area.setAccessible(true);
			shown += f.getTitle() + ": " + ((JTextArea) area.get(f)).getText() + (f.isShowing() ? "" : " hidden");
		}
		assertTrue(shown, shown.contains("Pong: ping 1 from Ping\nping 2 from Ping\nping 3 from Ping\n"));
		assertTrue(shown, shown.contains("Ping: Pong answered 1\nPong answered 2\nPong answered 3, done\n"));
		// One Inspector frame for each of the two agents and no more.
		assertEquals(2, workA.desktop.getAllFrames().length);
	}

	@Test(timeout = 20000)
	public void time2EventsReachTheRulesInOrder() throws Exception {
		start("examples/TimeUser.dash");
		String s = console.waitFor("all four events, in order");
		assertTrue(s.contains("TimeUser: event 1\nTimeUser: event 2\nTimeUser: event 3\nTimeUser: event 4\n"));
	}

	@Test(timeout = 20000)
	public void lookupExistsAndNSViewerShowTheRunningAgents() throws Exception {
		start("examples/Pong.dash", "examples/Finder.dash");
		console.waitFor("Finder: exists Pong: TRUE, exists Nobody: FALSE");
		// The lookup result has a birthday field, whose value changes from run to run, so only the
		// text before it and the text after it are matched.
		console.waitFor("Finder: lookup :function Pong: ((agent :name Pong :rname Pong@workA :birthday");
		assertTrue(console.output().contains(":birthplace workA :environment workA :function Pong :comment \"\" "
				+ ":origin examples/Pong.dash :type instance))"));
		// NSViewer is a Swing window, so it is built, read and disposed on the event thread;
		// finally disposes it even when an assertion fails.
		SwingUtilities.invokeAndWait(() -> {
			NSViewer v = new NSViewer(main);
			try {
				// Three environment rows in the order they were added (workA, workB, repo) and two
				// name-server rows, with Finder second.
				assertEquals(3, v.envModel.getRowCount());
				assertEquals("w", v.envModel.getValueAt(0, 1));
				assertEquals("workB", v.envModel.getValueAt(1, 2));
				assertEquals("repo", v.envModel.getValueAt(2, 2));
				assertEquals(2, v.nsModel.getRowCount());
				assertEquals("Finder", v.nsModel.getValueAt(1, 1));
				assertEquals("workA", v.nsModel.getValueAt(1, 2));
			} finally {
				v.dispose();
			}
		});
	}

	@Test(timeout = 20000)
	public void alarmsFireOnTimeAndStopWhenCancelled() throws Exception {
		start("examples/Alarm.dash");
		String s = console.waitFor("Alarm: tick 3, alarm1 cancelled");
		assertTrue(s.indexOf("woken after 200 ms") < s.indexOf("Alarm: tick 1"));
		// After the cancel line, 800 ms more must pass with no fourth tick.
		Thread.sleep(800);
		assertFalse(console.output().contains("tick 4"));
	}

	@Test(timeout = 20000)
	public void moveKeepsTheFactsAndInstantiateStartsAHelperFromTheRepository() throws Exception {
		start("examples/Traveller.dash");
		String s = console.waitFor("Helper: Helper started by Traveller in workB");
		assertTrue(s.contains("Traveller: arrived in workB, still holding: packed in workA\n"));
		assertTrue(s.contains("Traveller: instantiated Helper\n"));
		// Traveller's record holds workA and workB at elements 3 and 4; Helper, started in workB,
		// has workB at element 3.
		String[] r = main.getAgent("Traveller").record();
		assertEquals("workA workB", r[3] + " " + r[4]);
		assertEquals("workB", main.getAgent("Helper").record()[3]);
	}

	@Test(timeout = 20000)
	public void instantiateIntoAnotherWorkplaceCopiesTheAgentWithTheGivenFacts() throws Exception {
		// The agent is written to a temporary file. Its first rule asks for a copy in workB
		// holding the fact Job :n 7. Its second rule prints that job together with the agent's
		// environment.
		File f = new File(Files.createTempDirectory("agents").toFile(), "Cloner.dash");
		f.deleteOnExit();
		Files.write(f.toPath(), ("(rule copy (Status :name Cloner) --> (instantiate :into workB :facts ((Job :n 7))))\n"
				+ "(rule job (Job :n ?n) (Status :name ?me :environment ?e) --> (print \"got job \" ?n \" in \" ?e))")
				.getBytes("UTF-8"));
		start(f.getPath());
		console.waitFor("Cloner:1: got job 7 in workB");
		// Only the copy, printed as Cloner:1, holds a Job fact; the original never prints a job
		// line.
		assertFalse(console.output().contains("Cloner: got job"));
	}

	@Test(timeout = 20000)
	public void controllerErrorPaths() throws Exception {
		// Pong is created but never started, so only the Controller calls below act on it.
		DashAgent a = main.createAgent(new File("examples/Pong.dash"), workA);
		try {
			a.loadBP("baseProcess.test.NoSuchBase");
			fail();
		} catch (PSException e) {
			assertTrue(e.getMessage().contains("baseProcess.test.NoSuchBase"));
		}
		// A class that exists but is not a base process gives false rather than an exception.
		assertFalse(a.loadBP("java.lang.String"));
		try {
			a.control("startSearch", new Object[0]);
			fail("control before loadBP");
		} catch (PSException e) {
			assertTrue(e.getMessage().contains("loadBP"));
		}
		// Once a base process is loaded, an unsupported command is refused with an exception that
		// names it.
		assertTrue(a.loadBP("baseProcess.test.Time2"));
		try {
			a.control("stopSearch", new Object[0]);
			fail();
		} catch (PSException e) {
			assertTrue(e.getMessage().contains("stopSearch"));
		}
		// Moving to a workplace Main does not have gives false.
		assertFalse(a.move("nowhere"));
	}
}
