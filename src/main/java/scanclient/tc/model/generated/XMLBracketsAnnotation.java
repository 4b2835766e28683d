package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BracketsAnnotation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BracketsAnnotation">
 *   &lt;complexContent>
 *     &lt;extension base="StrokedShape">
 *       &lt;attribute name="arcRadius" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="tipPosition" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BracketsAnnotation")
public class XMLBracketsAnnotation
        extends XMLStrokedShape {

    /**
     * Boxed, so an absent attribute stays null and is not written. Callers must null-check before
     * unboxing.
     */
    @XmlAttribute(name = "arcRadius")
    protected Double arcRadius;
    /**
     * Same null handling as arcRadius. The setter stores any value, including negatives, without a
     * range check.
     */
    @XmlAttribute(name = "tipPosition")
    protected Double tipPosition;

    /**
     * Gets the value of the arcRadius property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getArcRadius() {
        return arcRadius;
    }

    /**
     * Sets the value of the arcRadius property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setArcRadius(Double value) {
        this.arcRadius = value;
    }

    /**
     * Gets the value of the tipPosition property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getTipPosition() {
        return tipPosition;
    }

    /**
     * Sets the value of the tipPosition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setTipPosition(Double value) {
        this.tipPosition = value;
    }

}
