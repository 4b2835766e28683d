/*
 * Builds LangSetting objects by passing the four entry values straight to its constructor.
 */
package scanclient.util.translate;

/**
 * Makes the language settings of the entries of a language index file.
 */
public class LangSettingFactory {

	public LangSetting create(String name, String file, String locale, String type) {
		return new LangSetting(name, file, locale, type);
	}
}
