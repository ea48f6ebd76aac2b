// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Entity;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * The visual stand-in of a graph entity: position, colors, focus, visibility and the bounds last
 * computed by its renderer. Attributes are read from the entity.
 */
public abstract class VisualItem {

	protected Entity mEntity;
	protected double mX, mY;
	protected Paint mColor = Color.black;
	protected Paint mFillColor = Color.white;
	protected boolean mFocus;
	protected boolean mVisible = true;
	protected Rectangle2D mBounds;

	protected VisualItem(Entity entity) {
		mEntity = entity;
	}

	public String getAttribute(String name) {
		return mEntity.getAttribute(name);
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public void setLocation(double x, double y) {
		mX = x;
		mY = y;
	}

	public Paint getColor() {
		return mColor;
	}

	public void setColor(Paint color) {
		mColor = color;
	}

	public Paint getFillColor() {
		return mFillColor;
	}

	public void setFillColor(Paint color) {
		mFillColor = color;
	}

	public boolean isFocus() {
		return mFocus;
	}

	public void setFocus(boolean focus) {
		mFocus = focus;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	/** Bounds in absolute coordinates, as the display last had them computed; null before. */
	public Rectangle2D getBounds() {
		return mBounds;
	}

	public void setBounds(Rectangle2D bounds) {
		mBounds = bounds;
	}
}
