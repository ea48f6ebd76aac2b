// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.action;

import edu.berkeley.guir.prefuse.ItemRegistry;

/**
 * Repaints the registry's displays.
 */
public class RepaintAction implements Action {

	public void run(ItemRegistry registry, double frac) {
		registry.repaint();
	}
}
