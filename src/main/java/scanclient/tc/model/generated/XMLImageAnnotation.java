/*
 * Binds the ImageAnnotation XML type: with field access, JAXB reads and writes the id and path
 * attributes directly on the fields, and the accessors only get and set them.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An image (stamp) annotation; a custom image has a path "custom:" + the hash of an image in
 * the CustomImage elements.
 *
 * <p>Java class for ImageAnnotation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageAnnotation")
public class XMLImageAnnotation extends XMLAnnotation {

    /**
     * Long rather than long, so an id attribute missing from the XML stays null.
     */
    @XmlAttribute(name = "id")
    protected Long id;
    @XmlAttribute(name = "path")
    protected String path;

    public Long getId() {
        return id;
    }

    public void setId(Long value) {
        this.id = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }
}
