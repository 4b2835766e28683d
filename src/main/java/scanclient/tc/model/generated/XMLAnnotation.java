package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Named schema type "Annotation", unlike the anonymous types in this package. With field access,
 * XML names come from the field annotations, so renaming a getter such as getZOrder does not
 * change the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Annotation", propOrder = {
    "comment",
    "displayText"
})
@XmlSeeAlso({
    // Lists the direct subclasses so a context that reaches only this abstract class still knows
    // them. Removing an entry can leave that subclass unknown to such a context.
    XMLFilledShape.class,
    XMLImageAnnotation.class,
    XMLStrokedShape.class,
    XMLCommentsAnnotation.class
})
public abstract class XMLAnnotation {

    // Comment and DisplayText are the only child elements and are written in that order. Every
    // other property is an attribute.
    @XmlElement(name = "Comment")
    protected String comment;
    @XmlElement(name = "DisplayText")
    protected String displayText;
    // All attribute properties use wrapper types. Null means the attribute was absent on input and
    // leaves it out on output.
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "font")
    protected String font;
    // Geometry is kept as Doubles with no unit or range check. Code that unboxes these must handle
    // null first, or it throws NullPointerException.
    @XmlAttribute(name = "height")
    protected Double height;
    @XmlAttribute(name = "name")
    protected String name;
    // Colour is held as an Integer and stored as given; this class applies no encoding.
    @XmlAttribute(name = "textColor")
    protected Integer textColor;
    @XmlAttribute(name = "width")
    protected Double width;
    @XmlAttribute(name = "x")
    protected Double x;
    @XmlAttribute(name = "y")
    protected Double y;
    // No ordering or uniqueness is enforced, so two annotations may carry the same zOrder.
    @XmlAttribute(name = "zOrder")
    protected Integer zOrder;
    // Stored as given, with no normalisation into any angle range.
    @XmlAttribute(name = "rotation")
    protected Double rotation;
    // Any int is accepted for either alignment; neither setter restricts the value set.
    @XmlAttribute(name = "verticalTextAlignment")
    protected Integer verticalTextAlignment;
    @XmlAttribute(name = "horizontalTextAlignment")
    protected Integer horizontalTextAlignment;

    /**
     * Gets the value of the comment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the displayText property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayText() {
        return displayText;
    }

    /**
     * Sets the value of the displayText property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayText(String value) {
        this.displayText = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the font property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFont() {
        return font;
    }

    /**
     * Sets the value of the font property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFont(String value) {
        this.font = value;
    }

    /**
     * Gets the value of the height property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setHeight(Double value) {
        this.height = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the textColor property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTextColor() {
        return textColor;
    }

    /**
     * Sets the value of the textColor property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTextColor(Integer value) {
        this.textColor = value;
    }

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setWidth(Double value) {
        this.width = value;
    }

    /**
     * Gets the value of the x property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getX() {
        return x;
    }

    /**
     * Sets the value of the x property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setX(Double value) {
        this.x = value;
    }

    /**
     * Gets the value of the y property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getY() {
        return y;
    }

    /**
     * Sets the value of the y property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setY(Double value) {
        this.y = value;
    }

    /**
     * Gets the value of the zOrder property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getZOrder() {
        // The getter uses a capital Z, but the XML attribute name is zOrder, taken from the field
        // annotation.
        return zOrder;
    }

    /**
     * Sets the value of the zOrder property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setZOrder(Integer value) {
        this.zOrder = value;
    }

    /**
     * Gets the value of the rotation property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getRotation() {
        return rotation;
    }

    /**
     * Sets the value of the rotation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setRotation(Double value) {
        this.rotation = value;
    }

    /**
     * Gets the value of the verticalTextAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getVerticalTextAlignment() {
        return verticalTextAlignment;
    }

    /**
     * Sets the value of the verticalTextAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setVerticalTextAlignment(Integer value) {
        this.verticalTextAlignment = value;
    }

    /**
     * Gets the value of the horizontalTextAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getHorizontalTextAlignment() {
        return horizontalTextAlignment;
    }

    /**
     * Sets the value of the horizontalTextAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setHorizontalTextAlignment(Integer value) {
        this.horizontalTextAlignment = value;
    }

}
