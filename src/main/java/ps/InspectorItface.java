package ps;

/**
 * 推論エンジンとワーキングメモリーが表示に使うインターフェース<br>
 * Inspector が実装する。表示がない時は NullInspector を使う。
 */
public interface InspectorItface {

	// Called by the engine thread before each action; blocks while stepping.
	void waitStep();

	void println(String string);

	void setWorkMem(WorkMem workmem);

	void printFacts();

	void printVariables();

	void setProgramText(String filename);

	void setRulesetItem();

	void setListItem(String ruleset);

	/**
	 * In Inspector_bak, red colors startPos through endPos and marks its lines as trace points.
	 * Otherwise the range turns black.
	 */
	void showAction(String filename, int startPos, int endPos, boolean red);

	void showLine(int lineno);

	void showRulename(String ruleset, String rulename, String filename);

	void setNonStop();

	void unsetNonStop();

	void setBlack();

	void setState(int state);

	boolean isChanenged();

	boolean reloadRule();
}
