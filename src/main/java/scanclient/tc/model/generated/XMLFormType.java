package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FormType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormType")
public class XMLFormType {

    /**
     * Only name is marked required. The other four attributes are optional and read as null when
     * absent.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uuid")
    protected String uuid;
    @XmlAttribute(name = "description")
    protected String description;
    /**
     * The recognition profile name and uuid are stored independently. Setting one does not update
     * or clear the other.
     */
    @XmlAttribute(name = "recognitionProfileName")
    protected String recognitionProfileName;
    @XmlAttribute(name = "recognitionProfileUuid")
    protected String recognitionProfileUuid;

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
        // A null name produces XML that breaks the required rule of the schema.
        this.name = value;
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
     * Gets the value of the recognitionProfileName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRecognitionProfileName() {
        return recognitionProfileName;
    }

    /**
     * Sets the value of the recognitionProfileName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRecognitionProfileName(String value) {
        this.recognitionProfileName = value;
    }

    /**
     * Gets the value of the recognitionProfileUuid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRecognitionProfileUuid() {
        return recognitionProfileUuid;
    }

    /**
     * Sets the value of the recognitionProfileUuid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRecognitionProfileUuid(String value) {
        this.recognitionProfileUuid = value;
    }

}
