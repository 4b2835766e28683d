package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BlankPageDetection complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BlankPageDetection">
 *   &lt;complexContent>
 *     &lt;extension base="ImageOperation">
 *       &lt;attribute name="blankPerc" use="required" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BlankPageDetection")
public class XMLBlankPageDetection
        extends XMLImageOperation {

    /**
     * Primitive float: a missing attribute reads as 0.0 and every marshalled object writes a
     * value, so "not set" and 0 look the same. No range is checked here.
     */
    @XmlAttribute(name = "blankPerc", required = true)
    protected float blankPerc;

    /**
     * Gets the value of the blankPerc property.
     * 
     */
    public float getBlankPerc() {
        return blankPerc;
    }

    /**
     * Sets the value of the blankPerc property.
     * 
     */
    public void setBlankPerc(float value) {
        this.blankPerc = value;
    }

}
