// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.event.ControlAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A left drag on the background pans the view.
 */
public class PanControl extends ControlAdapter {

	protected Point mLast;

	public void mousePressed(MouseEvent e) {
		mLast = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) return;
		Display d = (Display) e.getComponent();
		d.pan(e.getX() - mLast.x, e.getY() - mLast.y);
		mLast = e.getPoint();
		d.repaint();
	}
}
