package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Node complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Node">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FieldValue" type="{}FieldValue" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Property" type="{}Property" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ReviewComment" type="{}NodeReviewComment" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Node", propOrder = {
    "fieldValue",
    "property",
    "reviewComment"
})
@XmlSeeAlso({
    // Batch, folder and document are registered so each can stand in for a Node when reading or
    // writing.
    XMLBatch.class,
    XMLFolder.class,
    XMLDocument.class
})
public class XMLNode {

    // Children are written as FieldValue, Property, ReviewComment, in that order, as fixed by
    // propOrder. All three lists may be empty.
    @XmlElement(name = "FieldValue")
    protected List<XMLFieldValue> fieldValue;
    @XmlElement(name = "Property")
    protected List<XMLProperty> property;
    @XmlElement(name = "ReviewComment")
    protected List<XMLNodeReviewComment> reviewComment;
    // uuid is a plain optional string. Nothing here generates it, checks its format or ensures it
    // is unique, and null leaves the attribute out.
    @XmlAttribute(name = "uuid")
    protected String uuid;

    /**
     * Gets the value of the fieldValue property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fieldValue property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFieldValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLFieldValue }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLFieldValue> getFieldValue() {
        // The list is created on first access, so this never returns null, and even a read
        // attaches an empty list.
        if (fieldValue == null) {
            fieldValue = new ArrayList<XMLFieldValue>();
        }
        // This is the live list, and changes to it are what gets marshalled.
        return this.fieldValue;
    }

    /**
     * Gets the value of the property property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLProperty }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLProperty> getProperty() {
        // Same lazy creation: never null, and live.
        if (property == null) {
            property = new ArrayList<XMLProperty>();
        }
        return this.property;
    }

    /**
     * Gets the value of the reviewComment property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the reviewComment property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getReviewComment().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLNodeReviewComment }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLNodeReviewComment> getReviewComment() {
        // Same lazy creation: never null, and live. Statuses of the comments are read through
        // XMLNodeReviewComment.getStatus.
        if (reviewComment == null) {
            reviewComment = new ArrayList<XMLNodeReviewComment>();
        }
        return this.reviewComment;
    }

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

}
