/*
 * JAXB bean with one message element, bound through the field. A message that was never set stays
 * null and is left out of the XML when written.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dummyException complex type: the fault details of {@link DummyException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dummyException", propOrder = {
    "message"
})
public class DummyException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
