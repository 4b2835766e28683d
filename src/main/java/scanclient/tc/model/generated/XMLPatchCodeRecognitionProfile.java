package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Selects an installed PatchCode profile
 * 
 * <p>Java class for PatchCodeRecognitionProfile complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PatchCodeRecognitionProfile">
 *   &lt;complexContent>
 *     &lt;extension base="{}BarcodeRecognitionProfile">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PatchCodeRecognitionProfile")
public class XMLPatchCodeRecognitionProfile
    extends XMLBarcodeRecognitionProfile
{


}
