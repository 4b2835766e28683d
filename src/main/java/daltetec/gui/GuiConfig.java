/*
 * Static, process-wide access point for GUI settings. It lazily builds one Translator from
 * language resources for the current locale and forwards message lookups and component translation
 * to it. It also supplies fonts scaled for the screen resolution, the current theme's base color,
 * and per-user string preferences kept in this package's Preferences node. The translator and
 * locale are cached in static fields guarded by the class lock, and nothing here resets them.
 */
package daltetec.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ActionMap;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.SwingUtils;
import scanclient.util.translate.Translator;

/**
 * GUI-wide settings: the current language (translator, locale, orientation), fonts and user
 * preferences of the GUI.
 */
public class GuiConfig {

	private static final Logger logger = Logger.getLogger(GuiConfig.class);

	/** Language files are looked up as resources LANG_RESOURCE + language + ".lng". */
	private static final String LANG_RESOURCE = "/scanclient/util/translate/";

	private static Translator currentTranslator;
	private static Locale currentLocale;

	public static synchronized Translator getCurrentTranslator() {
		if (currentTranslator == null) {
			Locale l = getCurrentLangLocale();
			Translator t = new Translator();
			// Candidates go from most to least specific, e.g. for de_AT: de_AT.lng, then de.lng,
			// then en.lng; the first that exists and loads without error ends the search.
			for (String name : new String[] { l.getLanguage() + "_" + l.getCountry(), l.getLanguage(), "en" }) {
				InputStream in = GuiConfig.class.getResourceAsStream(LANG_RESOURCE + name + ".lng");
				// A missing resource is skipped; if no candidate loads, the Translator stays empty
				// and is still cached.
				if (in == null)
					continue;
				try (InputStream is = in) {
					t.load(is);
					break;
				} catch (Exception e) {
					logger.error("Cannot load language file " + name, e);
				}
			}
			currentTranslator = t;
		}
		return currentTranslator;
	}

	public static synchronized Locale getCurrentLangLocale() {
		// Fixed to the JVM default locale on the first call; later changes of the default are not
		// picked up.
		if (currentLocale == null)
			currentLocale = Locale.getDefault();
		return currentLocale;
	}

	public static ComponentOrientation getCurrentLangOrientation() {
		return ComponentOrientation.getOrientation(getCurrentLangLocale());
	}

	public static String getTransMsg(String key, String section, Object... params) {
		return getCurrentTranslator().getTransMsg(key, section, params);
	}

	/** The text split into arrLen parts at "|"; missing parts are NOT_FOUND. */
	public static String[] getTransArr(String key, String section, int arrLen) {
		String msg = getTransMsg(key, section);
		String[] res = new String[arrLen];
		Arrays.fill(res, Translator.NOT_FOUND);
		// NOT_FOUND is compared by reference, so only the Translator's own sentinel object counts
		// as not found.
		if (msg != Translator.NOT_FOUND) {
			String[] parts = msg.split("\\|");
			// Extra parts are dropped and missing ones stay NOT_FOUND, e.g. "Yes|No" with arrLen 3
			// gives [Yes, No, NOT_FOUND].
			System.arraycopy(parts, 0, res, 0, Math.min(arrLen, parts.length));
		}
		return res;
	}

	/** The translation of a text used as key, or the text itself when it has none. */
	public static String getTranslatedString(String text, String section) {
		if (text == null)
			return null;
		String msg = getTransMsg(text, section);
		// A text without a translation comes back unchanged, e.g. "Save" with no entry gives
		// "Save".
		return msg == Translator.NOT_FOUND ? text : msg;
	}

	public static void translate(Component c, String section) {
		getCurrentTranslator().translate(c, section);
	}

	public static void translate(Component c, String section, ActionMap actionMap) {
		getCurrentTranslator().translate(c, section, actionMap);
	}

	public static Font getMonospaceFontForTextbox() {
		return new Font(Font.MONOSPACED, Font.PLAIN, SwingUtils.getDefaultFontSizeForScreenResolution());
	}

	public static Font getTitleFont(float size) {
		Font f = UIManager.getFont("Label.font");
		// Falls back to 12pt plain sans serif when the look and feel defines no label font.
		if (f == null)
			f = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		// The bold font's size is adjusted by SwingUtils for the screen resolution.
		return f.deriveFont(Font.BOLD, SwingUtils.adjustForScreenResolution(size));
	}

	public static Color getBaseColor() {
		return ThemeManager.getInstance().getCurrentTheme().getBaseColor();
	}

	private static Preferences userPrefs() {
		return Preferences.userNodeForPackage(GuiConfig.class);
	}

	public static String getUserPreference(String key, String defValue) {
		return userPrefs().get(key, defValue);
	}

	public static void saveUserPreference(String key, String value) {
		userPrefs().put(key, value);
	}
}
