// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.force;

/**
 * Drag slowing every body. Only its parameters are kept.
 */
public class DragForce implements Force {

	protected float mDragConst;

	public DragForce(float dragConst) {
		mDragConst = dragConst;
	}
}
