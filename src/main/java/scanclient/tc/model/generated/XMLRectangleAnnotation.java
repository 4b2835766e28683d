package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RectangleAnnotation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RectangleAnnotation")
public class XMLRectangleAnnotation extends XMLFilledShape
{

   /**
    * A boxed Double, so a missing attribute stays null and is omitted when marshalled. The getter
    * applies no default, so callers must handle null.
    */
   @XmlAttribute(name = "arcRadius")
   protected Double arcRadius;

   /**
    * Gets the value of the arcRadius property.
    * 
    * @return
    * possible object is {@link Double }
    * 
    */
   public Double getArcRadius()
   {
      return arcRadius;
   }

   /**
    * Sets the value of the arcRadius property.
    * 
    * @param value
    * allowed object is {@link Double }
    * 
    */
   public void setArcRadius(Double value)
   {
      arcRadius = value;
   }

}
