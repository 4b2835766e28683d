/*
 * Maps the strings allowed in XMLPrintInfo's ReadOnlyMask list to enum constants, and keeps each
 * string so values convert both ways between XML text and Java.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PrintROMask.
 */
@XmlType(name = "PrintROMask")
@XmlEnum
public enum XMLPrintROMask
{

   @XmlEnumValue("Header_Left")
   HEADER_LEFT("Header_Left"),
   @XmlEnumValue("Header_Middle")
   HEADER_MIDDLE("Header_Middle"),
   @XmlEnumValue("Header_Right")
   HEADER_RIGHT("Header_Right"),
   @XmlEnumValue("Header_Font")
   HEADER_FONT("Header_Font"),
   @XmlEnumValue("Header_Line")
   HEADER_LINE("Header_Line"),
   @XmlEnumValue("Footer_Left")
   FOOTER_LEFT("Footer_Left"),
   @XmlEnumValue("Footer_Middle")
   FOOTER_MIDDLE("Footer_Middle"),
   @XmlEnumValue("Footer_Right")
   FOOTER_RIGHT("Footer_Right"),
   @XmlEnumValue("Footer_Font")
   FOOTER_FONT("Footer_Font"),
   @XmlEnumValue("Footer_Line")
   FOOTER_LINE("Footer_Line"),
   @XmlEnumValue("Header_ReadOnly")
   HEADER_READ_ONLY("Header_ReadOnly"),
   @XmlEnumValue("Footer_ReadOnly")
   FOOTER_READ_ONLY("Footer_ReadOnly"),
   @XmlEnumValue("Annotations")
   ANNOTATIONS("Annotations");
   /**
    * Holds the exact XML string, which differs from the constant name (HEADER_LEFT is written
    * "Header_Left"), so name() cannot stand in for it.
    */
   private final String value;

   XMLPrintROMask(String v)
   {
      value = v;
   }

   public String value()
   {
      return value;
   }

   /**
    * Checks the constants in declaration order with a case-sensitive match, so "header_left"
    * matches nothing.
    */
   public static XMLPrintROMask fromValue(String v)
   {
      for (XMLPrintROMask c : XMLPrintROMask.values())
      {
         if (c.value.equals(v))
         {
            return c;
         }
      }
      // Thrown for any unmatched string and for null, since equals(null) is false; the message is
      // the rejected input.
      throw new IllegalArgumentException(v);
   }

}
