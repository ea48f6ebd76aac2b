// Stand-in for the prefuse alpha toolkit class of this name, written from this project's callers.
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Draws an item as a box holding an image (left) and the text of its "label" attribute; the box
 * is filled with the item's fill color, the text and border drawn in the item's color.
 */
public class TextImageItemRenderer implements Renderer {

	/** Render types: draw the border, fill the box, or both. */
	public static final int RENDER_TYPE_DRAW = 1;
	public static final int RENDER_TYPE_FILL = 2;
	public static final int RENDER_TYPE_DRAW_AND_FILL = 3;
	/** Vertical alignment putting the box's middle on the item's position (else its top). */
	public static final int ALIGNMENT_CENTER = 2;
	/** Space between image and text. */
	private static final int kImageGap = 4;
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	protected String mLabelName = "label";
	protected Font mFont = new Font("SansSerif", Font.PLAIN, 11);
	protected int mArcWidth, mArcHeight;
	protected int mVerticalAlignment = ALIGNMENT_CENTER;
	protected int mRenderType = RENDER_TYPE_DRAW_AND_FILL;
	protected int mHorizontalPadding = 2, mVerticalPadding = 2;
	protected int mMaxImageWidth = 100, mMaxImageHeight = 100;

	public void setRoundedCorner(int arcWidth, int arcHeight) {
		mArcWidth = arcWidth;
		mArcHeight = arcHeight;
	}

	public void setVerticalAlignment(int alignment) {
		mVerticalAlignment = alignment;
	}

	public void setRenderType(int type) {
		mRenderType = type;
	}

	public void setHorizontalPadding(int pad) {
		mHorizontalPadding = pad;
	}

	public void setVerticalPadding(int pad) {
		mVerticalPadding = pad;
	}

	/** Larger images are drawn scaled down to fit these dimensions. */
	public void setMaxImageDimensions(int width, int height) {
		mMaxImageWidth = width;
		mMaxImageHeight = height;
	}

	/** The stroke of the border. */
	protected BasicStroke getStroke(VisualItem item) {
		return new BasicStroke(1.0f);
	}

	/** The image shown left of the text; null for none. */
	protected Image getImage(VisualItem item) {
		// This stub always gives null, so no image is ever sized or drawn; the prefuse class loads
		// an image from a location read from an item attribute.
		return null;
	}

	protected String getText(VisualItem item) {
		String s = item.getAttribute(mLabelName);
		return s == null ? "" : s;
	}

	/** Returns the image's drawn size, scaled down to the maximum dimensions. */
	private Point2D getImageSize(Image img) {
		if (img == null) return new Point2D.Double(0, 0);
		double w = img.getWidth(null), h = img.getHeight(null);
		double s = Math.min(1.0, Math.min(mMaxImageWidth / w, mMaxImageHeight / h));
		return new Point2D.Double(w * s, h * s);
	}

	public Rectangle2D getBoundsRef(VisualItem item) {
		Point2D im = getImageSize(getImage(item));
		String text = getText(item);
		LineMetrics lm = mFont.getLineMetrics(text, FRC);
		double tw = mFont.getStringBounds(text, FRC).getWidth();
		double gap = (im.getX() > 0 && tw > 0) ? kImageGap : 0;
		double w = 2 * mHorizontalPadding + im.getX() + gap + tw;
		double h = 2 * mVerticalPadding + Math.max(im.getY(), lm.getAscent() + lm.getDescent());
		double y = (mVerticalAlignment == ALIGNMENT_CENTER) ? item.getY() - h / 2 : item.getY();
		return new Rectangle2D.Double(item.getX() - w / 2, y, w, h);
	}

	public boolean locatePoint(Point2D p, VisualItem item) {
		return getBoundsRef(item).contains(p);
	}

	public void render(Graphics2D g, VisualItem item) {
		Rectangle2D b = getBoundsRef(item);
		RoundRectangle2D box = new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(),
				b.getHeight(), mArcWidth, mArcHeight);
		if ((mRenderType & RENDER_TYPE_FILL) != 0) {
			g.setPaint(item.getFillColor());
			g.fill(box);
		}
		Image img = getImage(item);
		Point2D im = getImageSize(img);
		double x = b.getX() + mHorizontalPadding;
		if (img != null) {
			g.drawImage(img, (int) x, (int) (b.getCenterY() - im.getY() / 2),
					(int) im.getX(), (int) im.getY(), null);
			x += im.getX() + kImageGap;
		}
		String text = getText(item);
		LineMetrics lm = mFont.getLineMetrics(text, FRC);
		g.setPaint(item.getColor());
		g.setFont(mFont);
		g.drawString(text, (float) x,
				(float) (b.getCenterY() + (lm.getAscent() - lm.getDescent()) / 2));
		if ((mRenderType & RENDER_TYPE_DRAW) != 0) {
			g.setStroke(getStroke(item));
			g.draw(box);
		}
	}
}
