// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

import java.util.Iterator;

/**
 * A graph of nodes and edges.
 */
public interface Graph {

	/** Iterates the nodes in the order they were added. */
	public Iterator getNodes();

	/** Iterates the edges in the order they were added. */
	public Iterator getEdges();

	public boolean addNode(Node n);

	public boolean addEdge(Edge e);
}
