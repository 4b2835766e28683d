package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for Batch complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Batch">
 *   &lt;complexContent>
 *     &lt;extension base="Node">
 *       &lt;sequence>
 *         &lt;element name="Folder" type="Folder" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Document" type="Document" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="jobName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="jobUuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="status" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="notes" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="priority" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="createDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="queue" type="BatchQueue" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Batch", propOrder = {
        "folder",
        "document"
})
public class XMLBatch
        extends XMLNode {

    // propOrder writes all Folder elements before any Document element. Both lists are optional,
    // and an untouched list stays null and writes nothing.
    @XmlElement(name = "Folder")
    protected List<XMLFolder> folder;
    @XmlElement(name = "Document")
    protected List<XMLDocument> document;
    // Required by the schema only. The setter accepts null and nothing here checks it, so a batch
    // can be marshalled without jobName.
    @XmlAttribute(name = "jobName", required = true)
    protected String jobName;
    // jobUuid, name, description, status and notes are optional attributes. Each is null when
    // absent, and none is checked or trimmed.
    @XmlAttribute(name = "jobUuid")
    protected String jobUuid;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "status")
    protected String status;
    @XmlAttribute(name = "notes")
    protected String notes;
    // Boxed so that a missing attribute reads as null rather than 0. Unboxing the getter result
    // without a null check throws NullPointerException.
    @XmlAttribute(name = "priority")
    protected Integer priority;
    // Maps xs:dateTime. The setter keeps the given calendar object itself, so later changes to
    // that object show in this batch.
    @XmlAttribute(name = "createDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createDate;
    // The XML text is the constant name itself, for example INIT or SCAN. It is null when the
    // attribute is absent.
    @XmlAttribute(name = "queue")
    protected XMLBatchQueue queue;

    /**
     * Gets the value of the folder property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the folder property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFolder().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLFolder }
     * 
     * 
     * @return
     *     The value of the folder property.
     */
    public List<XMLFolder> getFolder() {
        // Never returns null. The returned list is the stored one, so adding to it is how folders
        // are attached to the batch.
        if(folder == null) {
            folder = new ArrayList<XMLFolder>();
        }
        return this.folder;
    }

    /**
     * Gets the value of the document property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the document property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDocument().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLDocument }
     * 
     * 
     * @return
     *     The value of the document property.
     */
    public List<XMLDocument> getDocument() {
        // Same lazy rule as getFolder. Documents added here are written after all folders.
        if(document == null) {
            document = new ArrayList<XMLDocument>();
        }
        return this.document;
    }

    /**
     * Gets the value of the jobName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobName() {
        // Null when the attribute was absent and never set, even though the schema requires it.
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

    /**
     * Gets the value of the jobUuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobUuid() {
        return jobUuid;
    }

    /**
     * Sets the value of the jobUuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobUuid(String value) {
        this.jobUuid = value;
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
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the notes property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Sets the value of the notes property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNotes(String value) {
        this.notes = value;
    }

    /**
     * Gets the value of the priority property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPriority(Integer value) {
        // Passing null removes the priority attribute from the output.
        this.priority = value;
    }

    /**
     * Gets the value of the createDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreateDate() {
        return createDate;
    }

    /**
     * Sets the value of the createDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreateDate(XMLGregorianCalendar value) {
        // Stores the reference given, with no copy.
        this.createDate = value;
    }

    /**
     * Gets the value of the queue property.
     * 
     * @return
     *     possible object is
     *     {@link XMLBatchQueue }
     *     
     */
    public XMLBatchQueue getQueue() {
        return queue;
    }

    /**
     * Sets the value of the queue property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLBatchQueue }
     *     
     */
    public void setQueue(XMLBatchQueue value) {
        this.queue = value;
    }

}
