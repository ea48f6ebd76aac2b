// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.activity.ActionList;
import edu.berkeley.guir.prefuse.event.ControlAdapter;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * A left click on a node makes it the only focused item, then runs the given action list.
 */
public class FocusControl extends ControlAdapter {

	protected ActionList mUpdate;

	public FocusControl(ActionList update) {
		mUpdate = update;
	}

	public void itemClicked(VisualItem item, MouseEvent e) {
		if (!(item instanceof NodeItem) || !SwingUtilities.isLeftMouseButton(e)) return;
		ItemRegistry registry = ((Display) e.getComponent()).getItemRegistry();
		for (Iterator i = registry.getNodeItems(); i.hasNext();)
			((VisualItem) i.next()).setFocus(false);
		item.setFocus(true);
		mUpdate.runNow();
	}
}
