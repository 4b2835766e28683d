package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImageImportOptions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ImageImportOptions">
 *   &lt;complexContent>
 *     &lt;extension base="{}ImportOptions">
 *       &lt;attribute name="imagesMode" type="{}PageImageMode" />
 *       &lt;attribute name="binaryDithering" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="maxDpi" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="maxEdgeSize" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageImportOptions")
public class XMLImageImportOptions
    extends XMLImportOptions
{

    /**
     * Null when the attribute is absent. Unlike textPdfMode in XMLPdfImportOptions, no fallback
     * mode is applied.
     */
    @XmlAttribute(name = "imagesMode")
    protected XMLPageImageMode imagesMode;
    @XmlAttribute(name = "binaryDithering")
    protected Boolean binaryDithering;
    @XmlAttribute(name = "maxDpi")
    protected Integer maxDpi;
    @XmlAttribute(name = "maxEdgeSize")
    protected Integer maxEdgeSize;

    /**
     * Gets the value of the imagesMode property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageImageMode }
     *     
     */
    public XMLPageImageMode getImagesMode() {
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
     * Gets the value of the binaryDithering property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isBinaryDithering() {
        // An absent attribute reads as false. The schema declares no default, so this is only the
        // primitive fallback.
        if (binaryDithering == null) {
            return false;
        } else {
            return binaryDithering;
        }
    }

    /**
     * Sets the value of the binaryDithering property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setBinaryDithering(Boolean value) {
        this.binaryDithering = value;
    }

    /**
     * Gets the value of the maxDpi property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getMaxDpi() {
        // An absent attribute reads as 0, so this getter cannot tell an unset maxDpi from an
        // explicit 0. No range check is made.
        if (maxDpi == null) {
            return  0;
        } else {
            return maxDpi;
        }
    }

    /**
     * Sets the value of the maxDpi property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxDpi(Integer value) {
        // Passing null leaves the attribute out on output, and getMaxDpi returns 0 again.
        this.maxDpi = value;
    }

    /**
     * Gets the value of the maxEdgeSize property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getMaxEdgeSize() {
        // Same rule as maxDpi: an absent attribute reads as 0, and explicit values are returned
        // unchecked.
        if (maxEdgeSize == null) {
            return  0;
        } else {
            return maxEdgeSize;
        }
    }

    /**
     * Sets the value of the maxEdgeSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxEdgeSize(Integer value) {
        this.maxEdgeSize = value;
    }

}
