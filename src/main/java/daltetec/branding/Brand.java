/*
 * Lazily creates one shared Brand, which reads the branding properties once and answers every
 * lookup from them. Text lookups fall back to the key, colours are parsed from hex, and icons are
 * loaded from resources named by a property. When the resource is missing or unreadable the
 * properties stay empty, so every lookup falls back.
 */
package daltetec.branding;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Product branding: names, colors and icons from the resource /daltetec/branding/brand.properties.
 * Icon values name resources beside it.
 */
public class Brand {

	private static final Logger logger = Logger.getLogger(Brand.class);

	public static final String RESOURCE = "brand.properties";
	public static final String PRODUCT_NAME = "product_name";

	private static Brand instance;

	private final Properties props = new Properties();

	/**
	 * Synchronized so that concurrent first calls create and load only one instance.
	 */
	public static synchronized Brand getInstance() {
		if (instance == null)
			instance = new Brand();
		return instance;
	}

	private Brand() {
		try (InputStream in = Brand.class.getResourceAsStream(RESOURCE)) {
			if (in != null)
				props.load(in);
			else
				logger.warn("Brand resource missing: " + RESOURCE);
		} catch (IOException e) {
			logger.error("Cannot read " + RESOURCE, e);
		}
	}

	/** The text of the key (the key itself when the brand has none). */
	public String getString(String key) {
		return props.getProperty(key, key);
	}

	/** Color given as hex RGB, null when the brand has none. */
	public Color getColor(String key) {
		String v = props.getProperty(key);
		if (v == null)
			return null;
		try {
			// A leading # is optional: "ff8800" and "#ff8800" both decode to RGB 255,136,0.
			return Color.decode(v.startsWith("#") ? v : "#" + v);
		} catch (NumberFormatException e) {
			logger.warn("Bad brand color " + key + "=" + v);
			return null;
		}
	}

	/** Icon whose resource name is the value of the key, null when there is none. */
	public Icon getIcon(String key) {
		String v = props.getProperty(key);
		// Class.getResource resolves a name without a leading slash against this class's package.
		URL url = v == null ? null : Brand.class.getResource(v);
		return url == null ? null : new ImageIcon(url);
	}
}
