// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A graph keeping its nodes and edges in insertion order.
 */
public class DefaultGraph implements Graph {

	protected boolean mDirected;
	protected LinkedHashSet mNodes = new LinkedHashSet();
	protected LinkedHashSet mEdges = new LinkedHashSet();

	public DefaultGraph(boolean directed) {
		mDirected = directed;
	}

	public Iterator getNodes() {
		return mNodes.iterator();
	}

	public Iterator getEdges() {
		return mEdges.iterator();
	}

	/** Returns false if the node is already in the graph. */
	public boolean addNode(Node n) {
		return mNodes.add(n);
	}

	/**
	 * Returns false if the edge is already in the graph.
	 * @throws IllegalStateException if the edge's directedness is not the graph's.
	 * @throws IllegalArgumentException if an end of the edge is not a node of this graph.
	 */
	public boolean addEdge(Edge e) {
		if (e.isDirected() != mDirected)
			throw new IllegalStateException("Edge directedness does not match the graph");
		if (!mNodes.contains(e.getFirstNode()) || !mNodes.contains(e.getSecondNode()))
			throw new IllegalArgumentException("Edge end is not a node of the graph");
		return mEdges.add(e);
	}
}
