/*
 * Maps the four schema spellings of barcode orientation to constants for XML binding; value()
 * returns a constant's spelling and fromValue turns a spelling back into its constant.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BarcodeOrientation.
 * 
 * <pre>
 * &lt;simpleType name="BarcodeOrientation">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BottomToTop"/>
 *     &lt;enumeration value="LeftToRight"/>
 *     &lt;enumeration value="RightToLeft"/>
 *     &lt;enumeration value="TopToBottom"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BarcodeOrientation")
@XmlEnum
public enum XMLBarcodeOrientation {

    @XmlEnumValue("BottomToTop")
    BOTTOM_TO_TOP("BottomToTop"),
    @XmlEnumValue("LeftToRight")
    LEFT_TO_RIGHT("LeftToRight"),
    @XmlEnumValue("RightToLeft")
    RIGHT_TO_LEFT("RightToLeft"),
    @XmlEnumValue("TopToBottom")
    TOP_TO_BOTTOM("TopToBottom");
    /**
     * Holds the same text as the constant's XmlEnumValue annotation, which is what value()
     * returns.
     */
    private final String value;

    XMLBarcodeOrientation(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static XMLBarcodeOrientation fromValue(String v) {
        for (XMLBarcodeOrientation c : XMLBarcodeOrientation.values()) {
            // The match is exact and case-sensitive: "LeftToRight" gives LEFT_TO_RIGHT, but
            // "lefttoright" or null matches nothing.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown for any string other than the four spellings, with that string as the message.
        throw new IllegalArgumentException(v);
    }

}
