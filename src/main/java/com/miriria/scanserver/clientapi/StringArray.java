/*
 * Bean for an array of strings in the namespace JAXB uses for arrays. It has no setter, so items
 * are read and written only through the list that getItem returns.
 */
package com.miriria.scanserver.clientapi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stringArray complex type (a String[] on the server side).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stringArray", namespace = "http://jaxb.dev.java.net/array", propOrder = {
    "item"
})
public class StringArray {

    // nillable writes null entries as nil elements instead of dropping them, so item positions
    // survive the round trip.
    @XmlElement(nillable = true)
    protected List<String> item;

    /**
     * The live list of the items (created on first use), so items are added through it.
     */
    public List<String> getItem() {
        if (item == null) {
            item = new ArrayList<String>();
        }
        return this.item;
    }

}
