// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph.io;

/**
 * Base class of graph readers; subclasses read the stream.
 */
public abstract class AbstractGraphReader implements GraphReader {
}
