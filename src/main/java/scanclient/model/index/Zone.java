/*
 * Describes a named, coloured rectangle on a page, stored as fractions of the page size in a
 * RectD. setRect converts pixels to fractions, and getRect converts back for any given page size,
 * so one zone fits every rendering of the page. Copies get their own RectD, and equalsWithZone
 * compares settings only.
 */
package scanclient.model.index;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import scanclient.model.AbstractUuidEntity;
import scanclient.util.GUtil;

/**
 * A rectangular area of a page. The rectangle is kept relative to the page size (0..1), so it
 * holds for any resolution of the page image.
 */
public class Zone extends AbstractUuidEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * A rectangle in page-relative coordinates.
	 */
	public static class RectD extends Rectangle2D.Double {
		private static final long serialVersionUID = 1L;

		public RectD() {
		}

		public RectD(double x, double y, double w, double h) {
			super(x, y, w, h);
		}

		public RectD(Rectangle2D r) {
			super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		}
	}

	protected String name = "";
	protected RectD rectD = new RectD();
	protected Color backColor = new Color(255, 255, 128);
	/**
	 * Computed once at construction from the default fill, so setting backColor later does not
	 * change the outline.
	 */
	protected Color outlineColor = backColor.darker();

	public Zone() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RectD getRectD() {
		return rectD;
	}

	public void setRectD(RectD rectD) {
		// Keeps the given object, so changing it later moves the zone.
		this.rectD = rectD;
	}

	/**
	 * Sets the rectangle from pixel coordinates on a page of the given pixel size.
	 */
	public void setRect(Rectangle rect, int pageWidth, int pageHeight) {
		// Divides by the page size: x=100 px on a 1000 px wide page gives 0.1. A zero page size
		// gives infinite or NaN fractions rather than an exception, as double division does.
		rectD = new RectD((double) rect.x / pageWidth, (double) rect.y / pageHeight, (double) rect.width / pageWidth,
				(double) rect.height / pageHeight);
	}

	/**
	 * @return the rectangle in pixels of a page of the given pixel size
	 */
	public Rectangle getRect(int pageWidth, int pageHeight) {
		int x = (int) Math.round(rectD.x * pageWidth);
		int y = (int) Math.round(rectD.y * pageHeight);
		// Width and height come from the rounded right and bottom edges, not from the rounded
		// width, so zones sharing an edge stay adjacent. For example, x=0.1004 and width=0.2004 on
		// 1000 px give x=100 and a right edge of 301, so the width is 201; rounding 200.4 would
		// leave a gap.
		int w = (int) Math.round((rectD.x + rectD.width) * pageWidth) - x;
		int h = (int) Math.round((rectD.y + rectD.height) * pageHeight) - y;
		return new Rectangle(x, y, w, h);
	}

	public Color getBackColor() {
		return backColor;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	@Override
	public Zone clone() {
		Zone z = (Zone) super.clone();
		// Rectangle2D.Double is mutable, so the copy needs its own; Color values are immutable and
		// stay shared.
		z.rectD = rectD != null ? new RectD(rectD) : null;
		return z;
	}

	@Override
	public Zone backup() {
		Zone z = (Zone) super.backup();
		z.rectD = rectD != null ? new RectD(rectD) : null;
		return z;
	}

	/**
	 * Compares the zone's own settings (not its identity). Zones of different classes differ.
	 */
	public boolean equalsWithZone(Zone other) {
		if (this == other)
			return true;
		// An exact class check, so a subclass zone never equals a plain zone.
		if (other == null || other.getClass() != getClass())
			return false;
		return GUtil.objectEquals(name, other.name) && GUtil.objectEquals(rectD, other.rectD)
				&& GUtil.objectEquals(backColor, other.backColor) && GUtil.objectEquals(outlineColor, other.outlineColor);
	}

	@Override
	public String toString() {
		return name;
	}
}
