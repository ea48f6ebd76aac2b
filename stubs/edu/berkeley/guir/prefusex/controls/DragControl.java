// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.event.ControlAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A left drag on a node moves it with the mouse.
 */
public class DragControl extends ControlAdapter {

	protected Point mLast;

	public void itemPressed(VisualItem item, MouseEvent e) {
		mLast = e.getPoint();
	}

	public void itemDragged(VisualItem item, MouseEvent e) {
		if (!(item instanceof NodeItem) || !SwingUtilities.isLeftMouseButton(e)) return;
		Display d = (Display) e.getComponent();
		double s = d.getScale();
		item.setLocation(item.getX() + (e.getX() - mLast.x) / s, item.getY() + (e.getY() - mLast.y) / s);
		mLast = e.getPoint();
		d.repaint();
	}
}
