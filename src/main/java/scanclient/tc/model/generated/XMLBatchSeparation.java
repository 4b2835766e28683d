package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BatchSeparation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BatchSeparation">
 *   &lt;complexContent>
 *     &lt;extension base="Separation">
 *       &lt;attribute name="patchType" use="required" type="BarcodeType" />
 *       &lt;attribute name="jobInfoBarcodeType" type="BarcodeType" />
 *       &lt;attribute name="batchAction" use="required" type="BatchAction" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchSeparation")
public class XMLBatchSeparation
        extends XMLSeparation {

    /**
     * Typed with the full barcode enum, so any symbology is accepted here, not only the Patch
     * constants. It is required by the schema only, and the setter accepts null. No propOrder is
     * needed because every member is an attribute.
     */
    @XmlAttribute(name = "patchType", required = true)
    protected XMLBarcodeType patchType;
    /**
     * Optional, and shares the same enum as patchType. Null when absent.
     */
    @XmlAttribute(name = "jobInfoBarcodeType")
    protected XMLBarcodeType jobInfoBarcodeType;
    /**
     * Required by the schema; written as CLOSE or SUSPEND. Nothing here rejects null.
     */
    @XmlAttribute(name = "batchAction", required = true)
    protected XMLBatchAction batchAction;

    /**
     * Gets the value of the patchType property.
     * 
     * @return
     *     possible object is
     *     {@link XMLBarcodeType }
     *     
     */
    public XMLBarcodeType getPatchType() {
        return patchType;
    }

    /**
     * Sets the value of the patchType property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLBarcodeType }
     *     
     */
    public void setPatchType(XMLBarcodeType value) {
        this.patchType = value;
    }

    /**
     * Gets the value of the jobInfoBarcodeType property.
     * 
     * @return
     *     possible object is
     *     {@link XMLBarcodeType }
     *     
     */
    public XMLBarcodeType getJobInfoBarcodeType() {
        return jobInfoBarcodeType;
    }

    /**
     * Sets the value of the jobInfoBarcodeType property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLBarcodeType }
     *     
     */
    public void setJobInfoBarcodeType(XMLBarcodeType value) {
        this.jobInfoBarcodeType = value;
    }

    /**
     * Gets the value of the batchAction property.
     * 
     * @return
     *     possible object is
     *     {@link XMLBatchAction }
     *     
     */
    public XMLBatchAction getBatchAction() {
        return batchAction;
    }

    /**
     * Sets the value of the batchAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLBatchAction }
     *     
     */
    public void setBatchAction(XMLBatchAction value) {
        this.batchAction = value;
    }

}
