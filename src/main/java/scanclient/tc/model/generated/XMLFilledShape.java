package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilledShape complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilledShape")
@XmlSeeAlso({
    // Lists the concrete subclasses so that a JAXBContext built from this abstract type can also
    // bind them. Any new subclass has to be added here.
    XMLEllipseAnnotation.class,
    XMLBlockArrowAnnotation.class,
    XMLRectangleCalloutAnnotation.class,
    XMLTriangleAnnotation.class,
    XMLRectangleAnnotation.class
})
public abstract class XMLFilledShape
    extends XMLAnnotation
{

    // Colors are nullable Integers with no default. An absent attribute reads as null, and
    // unboxing it throws NullPointerException.
    @XmlAttribute(name = "fillColor")
    protected Integer fillColor;
    // The opacity and width values are stored as given. No range is checked on either set or get.
    @XmlAttribute(name = "fillOpacity")
    protected Float fillOpacity;
    @XmlAttribute(name = "outlineColor")
    protected Integer outlineColor;
    @XmlAttribute(name = "outlineOpacity")
    protected Float outlineOpacity;
    // outlineWidth is a Double, while both opacities are Floats.
    @XmlAttribute(name = "outlineWidth")
    protected Double outlineWidth;

    /**
     * Gets the value of the fillColor property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getFillColor() {
        return fillColor;
    }

    /**
     * Sets the value of the fillColor property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setFillColor(Integer value) {
        this.fillColor = value;
    }

    /**
     * Gets the value of the fillOpacity property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getFillOpacity() {
        return fillOpacity;
    }

    /**
     * Sets the value of the fillOpacity property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setFillOpacity(Float value) {
        this.fillOpacity = value;
    }

    /**
     * Gets the value of the outlineColor property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getOutlineColor() {
        return outlineColor;
    }

    /**
     * Sets the value of the outlineColor property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setOutlineColor(Integer value) {
        this.outlineColor = value;
    }

    /**
     * Gets the value of the outlineOpacity property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getOutlineOpacity() {
        return outlineOpacity;
    }

    /**
     * Sets the value of the outlineOpacity property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setOutlineOpacity(Float value) {
        this.outlineOpacity = value;
    }

    /**
     * Gets the value of the outlineWidth property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getOutlineWidth() {
        return outlineWidth;
    }

    /**
     * Sets the value of the outlineWidth property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setOutlineWidth(Double value) {
        this.outlineWidth = value;
    }

}
