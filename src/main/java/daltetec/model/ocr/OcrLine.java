package daltetec.model.ocr;

import java.awt.geom.Rectangle2D;

public class OcrLine extends OcrUnit {
	/**
	 * Chars are allowed directly in a line, which is where addMissingSpaces puts its spaces.
	 */
	private static final Class[] ALLOWED_CHILDREN_TYPES = {OcrWord.class, OcrChar.class};

	/**
	 * Gets the next <code>OcrLine</code>.
	 *
	 * @return the next <code>OcrLine</code>, or <code>null</code> if there is none
	 */
	public OcrLine nextLine() {
		// Climbs the ancestors, so the next line may sit in a following zone or block.
		for (OcrUnit iter = this; iter != null; iter = (OcrUnit)iter.getParent()) {
			OcrUnit sibling = (OcrUnit)iter.getNextSibling();
			if (sibling != null) {
				return sibling.firstLine();
			}
		}
		return null;
	}

	@Override
	protected Class[] getAllowedChildrenTypes() {
		return ALLOWED_CHILDREN_TYPES;
	}

	@Override
	public String getAsStringSeparator() {
		return "\r\n";
	}

	/**
	 * Inserts a space char between each word and the following child of the line.
	 */
	public void addMissingSpaces() {
		for (OcrWord word : getWords()) {
			// The index is looked up again for every word because each insert shifts the children
			// after it.
			int wordIndex = getIndex(word);
			// skip the last child of the line
			if (wordIndex + 1 < getChildCount()) {
				Rectangle2D wordBox = word.getbBox();
				Rectangle2D nextBox = ((OcrUnit)getChildAt(wordIndex + 1)).getbBox();
				double wordRight_px = wordBox.getX() + wordBox.getWidth();
				double nextLeft_px = nextBox.getX();
				OcrChar charNew = new OcrChar(' ');
				// The space spans the gap between the word and the next child. If their boxes
				// overlap, the width is negative.
				charNew.setbBox(new Rectangle2D.Double(wordRight_px, wordBox.getY(), nextLeft_px - wordRight_px, wordBox.getHeight()));
				charNew.setBaseLine(word.getBaseLine());
				charNew.setPointSize(word.getPointSize());
				// Confidence is fixed at 1 and is not taken from the word.
				charNew.setConfidence(1d);
				charNew.setFontType(word.getFontType());
				charNew.setLanguage(word.getLanguage());
				charNew.setBold(word.getBold());
				charNew.setItalic(word.getItalic());
				charNew.setSmallcaps(word.getSmallcaps());
				charNew.setStrikethrough(word.getStrikethrough());
				charNew.setUnderline(word.getUnderline());

				insert(charNew, wordIndex + 1);
			}
		}
	}
}
