package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RecognitionProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecognitionProfile", propOrder =
{ "parameter" })
@XmlSeeAlso(
{ XMLBarcodeRecognitionProfile.class, XMLOCRProfile.class, XMLRecognitionProfileGroup.class })
public class XMLRecognitionProfile
{

   // Parameter elements are written before any subclass elements, because JAXB marshals superclass
   // properties first. @XmlSeeAlso on this class is what lets the JAXB context resolve the
   // barcode, OCR and group subtypes by xsi:type.
   @XmlElement(name = "Parameter")
   protected List<XMLProperty> parameter;
   // Name and type are required in the schema but not checked here. Both read null when the
   // attribute is missing and no schema validation runs.
   @XmlAttribute(name = "name", required = true)
   protected String name;
   @XmlAttribute(name = "type", required = true)
   protected XMLRecognitionProfileType type;
   // Optional. It is null when absent, and this class chooses no default engine.
   @XmlAttribute(name = "engine")
   protected XMLRecognitionEngine engine;
   // The uuid is stored as a plain string, and no format is checked.
   @XmlAttribute(name = "uuid")
   protected String uuid;

   /**
    * Gets the value of the parameter property.
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the parameter property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getParameter().add(newItem);
    * </pre>
    * Objects of the following type(s) are allowed in the list
    * {@link XMLProperty }
    * 
    * @return
    * The value of the parameter property.
    */
   public List<XMLProperty> getParameter()
   {
      // The list is created on first access so callers can add to it directly. With field access,
      // JAXB fills the field without this getter.
      if (parameter == null)
      {
         parameter = new ArrayList<XMLProperty>();
      }
      return parameter;
   }

   /**
    * Gets the value of the name property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the value of the name property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setName(String value)
   {
      name = value;
   }

   /**
    * Gets the value of the type property.
    * 
    * @return
    * possible object is {@link XMLRecognitionProfileType }
    * 
    */
   public XMLRecognitionProfileType getType()
   {
      return type;
   }

   /**
    * Sets the value of the type property.
    * 
    * @param value
    * allowed object is {@link XMLRecognitionProfileType }
    * 
    */
   public void setType(XMLRecognitionProfileType value)
   {
      type = value;
   }

   /**
    * Gets the value of the engine property.
    * 
    * @return
    * possible object is {@link XMLRecognitionEngine }
    * 
    */
   public XMLRecognitionEngine getEngine()
   {
      return engine;
   }

   /**
    * Sets the value of the engine property.
    * 
    * @param value
    * allowed object is {@link XMLRecognitionEngine }
    * 
    */
   public void setEngine(XMLRecognitionEngine value)
   {
      engine = value;
   }

   /**
    * Gets the value of the uuid property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getUuid()
   {
      return uuid;
   }

   /**
    * Sets the value of the uuid property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setUuid(String value)
   {
      uuid = value;
   }

}
