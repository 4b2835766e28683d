/*
 * Holds one entry of a language index as fixed values; the locale text is turned into a Locale
 * once, in the constructor, and toString gives the name.
 */
package scanclient.util.translate;

import java.util.Locale;

/**
 * A language as listed in a language index file: its name, the file that holds it, its locale
 * and the type token of the entry.
 */
public class LangSetting {

	private final String name;
	private final String file;
	private final Locale locale;
	private final String type;

	public LangSetting(String name, String file, String locale, String type) {
		this.name = name;
		this.file = file;
		// Underscores become hyphens so that pt_BR is read as the language tag pt-BR; a null
		// locale text throws here.
		this.locale = Locale.forLanguageTag(locale.replace('_', '-'));
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getFile() {
		return file;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return name;
	}
}
