/*
 * A zone node of the OCR tree that can hold paragraphs or lines directly and carries an
 * orientation, which defaults to Normal. Its children's text is joined with a blank line between
 * them.
 */
package daltetec.model.ocr;

public class OcrZone extends OcrUnit {

	public static enum ZoneOrientation { Normal, Left, Right, Vertical };
		
	private static final Class [] ALLOWED_CHILDREN_TYPES = new Class[] {OcrParagraph.class, OcrLine.class};
	
	private ZoneOrientation orientation = ZoneOrientation.Normal;

	public void setOrientation(ZoneOrientation orient) {
		orientation = orient;
	}

	public ZoneOrientation getOrientation() {
		return orientation;
	}
	
	@Override
	protected Class [] getAllowedChildrenTypes() {
		return ALLOWED_CHILDREN_TYPES;
	}
		
	@Override
	public String getAsStringSeparator() {
		return "\r\n\r\n";
	}
	
}
