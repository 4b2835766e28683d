package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SeparationByBlankPage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SeparationByBlankPage")
public class XMLSeparationByBlankPage extends XMLSeparationByEvent
{

   @XmlAttribute(name = "perc")
   protected Float perc;

   /**
    * Gets the value of the perc property.
    * 
    */
   public float getPerc()
   {
      // A missing attribute reads as 0.03f, and setPerc(null) restores that default. setPerc(0f),
      // by contrast, stores 0 and returns 0. No range is checked.
      if (perc == null)
      {
         return 0.03f;
      }
      else
      {
         return perc;
      }
   }

   /**
    * Sets the value of the perc property.
    * 
    * @param value
    * allowed object is {@link Float }
    * 
    */
   public void setPerc(Float value)
   {
      perc = value;
   }

}
