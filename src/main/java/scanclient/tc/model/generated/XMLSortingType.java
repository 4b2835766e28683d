/*
 * Sorting choices whose XML text is the constant name, so conversion goes through name() and
 * valueOf.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SortingType.
 */
@XmlType(name = "SortingType")
@XmlEnum
public enum XMLSortingType
{

   NO_SORTING,
   ASCENDING,
   DESCENDING;

   public String value()
   {
      return name();
   }

   /**
    * Unknown names raise IllegalArgumentException, and null raises NullPointerException.
    */
   public static XMLSortingType fromValue(String v)
   {
      return valueOf(v);
   }

}
