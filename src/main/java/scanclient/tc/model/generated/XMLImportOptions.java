package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImportOptions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ImportOptions">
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
@XmlType(name = "ImportOptions")
@XmlSeeAlso({
    // These are the concrete subclasses a JAXB context learns from this base. Because the base is
    // abstract, an instance in XML must name one of them with xsi:type to be read.
    XMLEmailImportOptions.class,
    XMLFileImportOptions.class,
    XMLImageImportOptions.class,
    XMLPdfImportOptions.class
})
public abstract class XMLImportOptions {


}
