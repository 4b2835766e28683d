/*
 * Keeps string preferences in a Properties object loaded from a file at construction and rewrites
 * the whole file after every put. Typed getters and putters convert to and from text, falling back
 * to the given default on missing or malformed values. With a null file everything stays in
 * memory.
 */
package daltetec.gui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * User preferences kept in a properties file; each change is written at once.
 */
public class PreferencesEx {

	private static final Logger logger = Logger.getLogger(PreferencesEx.class);

	private final File file;
	private final Properties props = new Properties();

	public PreferencesEx(File file) {
		this.file = file;
		// A missing file or a read error leaves the preferences empty; the error is only logged.
		if (file != null && file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				logger.warn("Cannot read preferences " + file, e);
			}
		}
	}

	public File getFile() {
		return file;
	}

	public synchronized String get(String key, String def) {
		return props.getProperty(key, def);
	}

	public synchronized void put(String key, String value) {
		// A null value removes the key, so a later get returns the default.
		if (value == null)
			props.remove(key);
		else
			props.setProperty(key, value);
		save();
	}

	public boolean getBoolean(String key, boolean def) {
		String v = get(key, null);
		// Boolean.parseBoolean ignores case: "TRUE" gives true, any other text false.
		return v == null ? def : Boolean.parseBoolean(v);
	}

	public void putBoolean(String key, boolean value) {
		put(key, Boolean.toString(value));
	}

	public int getInt(String key, int def) {
		try {
			String v = get(key, null);
			// Surrounding spaces are trimmed: " 42 " gives 42, while "4x" gives the default.
			return v == null ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putInt(String key, int value) {
		put(key, Integer.toString(value));
	}

	public float getFloat(String key, float def) {
		try {
			String v = get(key, null);
			return v == null ? def : Float.parseFloat(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putFloat(String key, float value) {
		put(key, Float.toString(value));
	}

	private void save() {
		if (file == null)
			return;
		File dir = file.getAbsoluteFile().getParentFile();
		// Creates missing parent folders first; a write failure is logged and the in-memory value
		// is kept.
		if (dir != null)
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			logger.warn("Cannot save preferences " + file, e);
		}
	}
}
