// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Entity;

/**
 * The visual item of a group of items. The registry here makes none.
 */
public abstract class AggregateItem extends VisualItem {

	protected AggregateItem(Entity entity) {
		super(entity);
	}
}
