// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.force;

import java.util.Vector;

/**
 * Holds the forces of a simulation. This project builds one and runs no simulation with it.
 */
public class ForceSimulator {

	protected Vector mForces = new Vector();

	public void addForce(Force f) {
		mForces.add(f);
	}
}
