package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Class for an image operation like deskew, black border removal or blank page detection.
 *             
 * 
 * <p>Java class for ImageOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ImageOperation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageOperation")
@XmlSeeAlso({
    // These subclasses are listed so a JAXB context built from ImageOperation also knows them.
    // Dropping one leaves that type unknown under this base. The base itself is concrete and
    // empty, so a plain instance writes an empty element.
    XMLBlankPageDetection.class,
    XMLDeskewOperation.class,
    XMLBlackBorderRemovalOperation.class
})
public class XMLImageOperation {

}
