package dash;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What the agents print on the console (System.out) while a test runs, and a bounded wait for a
 * text in it.
 */
class AgentConsole {

	private PrintStream console = System.out;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Until restore runs, everything printed to System.out goes into the buffer only.
	 */
	AgentConsole() {
		System.setOut(new PrintStream(out, true));
	}

	void restore() {
		System.setOut(console);
	}

	/**
	 * Polls every 50 ms, 200 times: about 10 s, which is under the tests' 20 s and 30 s timeouts.
	 */
	String waitFor(String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			String s = output();
			if (s.contains(text)) return s;
			Thread.sleep(50);
		}
		fail("no \"" + text + "\" in:\n" + output());
		return null;
	}

	String output() {
		synchronized (out) {
			return out.toString();
		}
	}
}
