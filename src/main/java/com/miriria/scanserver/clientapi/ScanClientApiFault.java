/*
 * Fault bean bound by JAXB through its fields, in the order given by propOrder. The message list
 * has no setter and is filled through its getter.
 */
package com.miriria.scanserver.clientapi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scanClientApiFault complex type: a server error as sent to the clients
 * (message, error code, whether a retry can help, the messages to show to the user).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scanClientApiFault", propOrder = {
    "canRetry",
    "endUserMessages",
    "errorCode",
    "message"
})
public class ScanClientApiFault {

    // A missing element leaves canRetry at the primitive default of false.
    protected boolean canRetry;
    // nillable lets an explicit nil entry in the list be kept as a null element.
    @XmlElement(nillable = true)
    protected List<TrMessage> endUserMessages;
    protected ScanAppErrorCode errorCode;
    protected String message;

    public boolean isCanRetry() {
        return canRetry;
    }

    public void setCanRetry(boolean value) {
        this.canRetry = value;
    }

    public List<TrMessage> getEndUserMessages() {
        // The list is created on first access, so callers never get null and can add messages
        // straight to the returned list. An absent element and an empty list therefore look the
        // same.
        if (endUserMessages == null) {
            endUserMessages = new ArrayList<TrMessage>();
        }
        return this.endUserMessages;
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
