/*
 * Overrides the creation hook of LangSettingFactory so that every language entry, given by name,
 * file, locale and type, becomes a TesseractLangSetting.
 */
package daltetec.extract;

import scanclient.util.translate.LangSetting;
import scanclient.util.translate.LangSettingFactory;

/**
 * Makes {@link TesseractLangSetting}s of the entries of the Tesseract language index file.
 */
public class TesseractLangFactory extends LangSettingFactory {

    @Override
    public LangSetting create(String name, String file, String locale, String type) {
        return new TesseractLangSetting(name, file, locale, type);
    }
}
