/*
 * Runs one agent on its own daemon thread. The constructor loads the rules into a ProdSys and adds
 * a Status fact. start opens the inspector, puts its frame in the workplace window and starts the
 * thread whose run drives the engine. Rule actions call back through Controller: send, reply and
 * broadcast build Msg facts in deliver, and the receiver's receive either queues them for fetchAll
 * or adds them to working memory. move only records a destination, which run applies after the
 * engine stops. Alarms are TimerTasks on Main's shared timer and are cancelled when the thread
 * ends.
 */
package dash;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import ps.Controller;
import ps.InspectorItface;
import ps.NullInspector;
import ps.OAVdata;
import ps.PSException;
import ps.ProdSys;
import ps.SyntaxException;
import ps.TafList;
import ps.TafString;

/**
 * 走っているエージェント一つ: 規則 (ProdSys) とワーキングメモリー、表示、ベースプロセス<br>
 * 規則のアクションには ps.Controller として働く。<br>
 * メッセージは相手のワーキングメモリーに (Msg :performative .. :from .. :to .. :content ..
 * :replyWith n :inReplyTo m) として入る。:arrival queue のメッセージは fetchall まで待つ。
 */
public class DashAgent implements Controller, Runnable {

	/**
	 * Registry shared by all agents: it resolves names, numbers messages, holds workplaces and
	 * repositories, and runs the alarm timer.
	 */
	private Main main;

	// Unique among the agents of the program.
	String name;

	// The agent file.
	File file;

	/**
	 * Workplace whose window shows the agent now; only run replaces it after a move, under the
	 * agent's lock.
	 */
	Workplace environment;

	/**
	 * Creation time as yyyy/MM/dd HH:mm:ss, fixed for the agent's life; the third field of record.
	 */
	String birthday;

	/**
	 * Name of the workplace the agent was created in; unlike environment, it stays the same after
	 * a move.
	 */
	String birthplace;

	ProdSys prodsys;

	// Display of the rules at work: the agent's Inspector once started, NullInspector before.
	private InspectorItface display = new NullInspector();

	// (Status :name .. :environment ..), which rules cannot remove.
	private OAVdata status;

	/**
	 * Base process set by loadBP; null until then, and control and call throw while it is null.
	 */
	private DashBP bp;

	// Messages sent with :arrival queue, until fetchall takes them.
	private Vector queue = new Vector();

	// Alarm ID -> TimerTask.
	private Hashtable alarms = new Hashtable();

	/**
	 * Last alarm number used; IDs are never reused, even after a cancel.
	 */
	private int alarmCount;

	// Set by move; the agent's thread goes there when the engine has stopped.
	private Workplace destination;

	/**
	 * The rules are loaded before the Status fact is added; a SyntaxException from load means no
	 * agent exists, and createAgent registers one only after this constructor returns.
	 */
	DashAgent(Main main, String name, File file, String text, Workplace environment) throws SyntaxException {
		this.main = main;
		this.name = name;
		this.file = file;
		this.environment = environment;
		birthplace = environment.name;
		birthday = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		prodsys = new ProdSys(this, null);
		prodsys.load(file.getPath(), text);
		status = new OAVdata(0, "Status");
		status.setValue(":name", new TafString(name));
		status.setValue(":environment", new TafString(environment.name));
		// Unremovable, so rules can match :name and :environment but cannot delete them; run
		// updates :environment in place after a move.
		prodsys.addUnremovableFact(status);
	}

	/**
	 * 表示 (エージェントの Inspector, JInternalFrame) を開き、環境のウインドウに入って、規則を動かし始める
	 */
	void start() {
		// Must come before environment.enter, which takes the frame from display through getFrame.
		display = prodsys.openInspector(name);
		environment.enter(this);
		// The frame shows before the rules run, or their first output is lost.
		try {
			// The task is empty: invokeAndWait returns only after the event queue has run the
			// invokeLater from enter that adds the frame.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
		}
		Thread thread = new Thread(this, name);
		// Daemon, so running agents do not keep the JVM alive once the windows exit it.
		thread.setDaemon(true);
		thread.start();
	}

	JInternalFrame getFrame() {
		// The cast needs display to be a JInternalFrame, as the inspector opened in start is.
		return (JInternalFrame) display;
	}

	/**
	 * エージェントのスレッド: 推論エンジンを動かす。move の後は移動先でまた動かす。
	 */
	public void run() {
		try {
			while (true) {
				// Returns when the engine stops; if move set a destination meanwhile, the agent
				// changes windows, updates Status and resumes the same engine; otherwise the
				// thread ends.
				prodsys.run();
				// Locked so that move cannot set destination between the null check and the reset.
				synchronized (this) {
					if (destination == null) {
						return;
					}
					environment.leave(this);
					environment = destination;
					destination = null;
					status.setValue(":environment", new TafString(environment.name));
					environment.enter(this);
					// Continues with the rules and working memory already loaded instead of
					// reading the agent file again.
					prodsys.resume();
				}
			}
		} finally {
			// Runs however the loop ends, including on an exception from the engine: pending
			// alarms stop adding facts, the base process is finalized, and Main drops the agent so
			// its name becomes free again.
			synchronized (this) {
				cancelAlarms("all");
			}
			if (bp != null) {
				bp.finalizeBP();
			}
			main.remove(this);
		}
	}

	/**
	 * 名前サーバーの記録: name, rname, birthday, birthplace, environment, function, comment,
	 * origin, type
	 */
	String[] record() {
		// Example: an agent named shop from shop.dash, now in w1, gives rname shop@w1 and function
		// shop; comment is always empty and type is instance.
		String base = file.getName().replaceFirst("\\.dash$", "");
		return new String[] { name, name + "@" + environment.name, birthday, birthplace,
				environment.name, base, "", file.getPath(), "instance" };
	}

	/**
	 * ベースプロセスや Swing から: テキスト (外側の括弧なしの OAV) のファクトを入れて推論させる
	 */
	public void raiseEvent(String text) {
		try {
			// The outer parentheses are added here, so "Event :kind tick" is parsed as (Event
			// :kind tick); a syntax error is only printed and no fact is added.
			prodsys.addFact(OAVdata.fromString("(" + text + ")", false));
		} catch (SyntaxException e) {
			System.err.println(name + ": raiseEvent: " + e.comment);
		}
	}

	/* ---------------- messages ---------------- */

	public String send(OAVdata msg) {
		// The :to value names the receiver, and an unknown name throws from agent; "0" marks a
		// message that answers nothing.
		return deliver(agent(msg.getValueString(":to")), msg, "0");
	}

	public String reply(OAVdata msg) {
		// Here msg's :to holds the received Msg fact itself: the answer goes to its :from, and its
		// :replyWith becomes the new :inReplyTo, so replyWith 7 gives inReplyTo 7.
		OAVdata received = (OAVdata) msg.getValue(":to");
		return deliver(agent(received.getValueString(":from")), msg, received.getValueString(":replyWith"));
	}

	/**
	 * Each other agent in a snapshot of Main's list gets its own Msg with its own number; the
	 * result is the last number, or null when the sender is alone.
	 */
	public String broadcast(OAVdata msg) {
		String number = null;
		Enumeration e = main.getAgents().elements();
		while (e.hasMoreElements()) {
			DashAgent to = (DashAgent) e.nextElement();
			if (to != this) {
				number = deliver(to, msg, "0");
			}
		}
		return number;
	}

	private DashAgent agent(String name) {
		DashAgent agent = main.getAgent(name);
		if (agent == null) {
			throw new PSException(0, "no agent " + name);
		}
		return agent;
	}

	// Builds the Msg fact the receiver gets; returns its :replyWith number.
	private String deliver(DashAgent to, OAVdata msg, String inReplyTo) {
		// The counter belongs to Main, so numbers are unique across all agents and start at 1.
		String number = main.nextMessageNumber();
		OAVdata fact = new OAVdata(0, "Msg");
		// :performative, :from and :to are set first, so the loop below skips those keys of msg;
		// in particular the sender's :to is replaced by the receiver's name.
		fact.setValue(":performative", msg.getValue(":performative"));
		fact.setValue(":from", new TafString(name));
		fact.setValue(":to", new TafString(to.name));
		Enumeration e = msg.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (!fact.hasKey(key)) {
				// Every other attribute is set from newValue with a fresh Hashtable; any
				// :replyWith or :inReplyTo taken from msg is overwritten below.
				fact.setValue(key, msg.getValue(key).newValue(new Hashtable()));
			}
		}
		fact.setValue(":replyWith", new TafString(number));
		// A null inReplyTo is stored as "0", the same as a message that answers nothing.
		fact.setValue(":inReplyTo", new TafString(inReplyTo == null ? "0" : inReplyTo));
		// Runs on the sender's thread; the receiver's engine gets the fact or queue entry from
		// here.
		to.receive(fact);
		return number;
	}

	void receive(OAVdata msg) {
		// Only :arrival queue waits for fetchAll; any other value, or none, puts the message into
		// working memory at once.
		if ("queue".equals(msg.getValueString(":arrival"))) {
			synchronized (this) {
				// Locked because fetchAll swaps the queue from the receiver's own thread.
				queue.addElement(msg);
			}
		} else {
			prodsys.addFact(msg);
		}
	}

	/**
	 * Hands over the whole queue and starts a new one, so each message is returned once; when
	 * nothing waits, the result is an empty Vector.
	 */
	public synchronized Vector fetchAll() {
		Vector messages = queue;
		queue = new Vector();
		return messages;
	}

	/* ---------------- name server ---------------- */

	public boolean exists(String agentName) {
		return main.getAgent(agentName) != null;
	}

	public Vector lookup(String[][] selector) {
		return main.lookup(selector);
	}

	/**
	 * :from と :name があればその倉庫環境のエージェント、なければ自分と同じ規則のエージェントを、
	 * :into の作業環境 (なければ今の環境) で始める。:facts はその初めのファクト。
	 */
	public String instantiate(OAVdata spec) {
		// Default: a new instance of this agent's own rule file.
		File agentFile = file;
		if (spec.hasKey(":from")) {
			File dir = main.getRepository(spec.getValueString(":from"));
			if (dir == null) {
				throw new PSException(0, "no repository " + spec.getValueString(":from"));
			}
			agentFile = new File(dir, spec.getValueString(":name") + ".dash");
		}
		TafList facts = (TafList) spec.getValue(":facts");
		// Every entry is checked before any agent is created, so a bad fact throws before anything
		// starts.
		for (int i = 0; i < facts.size(); i++) {
			if (!(facts.getValue(i) instanceof OAVdata)) {
				throw new PSException(0, "not a fact: " + facts.getValue(i));
			}
		}
		Workplace into = spec.hasKey(":into") ? main.getWorkplace(spec.getValueString(":into")) : environment;
		if (into == null) {
			throw new PSException(0, "no workplace " + spec.getValueString(":into"));
		}
		DashAgent agent;
		try {
			// createAgent chooses a free name: a second copy of shop.dash becomes shop:1.
			agent = main.createAgent(agentFile, into);
		} catch (IOException e) {
			throw new PSException(0, "cannot read " + agentFile + ": " + e);
		} catch (SyntaxException e) {
			throw new PSException(0, e.comment + " (line " + e.lineno + ")");
		}
		// Added before start, so the facts are already in working memory when the rules first run.
		for (int i = 0; i < facts.size(); i++) {
			agent.prodsys.addFact((OAVdata) facts.getValue(i).newValue(new Hashtable()));
		}
		agent.start();
		// The name may carry a :n suffix, which the caller needs in order to message the new
		// agent.
		return agent.name;
	}

	/**
	 * 規則とワーキングメモリーを持って別の作業環境へ移る。知らない環境なら false
	 */
	public synchronized boolean move(String destEnv) {
		// Only records the move; an unknown name sets destination to null, which also cancels an
		// earlier pending move.
		destination = main.getWorkplace(destEnv);
		return destination != null;
	}

	/* ---------------- base processes and Java ---------------- */

	public boolean loadBP(String className) {
		Object o;
		try {
			// The class needs a public no-argument constructor; a missing class throws, and any
			// other failure prints and returns false.
			o = Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			throw new PSException(0, "no base process class " + className);
		} catch (Exception e) {
			System.err.println(name + ": loadBP " + className + ": " + e);
			return false;
		}
		// A class that is not a DashBP returns false and leaves the current base process in place.
		if (!(o instanceof DashBP)) {
			return false;
		}
		// The old base process is finalized before it is replaced.
		if (bp != null) {
			bp.finalizeBP();
		}
		bp = (DashBP) o;
		bp.setAgent(this);
		return true;
	}

	public boolean startBP() {
		if (bp == null) {
			return false;
		}
		// Each call starts another thread on the same bp object.
		Thread thread = new Thread(bp, name + " BP");
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	public Object control(String methodName, Object[] args) {
		// control passes Object[] arguments, whereas call passes String[] and turns the result
		// into a String.
		return invoke(loadedBP(), methodName, args, Object[].class);
	}

	public String call(String methodName, String[] args) {
		Object result = invoke(loadedBP(), methodName, args, String[].class);
		return (result == null) ? null : result.toString();
	}

	public Object method(String className, String methodName, Object[] args) {
		Object o;
		try {
			o = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new PSException(0, "cannot create " + className + ": " + e);
		}
		// A new instance is created on each call; a DashBP gets setAgent here but is neither
		// started nor kept.
		if (o instanceof DashBP) {
			((DashBP) o).setAgent(this);
		}
		return invoke(o, methodName, args, Object[].class);
	}

	private DashBP loadedBP() {
		if (bp == null) {
			throw new PSException(0, "no base process loaded (loadBP first)");
		}
		return bp;
	}

	// Calls the public method name() when there are no arguments and it exists, else name(args).
	private Object invoke(Object target, String methodName, Object[] args, Class type) {
		// Example: call("stop", new String[0]) runs stop() if it exists, or else stop(String[])
		// with the empty array.
		Class c = target.getClass();
		try {
			Method m = null;
			Object[] params = new Object[0];
			if (args.length == 0) {
				try {
					m = c.getMethod(methodName, new Class[0]);
				} catch (NoSuchMethodException e) {
				}
			}
			if (m == null) {
				m = c.getMethod(methodName, new Class[] { type });
				// The array is wrapped once, so the method receives it as its single parameter
				// rather than one parameter per element.
				params = new Object[] { args };
			}
			return m.invoke(target, params);
		} catch (NoSuchMethodException e) {
			throw new PSException(0, "no method " + methodName + " in " + c.getName());
		} catch (IllegalAccessException e) {
			throw new PSException(0, "cannot call " + methodName + ": " + e);
		} catch (InvocationTargetException e) {
			// Reports the exception the called method threw, not the reflection wrapper.
			throw new PSException(0, methodName + ": " + e.getTargetException());
		}
	}

	/* ---------------- rule sets ---------------- */

	public String[] activateRuleset(String[] names) {
		return prodsys.activateRuleset(names);
	}

	/**
	 * ファイルのルールセットを加える。env は倉庫環境 (なければエージェントのファイルと同じ場所)。
	 * when (r, w, rw, wr) に w がなければ作業環境では読まない。
	 */
	public String includeRuleset(String filename, String env, String when, int lineno) {
		// when "r" returns null without reading; null, or any value containing w, reads the file.
		if (when != null && when.indexOf('w') < 0) {
			return null;
		}
		// Without env, relative names resolve against the directory of the agent file.
		File dir = file.getAbsoluteFile().getParentFile();
		if (env != null) {
			dir = main.getRepository(env);
			if (dir == null) {
				throw new PSException(lineno, "no repository " + env);
			}
		}
		File f = new File(filename).isAbsolute() ? new File(filename) : new File(dir, filename);
		try {
			// The file is decoded with a detected Japanese charset, and only its bare name goes to
			// the engine.
			String text = new String(Files.readAllBytes(f.toPath()), "JISAutoDetect");
			return prodsys.includeRuleset(f.getName(), text);
		} catch (IOException e) {
			throw new PSException(lineno, "cannot read " + f + ": " + e);
		} catch (SyntaxException e) {
			// lineno is the include's line in the including file; e.lineno is the line inside the
			// included one.
			throw new PSException(lineno, e.comment + " (line " + e.lineno + ")");
		}
	}

	/* ---------------- alarms ---------------- */

	/**
	 * :after, :every msec 後に (Alarm :id alarmN :content 内容) を入れる。:cancel は all か ID
	 */
	public synchronized String[] setAlarm(String type, long msec, String arg) {
		if (type.equals(":cancel")) {
			// arg is "all" or one ID; the result lists the IDs cancelled and is empty when none
			// match.
			return cancelAlarms(arg);
		}
		// The counter advances even if parsing below fails; the third request gets alarm3.
		final String id = "alarm" + (++alarmCount);
		final OAVdata alarm;
		try {
			// arg is inserted as rule-language text, so :content is parsed, not stored as a
			// string.
			alarm = OAVdata.fromString("(Alarm :id " + id + " :content " + arg + ")", false);
		} catch (SyntaxException e) {
			throw new PSException(0, e.comment);
		}
		final boolean every = type.equals(":every");
		TimerTask task = new TimerTask() {
			public void run() {
				// A one-shot alarm removes its own entry, so a later cancel does not list it; a
				// repeating one stays until cancelled.
				if (!every) {
					synchronized (DashAgent.this) {
						alarms.remove(id);
					}
				}
				prodsys.addFact((OAVdata) alarm.newValue(new Hashtable()));
			}
		};
		try {
			if (every) {
				// Main's single timer thread runs the alarms of every agent.
				main.timer.schedule(task, msec, msec);
			} else {
				main.timer.schedule(task, msec);
			}
		} catch (IllegalArgumentException e) {
			// Timer rejects a negative delay and, for :every, a period of zero or less.
			throw new PSException(0, type + " " + msec + ": " + e.getMessage());
		}
		// Put after scheduling; a short alarm that fires first waits on this lock in its remove,
		// so the entry is already there.
		alarms.put(id, task);
		return new String[] { id };
	}

	/**
	 * Callers hold the agent's lock; matches are collected first and removed after the key walk.
	 */
	private String[] cancelAlarms(String which) {
		Vector ids = new Vector();
		Enumeration e = alarms.keys();
		while (e.hasMoreElements()) {
			String id = (String) e.nextElement();
			if (which.equals("all") || which.equals(id)) {
				((TimerTask) alarms.get(id)).cancel();
				ids.addElement(id);
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			alarms.remove(ids.elementAt(i));
		}
		String[] array = new String[ids.size()];
		ids.copyInto(array);
		return array;
	}

	/* ---------------- display ---------------- */

	public void print(String text) {
		// Standard output gets the agent's name as a prefix; the inspector gets only the text.
		System.out.println(name + ": " + text);
		display.println(text);
	}

	public void settext(String text) {
		// All agents in a workplace share its one status line, so the latest settext shown there
		// wins.
		environment.settext(name + ": " + text);
	}

	/**
	 * Inspector を前に出し、nonstop でなければ次のアクションの前で止める
	 */
	public void inspect(int lineno, boolean nonstop) {
		// Frame changes go to the event thread; showLine and unsetNonStop run on the caller's
		// thread.
		final JInternalFrame frame = getFrame();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setVisible(true);
				frame.toFront();
			}
		});
		display.showLine(lineno);
		if (!nonstop) {
			// Makes the inspector stop before the next action; with nonstop the line is only
			// shown.
			display.unsetNonStop();
		}
	}

	public String currentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
