/*
 * Paints an agent's location name into a small image for the graph's node renderer. toImage
 * creates a transparent ARGB image and draws on it with the same paint method used on screen.
 * Location, message count and deleted flag come from the constructor or setValues. The no-argument
 * constructor leaves the location null, so setValues must run before painting, since drawString
 * throws on a null string.
 */
package evvilor.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A little canvas that has an image-generation method.
 * Used in prefuse renderers for agents.
 */

public class CAgentIcon extends Canvas {

	private String mLocation;
	private int mMsgs;
	private Font fntText;
	private Color clrText;
	private Color clrTextDeleted;
	private boolean mIsDeleted;

	public CAgentIcon(String location, int msgs, boolean isDeleted) {
		setValues(location, msgs, isDeleted);
		initialize();
	}

	public CAgentIcon() {
		initialize();
	}

	private void initialize() {
		setBackground(Color.black);
		fntText = new Font("Helvetica", Font.BOLD, 9);
		clrText = Color.red.darker();
		clrTextDeleted = Color.lightGray;
	}

	public void setValues(String location, int msgs, boolean isDeleted) {
		mLocation = location;
		mMsgs = msgs;
		mIsDeleted = isDeleted;
	}

	/**
	 * Deleted agents get light gray text and others dark red, in 9-point bold with the baseline at
	 * y 10, 2 px from the left edge.
	 */
	public void paint(Graphics g) {
		if (mIsDeleted) g.setColor(clrTextDeleted);
		else g.setColor(clrText);
		g.setFont(fntText);
		g.drawString(mLocation, 2, 10);
	}

	public void update(Graphics g) {

	}
	
	/**
	 * paint does not fill the background, so pixels outside the text stay transparent in the
	 * returned image.
	 */
	public Image toImage(int width, int height) {
		Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		paint(g);
		return image;
	}
}
