/*
 * Holds one barcode result of a page: its type, value, orientation and area, which toRelative
 * turns from pixels into fractions of the page.
 */
package scanclient.model;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;

/**
 * A barcode found on a page; the rectangle is relative to the page size (0..1).
 */
public class BarcodeData implements Serializable {
	private static final long serialVersionUID = 1L;

	public BarcodeType type;
	public String value;
	public BarcodeOrientation orientation;
	public Rectangle2D.Double rect;

	public BarcodeType getType() {
		return type;
	}

	public void setType(BarcodeType type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public BarcodeOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(BarcodeOrientation orientation) {
		this.orientation = orientation;
	}

	public Rectangle2D.Double getRect() {
		return rect;
	}

	public void setRect(Rectangle2D r) {
		// Copied into a new Rectangle2D.Double, so any Rectangle2D subtype is accepted and later
		// changes to the caller's rectangle do not reach this one.
		this.rect = r == null ? null : new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * Turns a rectangle in pixels into one relative to the given page size.
	 */
	public void toRelative(int pageWidth, int pageHeight) {
		if (rect != null) {
			// For example, x 300 on a page 1200 wide becomes 0.25. Both sizes must be non-zero,
			// because double division by zero gives infinite or NaN values.
			rect = new Rectangle2D.Double(rect.x / pageWidth, rect.y / pageHeight, rect.width / pageWidth, rect.height / pageHeight);
		}
	}
}
