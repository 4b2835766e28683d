package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SeparationEveryX complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SeparationEveryX")
public class XMLSeparationEveryX extends XMLSeparation
{

   /**
    * A List on an attribute maps to an xs:list, so all counts are written as whitespace-separated
    * integers in one countList attribute. For example, [3, 2, 5] is written as 3 2 5. No count is
    * range-checked.
    */
   @XmlAttribute(name = "countList", required = true)
   protected List<Integer> countList;
   @XmlAttribute(name = "countImages")
   protected Boolean countImages;

   /**
    * Gets the value of the countList property.
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the countList property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getCountList().add(newItem);
    * </pre>
    * Objects of the following type(s) are allowed in the list
    * {@link Integer }
    * 
    * @return
    * The value of the countList property.
    */
   public List<Integer> getCountList()
   {
      // The list is created on first access. It is returned live, not as a copy.
      if (countList == null)
      {
         countList = new ArrayList<Integer>();
      }
      return countList;
   }

   /**
    * Gets the value of the countImages property.
    * 
    */
   public boolean isCountImages()
   {
      // A missing attribute reads as false, and setCountImages(null) restores that default.
      if (countImages == null)
      {
         return false;
      }
      else
      {
         return countImages;
      }
   }

   /**
    * Sets the value of the countImages property.
    * 
    * @param value
    * allowed object is {@link Boolean }
    * 
    */
   public void setCountImages(Boolean value)
   {
      countImages = value;
   }

}
