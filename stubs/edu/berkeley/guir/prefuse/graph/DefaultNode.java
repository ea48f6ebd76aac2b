// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

import java.util.Hashtable;

/**
 * A node whose attributes are kept in a table.
 */
public class DefaultNode implements Node {

	protected Hashtable mAttributes = new Hashtable();

	public String getAttribute(String name) {
		return (String) mAttributes.get(name);
	}

	public void setAttribute(String name, String value) {
		mAttributes.put(name, value);
	}
}
