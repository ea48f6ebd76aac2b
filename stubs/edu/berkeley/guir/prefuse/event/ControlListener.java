// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.event;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.event.MouseEvent;

/**
 * Receives a display's mouse events: item events when an item lies under the mouse press,
 * background events otherwise.
 */
public interface ControlListener {

	public void itemClicked(VisualItem item, MouseEvent e);

	public void itemPressed(VisualItem item, MouseEvent e);

	public void itemDragged(VisualItem item, MouseEvent e);

	public void mousePressed(MouseEvent e);

	public void mouseDragged(MouseEvent e);
}
