// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Node;

/**
 * The visual item of a node.
 */
public class NodeItem extends VisualItem {

	public NodeItem(Node node) {
		super(node);
	}
}
