package scanclient.gui.utils;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

import scanclient.AppConfig;

import daltetec.gui.GuiConfig;
import daltetec.gui.WaitDialog;
import daltetec.gui.utils.ErrorHandler;

/**
 * Class to load in and cache Fonts to query available Fonts and font family names We have to load
 * the fonts into a background thread otherwise it's too slow.
 */
public class FontLoader implements Runnable {

  private static FontLoader instance;
  private static Logger logger;
  private Future<List<FontInfo>> availableFonts;

  private List<FontInfo> fonts = null;

  private static final int MAX_FONT_HEIGHT = 80; // any bigger than that and it's stupid
  private static final int MIN_FONT_HEIGHT = 4; // any smaller than that and it's stupid
  private static Canvas canvas = null; // used for getting font metrics
  private static String[] lookupStrings;

  /**
   * Get the instance of the FontLoader
   * 
   * @return the instance
   */
  public static FontLoader instance() {
    return instance;
  }

  /**
   * Load the fonts in a background thread
   */
  public void run() {
    loadFonts();
  }

  /**
   * Load the fonts
   */
  public void loadFonts() {

    // cancel any currently running load
    if (availableFonts != null) {
      availableFonts.cancel(true);
      availableFonts = null;
    }

    logger.debug(lookupStrings[4]);

    ExecutorService executor = Executors.newSingleThreadExecutor();
    ExecutorCompletionService<List<FontInfo>> ecs =
        new ExecutorCompletionService<List<FontInfo>>(executor);

    @SuppressWarnings("synthetic-access")
    Callable<List<FontInfo>> fontsLoader = new Callable<List<FontInfo>>() {
      private static final String logFormat;

      static {
        // decode the log format string
        char[] chars = ""
            .toCharArray();
        for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
            case 0: mask = 108; break;
            case 1: mask = 36; break;
            case 2: mask = 103; break;
            case 3: mask = 8; break;
            case 4: mask = 43; break;
            case 5: mask = 111; break;
            default: mask = 34; break;
          }
          chars[i] = (char) (chars[i] ^ (13 ^ mask));
        }
        logFormat = new String(chars).intern();
      }

      @Override
      public List<FontInfo> call() throws Exception {
        Map<String, Font> availableFonts = new HashMap<String, Font>();
        GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = ge.getAvailableFontFamilyNames();
        Arrays.sort(fontNames); // do we really need to sort? Should be done later!

        // log the time to load for debug
        long start = System.currentTimeMillis();

        List<FontInfo> validFonts = new ArrayList<FontInfo>();

        for (String fontName : fontNames) {
          Font f = new Font(fontName, Font.PLAIN, 16);
          if (isValidFont(f)) {
            FontInfo fi = new FontInfo(fontName, f);
            validFonts.add(new FontInfo(fontName, f));
          }
        }

        logger.debug(
            String.format(logFormat, fontNames.length, System.currentTimeMillis() - start));
        return validFonts;
      }

    };

    // run the task
    availableFonts = ecs.submit(fontsLoader);
    executor.shutdown();
  }

  private boolean isValidFont(Font font) {
    // one simple test is that it can display at least one character
    if (!font.canDisplay('a')) {
      return false;
    }

    // lazily get a canvas to get font metrics, and keep it for later.
    if (canvas == null) {
      canvas = new Canvas();
    }

    int height = canvas.getFontMetrics(font).getHeight();
    // is it too big or too small to be useful? If we get crazy big fonts (sizes in thousands)
    // it really kills performance elsewhere in the app!!!
    if (height > MAX_FONT_HEIGHT || height < MIN_FONT_HEIGHT) {
      return false;
    }

    return true;
  }

  /**
   * Get the available fonts
   * 
   * @return the font names
   */
  public List<FontInfo> getFontNames() {
    try {
      if (availableFonts.isDone()) {
        return availableFonts.get();
      } else {
        // not done loading yet, put up a wait dialog
        WaitDialog.Runnable doWhile = new WaitDialog.Runnable() {
          public void run(WaitDialog dialog) {
            try {
              availableFonts.get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            }
          }
        };
        Window window = AppConfig.getMainWindow();
        WaitDialog.displayEDT(doWhile, window,
            GuiConfig.getTransMsg(lookupStrings[1],
                lookupStrings[0], new Object[0]));

        // now it's done
        return availableFonts.get();
      }
    } catch (Exception e) {
      Window window = AppConfig.getMainWindow();
      ErrorHandler.handleError(window,
          GuiConfig.getTransMsg(lookupStrings[3],
              lookupStrings[2], new Object[0]),
          e);
      return null;
    }
  }

  static {
    // decode the lookup strings, then set up the instance and logger
    String[] decryptedStrings = new String[5];
    int index = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    char chunkLength = '\n';
    int position = -1;
    outerloop: while (true) {
      int key = 11;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
            case 0: mask = 120; break;
            case 1: mask = 23; break;
            case 2: mask = 64; break;
            case 3: mask = 91; break;
            case 4: mask = 91; break;
            case 5: mask = 59; break;
            default: mask = 120; break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        String decryptedString = new String(chars).intern();
        switch (stage) {
          case 0:
            decryptedStrings[index++] = decryptedString;
            if ((position += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(position);
              break;
            }
            lookupStrings = decryptedStrings;
            instance = new FontLoader();
            logger = Logger.getLogger(lookupStrings[2]);
            break outerloop;
          default:
            decryptedStrings[index++] = decryptedString;
            if ((position += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(position);
              continue outerloop;
            }
            encoded = "";
            encodedLength = ""
                .length();
            chunkLength = '\u0016';
            position = -1;
            break;
        }
        key = 65;
        position++;
        chunk = encoded.substring(position, position + chunkLength);
        stage = 0;
      }
    }
  }
}
