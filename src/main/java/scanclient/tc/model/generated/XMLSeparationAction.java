/*
 * Values for XMLSeparation's required separationAction attribute, where the XML text equals the
 * constant name.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SeparationAction.
 */
@XmlType(name = "SeparationAction")
@XmlEnum
public enum XMLSeparationAction
{

   NEW_DOCUMENT,
   NEW_FOLDER,
   NEW_BATCH;

   public String value()
   {
      return name();
   }

   /**
    * valueOf is case-sensitive, so "new_batch" fails while "NEW_BATCH" succeeds.
    */
   public static XMLSeparationAction fromValue(String v)
   {
      return valueOf(v);
   }

}
