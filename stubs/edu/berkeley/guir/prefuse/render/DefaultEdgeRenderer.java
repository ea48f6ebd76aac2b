// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws an edge as a straight line between its node items, as wide as its "weight" attribute,
 * with an arrowhead at the second node's border when directed; all in the item's fill color.
 */
public class DefaultEdgeRenderer implements Renderer {

	private static final double kArrowLength = 10, kArrowHalfWidth = 4;

	protected float getWidth(VisualItem item) {
		String w = item.getAttribute("weight");
		return (w == null) ? 1 : Float.parseFloat(w);
	}

	/** The line from the first node's centre to the second node's border (or centre). */
	protected Line2D getLine(EdgeItem e) {
		double x1 = e.getFirstNode().getX(), y1 = e.getFirstNode().getY();
		double x2 = e.getSecondNode().getX(), y2 = e.getSecondNode().getY();
		Rectangle2D b = e.getSecondNode().getBounds();
		double dx = x2 - x1, dy = y2 - y1;
		if (b != null && (dx != 0 || dy != 0)) {
			double t = Math.min(dx == 0 ? 1 : b.getWidth() / 2 / Math.abs(dx),
					dy == 0 ? 1 : b.getHeight() / 2 / Math.abs(dy));
			if (t < 1) {
				x2 -= dx * t;
				y2 -= dy * t;
			}
		}
		return new Line2D.Double(x1, y1, x2, y2);
	}

	public Rectangle2D getBoundsRef(VisualItem item) {
		Rectangle2D b = getLine((EdgeItem) item).getBounds2D();
		double m = getWidth(item) / 2 + kArrowLength;
		b.setRect(b.getX() - m, b.getY() - m, b.getWidth() + 2 * m, b.getHeight() + 2 * m);
		return b;
	}

	public boolean locatePoint(Point2D p, VisualItem item) {
		return getLine((EdgeItem) item).ptSegDist(p) <= getWidth(item) / 2 + 2;
	}

	public void render(Graphics2D g, VisualItem item) {
		EdgeItem e = (EdgeItem) item;
		Line2D line = getLine(e);
		double dx = line.getX2() - line.getX1(), dy = line.getY2() - line.getY1();
		double len = Math.sqrt(dx * dx + dy * dy);
		float width = getWidth(item);
		g.setPaint(item.getFillColor());
		g.setStroke(new BasicStroke(width));
		if (!e.isDirected() || len <= kArrowLength) {
			g.draw(line);
			return;
		}
		// The line stops at the arrowhead's base; the head's tip touches the border.
		double ux = dx / len, uy = dy / len;
		double bx = line.getX2() - ux * kArrowLength, by = line.getY2() - uy * kArrowLength;
		double hw = kArrowHalfWidth + width / 2;
		g.draw(new Line2D.Double(line.getX1(), line.getY1(), bx, by));
		GeneralPath head = new GeneralPath();
		head.moveTo((float) line.getX2(), (float) line.getY2());
		head.lineTo((float) (bx - uy * hw), (float) (by + ux * hw));
		head.lineTo((float) (bx + uy * hw), (float) (by - ux * hw));
		head.closePath();
		g.fill(head);
	}
}
