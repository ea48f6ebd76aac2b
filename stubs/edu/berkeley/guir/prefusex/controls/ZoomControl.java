// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.event.ControlAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A right drag on the background zooms about the press point: down zooms in, up zooms out, by
 * one percent a pixel; the scale stays between 0.001 and 75.
 */
public class ZoomControl extends ControlAdapter {

	protected Point mDown;
	protected int mLastY;

	public void mousePressed(MouseEvent e) {
		mDown = e.getPoint();
		mLastY = e.getY();
	}

	public void mouseDragged(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e)) return;
		Display d = (Display) e.getComponent();
		double f = 1 + (e.getY() - mLastY) / 100.0;
		double s = Math.max(0.001, Math.min(75, d.getScale() * f));
		mLastY = e.getY();
		d.zoom(mDown, s / d.getScale());
		d.repaint();
	}
}
