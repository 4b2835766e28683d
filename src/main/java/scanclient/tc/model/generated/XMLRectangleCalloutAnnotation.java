package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RectangleCalloutAnnotation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RectangleCalloutAnnotation")
public class XMLRectangleCalloutAnnotation extends XMLFilledShape
{

   /**
    * All four callout values are boxed Doubles: null means the attribute is absent, and it is
    * omitted when marshalled. No getter supplies a default, and nothing here checks that
    * calloutLow is below calloutHigh or that any value lies within a range.
    */
   @XmlAttribute(name = "calloutLow")
   protected Double calloutLow;
   @XmlAttribute(name = "calloutHigh")
   protected Double calloutHigh;
   @XmlAttribute(name = "calloutTip")
   protected Double calloutTip;
   /**
    * Like the others, calloutSidePos is stored as given, including negative values or NaN.
    */
   @XmlAttribute(name = "calloutSidePos")
   protected Double calloutSidePos;

   /**
    * Gets the value of the calloutLow property.
    * 
    * @return
    * possible object is {@link Double }
    * 
    */
   public Double getCalloutLow()
   {
      return calloutLow;
   }

   /**
    * Sets the value of the calloutLow property.
    * 
    * @param value
    * allowed object is {@link Double }
    * 
    */
   public void setCalloutLow(Double value)
   {
      calloutLow = value;
   }

   /**
    * Gets the value of the calloutHigh property.
    * 
    * @return
    * possible object is {@link Double }
    * 
    */
   public Double getCalloutHigh()
   {
      return calloutHigh;
   }

   /**
    * Sets the value of the calloutHigh property.
    * 
    * @param value
    * allowed object is {@link Double }
    * 
    */
   public void setCalloutHigh(Double value)
   {
      calloutHigh = value;
   }

   /**
    * Gets the value of the calloutTip property.
    * 
    * @return
    * possible object is {@link Double }
    * 
    */
   public Double getCalloutTip()
   {
      return calloutTip;
   }

   /**
    * Sets the value of the calloutTip property.
    * 
    * @param value
    * allowed object is {@link Double }
    * 
    */
   public void setCalloutTip(Double value)
   {
      calloutTip = value;
   }

   /**
    * Gets the value of the calloutSidePos property.
    * 
    * @return
    * possible object is {@link Double }
    * 
    */
   public Double getCalloutSidePos()
   {
      return calloutSidePos;
   }

   /**
    * Sets the value of the calloutSidePos property.
    * 
    * @param value
    * allowed object is {@link Double }
    * 
    */
   public void setCalloutSidePos(Double value)
   {
      calloutSidePos = value;
   }

}
