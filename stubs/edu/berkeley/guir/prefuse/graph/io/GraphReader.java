// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph.io;

/**
 * Reads a graph from a stream.
 */
public interface GraphReader {
}
