/*
 * Fault bean for a refused offline session that carries only a message. JAXB binds the protected
 * field directly, and the field stays null when the element is absent.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for offlineSessionException complex type: the fault details of {@link OfflineSessionException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "offlineSessionException", propOrder = {
    "message"
})
public class OfflineSessionException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
