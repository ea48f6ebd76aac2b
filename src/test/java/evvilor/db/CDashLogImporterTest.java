/*
 * Builds temporary logs with line() and imports them with CDashLogImporter. Checks which lines
 * become messages and in what order, and how names and locations are split. Checks how the
 * resulting CAgency steps forward and rewinds, updating each agent's in-use flag, deleted flag and
 * per-peer message counts.
 */
package evvilor.db;

import static evvilor.Swing.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

/** The importer's rules and the agency's stepping through the imported messages. */
public class CDashLogImporterTest {

	/**
	 * Builds one matching log line. A ':0' suffix on a name is dropped on import, since "B:0@h2"
	 * is expected to yield the agent B.
	 */
	static String line(String time, String from, String to, String perf) {
		return "1 2005/11/02 " + time + " " + from + " " + to + " (Msg :performative " + perf
				+ " :content (結果 42) :replyWith 1 :inReplyTo 0)";
	}

	static String performatives(CAgency agency) {
		StringBuffer b = new StringBuffer();
		EMessage[] m = agency.getMessages();
		for (int i = 0; i < m.length; i++) b.append(i == 0 ? "" : " ").append(m[i].getPerformative());
		return b.toString();
	}

	@Test
	public void singleFileKeepsLineOrderAndSkipsLinesThatDoNotMatch() throws Exception {
		// The heading line and the line without :content or :inReplyTo are skipped. The two kept
		// messages stay in file order although their times run backwards, so a single file is not
		// re-sorted.
		File f = log(line("10:15:40", "A@h1", "B:0@h2", "inform"),
				"# 見出し",
				"4 2005/11/02 10:15:33 A@h1 B@h2 (Msg :performative query :replyWith 4)",
				line("10:15:30", "B:0@h2", "C@h3", "request"));
		CAgency agency = new CDashLogImporter().getAgency(new File[] { f });

		assertEquals("inform request", performatives(agency));
		EMessage m = agency.getMessages()[0];
		assertEquals("A", m.getSender().getName());
		assertEquals("B", m.getRecipient().getName());
		assertEquals("h2", m.getRecipient().getLocation().getName());
		assertTrue(m.getContents(), m.getContents().contains("(結果 42)"));
		// The three locations are h1, h2 and h3, and the three agents are A, B and C, with B:0
		// counted as B.
		assertEquals(3, agency.getLocations().length);
		assertEquals(3, agency.getAgents().length);
	}

	@Test
	public void anAgentWithoutLocationFailsTheImport() throws Exception {
		try {
			new CDashLogImporter().getAgency(new File[] { log(line("10:15:40", "A@h1", "B", "inform")) });
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Cannot import the logs"));
		}
	}

	@Test
	public void severalFilesAreMergedByTime() throws Exception {
		// f2 is passed first, but its times interleave with those of f1. The merge orders all four
		// messages by time.
		File f2 = log(line("10:15:40", "A@h1", "B@h2", "second"), line("10:16:00", "B@h2", "A@h1", "fourth"));
		File f1 = log(line("10:15:30", "B@h2", "A@h1", "first"), line("10:15:50", "A@h1", "B@h2", "third"));
		CAgency agency = new CDashLogImporter().getAgency(new File[] { f2, f1 });

		assertEquals("first second third fourth", performatives(agency));
		// The first message naming an agent gives its location.
		assertEquals("h2", agency.getAgent("B").getLocation().getName());
	}

	@Test
	public void agencyStepsThroughMessagesAndRewinds() throws Exception {
		CAgency agency = new CDashLogImporter().getAgency(new File[] { log(
				line("10:00:00", "A@h1", "B@h2", "_createdInstance"),
				line("10:00:01", "A@h1", "B@h2", "request"),
				line("10:00:02", "B@h2", "A@h1", "inform"),
				line("10:00:03", "A@h1", "B@h2", "_terminate_request")) });
		EAgent a = agency.getAgent("A"), b = agency.getAgent("B");
		// Before the first step the position is -1 and no agent is in use yet.
		assertEquals(-1, agency.getPosition());
		assertFalse(a.isInUse());

		assertTrue(agency.stepForward());
		assertEquals("_createdInstance", agency.getCurrentMessage().getPerformative());
		assertTrue(a.isInUse() && b.isInUse());
		while (agency.stepForward()) ;
		assertEquals(3, agency.getPosition());
		// The final _terminate_request sent to B marks B as deleted.
		assertTrue(b.isDeleted());
		// Counts are kept per peer. A sent B three messages (_createdInstance, request,
		// _terminate_request), and B sent A one.
		assertEquals(new Integer(3), a.getMessages().get(b));
		assertEquals(new Integer(1), b.getMessages().get(a));

		agency.rewind();
		assertEquals(-1, agency.getPosition());
		// rewind resets the in-use and deleted flags and the message counts, not just the
		// position.
		assertFalse(a.isInUse() || b.isInUse() || b.isDeleted());
		assertNull(a.getMessages().get(b));
		agency.stepForward();
		agency.stepForward();
		assertEquals("request", agency.getCurrentMessage().getPerformative());
		assertEquals(new Integer(2), a.getMessages().get(b));
		assertFalse(b.isDeleted());
	}
}
