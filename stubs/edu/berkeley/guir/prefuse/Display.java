// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.event.ControlListener;
import edu.berkeley.guir.prefuse.render.Renderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Paints the registry's visible items through their renderers, edges below nodes, under a view
 * transform (screen = transform * absolute). Mouse events go to the control listeners, in the
 * order added: as item events when an item lies under the press, else as background events.
 */
public class Display extends JComponent {

	protected ItemRegistry mRegistry;
	protected AffineTransform mTransform = new AffineTransform();
	protected Vector mControls = new Vector();
	protected boolean mHighQuality;
	/** The item under the last press, which receives the drags until the release. */
	protected VisualItem mActiveItem;

	public Display() {
		MouseAdapter m = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				VisualItem item = findItem(e.getPoint());
				// A click with no item under it reaches no listener in this stub; prefuse passes
				// it on as mouseClicked.
				for (int i = 0; item != null && i < mControls.size(); i++)
					((ControlListener) mControls.get(i)).itemClicked(item, e);
			}
			public void mousePressed(MouseEvent e) {
				mActiveItem = findItem(e.getPoint());
				for (int i = 0; i < mControls.size(); i++) {
					ControlListener c = (ControlListener) mControls.get(i);
					if (mActiveItem != null) c.itemPressed(mActiveItem, e);
					else c.mousePressed(e);
				}
			}
			public void mouseDragged(MouseEvent e) {
				for (int i = 0; i < mControls.size(); i++) {
					ControlListener c = (ControlListener) mControls.get(i);
					if (mActiveItem != null) c.itemDragged(mActiveItem, e);
					else c.mouseDragged(e);
				}
			}
			public void mouseReleased(MouseEvent e) {
				// Releases reach no listener in this stub; prefuse passes them on as itemReleased
				// or mouseReleased.
				mActiveItem = null;
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	/** Sets the size, and makes it the preferred size too, so a window packs around it. */
	public void setSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		super.setSize(width, height);
	}

	public void setItemRegistry(ItemRegistry registry) {
		mRegistry = registry;
		registry.addDisplay(this);
	}

	public ItemRegistry getItemRegistry() {
		return mRegistry;
	}

	public void addControlListener(ControlListener c) {
		mControls.add(c);
	}

	public void setHighQuality(boolean on) {
		mHighQuality = on;
	}

	public boolean isHighQuality() {
		return mHighQuality;
	}

	public AffineTransform getInverseTransform() {
		try {
			return mTransform.createInverse();
		} catch (NoninvertibleTransformException e) {
			return new AffineTransform();
		}
	}

	public double getScale() {
		return mTransform.getScaleX();
	}

	/** Moves the view by dx, dy screen pixels. */
	public void pan(double dx, double dy) {
		mTransform.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
	}

	/** Multiplies the scale by the given factor about a point in screen coordinates. */
	public void zoom(Point2D screenPoint, double scale) {
		zoomAbs(getInverseTransform().transform(screenPoint, null), scale);
	}

	/**
	 * Multiplies the scale by the given factor about a point in absolute coordinates, which keeps
	 * its place on the screen.
	 */
	public void zoomAbs(Point2D p, double scale) {
		mTransform.translate(p.getX(), p.getY());
		mTransform.scale(scale, scale);
		mTransform.translate(-p.getX(), -p.getY());
	}

	/** Returns the topmost visible item under a screen point, nodes before edges, or null. */
	public VisualItem findItem(Point2D screenPoint) {
		if (mRegistry == null) return null;
		Point2D p = getInverseTransform().transform(screenPoint, null);
		VisualItem found = null;
		for (Iterator i = mRegistry.getNodeItems(); i.hasNext();) {
			VisualItem item = (VisualItem) i.next();
			if (getRenderer(item).locatePoint(p, item)) found = item;
		}
		for (Iterator i = mRegistry.getEdgeItems(); found == null && i.hasNext();) {
			VisualItem item = (VisualItem) i.next();
			if (getRenderer(item).locatePoint(p, item)) found = item;
		}
		return found;
	}

	protected Renderer getRenderer(VisualItem item) {
		return mRegistry.getRendererFactory().getRenderer(item);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		paintDisplay(g2, getSize());
		g2.dispose();
	}

	/**
	 * Fills the background over the given size, then adds the view transform to the graphics'
	 * own and paints the visible items.
	 */
	public void paintDisplay(Graphics2D g, Dimension d) {
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		if (mRegistry == null) return;
		g.transform(mTransform);
		if (mHighQuality) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// Node bounds first, so the edges can end at the node borders.
		for (Iterator i = mRegistry.getNodeItems(); i.hasNext();) {
			VisualItem item = (VisualItem) i.next();
			item.setBounds(getRenderer(item).getBoundsRef(item));
		}
		for (Iterator i = mRegistry.getEdgeItems(); i.hasNext();) {
			VisualItem item = (VisualItem) i.next();
			getRenderer(item).render(g, item);
		}
		for (Iterator i = mRegistry.getNodeItems(); i.hasNext();) {
			VisualItem item = (VisualItem) i.next();
			getRenderer(item).render(g, item);
		}
	}
}
