/*
 * Keeps one shared GuiTheme for the application and notifies registered listeners whenever it is
 * replaced. The first getInstance call builds it from the configured theme name and base color.
 * loadThemePreferences can then replace it with a saved choice, and saveCurrentThemePreferences
 * writes the current choice back under the same keys, in the hex format parseColor reads.
 */
package daltetec.gui.theme;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import daltetec.gui.utils.PreferencesEx;
import scanclient.comm.ConfigConst;

/**
 * Holds the current theme and tells the listeners when it changes. The theme starts from the
 * theme/color settings (or the saved preferences).
 */
public class ThemeManager {

	public static final String PROP_CURRENT_THEME = "currentTheme";

	private static ThemeManager instance;

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private GuiTheme currentTheme;

	public static synchronized ThemeManager getInstance() {
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}

	private ThemeManager() {
		Theme t = Theme.fromName(ConfigConst.getProperty(ConfigConst.PROP_THEME, Theme.COLORED.name()));
		currentTheme = t.create();
		currentTheme.setBaseColor(parseColor(ConfigConst.getProperty(ConfigConst.PROP_THEME_COLOR)));
	}

	/**
	 * Accepts hex with or without a leading "#", e.g. "ff8000" becomes "#ff8000" for Color.decode;
	 * blank or unparsable text gives null.
	 */
	static Color parseColor(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		try {
			return Color.decode(s.trim().startsWith("#") ? s.trim() : "#" + s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public GuiTheme getCurrentTheme() {
		return currentTheme;
	}

	public void setCurrentTheme(GuiTheme theme) {
		GuiTheme old = currentTheme;
		currentTheme = theme;
		// Passing null as the old value when the same instance is set again makes
		// PropertyChangeSupport fire anyway, since it skips events whose old and new values are
		// equal.
		pcs.firePropertyChange(PROP_CURRENT_THEME, old == theme ? null : old, theme);
	}

	public void setCurrentTheme(Theme theme, Color baseColor) {
		GuiTheme t = theme.create();
		t.setBaseColor(baseColor);
		setCurrentTheme(t);
	}

	/** Reads the theme saved by saveCurrentThemePreferences, if any. */
	public void loadThemePreferences(PreferencesEx prefs) {
		String t = prefs.get(ConfigConst.PROP_THEME, null);
		if (t != null)
			setCurrentTheme(Theme.fromName(t), parseColor(prefs.get(ConfigConst.PROP_THEME_COLOR, null)));
	}

	public void saveCurrentThemePreferences(PreferencesEx prefs) {
		if (prefs == null)
			return;
		Color c = currentTheme.getBaseColor();
		prefs.put(ConfigConst.PROP_THEME, currentTheme.getTheme().name());
		// Alpha is dropped and six hex digits are kept, e.g. (255,128,0) is stored as "ff8000",
		// which parseColor reads back.
		prefs.put(ConfigConst.PROP_THEME_COLOR, String.format("%06x", c.getRGB() & 0xffffff));
	}

	public void addThemeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(PROP_CURRENT_THEME, l);
	}
}
