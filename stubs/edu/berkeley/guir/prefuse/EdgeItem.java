// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Edge;

/**
 * The visual item of an edge, joining the node items of its two ends.
 */
public class EdgeItem extends VisualItem {

	protected NodeItem mFirst;
	protected NodeItem mSecond;

	public EdgeItem(Edge edge, NodeItem first, NodeItem second) {
		super(edge);
		mFirst = first;
		mSecond = second;
	}

	public NodeItem getFirstNode() {
		return mFirst;
	}

	public NodeItem getSecondNode() {
		return mSecond;
	}

	public boolean isDirected() {
		return ((Edge) mEntity).isDirected();
	}
}
