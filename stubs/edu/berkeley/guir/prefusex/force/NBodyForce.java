// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.force;

/**
 * Repulsion between all bodies. Only its parameters are kept.
 */
public class NBodyForce implements Force {

	protected float mGravConst, mMinDist, mTheta;

	public NBodyForce(float gravConst, float minDist, float theta) {
		mGravConst = gravConst;
		mMinDist = minDist;
		mTheta = theta;
	}
}
