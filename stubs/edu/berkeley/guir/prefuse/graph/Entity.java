// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

/**
 * A graph element carrying String attributes.
 */
public interface Entity {

	/** Returns the attribute's value, or null if it is not set. */
	public String getAttribute(String name);
}
