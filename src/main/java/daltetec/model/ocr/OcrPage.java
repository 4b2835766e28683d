package daltetec.model.ocr;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import daltetec.extract.GensonOcrSerializer;

public class OcrPage extends OcrUnit {

	private static final Class[] ALLOWED_CHILDREN_TYPES = new Class[] {OcrZone.class, OcrBlock.class};

	@Deprecated
	protected int width;
	@Deprecated
	protected int height;
	@Deprecated
	protected double dpiX;
	@Deprecated
	protected double dpiY;
	@Deprecated
	protected AffineTransform transformation;
	protected char rejectChar;

	@Deprecated
	public int getWidth() {
		return width;
	}

	@Deprecated
	public void setWidth(int width) {
		this.width = width;
	}

	@Deprecated
	public int getHeight() {
		return height;
	}

	@Deprecated
	public void setHeight(int height) {
		this.height = height;
	}

	@Deprecated
	public double getDpiX() {
		return dpiX;
	}

	@Deprecated
	public void setDpiX(double dpiX) {
		this.dpiX = dpiX;
	}

	@Deprecated
	public double getDpiY() {
		return dpiY;
	}

	@Deprecated
	public void setDpiY(double dpiY) {
		this.dpiY = dpiY;
	}

	@Deprecated
	public AffineTransform getTransformation() {
		// Returns a copy, but setTransformation stores the given instance as it is.
		return transformation == null ? null : new AffineTransform(transformation);
	}

	@Deprecated
	public void setTransformation(AffineTransform transformation) {
		this.transformation = transformation;
	}

	public char getRejectChar() {
		return rejectChar;
	}

	public void setRejectChar(char rejectChar) {
		this.rejectChar = rejectChar;
	}

	/**
	 * Sets the bounding boxes of the units to the enclosing boxes of their children.
	 *
	 * @param recompute <code>true</code> to recompute all boxes except those of chars and pages,
	 *                  <code>false</code> to only set missing boxes
	 */
	public void determineBoxes(boolean recompute) {
		// postorder: children are handled before their parents
		for (Enumeration postorder = this.postorderEnumeration(); postorder.hasMoreElements(); /*nop*/) {
			OcrUnit ou = (OcrUnit)postorder.nextElement();
			// do not recompute chars
			if (recompute && (ou instanceof OcrChar)) {
				continue;
			}
			// do not recompute pages
			if (recompute && (ou instanceof OcrPage)) {
				continue;
			}

			// With recompute false, boxes that already exist are kept even if their children
			// changed. With true, chars and the page keep their own boxes.
			if (recompute || (ou.getbBox() == null)) {
				ou.setbBox(ou.getEnclosingBox());
			}
		}
	}

	/**
	 * Extends the top and height of the word and char bounding boxes to those of
	 * the containing line and word.
	 */
	public void adjustBBoxes() {
		for (OcrLine ol : getLines()) {
			Rectangle2D.Double bbLine = ol.getbBox();
			for (OcrWord ow : ol.getWords()) {
				Rectangle2D.Double bbWord = ow.getbBox();
				// update the word bounding boxes to the line bounding box.
				bbWord.y = Math.min(bbWord.y, bbLine.y); // top
				bbWord.height = Math.max(bbWord.height, bbLine.height); // bottom
				// update the char bounding boxes to the word bounding boxes.
				for (OcrChar och : ow.getChars()) {
					Rectangle2D.Double bbChar = och.getbBox();
					bbChar.y = Math.min(bbChar.y, bbWord.y); // top
					bbChar.height = Math.max(bbChar.height, bbWord.height); // bottom
				}
			}
			// update the char bounding boxes to the line bounding box.
			for (OcrChar och : ol.getChars()) {
				Rectangle2D.Double bbChar = och.getbBox();
				bbChar.y = Math.min(bbChar.y, bbLine.y); // top
				bbChar.height = Math.max(bbChar.height, bbLine.height); // bottom
			}
		}
	}

	/**
	 * Sets the word confidences to the lowest confidence of the contained chars.
	 */
	public void adjustConfidences() {
		// adapt word confidences to chars
		for (OcrLine ou : getLines()) {
			for (OcrWord ow : ou.getWords()) {
				// A word with no chars gets confidence 1. Chars placed directly in a line are not
				// considered.
				double confidence = 1;
				for (OcrChar och : ow.getChars()) {
					confidence = Math.min(confidence, och.getConfidence());
				}
				ow.setConfidence(confidence);
			}
		}
	}

	/**
	 * Adds missing spaces between the words of every line.
	 */
	public void addMissingSpaces() {
		for (OcrLine ou : getLines()) {
			ou.addMissingSpaces();
		}
	}

	/**
	 * Redact the page.
	 *
	 * @param targetArea area to be redacted in relative coordinates
	 * @param areaCoords orthogonal transform for <code>targetArea</code> (e.g. to go from pixel to relative coordinates)
	 * @param deepClone deep clone the OcrPage?
	 * @return redacted page
	 */
	public OcrPage redact(Area targetArea, AffineTransform areaCoords, boolean deepClone) {
		// An empty area returns this even when deepClone is requested.
		if (targetArea.isEmpty()) {
			return this;
		}
		OcrPage page_redacted = deepClone ? (OcrPage)clone() : this;
		// A distinct object comes back only when deepClone is true and at least one char was
		// removed. Without deepClone, the edits are made on this page in place.
		if (!page_redacted.applyRedactions(targetArea, areaCoords) || !deepClone) {
			return this;
		}
		return page_redacted;
	}

	/**
	 * Crop the page.
	 *
	 * @param cropArea area to be retained in relative coordinates
	 * @return cropped page
	 */
	public OcrPage crop(Rectangle2D cropArea) {
		// Always works on a clone, so this page is left unchanged.
		OcrPage ocrPage = (OcrPage)clone();
		// clip to retained area
		ocrPage.applyCrop(cropArea);
		return ocrPage;
	}

	/**
	 * Converts a pixel-based rectangle to a relative rectangle (on [0,1]X[0,1])
	 *
	 * @param inRect rectangle in pixel coordinates
	 * @return the rectangle relative to the page size
	 */
	@Deprecated
	public Rectangle2D convRectPxToRel(Rectangle inRect) {
		// Example: x=150 on width 600 gives 0.25. A zero width or height yields infinity or NaN.
		return new Rectangle2D.Double((double)inRect.x / width, (double)inRect.y / height,
				(double)inRect.width / width, (double)inRect.height / height);
	}

	/**
	 * Apply redactions.
	 *
	 * @param targetArea area
	 * @param areaCoords area coordinate transform
	 * @return <code>true</code> if something has been redacted, <code>false</code> otherwise
	 */
	private boolean applyRedactions(Area targetArea, AffineTransform areaCoords) {
		// Chars are only collected during the walk and removed afterwards, so the tree never
		// changes under the postorder enumeration.
		List<OcrChar> clipped = new ArrayList<>();
		for (Enumeration postorder = this.postorderEnumeration(); postorder.hasMoreElements(); /*nop*/) {
			OcrUnit ou = (OcrUnit)postorder.nextElement();

			if (ou instanceof OcrChar) {
				OcrChar och = (OcrChar)ou;
				Point2D.Double bbChar = new Point2D.Double(och.bBox.getCenterX(), och.bBox.getCenterY());
				// A char is redacted only when the centre of its box, mapped by areaCoords, lies
				// inside the area. Partial overlap does not count.
				areaCoords.transform(bbChar, bbChar);
				if (targetArea.contains(bbChar)) {
					clipped.add(och);
				}
			}
		}
		boolean retVal = clipped.size() > 0;

		if (retVal) {
			for (OcrChar och : clipped) {
				OcrUnit parent = (OcrUnit)och.getParent();
				TreeNode nextChar = parent.getChildAfter(och);
				TreeNode prevChar = parent.getChildBefore(och);
				// A char in the middle of a word splits the word first, so the text on each side
				// does not join across the gap. Chars at either end are just removed.
				if ((parent instanceof OcrWord) && (prevChar != null) && (nextChar != null)) {
					((OcrWord)parent).splitAfter(och);
				}
				// remove the char
				parent.remove(och);
				// Parents emptied by the removal are pruned.
				parent.removeIfNoChildrenRecursively();
			}
			// force to recompute bounding boxes
			determineBoxes(true);
		}
		return retVal;
	}

	/**
	 * Apply crop operation to this page.
	 *
	 * @param cropArea area to retain
	 */
	private void applyCrop(Rectangle2D cropArea) {
		List<OcrChar> clipped = new ArrayList<>();
		for (Enumeration postorder = this.postorderEnumeration(); postorder.hasMoreElements(); /*nop*/) {
			OcrUnit ou = (OcrUnit)postorder.nextElement();

			if (ou instanceof OcrChar) {
				OcrChar och = (OcrChar)ou;
				Point2D.Double bbChar = new Point2D.Double(och.bBox.getCenterX(), och.bBox.getCenterY());
				// Here the test is inverted: chars whose centre is outside the retained area are
				// dropped, and no transform is applied.
				if (!cropArea.contains(bbChar)) {
					clipped.add(och);
				}
			}
		}
		boolean retVal = clipped.size() > 0;

		if (retVal) {
			for (OcrChar och : clipped) {
				OcrUnit parent = (OcrUnit)och.getParent();
				TreeNode nextChar = parent.getChildAfter(och);
				TreeNode prevChar = parent.getChildBefore(och);
				if ((parent instanceof OcrWord) && (prevChar != null) && (nextChar != null)) {
					((OcrWord)parent).splitAfter(och);
				}
				// remove the char
				parent.remove(och);
				parent.removeIfNoChildrenRecursively();
			}
		}

		// set page bounds and shift points to the new origin
		adjustToCrop(cropArea);
	}

	/**
	 * Adjust box coordinates to crop operation.
	 *
	 * @param cropArea crop rectangle
	 */
	@Deprecated
	private void adjustToCrop(Rectangle2D cropArea) {
		// The new pixel size is truncated, for example 1000 × 0.333 gives 333.
		int width_new = (int)(this.width * cropArea.getWidth());
		int height_new = (int)(this.height * cropArea.getHeight());
		double translX = cropArea.getMinX();
		double translY = cropArea.getMinY();

		for (Enumeration postorder = this.postorderEnumeration(); postorder.hasMoreElements(); /*nop*/) {
			OcrUnit ou = (OcrUnit)postorder.nextElement();
			if (ou instanceof OcrChar) {
				OcrChar och = (OcrChar)ou;
				Rectangle2D.Double bbChar = och.getbBox();
				// Maps into the crop's relative frame. Example: crop x=0.25, width 0.5, and a char
				// with x=0.5, w=0.1 becomes x=0.5, w=0.2. A zero-sized crop divides by zero.
				double x = (bbChar.x - translX) / cropArea.getWidth();
				double y = (bbChar.y - translY) / cropArea.getHeight();
				double w = bbChar.width / cropArea.getWidth();
				double h = bbChar.height / cropArea.getHeight();
				och.setbBox(new Rectangle2D.Double(x, y, w, h));
			}
			// Baselines are shifted for every unit, but only char boxes are rescaled. The other
			// boxes are rebuilt by the call below, except the page's own box, which recompute
			// skips.
			if (ou.baseLine != null) {
				ou.baseLine = (ou.baseLine - translY) / cropArea.getHeight();
			}
		}

		// set new page bounds
		this.width = width_new;
		this.height = height_new;
		// finally, recompute page and word bounding boxes
		determineBoxes(true);
	}

	@Override
	protected Class[] getAllowedChildrenTypes() {
		return ALLOWED_CHILDREN_TYPES;
	}

	/**
	 * @param lineBreaks end each line with a line break (else words and lines are separated by spaces)
	 * @return the text of the words of the page
	 */
	public String getAsString(boolean lineBreaks) {
		return getAsString(null, lineBreaks);
	}

	/**
	 * @param area part of the page (fractions of the page size); words whose centre lies in it are taken, null
	 *            for the whole page
	 * @param lineBreaks end each line with a line break (else words and lines are separated by spaces)
	 */
	public String getAsString(Rectangle2D area, boolean lineBreaks) {
		StringBuilder sb = new StringBuilder();
		OcrLine lastLine = null;
		for (OcrWord w : getWords()) {
			Rectangle2D b = w.getbBox();
			if (area != null && (b == null || !area.contains(b.getCenterX(), b.getCenterY()))) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(lineBreaks && w.getLine() != lastLine ? "\n" : " ");
			}
			sb.append(w.getAsString());
			lastLine = w.getLine();
		}
		return sb.toString();
	}

	/**
	 * @return a page with the same words arranged in lines from top to bottom, each read from left to right
	 */
	public OcrPage toReadingOrder() {
		List<OcrWord> words = new ArrayList<OcrWord>();
		for (OcrWord w : getWords()) {
			if (w.getbBox() != null) {
				words.add((OcrWord) w.clone());
			}
		}
		words.sort((a, b) -> Double.compare(a.getbBox().getCenterY(), b.getbBox().getCenterY()));
		OcrPage page = new OcrPage();
		page.width = width;
		page.height = height;
		page.setDpiX(getDpiX());
		page.setDpiY(getDpiY());
		OcrZone zone = new OcrZone();
		OcrParagraph par = new OcrParagraph();
		zone.add(par);
		page.add(zone);
		List<OcrWord> line = new ArrayList<OcrWord>();
		double lineBottom = 0;
		for (OcrWord w : words) {
			Rectangle2D b = w.getbBox();
			if (!line.isEmpty() && b.getCenterY() > lineBottom) {
				addLine(par, line);
				line = new ArrayList<OcrWord>();
			}
			if (line.isEmpty()) {
				lineBottom = b.getMaxY();
			}
			line.add(w);
		}
		addLine(par, line);
		return page;
	}

	private static void addLine(OcrParagraph par, List<OcrWord> words) {
		if (words.isEmpty()) {
			return;
		}
		words.sort((a, b) -> Double.compare(a.getbBox().getX(), b.getbBox().getX()));
		OcrLine line = new OcrLine();
		words.forEach(line::add);
		par.add(line);
	}

	public void serialize(OutputStream outputStream) {
		GensonOcrSerializer.getSer().serialize(this, outputStream);
	}

	/**
	 * Deserialize from stream.
	 *
	 * @param pageStream stream
	 * @return new ocr page instance
	 */
	public static OcrPage deserialize(InputStream pageStream) {
		OcrPage ocrPage = GensonOcrSerializer.getDeser().deserialize(pageStream, OcrPage.class);
		ocrPage.fixChildrenParentLinks();

		ocrPage.getWords().forEach(w -> w.generateChildren());
		// Links are fixed again so that the children added by generateChildren get their parents
		// too.
		ocrPage.fixChildrenParentLinks();

		return ocrPage;
	}
}
