/*
 * Values for XMLRecognitionProfile's engine attribute, where the XML text is the constant name
 * itself.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RecognitionEngine.
 */
@XmlType(name = "RecognitionEngine")
@XmlEnum
public enum XMLRecognitionEngine
{

   DEFAULT_BARCODE_READER,
   OCR_TESSERACT,
   DEFAULT_BARCODE_READER_LINUX;

   public String value()
   {
      return name();
   }

   /**
    * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
    * null.
    */
   public static XMLRecognitionEngine fromValue(String v)
   {
      return valueOf(v);
   }

}
