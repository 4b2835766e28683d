/*
 * Base for an OCR engine's languages, passing the four setting strings to LangSetting and adding
 * an engine id that each subclass supplies.
 */
package daltetec.extract;

import scanclient.util.translate.LangSetting;

/**
 * A language an OCR engine can recognise, as listed in the engine's language index file.
 */
public abstract class OCRLangSetting extends LangSetting {

    protected OCRLangSetting(String name, String file, String locale, String type) {
        super(name, file, locale, type);
    }

    /** @return the language's name in English */
    public String getEnglishName() {
        // Example: a German locale yields "German" whatever the default locale is.
        return getLocale().getDisplayLanguage(java.util.Locale.ENGLISH);
    }

    /** @return the engine's id of the language (e.g. "eng") */
    public abstract String getLanguageId();
}
