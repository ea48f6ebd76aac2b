// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

import java.util.Hashtable;

/**
 * An edge whose attributes are kept in a table.
 */
public class DefaultEdge implements Edge {

	protected Node mFirst;
	protected Node mSecond;
	protected boolean mDirected;
	protected Hashtable mAttributes = new Hashtable();

	public DefaultEdge(Node n1, Node n2, boolean directed) {
		mFirst = n1;
		mSecond = n2;
		mDirected = directed;
	}

	public Node getFirstNode() {
		return mFirst;
	}

	public Node getSecondNode() {
		return mSecond;
	}

	public boolean isDirected() {
		return mDirected;
	}

	public String getAttribute(String name) {
		return (String) mAttributes.get(name);
	}

	public void setAttribute(String name, String value) {
		mAttributes.put(name, value);
	}
}
