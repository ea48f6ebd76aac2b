// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a visual item and tells whether a point hits it; coordinates are absolute.
 */
public interface Renderer {

	public void render(Graphics2D g, VisualItem item);

	public boolean locatePoint(Point2D p, VisualItem item);

	public Rectangle2D getBoundsRef(VisualItem item);
}
