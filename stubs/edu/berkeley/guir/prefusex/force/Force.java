// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefusex.force;

/**
 * A force of a force simulation.
 */
public interface Force {
}
