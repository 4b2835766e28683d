package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BlockArrowAnnotation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BlockArrowAnnotation">
 *   &lt;complexContent>
 *     &lt;extension base="FilledShape">
 *       &lt;attribute name="arrowSize" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="lineSize" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BlockArrowAnnotation")
public class XMLBlockArrowAnnotation
        extends XMLFilledShape {

    /**
     * Boxed: null means the attribute is absent and it is not written. Unboxing a null getter
     * result throws NullPointerException.
     */
    @XmlAttribute(name = "arrowSize")
    protected Double arrowSize;
    /**
     * Same null rules as arrowSize. The setter stores any Double, including negative or NaN
     * values, without a check.
     */
    @XmlAttribute(name = "lineSize")
    protected Double lineSize;

    /**
     * Gets the value of the arrowSize property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getArrowSize() {
        return arrowSize;
    }

    /**
     * Sets the value of the arrowSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setArrowSize(Double value) {
        this.arrowSize = value;
    }

    /**
     * Gets the value of the lineSize property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getLineSize() {
        return lineSize;
    }

    /**
     * Sets the value of the lineSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setLineSize(Double value) {
        this.lineSize = value;
    }

}
