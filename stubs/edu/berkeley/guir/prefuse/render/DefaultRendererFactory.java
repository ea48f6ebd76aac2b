// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.VisualItem;

/**
 * Renders edge items with the edge renderer and every other item with the node renderer.
 */
public class DefaultRendererFactory implements RendererFactory {

	protected Renderer mNodeRenderer;
	protected Renderer mEdgeRenderer;

	public DefaultRendererFactory(Renderer nodeRenderer, Renderer edgeRenderer) {
		mNodeRenderer = nodeRenderer;
		mEdgeRenderer = edgeRenderer;
	}

	public Renderer getRenderer(VisualItem item) {
		return (item instanceof EdgeItem) ? mEdgeRenderer : mNodeRenderer;
	}
}
