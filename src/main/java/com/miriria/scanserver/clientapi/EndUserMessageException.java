/*
 * Fault-detail bean with a single message element. JAXB reads and fills the protected field
 * directly, so any logic added to the getter or setter is skipped during marshalling.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for endUserMessageException complex type: the fault details of {@link EndUserMessageException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "endUserMessageException", propOrder = {
    "message"
})
public class EndUserMessageException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
