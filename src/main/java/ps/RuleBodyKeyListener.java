/*
 * Forwards each key typed in the rule body to the inspector, which marks its title modified.
 */
package ps;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RuleBodyKeyListener extends KeyAdapter {

	final Inspector inspector;

	RuleBodyKeyListener(Inspector inspector) {
		this.inspector = inspector;
	}

	public void keyTyped(KeyEvent e) {
		inspector.ruleBody_keyTyped(e);
	}
}
