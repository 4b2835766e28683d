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
 * <p>Java class for IndexClass complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IndexClass">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Field" type="{}Field" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DbAction" type="{}DbAction" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Script" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexClass", propOrder = {
    "field",
    "dbAction",
    "script"
})
@XmlSeeAlso({
    // Folder and document classes are registered here so either can appear wherever an IndexClass
    // is expected.
    XMLFolderClass.class,
    XMLDocumentClass.class
})
public class XMLIndexClass {

    // Children are written as Field, DbAction, Script, in that order, as fixed by propOrder.
    // Reordering propOrder changes the output order away from the schema sequence.
    @XmlElement(name = "Field")
    protected List<XMLField> field;
    @XmlElement(name = "DbAction")
    protected List<XMLDbAction> dbAction;
    // Script is an optional child element. A null value leaves it out entirely.
    @XmlElement(name = "Script")
    protected String script;
    // description is an optional attribute and is left out when null.
    @XmlAttribute(name = "description")
    protected String description;

    /**
     * Gets the value of the field property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the field property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLField }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLField> getField() {
        // The list is created on first access, so the getter never returns null, and even a read
        // attaches an empty list.
        if (field == null) {
            field = new ArrayList<XMLField>();
        }
        // This is the live list, and changes to it are what gets marshalled.
        return this.field;
    }

    /**
     * Gets the value of the dbAction property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dbAction property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDbAction().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLDbAction }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLDbAction> getDbAction() {
        // Same lazy creation as getField: never null, and live.
        if (dbAction == null) {
            dbAction = new ArrayList<XMLDbAction>();
        }
        return this.dbAction;
    }

    /**
     * Gets the value of the script property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScript() {
        return script;
    }

    /**
     * Sets the value of the script property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScript(String value) {
        this.script = value;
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

}
