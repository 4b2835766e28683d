package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TriangleAnnotation complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriangleAnnotation")
public class XMLTriangleAnnotation
    extends XMLFilledShape
{

    /**
     * Boxed Double rather than double, so null means the attribute was absent and a null value
     * leaves it out when marshalled. Callers must null-check before unboxing.
     */
    @XmlAttribute(name = "baseLength")
    protected Double baseLength;
    /**
     * Same null rule as baseLength. Neither value is range-checked here, so negative or NaN values
     * pass through unchanged.
     */
    @XmlAttribute(name = "vertexPosition")
    protected Double vertexPosition;

    /**
     * Gets the value of the baseLength property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getBaseLength() {
        return baseLength;
    }

    /**
     * Sets the value of the baseLength property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setBaseLength(Double value) {
        this.baseLength = value;
    }

    /**
     * Gets the value of the vertexPosition property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getVertexPosition() {
        return vertexPosition;
    }

    /**
     * Sets the value of the vertexPosition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setVertexPosition(Double value) {
        this.vertexPosition = value;
    }

}
