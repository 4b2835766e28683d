/*
 * Finds the rubber-stamp archive and the list of text stamps from configuration. init takes a
 * configured path or a default and asks StaticResourcesManager to load it asynchronously; the
 * callback stores the file, so getRubberStampsFile returns null until a load delivers one.
 * getTextStamps tries locale-specific configuration keys from most to least specific, then a
 * translated message, then a built-in default, and splits the chosen text into a list. Keys,
 * patterns and defaults all come from the resourceStrings table built in the static initializer.
 */
package scanclient.gui.annotations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import scanclient.comm.ConfigConst;
import scanclient.util.StaticResourcesManager;
import scanclient.util.translate.Translator;

import daltetec.gui.GuiConfig;

public class RubberStampUtil
{
  private static Logger logger;

  private static final String DEFAULT_ARCHIVE_PATH;

  /**
   * Set from the load callback in init; null until a load delivers a file.
   */
  private static File archiveFile = null;

  public static void init()
  {
    // A configured path wins; otherwise the built-in default is used.
    String path = ConfigConst.getProperty(resourceStrings[10]);
    if (path == null)
      path = resourceStrings[7];
    
    logger.debug(resourceStrings[0]+path);
    
    StaticResourcesManager.getInstance().loadResourceAsync(path, new StaticResourcesManager.IDone() {
      private static final String logPrefix = "";
      
      @Override
      public void done(File f, boolean cached)
      {
        // A null result leaves any earlier archiveFile in place.
        if (f == null)
          return;

        logger.debug(logPrefix + f);

        archiveFile = f;
      }
    });
  }

  public static File getRubberStampsFile()
  {
    return archiveFile;
  }

  public static List<String> getTextStamps()
  {
    String textStamps = null;

    // Empty loop body: stops at the first key with a configured value, leaving textStamps null if
    // none has one.
    Iterator<String> itRec = expandKeyForDefaultLocale(resourceStrings[6]).iterator();
    while (itRec.hasNext()  && (textStamps = ConfigConst.getProperty(itRec.next()))==null);

    if (textStamps == null) {
      textStamps = GuiConfig.getTransMsg(resourceStrings[3], AnnotationTypeSelector.SECTION_KEY, new Object[0]);
      // The translator's NOT_FOUND result counts as missing, so the built-in default is used next.
      if (textStamps.equals(Translator.NOT_FOUND))
        textStamps = null;
    }

    if (textStamps == null) {
      textStamps = resourceStrings[4];
    }

    // Splits on a regular-expression separator and copies into an ArrayList, since Arrays.asList
    // is fixed-size, so callers may modify the result.
    return new ArrayList<String>(Arrays.asList(textStamps.split(resourceStrings[9])));
  }

  private static List<String> expandKeyForDefaultLocale(String key)
  {
    // Candidates run from most to least specific (with variant, country, language, then the bare
    // key), skipping empty parts: a locale with language and country but no variant yields three
    // keys.
    List<String> keys = new ArrayList<String>();

    Locale l = GuiConfig.getCurrentLangLocale();
    String lang = l.getLanguage();
    String cntry = l.getCountry();
    String variant = l.getVariant();

    String pktkey = key;
    if (!key.isEmpty())
      pktkey += "";

    if (!variant.isEmpty())
      keys.add(String.format(resourceStrings[2], pktkey, lang, cntry, variant));
    if (!cntry.isEmpty())
      keys.add(String.format(resourceStrings[11], pktkey, lang, cntry));
    if (!lang.isEmpty())
      keys.add(String.format(resourceStrings[8], pktkey, lang));
    if (!key.isEmpty())
      keys.add(key);

    return keys;
  }

  /**
   * Twelve entries used by index as configuration keys, format patterns, default values, the split
   * separator and the logger name.
   */
  private static final String[] resourceStrings;

  // Decodes the obfuscated string table and sets up the static fields that depend on it
  static {
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    char chunkLength = '\u001b';
    int pos = -1;
    outer: while (true) {
      int seed = 116;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int segment = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int j = 0;
        while (true) {
          if (charCount <= j) {
            String value = new String(chars).intern();
            switch (segment) {
              case 0:
                decoded[count++] = value;
                if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  break;
                }
                // The logger and default path depend on the table, so they are assigned only once
                // all entries exist.
                resourceStrings = decoded;
                DEFAULT_ARCHIVE_PATH = resourceStrings[1];
                logger = Logger.getLogger(resourceStrings[5]);
                archiveFile = null;
                break outer;
              default:
                decoded[count++] = value;
                if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
                }
                // Once the first sequence ends, decoding continues with a second one, a different
                // first chunk length and seed 90; segment 0 marks that pass.
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0011';
                pos = -1;
                break;
            }
            seed = 90;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            segment = 0;
            break;
          }
          int key;
          switch (j % 7) {
            case 0:
              key = 20;
              break;
            case 1:
              key = 117;
              break;
            case 2:
              key = 64;
              break;
            case 3:
              key = 115;
              break;
            case 4:
              key = 104;
              break;
            case 5:
              key = 90;
              break;
            default:
              key = 28;
              break;
          }
          // Each character is XORed with seed ^ key, where key cycles through seven values by
          // position.
          chars[j] = (char) (chars[j] ^ (seed ^ key));
          j++;
        }
      }
    }
  }
}
