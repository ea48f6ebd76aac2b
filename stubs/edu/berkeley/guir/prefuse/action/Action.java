// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.action;

import edu.berkeley.guir.prefuse.ItemRegistry;

/**
 * A step run on the registry's items, e.g. a filter, a layout, a color assignment or a repaint.
 */
public interface Action {

	/**
	 * @param frac Fraction of an animation done, from 0 to 1; 1 when run once.
	 */
	public void run(ItemRegistry registry, double frac);
}
