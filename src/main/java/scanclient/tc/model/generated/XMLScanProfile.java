package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ScanProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScanProfile", propOrder =
{ "customData", "imageEnhancements" })
public class XMLScanProfile
{

   // A byte[] maps to base64Binary, so the bytes travel base64-encoded inside CustomData. The
   // propOrder puts CustomData before ImageEnhancements, so renaming either field also requires
   // updating propOrder.
   @XmlElement(name = "CustomData")
   protected byte[] customData;
   @XmlElement(name = "ImageEnhancements")
   protected XMLScanProfile.XMLImageEnhancements imageEnhancements;
   @XmlAttribute(name = "name", required = true)
   protected String name;
   @XmlAttribute(name = "uuid")
   protected String uuid;
   @XmlAttribute(name = "description")
   protected String description;
   // Required in the schema but not checked here, so it is null when missing and no validation
   // runs.
   @XmlAttribute(name = "source", required = true)
   protected XMLScanSource source;
   @XmlAttribute(name = "scanner")
   protected String scanner;
   // A boxed Boolean, so the XML can tell absence apart from false. isGlobal hides that difference
   // by treating null as false.
   @XmlAttribute(name = "global")
   protected Boolean global;

   /**
    * Gets the value of the customData property.
    * 
    * @return
    * possible object is byte[]
    */
   public byte[] getCustomData()
   {
      // Returns the stored array itself, not a copy, so changing its contents changes this
      // profile.
      return customData;
   }

   /**
    * Sets the value of the customData property.
    * 
    * @param value
    * allowed object is byte[]
    */
   public void setCustomData(byte[] value)
   {
      // Keeps the caller's array by reference, so later changes to that array show up here.
      customData = value;
   }

   /**
    * Gets the value of the imageEnhancements property.
    * 
    * @return
    * possible object is {@link XMLImageEnhancements }
    * 
    */
   public XMLScanProfile.XMLImageEnhancements getImageEnhancements()
   {
      // Null when the ImageEnhancements element is absent. Unlike the lists, this object is not
      // created on demand.
      return imageEnhancements;
   }

   /**
    * Sets the value of the imageEnhancements property.
    * 
    * @param value
    * allowed object is {@link XMLImageEnhancements }
    * 
    */
   public void setImageEnhancements(XMLScanProfile.XMLImageEnhancements value)
   {
      imageEnhancements = value;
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

   /**
    * Gets the value of the description property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * Sets the value of the description property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setDescription(String value)
   {
      description = value;
   }

   /**
    * Gets the value of the source property.
    * 
    * @return
    * possible object is {@link XMLScanSource }
    * 
    */
   public XMLScanSource getSource()
   {
      return source;
   }

   /**
    * Sets the value of the source property.
    * 
    * @param value
    * allowed object is {@link XMLScanSource }
    * 
    */
   public void setSource(XMLScanSource value)
   {
      source = value;
   }

   /**
    * Gets the value of the scanner property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getScanner()
   {
      return scanner;
   }

   /**
    * Sets the value of the scanner property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setScanner(String value)
   {
      scanner = value;
   }

   /**
    * Gets the value of the global property.
    * 
    */
   public boolean isGlobal()
   {
      // A missing attribute counts as false. setGlobal(null) therefore also reads false, but it
      // omits the attribute when marshalled.
      if (global == null)
      {
         return false;
      }
      else
      {
         return global;
      }
   }

   /**
    * Sets the value of the global property.
    * 
    * @param value
    * allowed object is {@link Boolean }
    * 
    */
   public void setGlobal(Boolean value)
   {
      global = value;
   }

   /**
    * <p>
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder =
   { "imageOperations" })
   public static class XMLImageEnhancements
   {

      // @XmlElements binds each element name to one concrete XMLImageOperation type. A subtype not
      // listed here has no element name in this list. Elements of mixed types keep their order.
      @XmlElements(
      {

         @XmlElement(name = "BlankPageDetection", type = XMLBlankPageDetection.class),
         @XmlElement(name = "DeskewOperation", type = XMLDeskewOperation.class),
         @XmlElement(name = "BlackBorderRemovalOperation", type = XMLBlackBorderRemovalOperation.class) })
      protected List<XMLImageOperation> imageOperations;

      /**
       * Gets the value of the imageOperations property.
       * <p>
       * This accessor method returns a reference to the live list,
       * not a snapshot. Therefore any modification you make to the
       * returned list will be present inside the JAXB object.
       * This is why there is not a <CODE>set</CODE> method for the imageOperations property.
       * <p>
       * For example, to add a new item, do as follows:
       * 
       * <pre>
       * getImageOperations().add(newItem);
       * </pre>
       * Objects of the following type(s) are allowed in the list
       * {@link XMLBlackBorderRemovalOperation }
       * {@link XMLBlankPageDetection }
       * {@link XMLDeskewOperation }
       * 
       * @return
       * The value of the imageOperations property.
       */
      public List<XMLImageOperation> getImageOperations()
      {
         // The list is created on first access. This is the live list, so the order of additions
         // is the order in which elements are written.
         if (imageOperations == null)
         {
            imageOperations = new ArrayList<XMLImageOperation>();
         }
         return imageOperations;
      }

   }

}
