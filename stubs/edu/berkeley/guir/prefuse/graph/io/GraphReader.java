// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.graph.io;

import edu.berkeley.guir.prefuse.graph.Graph;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a graph from a stream.
 */
public interface GraphReader {

	public Graph loadGraph(InputStream is) throws IOException;
}
