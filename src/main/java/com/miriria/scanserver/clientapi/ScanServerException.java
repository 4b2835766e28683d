package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scanServerException complex type: the fault details of {@link ScanServerException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scanServerException", propOrder = {
    "message"
})
public class ScanServerException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
