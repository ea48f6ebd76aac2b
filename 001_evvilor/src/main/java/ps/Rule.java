package ps;

/**
 * 規則
 */
public class Rule {

	// Key of the rule's match history in WorkMem, with the rule set's name.
	String name;

	Rule(String name) {
		this.name = name;
	}
}
