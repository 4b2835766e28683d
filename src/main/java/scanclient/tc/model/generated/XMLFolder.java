package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Folder complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Folder", propOrder = {
    "document"
})
public class XMLFolder
    extends XMLNode
{

    // Stays null until getDocument is first called. An empty list writes no Document elements.
    @XmlElement(name = "Document")
    protected List<XMLDocument> document;
    // folderClassName and folderClassUuid are separate optional attributes. Nothing here keeps
    // them consistent.
    @XmlAttribute(name = "folderClassName")
    protected String folderClassName;
    @XmlAttribute(name = "folderClassUuid")
    protected String folderClassUuid;

    /**
     * Gets the value of the document property.
     *
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the document property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocument().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLDocument }
     *
     *
     */
    public List<XMLDocument> getDocument() {
        // Creates the list on first access, so this getter never returns null. Changes to the
        // returned list change this folder.
        if (document == null) {
            document = new ArrayList<XMLDocument>();
        }
        return this.document;
    }

    /**
     * Gets the value of the folderClassName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFolderClassName() {
        return folderClassName;
    }

    /**
     * Sets the value of the folderClassName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFolderClassName(String value) {
        this.folderClassName = value;
    }

    /**
     * Gets the value of the folderClassUuid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFolderClassUuid() {
        return folderClassUuid;
    }

    /**
     * Sets the value of the folderClassUuid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFolderClassUuid(String value) {
        this.folderClassUuid = value;
    }

}
