/*
 * Holds the placement, text and style state shared by every annotation shape, while subclasses add
 * their own geometry and stroke or fill widths. Positions arrive in pixels and become
 * page-relative through toRelative, and toPoints rescales pixel-based sizes such as the font size.
 * Both change the fields in place, so each should run once per annotation. Subclasses override
 * both conversions and call the base version first.
 */
package scanclient.model.annotations;

import java.io.Serializable;

/**
 * An annotation drawn on a page. Position and size are relative to the page (0..1, x and y
 * give the centre); rotation is in radians; the font is a "name-style-size" string with the size
 * in points.
 */
public abstract class Annotation implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected String comment;
	protected String displayText;
	protected String description;
	protected String font;
	protected String name;
	protected int zOrder;
	protected int horizontalTextAlignment;
	protected int verticalTextAlignment;
	protected int textColor;
	protected double rotation;
	protected double x;
	protected double y;
	protected double width;
	protected double height;
	protected boolean redaction;

	/**
	 * Object.clone makes a shallow copy, so array fields of subclasses, such as a highlight path,
	 * end up shared between the copy and the original. The exception cannot arise because the
	 * class implements Cloneable, so it is only wrapped as unchecked.
	 */
	@Override
	public Annotation clone() {
		try {
			return (Annotation) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Turns position and size given in pixels into values relative to the page size.
	 */
	public void toRelative(int pageWidth, int pageHeight) {
		// The division happens in place, so a second call shrinks the values again; for example, x
		// = 600 on a 1200-pixel-wide page becomes 0.5. A zero page size gives infinity or NaN
		// rather than an exception, because the division is done in double.
		x /= pageWidth;
		y /= pageHeight;
		width /= pageWidth;
		height /= pageHeight;
	}

	/**
	 * Turns sizes given in pixels into points.
	 *
	 * @param pixelsPerPoint pixels of the page per point (dpi / 72)
	 */
	public void toPoints(double pixelsPerPoint) {
		if (font != null) {
			// Only the text after the last dash is read as the size. At 300 dpi (about 4.17 pixels
			// per point), "Arial-Bold-24" becomes "Arial-Bold-6", since 24 / 4.17 = 5.76 rounds to
			// 6, and the result is never below 1. A font with no dash, or with a non-integer last
			// part, is left unchanged.
			int dash = font.lastIndexOf('-');
			if (dash >= 0) {
				try {
					int size = Integer.parseInt(font.substring(dash + 1));
					font = font.substring(0, dash + 1) + Math.max(1, (int) Math.round(size / pixelsPerPoint));
				} catch (NumberFormatException ex) {
					// no size in the font string
				}
			}
		}
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public int getHorizontalTextAlignment() {
		return horizontalTextAlignment;
	}

	public void setHorizontalTextAlignment(int horizontalTextAlignment) {
		this.horizontalTextAlignment = horizontalTextAlignment;
	}

	public int getVerticalTextAlignment() {
		return verticalTextAlignment;
	}

	public void setVerticalTextAlignment(int verticalTextAlignment) {
		this.verticalTextAlignment = verticalTextAlignment;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public boolean isRedaction() {
		return redaction;
	}

	public void setRedaction(boolean redaction) {
		this.redaction = redaction;
	}
}
