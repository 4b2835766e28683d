package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A Comment which is linked to a node and which contains an review status
 * 
 * <p>Java class for NodeReviewComment complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NodeReviewComment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Content" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="status" type="{}NodeReviewStatus" default="CLEAR" />
 *       &lt;attribute name="user" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lastEdit" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="subject" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeReviewComment")
public class XMLNodeReviewComment
    extends XMLNodeComment
{

    /**
     * Stays null when the attribute is absent. getStatus maps that to the schema default.
     */
    @XmlAttribute(name = "status")
    protected XMLNodeReviewStatus status;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link XMLNodeReviewStatus }
     *     
     */
    public XMLNodeReviewStatus getStatus() {
        // An absent status reads as CLEAR, so callers cannot tell an explicit CLEAR from a missing
        // one.
        if (status == null) {
            return XMLNodeReviewStatus.CLEAR;
        } else {
            return status;
        }
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLNodeReviewStatus }
     *     
     */
    public void setStatus(XMLNodeReviewStatus value) {
        // Passing null leaves the attribute out on output, and getStatus then reads CLEAR again.
        this.status = value;
    }

}
