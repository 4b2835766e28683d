package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for Job complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Job", propOrder = { "batchClass", "folderClassRef", "documentClassRef", "separations", "printInfo", "script", "importOptions", "allowedScanProfileRef", "allowedScanImageMode",
        "allowedScanPageMode", "allowedScanResolution", "jobImageData", "recognitionProfileRef" })
public class XMLJob {

	// Access is by field, so JAXB reads and writes these fields directly and never calls the
	// getters below. The defaults that the is/get methods supply for absent attributes are
	// therefore never written out on marshalling. Element order in the output follows propOrder on
	// the class, and every element field must be listed there, so a new element field also needs
	// its name added to that list.
	@XmlElement(name = "BatchClass")
	protected XMLIndexClass		batchClass;
	// The list getters below create their list on first call and never return null. Until that
	// call the field may stay null, which marshals like an empty list: no element is written.
	@XmlElement(name = "FolderClassRef")
	protected List<XMLFolderClassRef>		folderClassRef;
	@XmlElement(name = "DocumentClassRef")
	protected List<XMLDocumentClassRef>	documentClassRef;
	// One list holds all four separation kinds. On reading, the element name decides which class
	// is created; on writing, the runtime class of each entry decides the element name. Entries
	// keep their list order in the XML.
	@XmlElements({ @XmlElement(name = "SeparationByBarcode", type = XMLSeparationByBarcode.class), @XmlElement(name = "SeparationByBlankPage", type = XMLSeparationByBlankPage.class), @XmlElement(name = "SeparationEveryX", type = XMLSeparationEveryX.class), @XmlElement(name = "BatchSeparation", type = XMLBatchSeparation.class) })
	protected List<XMLSeparation>			separations;
	@XmlElement(name = "PrintInfo")
	protected XMLPrintInfo			printInfo;
	@XmlElement(name = "Script")
	protected String				script;
	// Same choice mapping as the separations: each import options element name is tied to one
	// subclass, in both directions.
	@XmlElements({ @XmlElement(name = "EmailImportOptions", type = XMLEmailImportOptions.class), @XmlElement(name = "FileImportOptions", type = XMLFileImportOptions.class), @XmlElement(name = "ImageImportOptions", type = XMLImageImportOptions.class), @XmlElement(name = "PdfImportOptions", type = XMLPdfImportOptions.class) })
	protected List<XMLImportOptions>		importOptions;
	@XmlElement(name = "AllowedScanProfileRef")
	protected List<XMLAllowedScanProfileRef>	allowedScanProfileRef;
	// With no @XmlElement, the element takes the field name allowedScanImageMode as its local
	// name, unlike the capitalized names used elsewhere. Renaming the field changes the XML. The
	// schema type of each value is xs:string.
	@XmlSchemaType(name = "string")
	protected List<XMLPageImageMode>		allowedScanImageMode;
	// A single value, not a list, despite the allowed- prefix. Its element name also comes from
	// the field name.
	@XmlSchemaType(name = "string")
	protected XMLPageSideMode		allowedScanPageMode;
	// Each Integer is written as its own repeated element named after the field; an empty list
	// writes none.
	@XmlElement(type = Integer.class)
	protected List<Integer>			allowedScanResolution;
	// byte[] is carried in the XML as base64Binary text. The getter and setter hand over the same
	// array without copying it, so changing the array after a set or get changes what will be
	// marshalled.
	@XmlElement(name = "JobImageData")
	protected byte[]				jobImageData;
	@XmlElement(name = "RecognitionProfileRef")
	protected XMLRecognitionProfileRef		recognitionProfileRef;
	// Nothing in this class enforces required, so getName can still return null.
	@XmlAttribute(name = "name", required = true)
	protected String				name;
	@XmlAttribute(name = "uuid")
	protected String				uuid;
	@XmlAttribute(name = "description")
	protected String				description;
	// Because the field is a primitive, this attribute is always written, even when false. A
	// document without it leaves the value false.
	@XmlAttribute(name = "useFolderLevel", required = true)
	protected boolean				useFolderLevel;
	// The Boolean attributes from here on stay null when absent, and a null attribute is left out
	// on marshalling. Their is-getters substitute a default instead. The default is true for
	// supportEDocs, pdfsAsImages, displayEDocsInBrowser, enableIndexing and allowAnnotations. It
	// is false for decryptionAllowed, forceIndexingOnSameWorkstation,
	// assignDefaultIndexFieldValues and ocrOnScan. Passing null to a setter removes the attribute
	// and restores the default. Setting the default value explicitly still writes the attribute.
	@XmlAttribute(name = "supportEDocs")
	protected Boolean				supportEDocs;
	@XmlAttribute(name = "pdfsAsImages")
	protected Boolean				pdfsAsImages;
	@XmlAttribute(name = "displayEDocsInBrowser")
	protected Boolean				displayEDocsInBrowser;
	@XmlAttribute(name = "decryptionAllowed")
	protected Boolean				decryptionAllowed;
	@XmlAttribute(name = "enableIndexing")
	protected Boolean				enableIndexing;
	@XmlAttribute(name = "forceIndexingOnSameWorkstation")
	protected Boolean				forceIndexingOnSameWorkstation;
	@XmlAttribute(name = "batchNaming")
	protected String				batchNaming;
	// Written and read in xs:dateTime lexical form. A null value leaves the attribute out.
	@XmlAttribute(name = "createDate")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar		createDate;
	@XmlAttribute(name = "allowAnnotations")
	protected Boolean				allowAnnotations;
	@XmlAttribute(name = "assignDefaultIndexFieldValues")
	protected Boolean				assignDefaultIndexFieldValues;
	@XmlAttribute(name = "ocrOnScan")
	protected Boolean				ocrOnScan;

	/**
	 * Gets the value of the batchClass property.
	 * 
	 * @return possible object is {@link XMLIndexClass}
	 * 
	 */
	public XMLIndexClass getBatchClass() {
		return batchClass;
	}

	/**
	 * Sets the value of the batchClass property.
	 * 
	 * @param value
	 *        allowed object is {@link XMLIndexClass}
	 * 
	 */
	public void setBatchClass(XMLIndexClass value) {
		this.batchClass = value;
	}

	/**
	 * Gets the value of the folderClassRef property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the folderClassRef property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFolderClassRef().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLFolderClassRef }
	 * 
	 * 
	 */
	public List<XMLFolderClassRef> getFolderClassRef() {
		if (folderClassRef == null)
			folderClassRef = new ArrayList<XMLJob.XMLFolderClassRef>();
		return this.folderClassRef;
	}

	/**
	 * Gets the value of the documentClassRef property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the documentClassRef property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDocumentClassRef().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLDocumentClassRef }
	 * 
	 * 
	 */
	public List<XMLDocumentClassRef> getDocumentClassRef() {
		if (documentClassRef == null)
			documentClassRef = new ArrayList<XMLJob.XMLDocumentClassRef>();
		return this.documentClassRef;
	}

	/**
	 * Gets the value of the separations property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the separations property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSeparations().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLSeparationByBarcode } {@link XMLSeparationByBlankPage }
	 * {@link XMLSeparationEveryX } {@link XMLBatchSeparation }
	 * 
	 * 
	 */
	public List<XMLSeparation> getSeparations() {
		if (separations == null)
			separations = new ArrayList<XMLSeparation>();
		return this.separations;
	}

	/**
	 * Gets the value of the printInfo property.
	 * 
	 * @return possible object is {@link XMLPrintInfo }
	 * 
	 */
	public XMLPrintInfo getPrintInfo() {
		return printInfo;
	}

	/**
	 * Sets the value of the printInfo property.
	 * 
	 * @param value
	 *        allowed object is {@link XMLPrintInfo }
	 * 
	 */
	public void setPrintInfo(XMLPrintInfo value) {
		this.printInfo = value;
	}

	/**
	 * Gets the value of the script property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getScript() {
		return script;
	}

	/**
	 * Sets the value of the script property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setScript(String value) {
		this.script = value;
	}

	/**
	 * Gets the value of the importOptions property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the importOptions property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getImportOptions().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLEmailImportOptions } {@link XMLFileImportOptions }
	 * {@link XMLImageImportOptions } {@link XMLPdfImportOptions }
	 * 
	 * 
	 */
	public List<XMLImportOptions> getImportOptions() {
		if (importOptions == null)
			importOptions = new ArrayList<XMLImportOptions>();
		return this.importOptions;
	}

	/**
	 * Gets the value of the allowedScanProfileRef property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the allowedScanProfileRef property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAllowedScanProfileRef().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLAllowedScanProfileRef }
	 * 
	 * 
	 */
	public List<XMLAllowedScanProfileRef> getAllowedScanProfileRef() {
		if (allowedScanProfileRef == null)
			allowedScanProfileRef = new ArrayList<XMLJob.XMLAllowedScanProfileRef>();
		return this.allowedScanProfileRef;
	}

	/**
	 * Gets the value of the allowedScanImageMode property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the allowedScanImageMode property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAllowedScanImageMode().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLPageImageMode }
	 * 
	 * 
	 */
	public List<XMLPageImageMode> getAllowedScanImageMode() {
		if (allowedScanImageMode == null)
			allowedScanImageMode = new ArrayList<XMLPageImageMode>();
		return this.allowedScanImageMode;
	}

	/**
	 * Gets the value of the allowedScanPageMode property.
	 * 
	 * @return possible object is {@link XMLPageSideMode }
	 * 
	 */
	public XMLPageSideMode getAllowedScanPageMode() {
		return allowedScanPageMode;
	}

	/**
	 * Sets the value of the allowedScanPageMode property.
	 * 
	 * @param value
	 *        allowed object is {@link XMLPageSideMode }
	 * 
	 */
	public void setAllowedScanPageMode(XMLPageSideMode value) {
		this.allowedScanPageMode = value;
	}

	/**
	 * Gets the value of the allowedScanResolution property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the allowedScanResolution property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAllowedScanResolution().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Integer }
	 * 
	 * 
	 */
	public List<Integer> getAllowedScanResolution() {
		if (allowedScanResolution == null)
			allowedScanResolution = new ArrayList<Integer>();
		return this.allowedScanResolution;
	}

	/**
	 * Gets the value of the jobImageData property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getJobImageData() {
		return jobImageData;
	}

	/**
	 * Sets the value of the jobImageData property.
	 * 
	 * @param value
	 *        allowed object is byte[]
	 */
	public void setJobImageData(byte[] value) {
		this.jobImageData = value;
	}

	/**
	 * Gets the value of the recognitionProfileRef property.
	 * 
	 * @return possible object is {@link XMLRecognitionProfileRef }
	 * 
	 */
	public XMLRecognitionProfileRef getRecognitionProfileRef() {
		return recognitionProfileRef;
	}

	/**
	 * Sets the value of the recognitionProfileRef property.
	 * 
	 * @param value
	 *        allowed object is {@link XMLRecognitionProfileRef }
	 * 
	 */
	public void setRecognitionProfileRef(XMLRecognitionProfileRef value) {
		this.recognitionProfileRef = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the uuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * Sets the value of the uuid property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setUuid(String value) {
		this.uuid = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the useFolderLevel property.
	 * 
	 */
	public boolean isUseFolderLevel() {
		return useFolderLevel;
	}

	/**
	 * Sets the value of the useFolderLevel property.
	 * 
	 */
	public void setUseFolderLevel(boolean value) {
		this.useFolderLevel = value;
	}

	/**
	 * Gets the value of the supportEDocs property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isSupportEDocs() {
		// null means the attribute was absent or cleared. The fallback of true is only returned,
		// never stored, so the field stays null.
		if (supportEDocs == null) {
			return true;
		} else {
			return supportEDocs;
		}
	}

	/**
	 * Sets the value of the supportEDocs property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setSupportEDocs(Boolean value) {
		this.supportEDocs = value;
	}

	/**
	 * Gets the value of the pdfsAsImages property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isPdfsAsImages() {
		if (pdfsAsImages == null) {
			return true;
		} else {
			return pdfsAsImages;
		}
	}

	/**
	 * Sets the value of the pdfsAsImages property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setPdfsAsImages(Boolean value) {
		this.pdfsAsImages = value;
	}

	/**
	 * Gets the value of the displayEDocsInBrowser property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isDisplayEDocsInBrowser() {
		if (displayEDocsInBrowser == null) {
			return true;
		} else {
			return displayEDocsInBrowser;
		}
	}

	/**
	 * Sets the value of the displayEDocsInBrowser property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setDisplayEDocsInBrowser(Boolean value) {
		this.displayEDocsInBrowser = value;
	}

	/**
	 * Gets the value of the decryptionAllowed property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isDecryptionAllowed() {
		// Unlike the eDocs flags, absence here reads as false.
		if (decryptionAllowed == null) {
			return false;
		} else {
			return decryptionAllowed;
		}
	}

	/**
	 * Sets the value of the decryptionAllowed property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setDecryptionAllowed(Boolean value) {
		this.decryptionAllowed = value;
	}

	/**
	 * Gets the value of the enableIndexing property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isEnableIndexing() {
		if (enableIndexing == null) {
			return true;
		} else {
			return enableIndexing;
		}
	}

	/**
	 * Sets the value of the enableIndexing property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setEnableIndexing(Boolean value) {
		this.enableIndexing = value;
	}

	/**
	 * Gets the value of the forceIndexingOnSameWorkstation property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isForceIndexingOnSameWorkstation() {
		// Absent reads as false, so the feature is off unless the attribute is present and true.
		if (forceIndexingOnSameWorkstation == null) {
			return false;
		} else {
			return forceIndexingOnSameWorkstation;
		}
	}

	/**
	 * Sets the value of the forceIndexingOnSameWorkstation property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setForceIndexingOnSameWorkstation(Boolean value) {
		this.forceIndexingOnSameWorkstation = value;
	}

	/**
	 * Gets the value of the batchNaming property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBatchNaming() {
		// The pattern is returned, not stored. A job without batchNaming therefore still marshals
		// without the attribute, while every caller of this getter sees the same default text. An
		// explicitly set empty string is returned as is and is not replaced by the default.
		if (batchNaming == null) {
			return "$CurrentDate $CurrentTime";
		} else {
			return batchNaming;
		}
	}

	/**
	 * Sets the value of the batchNaming property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setBatchNaming(String value) {
		this.batchNaming = value;
	}

	/**
	 * Gets the value of the createDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getCreateDate() {
		return createDate;
	}

	/**
	 * Sets the value of the createDate property.
	 * 
	 * @param value
	 *        allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setCreateDate(XMLGregorianCalendar value) {
		this.createDate = value;
	}

	/**
	 * Gets the value of the allowAnnotations property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isAllowAnnotations() {
		if (allowAnnotations == null) {
			return true;
		} else {
			return allowAnnotations;
		}
	}

	/**
	 * Sets the value of the allowAnnotations property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setAllowAnnotations(Boolean value) {
		this.allowAnnotations = value;
	}

	/**
	 * Gets the value of the assignDefaultIndexFieldValues property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isAssignDefaultIndexFieldValues() {
		if (assignDefaultIndexFieldValues == null) {
			return false;
		} else {
			return assignDefaultIndexFieldValues;
		}
	}

	/**
	 * Sets the value of the assignDefaultIndexFieldValues property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setAssignDefaultIndexFieldValues(Boolean value) {
		this.assignDefaultIndexFieldValues = value;
	}

	/**
	 * Gets the value of the ocrOnScan property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isOcrOnScan() {
		if (ocrOnScan == null) {
			return false;
		} else {
			return ocrOnScan;
		}
	}

	/**
	 * Sets the value of the ocrOnScan property.
	 * 
	 * @param value
	 *        allowed object is {@link Boolean }
	 * 
	 */
	public void setOcrOnScan(Boolean value) {
		this.ocrOnScan = value;
	}


	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class XMLAllowedScanProfileRef {

		/**
		 * The empty type name makes this an anonymous type, bound only as the content of the
		 * AllowedScanProfileRef element. As in the other three reference classes, name is required
		 * and uuid is optional. No equals is defined, so two refs with the same name and uuid
		 * compare as different objects.
		 */
		@XmlAttribute(name = "name", required = true)
		protected String	name;
		@XmlAttribute(name = "uuid")
		protected String	uuid;

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the uuid property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * Sets the value of the uuid property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setUuid(String value) {
			this.uuid = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class XMLDocumentClassRef {

		/**
		 * Same shape as XMLAllowedScanProfileRef, bound only as the content of the
		 * DocumentClassRef element.
		 */
		@XmlAttribute(name = "name", required = true)
		protected String	name;
		@XmlAttribute(name = "uuid")
		protected String	uuid;

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the uuid property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * Sets the value of the uuid property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setUuid(String value) {
			this.uuid = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class XMLFolderClassRef {

		/**
		 * Same shape again, bound only as the content of the FolderClassRef element.
		 */
		@XmlAttribute(name = "name", required = true)
		protected String	name;
		@XmlAttribute(name = "uuid")
		protected String	uuid;

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the uuid property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * Sets the value of the uuid property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setUuid(String value) {
			this.uuid = value;
		}
	}
	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class XMLRecognitionProfileRef {

		/**
		 * Same shape again, bound only as the single RecognitionProfileRef element. That field is
		 * not a list, so at most one is kept.
		 */
		@XmlAttribute(name = "name", required = true)
		protected String	name;
		@XmlAttribute(name = "uuid")
		protected String	uuid;

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the uuid property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * Sets the value of the uuid property.
		 * 
		 * @param value
		 *        allowed object is {@link String }
		 * 
		 */
		public void setUuid(String value) {
			this.uuid = value;
		}

	}

}
