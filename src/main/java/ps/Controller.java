package ps;

import java.util.Vector;

/**
 * アクションがエージェントに働きかけるためのインターフェース<br>
 * エージェントの実行系が実装する。
 */
public interface Controller {

	/**
	 * Only the methods noted below say when they return null; this interface fixes no result
	 * format for the others.
	 */
	String call(String method, String[] args);

	String send(OAVdata msg);

	String reply(OAVdata msg);

	String broadcast(OAVdata msg);

	String currentTime();

	boolean exists(String agentName);

	void print(String text);

	void settext(String text);

	void inspect(int lineno, boolean nonstop);

	// May throw PSException; the action re-tags it with its line.
	Object method(String className, String methodName, Object[] args);

	Object control(String methodName, Object[] args);

	boolean move(String destEnv);

	// Rows are {attribute, value}; the result holds String[9] records, or is null.
	Vector lookup(String[][] selector);

	String instantiate(OAVdata spec);

	// Vector of OAVdata messages, or null.
	Vector fetchAll();

	boolean loadBP(String className);

	boolean startBP();

	// null when all were activated, else the names of the rule sets available.
	String[] activateRuleset(String[] names);

	// The loaded rule set's name, or null.
	String includeRuleset(String file, String env, String when, int lineno);

	String[] setAlarm(String type, long msec, String arg);
}
