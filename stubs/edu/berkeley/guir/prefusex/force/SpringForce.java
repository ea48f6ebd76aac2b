// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.force;

/**
 * Springs along the edges. Only its parameters are kept.
 */
public class SpringForce implements Force {

	protected float mSpringConst, mRestLength;

	public SpringForce(float springConst, float restLength) {
		mSpringConst = springConst;
		mRestLength = restLength;
	}
}
