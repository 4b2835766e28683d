package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element. The propOrder fixes the output sequence: scan profiles, field types, recognition
 * profiles, folder classes, document classes, jobs, the global script, custom annotation images,
 * then batches. Changing it changes the document layout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scanProfile",
    "fieldType",
    "recognitionProfiles",
    "folderClass",
    "documentClass",
    "job",
    "globalScript",
    "customAnnotationImage",
    "batch"
})
@XmlRootElement(name = "MiriRia")
public class MiriRia {

    // Every list property here is optional. When absent in the input, the field stays null until
    // its getter runs.
    @XmlElement(name = "ScanProfile")
    protected List<XMLScanProfile> scanProfile;
    @XmlElement(name = "FieldType")
    protected List<XMLFieldType> fieldType;
    // One list holds four element kinds. On input the element name picks the subclass; on output
    // each item's runtime class picks the element name. Only instances of these four classes have
    // a mapping in this list.
    @XmlElements({
        // Because all four kinds share one list, a mixed sequence such as OCRProfile,
        // BarcodeRecognitionProfile, OCRProfile keeps its interleaved order on a round trip.
        @XmlElement(name = "BarcodeRecognitionProfile", type = XMLBarcodeRecognitionProfile.class),
        @XmlElement(name = "PatchCodeRecognitionProfile", type = XMLPatchCodeRecognitionProfile.class),
        @XmlElement(name = "OCRProfile", type = XMLOCRProfile.class),
        @XmlElement(name = "RecognitionProfileGroup", type = XMLRecognitionProfileGroup.class)
    })
    protected List<XMLRecognitionProfile> recognitionProfiles;
    @XmlElement(name = "FolderClass")
    protected List<XMLFolderClass> folderClass;
    @XmlElement(name = "DocumentClass")
    protected List<XMLDocumentClass> documentClass;
    @XmlElement(name = "Job")
    protected List<XMLJob> job;
    // A single optional element, unlike the lists around it. Null omits GlobalScript from the
    // output.
    @XmlElement(name = "GlobalScript")
    protected String globalScript;
    @XmlElement(name = "CustomAnnotationImage")
    protected List<XMLCustomImage> customAnnotationImage;
    @XmlElement(name = "Batch")
    protected List<XMLBatch> batch;
    // Required here, whereas Annotations treats version as optional. The setter still accepts
    // null, which drops the attribute.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    /**
     * Gets the value of the scanProfile property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the scanProfile property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScanProfile().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLScanProfile }
     * 
     * 
     */
    public List<XMLScanProfile> getScanProfile() {
        // The list is created lazily and stored, so the returned reference stays valid for
        // additions.
        if (scanProfile == null) {
            scanProfile = new ArrayList<XMLScanProfile>();
        }
        return this.scanProfile;
    }

    /**
     * Gets the value of the fieldType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fieldType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFieldType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLFieldType }
     * 
     * 
     */
    public List<XMLFieldType> getFieldType() {
        if (fieldType == null) {
            fieldType = new ArrayList<XMLFieldType>();
        }
        return this.fieldType;
    }

    /**
     * Gets the value of the recognitionProfiles property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the recognitionProfiles property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRecognitionProfiles().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLBarcodeRecognitionProfile }
     * {@link XMLPatchCodeRecognitionProfile }
     * {@link XMLOCRProfile }
     * {@link XMLRecognitionProfileGroup }
     * 
     * 
     */
    public List<XMLRecognitionProfile> getRecognitionProfiles() {
        // The declared element type is the common base, but items should be one of the four mapped
        // subclasses to marshal under a known element name.
        if (recognitionProfiles == null) {
            recognitionProfiles = new ArrayList<XMLRecognitionProfile>();
        }
        return this.recognitionProfiles;
    }

    /**
     * Gets the value of the folderClass property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the folderClass property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFolderClass().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLFolderClass }
     * 
     * 
     */
    public List<XMLFolderClass> getFolderClass() {
        if (folderClass == null) {
            folderClass = new ArrayList<XMLFolderClass>();
        }
        return this.folderClass;
    }

    /**
     * Gets the value of the documentClass property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the documentClass property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocumentClass().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLDocumentClass }
     * 
     * 
     */
    public List<XMLDocumentClass> getDocumentClass() {
        if (documentClass == null) {
            documentClass = new ArrayList<XMLDocumentClass>();
        }
        return this.documentClass;
    }

    /**
     * Gets the value of the job property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the job property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJob().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLJob }
     * 
     * 
     */
    public List<XMLJob> getJob() {
        if (job == null) {
            job = new ArrayList<XMLJob>();
        }
        return this.job;
    }

    /**
     * Gets the value of the globalScript property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlobalScript() {
        return globalScript;
    }

    /**
     * Sets the value of the globalScript property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlobalScript(String value) {
        this.globalScript = value;
    }

    /**
     * Gets the value of the customAnnotationImage property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the customAnnotationImage property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCustomAnnotationImage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLCustomImage }
     * 
     * 
     */
    public List<XMLCustomImage> getCustomAnnotationImage() {
        // This is a separate list from Annotations.getCustomAnnotationImage; the two are not
        // linked.
        if (customAnnotationImage == null) {
            customAnnotationImage = new ArrayList<XMLCustomImage>();
        }
        return this.customAnnotationImage;
    }

    /**
     * Gets the value of the batch property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the batch property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBatch().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLBatch }
     * 
     * 
     */
    public List<XMLBatch> getBatch() {
        // Batches are written last, after every configuration list above.
        if (batch == null) {
            batch = new ArrayList<XMLBatch>();
        }
        return this.batch;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
