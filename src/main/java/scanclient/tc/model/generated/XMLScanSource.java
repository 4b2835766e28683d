/*
 * Values for XMLScanProfile's required source attribute, where the XML text is the constant name.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ScanSource.
 */
@XmlType(name = "ScanSource")
@XmlEnum
public enum XMLScanSource
{

   SCANNER,
   FOLDER,
   WEBCAPTURE,
   MOBILE,
   SYSTEMCLIPBOARD;

   public String value()
   {
      return name();
   }

   /**
    * Unknown names raise IllegalArgumentException, and null raises NullPointerException.
    */
   public static XMLScanSource fromValue(String v)
   {
      return valueOf(v);
   }

}
