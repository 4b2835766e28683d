/*
 * Fault bean with a condition and a message, both plain strings bound through the fields. Checking
 * the condition means comparing strings, and either field may be null when its element was absent.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for userLoginException complex type: the fault details of
 * {@link UserLoginException_Exception}; the condition tells why the login was refused.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "userLoginException", propOrder = {
    "condition",
    "message"
})
public class UserLoginException {

    protected String condition;
    protected String message;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String value) {
        this.condition = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
