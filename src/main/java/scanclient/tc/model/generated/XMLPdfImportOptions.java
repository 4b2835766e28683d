package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PdfImportOptions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PdfImportOptions">
 *   &lt;complexContent>
 *     &lt;extension base="{}ImportOptions">
 *       &lt;attribute name="textPdfDpi" type="{http://www.w3.org/2001/XMLSchema}int" default="200" />
 *       &lt;attribute name="textPdfMaxEdgeSize" type="{http://www.w3.org/2001/XMLSchema}int" default="4000" />
 *       &lt;attribute name="textPdfMode" type="{}PageImageMode" default="COLOR" />
 *       &lt;attribute name="imagesMode" type="{}PageImageMode" />
 *       &lt;attribute name="pdfBinaryDithering" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PdfImportOptions")
public class XMLPdfImportOptions
    extends XMLImportOptions
{

    /**
     * Stays null when the attribute is absent. The getter substitutes the schema default of 200.
     */
    @XmlAttribute(name = "textPdfDpi")
    protected Integer textPdfDpi;
    @XmlAttribute(name = "textPdfMaxEdgeSize")
    protected Integer textPdfMaxEdgeSize;
    @XmlAttribute(name = "textPdfMode")
    protected XMLPageImageMode textPdfMode;
    @XmlAttribute(name = "imagesMode")
    protected XMLPageImageMode imagesMode;
    @XmlAttribute(name = "pdfBinaryDithering")
    protected Boolean pdfBinaryDithering;

    /**
     * Gets the value of the textPdfDpi property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getTextPdfDpi() {
        // An absent attribute reads as 200. An explicit value, including 0 or a negative value, is
        // returned unchanged.
        if (textPdfDpi == null) {
            return  200;
        } else {
            return textPdfDpi;
        }
    }

    /**
     * Sets the value of the textPdfDpi property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTextPdfDpi(Integer value) {
        // Passing null reverts the read value to 200. Marshalling then leaves the attribute out
        // rather than writing 200.
        this.textPdfDpi = value;
    }

    /**
     * Gets the value of the textPdfMaxEdgeSize property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getTextPdfMaxEdgeSize() {
        // An absent attribute reads as the schema default of 4000. An explicit value is returned
        // unchecked.
        if (textPdfMaxEdgeSize == null) {
            return  4000;
        } else {
            return textPdfMaxEdgeSize;
        }
    }

    /**
     * Sets the value of the textPdfMaxEdgeSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTextPdfMaxEdgeSize(Integer value) {
        // Passing null reverts the read value to 4000 and leaves the attribute out on output.
        this.textPdfMaxEdgeSize = value;
    }

    /**
     * Gets the value of the textPdfMode property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageImageMode }
     *     
     */
    public XMLPageImageMode getTextPdfMode() {
        // An absent attribute reads as COLOR, the schema default.
        if (textPdfMode == null) {
            return XMLPageImageMode.COLOR;
        } else {
            return textPdfMode;
        }
    }

    /**
     * Sets the value of the textPdfMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPageImageMode }
     *     
     */
    public void setTextPdfMode(XMLPageImageMode value) {
        this.textPdfMode = value;
    }

    /**
     * Gets the value of the imagesMode property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageImageMode }
     *     
     */
    public XMLPageImageMode getImagesMode() {
        // No default applies, so this is null when the attribute is absent, unlike getTextPdfMode.
        return imagesMode;
    }

    /**
     * Sets the value of the imagesMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPageImageMode }
     *     
     */
    public void setImagesMode(XMLPageImageMode value) {
        this.imagesMode = value;
    }

    /**
     * Gets the value of the pdfBinaryDithering property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isPdfBinaryDithering() {
        // An absent attribute reads as false. The schema declares no default, so this is only the
        // primitive fallback.
        if (pdfBinaryDithering == null) {
            return false;
        } else {
            return pdfBinaryDithering;
        }
    }

    /**
     * Sets the value of the pdfBinaryDithering property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPdfBinaryDithering(Boolean value) {
        this.pdfBinaryDithering = value;
    }

}
