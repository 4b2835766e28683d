package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Annotation which defines a path of straight lines. See HighlightPathElement for more info
 * 
 * <p>Java class for HighlightAnnotation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HighlightAnnotation">
 *   &lt;complexContent>
 *     &lt;extension base="{}StrokedShape">
 *       &lt;sequence>
 *         &lt;element name="HighlightPathElement" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="type" type="{}HighlightPathElementType" />
 *                 &lt;attribute name="x" type="{http://www.w3.org/2001/XMLSchema}double" />
 *                 &lt;attribute name="y" type="{http://www.w3.org/2001/XMLSchema}double" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HighlightAnnotation", propOrder = {
    "highlightPathElement"
})
public class XMLHighlightAnnotation
    extends XMLStrokedShape
{

    // The list holds the path in document order, and JAXB reads and writes this field directly
    // because access is by field. required = true only marks the element as mandatory in schema
    // terms. Nothing here stops the list from being empty, and an empty or untouched list writes
    // no HighlightPathElement at all.
    @XmlElement(name = "HighlightPathElement", required = true)
    protected List<XMLHighlightPathElement> highlightPathElement;

    /**
     * Gets the value of the highlightPathElement property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the highlightPathElement property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getHighlightPathElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLHighlightPathElement }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLHighlightPathElement> getHighlightPathElement() {
        // The list is created on first access, so this getter never returns null. Calling it even
        // just to read leaves an empty list attached to the object.
        if (highlightPathElement == null) {
            highlightPathElement = new ArrayList<XMLHighlightPathElement>();
        }
        // This is the live backing list, not a copy. Adding, removing or reordering here changes
        // the path that will be marshalled.
        return this.highlightPathElement;
    }

    

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="type" type="{}HighlightPathElementType" />
     *       &lt;attribute name="x" type="{http://www.w3.org/2001/XMLSchema}double" />
     *       &lt;attribute name="y" type="{http://www.w3.org/2001/XMLSchema}double" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XMLHighlightPathElement
    {

        /**
         * Null when the type attribute is absent. Nothing here falls back to MOVE_TO or LINE_TO.
         */
        @XmlAttribute(name = "type")
        protected XMLHighlightPathElementType type;
        /**
         * x and y are boxed and stay null when absent from the XML. Unboxing either into a double
         * without a null check throws NullPointerException.
         */
        @XmlAttribute(name = "x")
        protected Double x;
        @XmlAttribute(name = "y")
        protected Double y;

        /**
         * Gets the value of the type property.
         * 
         * @return
         *     possible object is
         *     {@link XMLHighlightPathElementType }
         *     
         */
        public XMLHighlightPathElementType getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLHighlightPathElementType }
         *     
         */
        public void setType(XMLHighlightPathElementType value) {
            this.type = value;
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

    }

}
