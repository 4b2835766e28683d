package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root wrapper holding the list of ApiVersion elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "apiVersion"
})
@XmlRootElement(name = "RestApiVersions")
public class RestApiVersions {

    // Marked required, yet an empty list marshals to no ApiVersion elements.
    @XmlElement(name = "ApiVersion", required = true)
    protected List<XMLRestApiVersion> apiVersion;

    /**
     * Gets the value of the apiVersion property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the apiVersion property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApiVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLRestApiVersion }
     * 
     * 
     */
    public List<XMLRestApiVersion> getApiVersion() {
        // Created on first access and stored. An empty result means the input had no ApiVersion
        // elements.
        if (apiVersion == null) {
            apiVersion = new ArrayList<XMLRestApiVersion>();
        }
        return this.apiVersion;
    }

}
