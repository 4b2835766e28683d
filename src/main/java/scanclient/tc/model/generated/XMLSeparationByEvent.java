package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SeparationByEvent complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SeparationByEvent")
@XmlSeeAlso(
{ XMLSeparationByBlankPage.class, XMLSeparationByBarcode.class })
public class XMLSeparationByEvent extends XMLSeparation
{

   @XmlAttribute(name = "eventCount")
   protected Integer eventCount;

   /**
    * Gets the value of the eventCount property.
    * 
    */
   public int getEventCount()
   {
      // A missing attribute reads as 1, and setEventCount(null) restores that default. Zero and
      // negative values are stored and returned unchanged, with no check here.
      if (eventCount == null)
      {
         return 1;
      }
      else
      {
         return eventCount;
      }
   }

   /**
    * Sets the value of the eventCount property.
    * 
    * @param value
    * allowed object is {@link Integer }
    * 
    */
   public void setEventCount(Integer value)
   {
      eventCount = value;
   }

}
