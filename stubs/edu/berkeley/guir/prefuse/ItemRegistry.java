// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Edge;
import edu.berkeley.guir.prefuse.graph.Graph;
import edu.berkeley.guir.prefuse.graph.Node;
import edu.berkeley.guir.prefuse.render.RendererFactory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the graph, the visual items made for its nodes and edges (in creation order), the
 * renderer factory and the displays showing the items.
 */
public class ItemRegistry {

	protected Graph mGraph;
	protected Hashtable mItems = new Hashtable();
	protected Vector mNodeItems = new Vector();
	protected Vector mEdgeItems = new Vector();
	protected Vector mDisplays = new Vector();
	protected RendererFactory mRendererFactory;

	public ItemRegistry(Graph g) {
		mGraph = g;
	}

	public Graph getGraph() {
		return mGraph;
	}

	/** Replaces the graph; the items of the old graph are dropped. */
	public void setGraph(Graph g) {
		mGraph = g;
		mItems.clear();
		mNodeItems.clear();
		mEdgeItems.clear();
	}

	public RendererFactory getRendererFactory() {
		return mRendererFactory;
	}

	public void setRendererFactory(RendererFactory factory) {
		mRendererFactory = factory;
	}

	public void addDisplay(Display d) {
		mDisplays.add(d);
	}

	public Display getDisplay(int i) {
		return (Display) mDisplays.get(i);
	}

	/** Returns the node's item, making one if create is set; else null when there is none. */
	public NodeItem getNodeItem(Node n, boolean create) {
		NodeItem item = (NodeItem) mItems.get(n);
		if (item == null && create) {
			item = new NodeItem(n);
			mItems.put(n, item);
			mNodeItems.add(item);
		}
		return item;
	}

	/**
	 * Returns the edge's item, making one if create is set; else null when there is none.
	 * @throws IllegalArgumentException if an end of the edge has no node item to join.
	 */
	public EdgeItem getEdgeItem(Edge e, boolean create) {
		EdgeItem item = (EdgeItem) mItems.get(e);
		if (item == null && create) {
			NodeItem n1 = getNodeItem(e.getFirstNode(), false);
			NodeItem n2 = getNodeItem(e.getSecondNode(), false);
			if (n1 == null || n2 == null)
				throw new IllegalArgumentException("Edge end has no node item");
			item = new EdgeItem(e, n1, n2);
			mItems.put(e, item);
			mEdgeItems.add(item);
		}
		return item;
	}

	/** Iterates the visible node items. */
	public Iterator getNodeItems() {
		return visible(mNodeItems);
	}

	/** Iterates the visible edge items. */
	public Iterator getEdgeItems() {
		return visible(mEdgeItems);
	}

	private Iterator visible(Vector items) {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			if (((VisualItem) items.get(i)).isVisible())
				v.add(items.get(i));
		}
		return v.iterator();
	}

	/** Asks every display to repaint. */
	public void repaint() {
		for (int i = 0; i < mDisplays.size(); i++)
			getDisplay(i).repaint();
	}
}
