package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SeparationByBarcode complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SeparationByBarcode", propOrder =
{ "recognitionProfileRef" })
public class XMLSeparationByBarcode extends XMLSeparationByEvent
{

   // Required in the schema as a single element, but the field can still be null after
   // unmarshalling without validation, or after setRecognitionProfileRef(null).
   @XmlElement(name = "RecognitionProfileRef", required = true)
   protected XMLSeparationByBarcode.XMLRecognitionProfileRef recognitionProfileRef;
   // useRegEx and regex are stored independently. A regex may be present while useRegEx reads
   // false, and nothing here compiles or checks the pattern.
   @XmlAttribute(name = "useRegEx")
   protected Boolean useRegEx;
   @XmlAttribute(name = "regex")
   protected String regex;

   /**
    * Gets the value of the recognitionProfileRef property.
    * 
    * @return
    * possible object is {@link XMLSeparationByBarcode.XMLRecognitionProfileRef }
    * 
    */
   public XMLSeparationByBarcode.XMLRecognitionProfileRef getRecognitionProfileRef()
   {
      return recognitionProfileRef;
   }

   /**
    * Sets the value of the recognitionProfileRef property.
    * 
    * @param value
    * allowed object is {@link XMLSeparationByBarcode.XMLRecognitionProfileRef }
    * 
    */
   public void setRecognitionProfileRef(XMLSeparationByBarcode.XMLRecognitionProfileRef value)
   {
      recognitionProfileRef = value;
   }

   /**
    * Gets the value of the useRegEx property.
    * 
    */
   public boolean isUseRegEx()
   {
      // A missing attribute reads as false, and setUseRegEx(null) restores that default.
      if (useRegEx == null)
      {
         return false;
      }
      else
      {
         return useRegEx;
      }
   }

   /**
    * Sets the value of the useRegEx property.
    * 
    * @param value
    * allowed object is {@link Boolean }
    * 
    */
   public void setUseRegEx(Boolean value)
   {
      useRegEx = value;
   }

   /**
    * Gets the value of the regex property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getRegex()
   {
      // Null when absent, and any string is stored unchanged.
      return regex;
   }

   /**
    * Sets the value of the regex property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setRegex(String value)
   {
      regex = value;
   }

   /**
    * <p>
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "")
   public static class XMLRecognitionProfileRef
   {

      /**
       * Names the referenced recognition profile and, optionally, its uuid. This class neither
       * resolves the reference nor checks it.
       */
      @XmlAttribute(name = "name", required = true)
      protected String name;
      @XmlAttribute(name = "uuid")
      protected String uuid;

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

}
