// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.action.assignment;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.action.Action;

import java.awt.Color;
import java.awt.Paint;
import java.util.Iterator;

/**
 * Sets the color and fill color of every visible item; subclasses choose the colors.
 */
public class ColorFunction implements Action {

	public void run(ItemRegistry registry, double frac) {
		for (Iterator i = registry.getNodeItems(); i.hasNext();)
			assign((VisualItem) i.next());
		for (Iterator i = registry.getEdgeItems(); i.hasNext();)
			assign((VisualItem) i.next());
	}

	private void assign(VisualItem item) {
		item.setColor(getColor(item));
		item.setFillColor(getFillColor(item));
	}

	/** Red for a focused item, else black. */
	public Paint getColor(VisualItem item) {
		return item.isFocus() ? Color.red : Color.black;
	}

	public Paint getFillColor(VisualItem item) {
		return Color.white;
	}
}
