// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.event;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.event.MouseEvent;

/**
 * A control listener that ignores every event; subclasses take the ones they need.
 */
public class ControlAdapter implements ControlListener {

	public void itemClicked(VisualItem item, MouseEvent e) {
	}

	public void itemPressed(VisualItem item, MouseEvent e) {
	}

	public void itemDragged(VisualItem item, MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}
}
