// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.activity;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.action.Action;

import java.util.Vector;

/**
 * A list of actions run in order on one registry.
 */
public class ActionList {

	protected ItemRegistry mRegistry;
	protected Vector mActions = new Vector();

	public ActionList(ItemRegistry registry) {
		mRegistry = registry;
	}

	public void add(Action a) {
		mActions.add(a);
	}

	/** Runs the actions in order on the calling thread, each once. */
	public void runNow() {
		for (int i = 0; i < mActions.size(); i++)
			((Action) mActions.get(i)).run(mRegistry, 1.0);
	}
}
