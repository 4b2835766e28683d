package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StrokedShape complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StrokedShape")
@XmlSeeAlso(
{ XMLBracketsAnnotation.class, XMLHighlightAnnotation.class })
public abstract class XMLStrokedShape extends XMLAnnotation
{

   // All stroke attributes are boxed and nullable, and no getter supplies a default, so null means
   // the attribute is absent. The colour is a plain Integer with no range check.
   @XmlAttribute(name = "strokeColor")
   protected Integer strokeColor;
   @XmlAttribute(name = "strokeOpacity")
   protected Float strokeOpacity;
   @XmlAttribute(name = "strokeWidth")
   protected Double strokeWidth;

   /**
    * Gets the value of the strokeColor property.
    * 
    * @return
    * possible object is {@link Integer }
    * 
    */
   public Integer getStrokeColor()
   {
      return strokeColor;
   }

   /**
    * Sets the value of the strokeColor property.
    * 
    * @param value
    * allowed object is {@link Integer }
    * 
    */
   public void setStrokeColor(Integer value)
   {
      strokeColor = value;
   }

   // Stored as given, and nothing here limits the opacity to any range.
   public Float getStrokeOpacity()
   {
      return strokeOpacity;
   }

   public void setStrokeOpacity(Float value)
   {
      strokeOpacity = value;
   }

   public Double getStrokeWidth()
   {
      return strokeWidth;
   }

   public void setStrokeWidth(Double value)
   {
      strokeWidth = value;
   }

}
