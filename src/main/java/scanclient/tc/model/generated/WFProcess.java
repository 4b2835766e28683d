package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds exactly one Step element plus identifying attributes on the root.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "step"
})
@XmlRootElement(name = "WFProcess")
public class WFProcess {

    // A single required element; null omits Step from the output.
    @XmlElement(name = "Step", required = true)
    protected XMLWFStep step;
    // procId and nodeId are primitive longs, so a missing attribute reads as 0 and cannot be told
    // apart from an explicit 0.
    @XmlAttribute(name = "procId", required = true)
    protected long procId;
    @XmlAttribute(name = "nodeId", required = true)
    protected long nodeId;
    // dtxnId is a Long, so null means absent and the attribute is omitted on output.
    @XmlAttribute(name = "dtxnId")
    protected Long dtxnId;

    /**
     * Gets the value of the step property.
     * 
     * @return
     *     possible object is
     *     {@link XMLWFStep }
     *     
     */
    public XMLWFStep getStep() {
        return step;
    }

    /**
     * Sets the value of the step property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLWFStep }
     *     
     */
    public void setStep(XMLWFStep value) {
        this.step = value;
    }

    /**
     * Gets the value of the procId property.
     * 
     */
    public long getProcId() {
        // The value is never null. Zero may mean either an explicit 0 or a missing attribute.
        return procId;
    }

    /**
     * Sets the value of the procId property.
     * 
     */
    public void setProcId(long value) {
        this.procId = value;
    }

    /**
     * Gets the value of the nodeId property.
     * 
     */
    public long getNodeId() {
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     * 
     */
    public void setNodeId(long value) {
        this.nodeId = value;
    }

    /**
     * Gets the value of the dtxnId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDtxnId() {
        return dtxnId;
    }

    /**
     * Sets the value of the dtxnId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDtxnId(Long value) {
        this.dtxnId = value;
    }

}
