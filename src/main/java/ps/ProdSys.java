package ps;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * プロダクションシステム (推論エンジン)<br>
 * エージェントの規則を読み、ワーキングメモリーに対して認識-行動サイクルを回す。<br>
 * 実行系の使い方: new ProdSys(controller, inspector), load(path, text), new Thread(prodsys).start(),
 * 外からのファクトは addFact(fact)。
 */
public class ProdSys implements Runnable {

	/**
	 * Replaced by load and reloadRules; includeRuleset adds to it in place.
	 */
	Program program;

	// Names of the active rule sets, tried in this order.
	Vector activeRuleset = new Vector();

	WorkMem workmem;

	private Controller ctrl;

	private InspectorItface inspector;

	private String agentFilePath;

	// Facts the runtime gave with addUnremovableFact; setup puts them into a new working memory.
	private Vector unremovable = new Vector();

	// Variables of the rule fired last, for the Inspector.
	private Hashtable variables = new Hashtable();

	/**
	 * Volatile because fire, setup and resume write it while the run loop and other threads read
	 * it.
	 */
	private volatile boolean terminated;

	// Set by startDeduction; the run loop waits on lock for it.
	private boolean requested;

	/**
	 * A separate monitor from the synchronized start, so startDeduction can record a request and
	 * notify while a deduction is still running.
	 */
	private final Object lock = new Object();

	/**
	 * @param inspector 表示。null なら何も表示しない
	 */
	public ProdSys(Controller ctrl, InspectorItface inspector) {
		this.ctrl = ctrl;
		// A NullInspector stands in for null so later calls need no null checks.
		this.inspector = (inspector == null) ? new NullInspector() : inspector;
	}

	/**
	 * エージェントファイルのテキストを読み、新しいワーキングメモリーに初期ファクトを置く
	 */
	public void load(String agentFilePath, String text) throws SyntaxException {
		this.agentFilePath = agentFilePath;
		// The parser gets only the bare file name; the full path is kept in agentFilePath alone.
		program = new Parser(new File(agentFilePath).getName(), text, false).parse();
		// A fresh list, so rule sets activated under a previous load do not carry over.
		activeRuleset = new Vector();
		activeRuleset.addElement("_default");
		// A new working memory drops all earlier facts and match history; setup adds the
		// unremovable facts again.
		workmem = new WorkMem(inspector);
		inspector.setWorkMem(workmem);
		// Needs the new workmem, and must run before any rule is matched.
		updateMatchHistory();
		setup();
	}

	/**
	 * 表示を取り替える (Inspector を開いた時)
	 */
	public void setInspector(InspectorItface inspector) {
		this.inspector = inspector;
		workmem.setInspector(inspector);
		inspector.setWorkMem(workmem);
		inspector.setRulesetItem();
	}

	/**
	 * このエージェントの Inspector (JInternalFrame) を作り、表示にする。<br>
	 * 作り終わるまでイベントディスパッチスレッドを待つので、そのスレッドからは呼ばないこと。
	 */
	public InspectorItface openInspector(String name) {
		Inspector inspector = new Inspector(name, this);
		setInspector(inspector);
		return inspector;
	}

	// Every rule set needs a match history before its rules are matched.
	void updateMatchHistory() {
		Enumeration e = program.getRulesetNames().elements();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			workmem.updateMatchHistory(name, program.getRuleset(name));
		}
	}

	/**
	 * 消せないファクト、初期ファクトと Rule-set ファクトを置く
	 */
	void setup() {
		// Cleared so a reloaded agent can run after an earlier terminate.
		terminated = false;
		variables = new Hashtable();
		for (int i = 0; i < unremovable.size(); i++) {
			workmem.addUnremovableFact((OAVdata) unremovable.elementAt(i));
		}
		addInitFacts(program);
		updateRulesetFact();
	}

	private void addInitFacts(Program p) {
		Enumeration e = p.initFacts.elements();
		while (e.hasMoreElements()) {
			// An empty variable table, and the copy is what gets an ID, so the parsed fact in
			// Program is left as it was.
			workmem.addInitFact((OAVdata) ((OAVdata) e.nextElement()).newValue(new Hashtable()));
		}
	}

	// The Rule-set fact, the fact table and the rule-set list of the display.
	private void updateRulesetFact() {
		Vector all = program.getRulesetNames();
		Vector notActive = new Vector();
		for (int i = 0; i < all.size(); i++) {
			if (!activeRuleset.contains(all.elementAt(i))) {
				notActive.addElement(all.elementAt(i));
			}
		}
		workmem.updateRulesetFact(activeRuleset, notActive, all);
		workmem.showFacts();
		inspector.setRulesetItem();
	}

	/**
	 * 実行系のスレッド: 推論し、startDeduction を待って、また推論する。terminate で終わる。
	 */
	public void run() {
		do {
			try {
				// The first deduction runs at once, without waiting for a request.
				start(null);
			} catch (PSException e) {
				// A PSException ends only this deduction; the thread then waits for the next
				// request.
				String text = "PSException " + e.lineno + ": " + e.getMessage();
				inspector.println(text);
				System.err.println(agentFilePath + ": " + text);
			}
		} while (waitRequest());
	}

	private boolean waitRequest() {
		synchronized (lock) {
			// Looping also covers spurious wakeups, and a request made before the wait is not
			// lost.
			while (!requested && !terminated) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the run thread.
					return false;
				}
			}
			// Any number of requests made during one deduction lead to just one more deduction.
			requested = false;
			return !terminated;
		}
	}

	/**
	 * 推論を求める。走っているスレッドは今の推論の後でもう一度推論する。
	 */
	public void startDeduction() {
		synchronized (lock) {
			requested = true;
			lock.notifyAll();
		}
	}

	/**
	 * 外からのファクト (メッセージ、イベント) を加えて推論を求める
	 */
	public void addFact(OAVdata fact) {
		// While rules are being matched the fact is queued and added afterwards.
		workmem.addFactFromUI(fact);
		startDeduction();
	}

	/**
	 * 規則が消せないファクト (Status など) を加える。スレッドを始める前に使う。
	 */
	public void addUnremovableFact(OAVdata fact) {
		unremovable.addElement(fact);
		// Needs a loaded working memory. The fact is also kept in unremovable, so setup adds it
		// again after the next load.
		workmem.addUnremovableFact(fact);
	}

	/**
	 * move の後: 規則とワーキングメモリーはそのままで、もう一度 run できるようにする
	 */
	public void resume() {
		terminated = false;
	}

	/**
	 * 認識-行動サイクル: 発火できるルールがなくなるまで、あるいは terminate まで
	 *
	 * @param msg null でなければ先にファクトとして加える
	 * @return terminate で終わった時 true
	 */
	public synchronized boolean start(OAVdata msg) {
		if (msg != null) {
			workmem.addFactFromUI(msg);
		}
		// One rule fires per pass; the loop stops when no rule can fire or an action sets
		// terminated.
		while (!terminated && fire()) {
		}
		return terminated;
	}

	/**
	 * 有効なルールセットから、まだ発火していないファクトの組を持つ最初のルールを一つ実行する
	 */
	private boolean fire() {
		Rule rule = null;
		Hashtable vars = null;
		// Facts from the UI or from outside wait in a queue while rules are matched.
		workmem.setEnableFromUI(false);
		try {
			// A local reference, so activateRuleset swapping in a new Vector does not change this
			// pass.
			Vector active = activeRuleset;
			// Stops at the first match, so earlier rule sets, and earlier rules within a set, take
			// priority.
			for (int i = 0; vars == null && i < active.size(); i++) {
				Vector rules = program.getRuleset((String) active.elementAt(i));
				// getRuleset returns null for an active name that has no rules.
				for (int k = 0; vars == null && rules != null && k < rules.size(); k++) {
					rule = (Rule) rules.elementAt(k);
					// A successful match has already recorded its fact set, so the rule will not
					// fire on those facts again even if an action throws.
					vars = rule.match(workmem, ctrl);
				}
			}
		} finally {
			workmem.setEnableFromUI(true);
		}
		if (vars == null) {
			return false;
		}
		variables = vars;
		workmem.showVariables();
		workmem.initTouchedFactIDlist();
		inspector.showRulename(rule.ruleset, rule.name, rule.filename);
		try {
			Enumeration e = rule.actions.elements();
			// A terminate action stops the rest of this rule's actions.
			while (e.hasMoreElements() && !terminated) {
				Action action = (Action) e.nextElement();
				inspector.showAction(rule.filename, action.startPos, action.endPos, true);
				// May block while the Inspector steps through actions.
				inspector.waitStep();
				try {
					action.execute(vars, workmem, ctrl);
				} finally {
					inspector.showAction(rule.filename, action.startPos, action.endPos, false);
				}
				if (action.isTerminate()) {
					terminated = true;
				}
			}
		} finally {
			// Changed facts get new IDs, so rules can fire on them again.
			workmem.touchFacts();
		}
		return true;
	}

	/**
	 * activate アクションから。知らない名前があれば、使えるルールセットの名前を返す。
	 */
	public String[] activateRuleset(String[] names) {
		// On an unknown name the active list is left unchanged and every known name is returned.
		Vector all = program.getRulesetNames();
		Vector active = new Vector();
		for (int i = 0; i < names.length; i++) {
			if (!all.contains(names[i])) {
				String[] available = new String[all.size()];
				all.copyInto(available);
				return available;
			}
			// Duplicates are dropped and the given order is kept; an empty array leaves no rule
			// set active.
			if (!active.contains(names[i])) {
				active.addElement(names[i]);
			}
		}
		activeRuleset = active;
		updateRulesetFact();
		return null;
	}

	/**
	 * include アクションから: 実行系が読んだファイルのルールセットと初期ファクトを加える。
	 *
	 * @return そのファイルの最初のルールセットの名前
	 */
	public String includeRuleset(String filename, String text) throws SyntaxException {
		Program other = new Parser(filename, text, false).parse();
		// Histories for the new rule sets must exist before their rules are matched; the Rule-set
		// fact is rebuilt last so :all lists them.
		program.include(other);
		updateMatchHistory();
		addInitFacts(other);
		updateRulesetFact();
		Vector names = other.getRulesetNames();
		// The first is _default, which an included file seldom uses.
		return (String) names.elementAt(names.size() > 1 ? 1 : 0);
	}

	/**
	 * 規則を読み直す。ワーキングメモリーと読み込んだファイルの規則はそのまま。
	 */
	void reloadRules(String text) throws SyntaxException {
		Program p = new Parser(program.filename, text, false).parse();
		// Rules from included files are put after the reloaded text, so on a name clash the
		// included rule wins.
		p.keepIncluded(program);
		program = p;
		updateMatchHistory();
		updateRulesetFact();
	}

	boolean hasActivated(String ruleset) {
		return activeRuleset.contains(ruleset);
	}

	Vector getRulesetItem() {
		// A copy, so callers cannot change the program's own list.
		return new Vector(program.getRulesetNames());
	}

	String getAgentFilePath() {
		return agentFilePath;
	}

	/**
	 * 変数の一覧 "?name = value" (行ごと、名前順)
	 */
	String toStringAllVariables() {
		Vector names = new Vector(variables.keySet());
		// The keys are variable names, all Strings, so they sort as text.
		Collections.sort(names);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			buf.append('?').append(names.elementAt(i)).append(" = ")
					.append(variables.get(names.elementAt(i))).append('\n');
		}
		return buf.toString();
	}
}
