// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.VisualItem;

/**
 * Chooses the renderer of each visual item.
 */
public interface RendererFactory {

	public Renderer getRenderer(VisualItem item);
}
