package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BlackBorderRemovalOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BlackBorderRemovalOperation">
 *   &lt;complexContent>
 *     &lt;extension base="ImageOperation">
 *       &lt;attribute name="cropBorder" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BlackBorderRemovalOperation")
public class XMLBlackBorderRemovalOperation
        extends XMLImageOperation {

    /**
     * Primitive, so an absent attribute reads as false and every marshalled object writes
     * cropBorder. An absent value and an explicit false cannot be told apart.
     */
    @XmlAttribute(name = "cropBorder", required = true)
    protected boolean cropBorder;

    /**
     * Gets the value of the cropBorder property.
     * 
     */
    public boolean isCropBorder() {
        return cropBorder;
    }

    /**
     * Sets the value of the cropBorder property.
     * 
     */
    public void setCropBorder(boolean value) {
        this.cropBorder = value;
    }

}
