package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * AuthData is written before User. Both are required, yet the setters accept null, and a null
 * element is left out on marshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "authData",
    "user"
})
@XmlRootElement(name = "AuthInfo")
public class AuthInfo {

    // Stored and returned exactly as given; this class neither encodes nor checks it.
    @XmlElement(name = "AuthData", required = true)
    protected String authData;
    @XmlElement(name = "User", required = true)
    protected XMLUser user;

    /**
     * Gets the value of the authData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthData() {
        return authData;
    }

    /**
     * Sets the value of the authData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthData(String value) {
        this.authData = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link XMLUser }
     *     
     */
    public XMLUser getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLUser }
     *     
     */
    public void setUser(XMLUser value) {
        this.user = value;
    }

}
