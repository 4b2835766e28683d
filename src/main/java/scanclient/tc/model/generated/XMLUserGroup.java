/*
 * Binds a UserGroup XML element: name and description are attributes, and each permission id is a
 * repeated Permission child element that JAXB collects into the list field.
 */
package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of a user, with the ids of the group's permissions.
 *
 * <p>Java class for UserGroup complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserGroup", propOrder = {
    "permissions"
})
public class XMLUserGroup {

    @XmlElement(name = "Permission", type = Long.class)
    protected List<Long> permissions;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;

    // Creates the list on first use, so this never returns null. The live list is returned and
    // there is no setter, so permissions are added or removed through it.
    public List<Long> getPermissions() {
        if (permissions == null) {
            permissions = new ArrayList<Long>();
        }
        return this.permissions;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
