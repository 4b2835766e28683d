package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PrintInfo complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrintInfo", propOrder =
{ "readOnlyMask" })
public class XMLPrintInfo
{

   // Each entry is written as its own ReadOnlyMask element, in list order, and @XmlSchemaType
   // declares the entries as plain strings carrying the XMLPrintROMask tokens. With field access
   // JAXB fills this field directly, so it stays null after unmarshalling when no ReadOnlyMask
   // element is present.
   @XmlElement(name = "ReadOnlyMask")
   @XmlSchemaType(name = "string")
   protected List<XMLPrintROMask> readOnlyMask;
   // Required in the schema but not checked here. Unless unmarshalling validates against a schema,
   // a missing headerFont simply leaves this null.
   @XmlAttribute(name = "headerFont", required = true)
   protected String headerFont;
   // This is a primitive, so a missing attribute reads as false. Marshalling always writes it,
   // since it can never be null.
   @XmlAttribute(name = "headerUseLine", required = true)
   protected boolean headerUseLine;
   // The three header text slots are optional and independent of each other. Null means the
   // attribute is left out.
   @XmlAttribute(name = "headerLeft")
   protected String headerLeft;
   @XmlAttribute(name = "headerMiddle")
   protected String headerMiddle;
   @XmlAttribute(name = "headerRight")
   protected String headerRight;
   // Required like headerFont, with the same lack of checking here.
   @XmlAttribute(name = "footerFont", required = true)
   protected String footerFont;
   // This is a primitive, so it behaves like headerUseLine: false when absent and always written.
   @XmlAttribute(name = "footerUseLine", required = true)
   protected boolean footerUseLine;
   // The footer text slots are optional and independent, and null omits each one.
   @XmlAttribute(name = "footerLeft")
   protected String footerLeft;
   @XmlAttribute(name = "footerMiddle")
   protected String footerMiddle;
   @XmlAttribute(name = "footerRight")
   protected String footerRight;

   /**
    * Gets the value of the readOnlyMask property.
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the readOnlyMask property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getReadOnlyMask().add(newItem);
    * </pre>
    * Objects of the following type(s) are allowed in the list
    * {@link XMLPrintROMask }
    * 
    * @return
    * The value of the readOnlyMask property.
    */
   public List<XMLPrintROMask> getReadOnlyMask()
   {
      // The list is created on first access so callers never see null. JAXB itself sets the field
      // directly and does not call this getter.
      if (readOnlyMask == null)
      {
         readOnlyMask = new ArrayList<XMLPrintROMask>();
      }
      // This is the live list, not a copy, so additions and removals are marshalled with this
      // object.
      return readOnlyMask;
   }

   /**
    * Gets the value of the headerFont property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getHeaderFont()
   {
      return headerFont;
   }

   /**
    * Sets the value of the headerFont property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setHeaderFont(String value)
   {
      headerFont = value;
   }

   /**
    * Gets the value of the headerUseLine property.
    * 
    */
   public boolean isHeaderUseLine()
   {
      return headerUseLine;
   }

   /**
    * Sets the value of the headerUseLine property.
    * 
    */
   public void setHeaderUseLine(boolean value)
   {
      headerUseLine = value;
   }

   /**
    * Gets the value of the headerLeft property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getHeaderLeft()
   {
      return headerLeft;
   }

   /**
    * Sets the value of the headerLeft property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setHeaderLeft(String value)
   {
      headerLeft = value;
   }

   /**
    * Gets the value of the headerMiddle property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getHeaderMiddle()
   {
      return headerMiddle;
   }

   /**
    * Sets the value of the headerMiddle property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setHeaderMiddle(String value)
   {
      headerMiddle = value;
   }

   /**
    * Gets the value of the headerRight property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getHeaderRight()
   {
      return headerRight;
   }

   /**
    * Sets the value of the headerRight property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setHeaderRight(String value)
   {
      headerRight = value;
   }

   /**
    * Gets the value of the footerFont property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getFooterFont()
   {
      return footerFont;
   }

   /**
    * Sets the value of the footerFont property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setFooterFont(String value)
   {
      footerFont = value;
   }

   /**
    * Gets the value of the footerUseLine property.
    * 
    */
   public boolean isFooterUseLine()
   {
      return footerUseLine;
   }

   /**
    * Sets the value of the footerUseLine property.
    * 
    */
   public void setFooterUseLine(boolean value)
   {
      footerUseLine = value;
   }

   /**
    * Gets the value of the footerLeft property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getFooterLeft()
   {
      return footerLeft;
   }

   /**
    * Sets the value of the footerLeft property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setFooterLeft(String value)
   {
      footerLeft = value;
   }

   /**
    * Gets the value of the footerMiddle property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getFooterMiddle()
   {
      return footerMiddle;
   }

   /**
    * Sets the value of the footerMiddle property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setFooterMiddle(String value)
   {
      footerMiddle = value;
   }

   /**
    * Gets the value of the footerRight property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getFooterRight()
   {
      return footerRight;
   }

   /**
    * Sets the value of the footerRight property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setFooterRight(String value)
   {
      footerRight = value;
   }

}
