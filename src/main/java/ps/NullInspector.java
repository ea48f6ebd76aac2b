/*
 * Implements every InspectorItface call with an empty body, for running without a display; the two
 * boolean queries return false.
 */
package ps;

/**
 * 表示のない時の InspectorItface。何もしない。
 */
public class NullInspector implements InspectorItface {

	/**
	 * Returns at once, so an engine thread that calls this before each action never pauses between
	 * actions.
	 */
	public void waitStep() {}

	public void println(String string) {}

	public void setWorkMem(WorkMem workmem) {}

	public void printFacts() {}

	public void printVariables() {}

	public void setProgramText(String filename) {}

	public void setRulesetItem() {}

	public void setListItem(String ruleset) {}

	public void showAction(String filename, int startPos, int endPos, boolean red) {}

	public void showLine(int lineno) {}

	public void showRulename(String ruleset, String rulename, String filename) {}

	public void setNonStop() {}

	public void unsetNonStop() {}

	public void setBlack() {}

	public void setState(int state) {}

	/**
	 * Always false; reloadRule below does the same.
	 */
	public boolean isChanenged() { return false; }

	public boolean reloadRule() { return false; }
}
