/*
 * Paragraph node of the OCR tree, which accepts line and word children and joins its text with
 * CRLF.
 */
package daltetec.model.ocr;

/**
 * Represents a Paragraph.
 *
 */

public class OcrParagraph extends OcrUnit {
    private final static Class[] ALLOWED_CHILDREN_TYPES = {OcrLine.class, OcrWord.class};
    
    @Override
    protected Class[] getAllowedChildrenTypes() {
        return ALLOWED_CHILDREN_TYPES;
    }

    @Override
    public String getAsStringSeparator() {
        // When ranges are assigned, character indices advance by two after each paragraph.
        return "\r\n";
    }

}
