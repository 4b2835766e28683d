/*
 * Values for XMLRecognitionProfile's required type attribute, where the XML text equals the
 * constant name.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RecognitionProfileType.
 */
@XmlType(name = "RecognitionProfileType")
@XmlEnum
public enum XMLRecognitionProfileType
{

   BARCODE,
   PATCHCODE,
   OCR,
   GROUP;

   public String value()
   {
      return name();
   }

   /**
    * valueOf matches case-sensitively: "ocr" fails, "OCR" succeeds.
    */
   public static XMLRecognitionProfileType fromValue(String v)
   {
      return valueOf(v);
   }

}
