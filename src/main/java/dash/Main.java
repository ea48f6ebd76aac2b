/*
 * Starts the runtime from the command line and keeps the records the agents share. main reads the
 * arguments in order: -r adds a repository, -w creates and shows a workplace window for the agent
 * files that follow, and each agent is created at once but started only after every argument has
 * been read. The agent list and message counter are reached through synchronized methods, because
 * agents call them from their own threads. lookup filters the records of the running agents by
 * attribute values.
 */
package dash;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import ps.SyntaxException;

/**
 * エージェントの実行系を始める: 作業環境ごとにウインドウを開き、コマンド行の .dash ファイルの
 * エージェントを動かす。環境と走っているエージェントの記録 (名前サーバー) を持つ。<br>
 * java dash.Main [-r 倉庫環境=ディレクトリ]... -w 作業環境 [エージェント.dash]... [-w 作業環境 ...]...
 */
public class Main {

	/**
	 * Printed for a misplaced agent file or an unrecognized option, after which the program exits
	 * with status 1.
	 */
	static final String USAGE = "usage: java dash.Main [-r REPOSITORY=DIR]... -w WORKPLACE [AGENT.dash]... [-w WORKPLACE [AGENT.dash]...]...";

	// Attribute names of lookup, in the order of the fields of an agent record.
	static final String[] FIELDS = { ":name", ":rname", ":birthday", ":birthplace", ":environment",
			":function", ":comment", ":origin", ":type" };

	// Environment records {name, kind (r repository, w workplace), comment}, in the order given.
	Vector envData = new Vector();

	// Name -> Workplace.
	private Hashtable workplaces = new Hashtable();

	// Name -> directory of agent files.
	private Hashtable repositories = new Hashtable();

	/**
	 * Agents created and not yet ended, in creation order; only synchronized methods touch it.
	 */
	private Vector agents = new Vector();

	// Runs the agents' alarms.
	Timer timer = new Timer(true);

	/**
	 * Starts at 0, so the first message number is 1.
	 */
	private int messageCount;

	public Main() {
		// Sets language to japanese unless it was already given, for example with
		// -Dlanguage=english; the editor's popup menu reads it.
		if (System.getProperty("language") == null) {
			System.setProperty("language", "japanese");
		}
	}

	public static void main(String[] args) {
		Main main = new Main();
		Vector loaded = new Vector();
		Workplace workplace = null;
		for (int i = 0; i < args.length; i++) {
			// -r needs a following NAME=DIR with at least one character before '='; with split
			// limit 2, any later '=' stays in the directory.
			if (args[i].equals("-r") && i + 1 < args.length && args[i + 1].indexOf('=') > 0) {
				String[] s = args[++i].split("=", 2);
				main.addRepository(s[0], new File(s[1]));
			} else if (args[i].equals("-w") && i + 1 < args.length) {
				// Agent files after this go into this workplace until the next -w.
				workplace = main.addWorkplace(args[++i]);
				workplace.setVisible(true);
			} else if (workplace == null || args[i].startsWith("-")) {
				System.err.println(USAGE);
				System.exit(1);
			} else {
				try {
					// A file that cannot be read or parsed is reported and skipped; the others
					// still start.
					loaded.addElement(main.createAgent(new File(args[i]), workplace));
				} catch (IOException e) {
					System.err.println(args[i] + ": " + e);
				} catch (SyntaxException e) {
					System.err.println(e.comment + " (line " + e.lineno + ")");
				}
			}
		}
		// All are known by name before any of them starts to send.
		for (int i = 0; i < loaded.size(); i++) {
			((DashAgent) loaded.elementAt(i)).start();
		}
	}

	Workplace addWorkplace(String name) {
		// The index is the number of workplaces so far and sets where the window opens.
		Workplace w = new Workplace(this, name, workplaces.size());
		workplaces.put(name, w);
		envData.addElement(new String[] { name, "w", "" });
		return w;
	}

	void addRepository(String name, File dir) {
		repositories.put(name, dir);
		envData.addElement(new String[] { name, "r", dir.getPath() });
	}

	Workplace getWorkplace(String name) {
		return (Workplace) workplaces.get(name);
	}

	File getRepository(String name) {
		return (File) repositories.get(name);
	}

	/**
	 * エージェントファイルを読んで、まだ動かさないエージェントを作る。名前はファイル名、
	 * 同じ名前が走っていれば 名前:1, 名前:2 ...
	 */
	synchronized DashAgent createAgent(File file, Workplace workplace) throws IOException, SyntaxException {
		String text = new String(Files.readAllBytes(file.toPath()), "JISAutoDetect");
		String base = file.getName().replaceFirst("\\.dash$", "");
		String name = base;
		// First free name: shop, then shop:1, shop:2; a name becomes free again once its agent has
		// been removed.
		for (int n = 1; getAgent(name) != null; n++) {
			name = base + ":" + n;
		}
		DashAgent agent = new DashAgent(this, name, file, text, workplace);
		// Registered before start, so other agents can already find it by name.
		agents.addElement(agent);
		return agent;
	}

	synchronized DashAgent getAgent(String name) {
		for (int i = 0; i < agents.size(); i++) {
			if (((DashAgent) agents.elementAt(i)).name.equals(name)) {
				return (DashAgent) agents.elementAt(i);
			}
		}
		return null;
	}

	synchronized Vector getAgents() {
		// A copy, so callers can iterate while agents are added or removed.
		return new Vector(agents);
	}

	synchronized void remove(DashAgent agent) {
		agents.removeElement(agent);
	}

	synchronized String nextMessageNumber() {
		return String.valueOf(++messageCount);
	}

	/**
	 * 走っているエージェントの記録 (FIELDS の順の String[9])
	 */
	Vector agentData() {
		Vector data = new Vector();
		Enumeration e = getAgents().elements();
		while (e.hasMoreElements()) {
			data.addElement(((DashAgent) e.nextElement()).record());
		}
		return data;
	}

	/**
	 * selector の行 {属性, 値} をすべて満たす記録
	 */
	Vector lookup(String[][] selector) {
		Vector found = new Vector();
		Enumeration e = agentData().elements();
		while (e.hasMoreElements()) {
			String[] record = (String[]) e.nextElement();
			boolean match = true;
			// Every row {attribute, value} must match, and an attribute outside FIELDS rejects the
			// record; an empty selector matches all. Example: {":environment", "w1"} finds index 4
			// and keeps the agents now in w1.
			for (int i = 0; match && i < selector.length; i++) {
				int k = 0;
				while (k < FIELDS.length && !FIELDS[k].equals(selector[i][0])) {
					k++;
				}
				match = k < FIELDS.length && record[k].equals(selector[i][1]);
			}
			if (match) {
				found.addElement(record);
			}
		}
		return found;
	}
}
