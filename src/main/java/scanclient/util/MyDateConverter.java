/*
 * Supplies one-way Date-to-text conversion for JIDE's converter manager, formatting with the
 * locale's default date-time pattern at the given styles. The static initializer builds the
 * context name, calls init to register a SHORT/SHORT instance for Date, and then creates the
 * public context. fromString returns null and supportFromString reports false, so parsing is never
 * offered.
 */
package scanclient.util;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateConverter implements ObjectConverter {
   private SimpleDateFormat                        dateFormat = null;
   public static final ConverterContext DateConverterDATESHORT_TIMESHORT;
   static {
      // Decodes the context name
      char[] chars = "".toCharArray();
      // Each char is XORed with 51 combined with a mask chosen by its index modulo 7.
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 70;
               break;
            case 1:
               mask = 124;
               break;
            case 2:
               mask = 5;
               break;
            case 3:
               mask = 125;
               break;
            case 4:
               mask = 105;
               break;
            case 5:
               mask = 117;
               break;
            default:
               mask = 36;
               break;
         }
         chars[i] = (char) (chars[i] ^ (51 ^ mask));
      }
      String contextName = new String(chars).intern();
      // init() runs before the context is created, so it registers with a null context
      init();
      DateConverterDATESHORT_TIMESHORT = new ConverterContext(contextName);
   }
   public MyDateConverter(int dateStyle, int timeStyle) {
      // getDateTimeInstance is declared to return DateFormat; the cast throws ClassCastException
      // for a locale whose formatter is not a SimpleDateFormat.
      dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(dateStyle, timeStyle);
   }

   /**
    * Each call registers a new converter; a call made after class initialization passes the
    * context field as then set.
    */
   public static void init() {
      ObjectConverterManager.registerConverter(Date.class,
                                               new MyDateConverter(DateFormat.SHORT,
                                                                   DateFormat.SHORT),
                                               DateConverterDATESHORT_TIMESHORT);
   }

   public String toString(Object object, ConverterContext context) {
      // Null becomes an empty string; a non-Date object throws ClassCastException.
      return object != null ? dateFormat.format((Date) object) : "";
   }

   public boolean supportToString(Object object, ConverterContext context) {
      return true;
   }

   public Object fromString(String object, ConverterContext context) {
      return null;
   }

   public boolean supportFromString(String object, ConverterContext context) {
      return false;
   }

}
