// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.layout;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.action.Action;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Force-directed layout after Fruchterman and Reingold: nodes repel each other, edges pull their
 * ends together, and the moves cool down over the iterations. The visible nodes are placed inside
 * the first display's bounds less its insets, taken in absolute coordinates. The start positions
 * come from a fixed seed, so the same graph gets the same layout.
 */
public class FruchtermanReingoldLayout implements Action {

	protected int mIterations = 700;

	public void run(ItemRegistry registry, double frac) {
		Vector nodes = new Vector();
		Hashtable index = new Hashtable();
		for (Iterator i = registry.getNodeItems(); i.hasNext();) {
			Object n = i.next();
			index.put(n, new Integer(nodes.size()));
			nodes.add(n);
		}
		int n = nodes.size();
		if (n == 0) return;
		Vector edges = new Vector();
		for (Iterator i = registry.getEdgeItems(); i.hasNext();) {
			EdgeItem e = (EdgeItem) i.next();
			edges.add(new int[] { ((Integer) index.get(e.getFirstNode())).intValue(),
					((Integer) index.get(e.getSecondNode())).intValue() });
		}

		Display d = registry.getDisplay(0);
		Insets in = d.getInsets(new Insets(0, 0, 0, 0));
		Rectangle2D b = d.getInverseTransform().createTransformedShape(new Rectangle2D.Double(
				in.left, in.top, d.getWidth() - in.left - in.right, d.getHeight() - in.top - in.bottom))
				.getBounds2D();
		double k = Math.sqrt(b.getWidth() * b.getHeight() / n);
		double t0 = b.getWidth() / 10;
		double[] x = new double[n], y = new double[n], dx = new double[n], dy = new double[n];
		Random r = new Random(42);
		for (int i = 0; i < n; i++) {
			x[i] = b.getX() + r.nextDouble() * b.getWidth();
			y[i] = b.getY() + r.nextDouble() * b.getHeight();
		}

		for (int it = 0; it < mIterations; it++) {
			for (int i = 0; i < n; i++) {
				dx[i] = 0;
				dy[i] = 0;
			}
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double ex = x[i] - x[j], ey = y[i] - y[j];
					double dist = Math.max(0.01, Math.sqrt(ex * ex + ey * ey));
					double f = k * k / dist / dist;
					dx[i] += ex * f;
					dy[i] += ey * f;
					dx[j] -= ex * f;
					dy[j] -= ey * f;
				}
			}
			for (int e = 0; e < edges.size(); e++) {
				int[] ends = (int[]) edges.get(e);
				int i = ends[0], j = ends[1];
				double ex = x[i] - x[j], ey = y[i] - y[j];
				double f = Math.sqrt(ex * ex + ey * ey) / k;
				dx[i] -= ex * f;
				dy[i] -= ey * f;
				dx[j] += ex * f;
				dy[j] += ey * f;
			}
			double t = t0 * (1 - (double) it / mIterations);
			for (int i = 0; i < n; i++) {
				double len = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
				if (len > 0) {
					x[i] += dx[i] / len * Math.min(len, t);
					y[i] += dy[i] / len * Math.min(len, t);
				}
				x[i] = Math.max(b.getX(), Math.min(b.getMaxX(), x[i]));
				y[i] = Math.max(b.getY(), Math.min(b.getMaxY(), y[i]));
			}
		}
		for (int i = 0; i < n; i++)
			((NodeItem) nodes.get(i)).setLocation(x[i], y[i]);
	}
}
