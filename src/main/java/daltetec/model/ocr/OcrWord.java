/*
 * An OCR word node whose text comes from an explicitly stored string when one is set, and
 * otherwise from its OcrChar children through the base class. Words built from text can be flagged
 * for dynamic children. For those, generateChildren slices the word's bounding box into
 * equal-width character boxes and copies the word's style attributes onto each character.
 * splitAfter moves the characters that follow a given character into a new sibling word, inserted
 * right after this one in the parent line.
 */
package daltetec.model.ocr;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class OcrWord extends OcrUnit {

	private static final Class [] ALLOWED_CHILDREN_TYPES = new Class []{OcrChar.class};
	
	protected String word;
	protected boolean dynamicChildren = false;
	
	public boolean isDynamicChildren() {
		return dynamicChildren;
	}

	@Override
	protected Class [] getAllowedChildrenTypes() {
		return ALLOWED_CHILDREN_TYPES;
	}
	
	@Override
	public String getAsString() {
		// Stored text takes precedence, so a word created from text reports that text even after
		// children are generated.
		if (word != null)
			return word;
		return super.getAsString();
	}
	
	@Override
	public String getAsStringSeparator() {
		// Characters join with no separator, so the children "a","b" read back as "ab".
		return "";
	}
	
	public OcrWord splitAfter(OcrChar ch) {
		// When ch is the last character there is nothing to move; no new word is created and the
		// line is left unchanged.
		if (ch.getNextSibling() == null)
			return null;
		OcrWord newWord = new OcrWord();
		OcrLine line = (OcrLine) getParent();
		// The parent must be an OcrLine or the cast throws; the new word goes directly after this
		// one.
		line.insert(newWord, line.getIndex(this)+1);			
		// The loop re-reads ch's next sibling on every pass, so it ends only if adding a char to
		// newWord takes it out of this word.
		for (OcrChar _char = (OcrChar) ch.getNextSibling(); _char != null; _char = (OcrChar) ch.getNextSibling()) {				
			newWord.add(_char);
		}
		return newWord;
	}
	
	public static OcrWord createOcrWordFromText(String text) {
		OcrWord word = new OcrWord();
		word.word = text;		
		return word;
	}
	
	public static OcrWord createOcrWordFromText(String text, boolean createDynamic) {
		OcrWord word = OcrWord.createOcrWordFromText(text);
		word.dynamicChildren = createDynamic;
		return word;
	}
	
	public void generateChildren() {
		if (dynamicChildren)
			splitWord();
	}

	// just a pure dummy implementation that generates chars based on the assumption that all the chars in the word have the same width.
	private void splitWord() {		
		Rectangle2D bBox = this.getbBox();
		char [] chars = word.toCharArray();
		int sz = chars.length;
		// Example: a box 100 wide and the word "abcd" give charWidth 25, with chars starting at X,
		// X+25, X+50 and X+75.
		double charWidth = bBox.getWidth() / (double)sz;
		double x = bBox.getX();
		for (char ch: chars) {			
			OcrChar charObj = genFor(ch, new Rectangle2D.Double(x, bBox.getY(), charWidth, bBox.getHeight()));
			add(charObj);		
			x += charWidth;
		}
	}
	
	private OcrChar genFor(char ch, Rectangle2D bBox) {
		OcrChar charObj = new OcrChar(ch);
		charObj.setbBox(bBox);
		Double baseLine = this.getBaseLine();
		// The start point sits on the word's baseline when known, otherwise at the bottom-left
		// corner of the char box.
		charObj.setStart(baseLine == null ? new Point2D.Double(bBox.getX(), bBox.getY()+bBox.getHeight()) : new Point2D.Double(bBox.getX(), baseLine));
		charObj.setBaseLine(baseLine);
		charObj.setBold(this.getBold());
		charObj.setConfidence(this.getConfidence());
		charObj.setFontType(this.getFontType());
		charObj.setItalic(this.getItalic());
		charObj.setLanguage(this.getLanguage());
		charObj.setPointSize(this.getPointSize());
		charObj.setSmallcaps(this.getSmallcaps());
		charObj.setStrikethrough(this.getStrikethrough());
		charObj.setUnderline(this.getUnderline());
		return charObj;
	}
	
}
