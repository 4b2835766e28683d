/*
 * Fault bean shaped like ScanClientApiFault but without the end-user messages. Its fields are
 * bound directly, in the order canRetry, errorCode, message.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scanServerException complex type: the fault details of {@link ScanServerException_Exception}
 * (message, whether a retry can help, error code).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scanServerException", propOrder = {
    "canRetry",
    "errorCode",
    "message"
})
public class ScanServerException {

    // Primitive, so an absent element reads as false, while errorCode and message stay null when
    // absent.
    protected boolean canRetry;
    protected ScanAppErrorCode errorCode;
    protected String message;

    public boolean isCanRetry() {
        return canRetry;
    }

    public void setCanRetry(boolean value) {
        this.canRetry = value;
    }

    public ScanAppErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ScanAppErrorCode value) {
        this.errorCode = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
