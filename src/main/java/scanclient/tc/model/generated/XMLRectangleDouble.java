/*
 * Binds the RectangleDouble XML type: its four coordinates are attributes which JAXB reads and
 * writes directly on the fields, while the accessors just get and set them.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A rectangle with double coordinates.
 *
 * <p>Java class for RectangleDouble complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RectangleDouble")
public class XMLRectangleDouble {

    /**
     * All four are primitive doubles declared required; an attribute that is missing anyway leaves
     * its field at 0.0, since a primitive cannot be null.
     */
    @XmlAttribute(name = "x", required = true)
    protected double x;
    @XmlAttribute(name = "y", required = true)
    protected double y;
    @XmlAttribute(name = "width", required = true)
    protected double width;
    @XmlAttribute(name = "height", required = true)
    protected double height;

    public double getX() {
        return x;
    }

    public void setX(double value) {
        this.x = value;
    }

    public double getY() {
        return y;
    }

    public void setY(double value) {
        this.y = value;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double value) {
        this.width = value;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double value) {
        this.height = value;
    }
}
