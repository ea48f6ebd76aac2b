// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph;

/**
 * A node of a graph.
 */
public interface Node extends Entity {
}
