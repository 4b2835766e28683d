package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BarcodeType.
 * 
 * <pre>
 * &lt;simpleType name="BarcodeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PatchT"/>
 *     &lt;enumeration value="Patch1"/>
 *     &lt;enumeration value="Patch2"/>
 *     &lt;enumeration value="Patch3"/>
 *     &lt;enumeration value="Patch4"/>
 *     &lt;enumeration value="Patch6"/>
 *     &lt;enumeration value="Code_11"/>
 *     &lt;enumeration value="Code_39"/>
 *     &lt;enumeration value="Code_39_Extended"/>
 *     &lt;enumeration value="Code_93"/>
 *     &lt;enumeration value="Code_128"/>
 *     &lt;enumeration value="Interleaved_2of5"/>
 *     &lt;enumeration value="Codabar"/>
 *     &lt;enumeration value="EAN_8"/>
 *     &lt;enumeration value="EAN_13"/>
 *     &lt;enumeration value="UPC_A"/>
 *     &lt;enumeration value="UPC_E"/>
 *     &lt;enumeration value="Add_2"/>
 *     &lt;enumeration value="Add_5"/>
 *     &lt;enumeration value="Postnet"/>
 *     &lt;enumeration value="RM4SCC"/>
 *     &lt;enumeration value="PDF_417"/>
 *     &lt;enumeration value="DataMatrix"/>
 *     &lt;enumeration value="QR"/>
 *     &lt;enumeration value="QR_Micro"/>
 *     &lt;enumeration value="BT"/>
 *     &lt;enumeration value="Planet"/>
 *     &lt;enumeration value="Australia_Post"/>
 *     &lt;enumeration value="IntelligentMail"/>
 *     &lt;enumeration value="PharmaCode"/>
 *     &lt;enumeration value="UCC_128"/>
 *     &lt;enumeration value="RSS_14"/>
 *     &lt;enumeration value="RSS_Limited"/>
 *     &lt;enumeration value="RSS_Expanded"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BarcodeType")
@XmlEnum
public enum XMLBarcodeType {

    @XmlEnumValue("PatchT")
    PATCH_T("PatchT"),
    @XmlEnumValue("Patch1")
    PATCH_1("Patch1"),
    @XmlEnumValue("Patch2")
    PATCH_2("Patch2"),
    @XmlEnumValue("Patch3")
    PATCH_3("Patch3"),
    @XmlEnumValue("Patch4")
    PATCH_4("Patch4"),
    @XmlEnumValue("Patch6")
    PATCH_6("Patch6"),
    @XmlEnumValue("Code_11")
    CODE_11("Code_11"),
    @XmlEnumValue("Code_39")
    CODE_39("Code_39"),
    @XmlEnumValue("Code_39_Extended")
    CODE_39_EXTENDED("Code_39_Extended"),
    @XmlEnumValue("Code_93")
    CODE_93("Code_93"),
    @XmlEnumValue("Code_128")
    CODE_128("Code_128"),
    @XmlEnumValue("Interleaved_2of5")
    INTERLEAVED_2_OF_5("Interleaved_2of5"),
    @XmlEnumValue("Codabar")
    CODABAR("Codabar"),
    /**
     * This constant and the other unannotated ones (EAN_13, UPC_A, UPC_E, PDF_417, QR, BT,
     * UCC_128, RSS_14) use the constant name as their XML text. Renaming any of them changes what
     * is read and written.
     */
    EAN_8("EAN_8"),
    EAN_13("EAN_13"),
    UPC_A("UPC_A"),
    UPC_E("UPC_E"),
    @XmlEnumValue("Add_2")
    ADD_2("Add_2"),
    @XmlEnumValue("Add_5")
    ADD_5("Add_5"),
    @XmlEnumValue("Postnet")
    POSTNET("Postnet"),
    @XmlEnumValue("RM4SCC")
    RM_4_SCC("RM4SCC"),
    PDF_417("PDF_417"),
    @XmlEnumValue("DataMatrix")
    DATA_MATRIX("DataMatrix"),
    QR("QR"),
    @XmlEnumValue("QR_Micro")
    QR_MICRO("QR_Micro"),
    BT("BT"),
    @XmlEnumValue("Planet")
    PLANET("Planet"),
    @XmlEnumValue("Australia_Post")
    AUSTRALIA_POST("Australia_Post"),
    @XmlEnumValue("IntelligentMail")
    INTELLIGENT_MAIL("IntelligentMail"),
    @XmlEnumValue("PharmaCode")
    PHARMA_CODE("PharmaCode"),
    UCC_128("UCC_128"),
    RSS_14("RSS_14"),
    @XmlEnumValue("RSS_Limited")
    RSS_LIMITED("RSS_Limited"),
    @XmlEnumValue("RSS_Expanded")
    RSS_EXPANDED("RSS_Expanded");
    /**
     * Holds the schema string. For unannotated constants it equals name(); for the rest it does
     * not, for example INTERLEAVED_2_OF_5 against "Interleaved_2of5".
     */
    private final String value;

    XMLBarcodeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over all 34 constants with an exact, case-sensitive match. Unknown or null input
     * throws IllegalArgumentException.
     */
    public static XMLBarcodeType fromValue(String v) {
        for (XMLBarcodeType c : XMLBarcodeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
