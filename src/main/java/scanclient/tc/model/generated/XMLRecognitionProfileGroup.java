package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RecognitionProfileGroup complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecognitionProfileGroup", propOrder =
{ "profileRef" })
public class XMLRecognitionProfileGroup extends XMLRecognitionProfile
{

   // Marked required, but an empty list marshals no ProfileRef elements, and nothing here rejects
   // that. These elements are written after the inherited Parameter elements.
   @XmlElement(name = "ProfileRef", required = true)
   protected List<XMLProfileRef> profileRef;

   /**
    * Gets the value of the profileRef property.
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the profileRef property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getProfileRef().add(newItem);
    * </pre>
    * Objects of the following type(s) are allowed in the list
    * {@link XMLRecognitionProfileGroup.XMLProfileRef }
    * 
    * @return
    * The value of the profileRef property.
    */
   public List<XMLProfileRef> getProfileRef()
   {
      // The list is created on first access. This is the live list, so edits change what is
      // marshalled.
      if (profileRef == null)
      {
         profileRef = new ArrayList<XMLProfileRef>();
      }
      return profileRef;
   }

   /**
    * <p>
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "")
   public static class XMLProfileRef
   {

      /**
       * A reference carries the target profile's name, which is required, and optionally its uuid.
       * This class neither resolves the reference nor checks that the target exists.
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
