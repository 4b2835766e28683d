/*
 * JAXB bean that carries only the fault message. With field access, the protected field is what
 * gets bound to the XML element, not the getter.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for batchLockException complex type: the fault details of {@link BatchLockException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "batchLockException", propOrder = {
    "message"
})
public class BatchLockException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
