/*
 * Bean for a message key with its section and arguments, which the client translates. The fields
 * are bound directly, with the arguments first as propOrder says.
 */
package com.miriria.scanserver.clientapi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for trMessage complex type: a message translated on the client (key, section,
 * arguments).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trMessage", propOrder = {
    "args",
    "msg",
    "section"
})
public class TrMessage {

    @XmlElement(nillable = true)
    protected List<String> args;
    protected String msg;
    protected String section;

    public List<String> getArgs() {
        // Created lazily like the other list getters. Since there is no setter, arguments are
        // added to the returned list.
        if (args == null) {
            args = new ArrayList<String>();
        }
        return this.args;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String value) {
        this.msg = value;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String value) {
        this.section = value;
    }

}
