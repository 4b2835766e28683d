/*
 * Fault bean for a session error that carries only a message. JAXB binds the protected field
 * directly, and the field is null when the element is missing.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for userSessionException complex type: the fault details of {@link UserSessionException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "userSessionException", propOrder = {
    "message"
})
public class UserSessionException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
