/*
 * A single recognised character in the unit tree, with an optional start point. It reads
 * resolution and the reject marker from its enclosing page. It can step to the neighbouring
 * character by climbing the ancestors until one has a sibling.
 */
package daltetec.model.ocr;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OcrChar extends OcrUnit {

	private static final Class[] ALLOWED_CHILDREN_TYPES = new Class[] {};

	/**
	 * List of UnicodeBlocks to be displayed as Sans-Serif.
	 */
	public static final Set<Character.UnicodeBlock> asSansSerif =
			new HashSet<Character.UnicodeBlock>(Arrays.asList(
					// Arabic script
					Character.UnicodeBlock.ARABIC,
					Character.UnicodeBlock.ARABIC_EXTENDED_A,
					Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A,
					Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B,
					Character.UnicodeBlock.ARABIC_SUPPLEMENT,
					Character.UnicodeBlock.ARABIC_MATHEMATICAL_ALPHABETIC_SYMBOLS
			));

	char ch;
	Point2D start;

	/**
	 * Constructor.
	 */
	public OcrChar() {
	}

	/**
	 * Constructor.
	 *
	 * @param ch this char
	 */
	public OcrChar(char ch) {
		this.ch = ch;
	}

	/**
	 * Getter for char.
	 *
	 * @return char
	 */
	public char getChar() {
		return ch;
	}

	@Override
	protected Class[] getAllowedChildrenTypes() {
		return ALLOWED_CHILDREN_TYPES;
	}

	@Override
	public String getAsString() {
		return Character.toString(ch);
	}

	public float getCharDisplacement() {
		OcrPage page = getPage();
		// Scale is page x resolution over 72; e.g. dpiX 144 gives scale 2, so a box width of 5
		// yields 10.
		double scale = page.dpiX / 72;
		return (float)(bBox.width * scale);
	}

	public void setStart(Point2D start) {
		this.start = start;
	}

	public Point2D getStart() {
		// Hands out a copy, so callers cannot move the stored point; an unset start stays null.
		return this.start == null ? null : new Point2D.Double(this.start.getX(), this.start.getY());
	}

	public boolean isRejected() {
		OcrPage page = getPage();
		// A char that is not attached to a page is never reported as rejected.
		return page == null ? false : page.getRejectChar() == ch;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("OcrChar{");
		// Appends the code as four hex digits, e.g. 'A' gives " (0x0041)".
		sb.append("ch=").append(ch).append(String.format(" (0x%04X)", (int)ch));
		sb.append(", fontType=").append(this.fontType);
		sb.append(", pointSize=").append(this.pointSize);
		sb.append('}');
		return sb.toString();
	}

	public OcrChar nextChar() {
		// Climbs from this char through its ancestors until one has a next sibling, then descends
		// to that sibling's first char. This crosses word and line boundaries; it returns null
		// past the tree's end.
		for (OcrUnit iter = this; iter != null; iter = (OcrUnit)iter.getParent()) {
			OcrUnit sibling = (OcrUnit)iter.getNextSibling();
			if (sibling != null) {
				return sibling.firstChar();
			}
		}
		return null;
	}

	public OcrChar previousChar() {
		// Mirror of nextChar, using previous siblings and their last char.
		for (OcrUnit iter = this; iter != null; iter = (OcrUnit)iter.getParent()) {
			OcrUnit sibling = (OcrUnit)iter.getPreviousSibling();
			if (sibling != null) {
				return sibling.lastChar();
			}
		}
		return null;
	}
}
