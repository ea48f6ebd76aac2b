/*
 * Implements Controller for the tests by recording what the engine hands over and answering with
 * fixed strings or with values a test stored beforehand. print, settext and send all append to
 * printed, so a test checks one text for every kind of output. activateRuleset is passed back to
 * prodsys, which must be set before a rule calls activate.
 */
package ps;

import java.util.Vector;

/**
 * Controller for tests: records what the actions hand over and answers with set values.
 */
class TestController implements Controller {

	StringBuffer printed = new StringBuffer();
	Vector agents = new Vector();
	Object javaResult;
	Object[] javaArgs;
	String[] callArgs;
	String[][] selector;
	Vector lookupResult;
	Vector fetched;
	ProdSys prodsys;

	public String call(String method, String[] args) {
		callArgs = args;
		// Answers with the method name followed by the argument count, so a test can tell which
		// call came back.
		return method + args.length;
	}

	public String send(OAVdata msg) {
		printed.append("send " + msg + "\n");
		return "sent";
	}

	public String reply(OAVdata msg) {
		return "replied";
	}

	public String broadcast(OAVdata msg) {
		return "broadcast";
	}

	public String currentTime() {
		return "12:00:00";
	}

	public boolean exists(String agentName) {
		// An agent exists only if a test added its name to agents first.
		return agents.contains(agentName);
	}

	public void print(String text) {
		printed.append(text + "\n");
	}

	public void settext(String text) {
		printed.append(text + "\n");
	}

	public void inspect(int lineno, boolean nonstop) {
	}

	public Object method(String className, String methodName, Object[] args) {
		javaArgs = args;
		// Returns whatever the test put in javaResult, or null if it put nothing.
		return javaResult;
	}

	public Object control(String methodName, Object[] args) {
		javaArgs = args;
		return javaResult;
	}

	public boolean move(String destEnv) {
		return false;
	}

	public Vector lookup(String[][] selector) {
		this.selector = selector;
		return lookupResult;
	}

	public String instantiate(OAVdata spec) {
		return null;
	}

	public Vector fetchAll() {
		return fetched;
	}

	public boolean loadBP(String className) {
		return false;
	}

	public boolean startBP() {
		return false;
	}

	public String[] activateRuleset(String[] names) {
		return prodsys.activateRuleset(names);
	}

	public String includeRuleset(String file, String env, String when, int lineno) {
		return null;
	}

	public String[] setAlarm(String type, long msec, String arg) {
		return null;
	}
}
