// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

/**
 * An edge between two nodes; for a directed edge the first node is the source.
 */
public interface Edge extends Entity {

	public Node getFirstNode();

	public Node getSecondNode();

	public boolean isDirected();
}
