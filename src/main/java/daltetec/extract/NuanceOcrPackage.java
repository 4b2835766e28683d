package daltetec.extract;

import com.miriria.tc.model.object.NuanceOcrConfig;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public enum NuanceOcrPackage {
    None, BasicNoAsian, BasicWithAsian, BasicWithArabic, BasicWithAsianArabic;

    private boolean isBasicEnabled() {
        return this != None;
    }

    private boolean isAsianEnabled() {
        return this == NuanceOcrPackage.BasicWithAsian || this == BasicWithAsianArabic;
    }

    private boolean isArabicEnabled() {
        return this == NuanceOcrPackage.BasicWithArabic || this == BasicWithAsianArabic;
    }

    public List<NuanceOcrConfig.NuanceOcrLanguage> getPackageLanguages() {
        var langs = new ArrayList<NuanceOcrConfig.NuanceOcrLanguage>();
        // The result follows the order of getAllLanguages and contains only the languages this
        // package enables.
        for (NuanceOcrConfig.NuanceOcrLanguage lang : NuanceOcrConfig.NuanceOcrLanguage.getAllLanguages()) {
            if (isLanguageEnabled(lang)) {
                langs.add(lang);
            }
        }
        return langs;
    }

    /**
     * @param csdkId the language id value in NuanceSDK Manager Interface (or NuanceOcrLanguage.csdkId)
     * @return true if the language is enabled by this package
     */
    public boolean isLanguageEnabled(int csdkId) {
        return isLanguageEnabled(NuanceOcrConfig.NuanceOcrLanguage.getByCsdkId(csdkId));
    }

    /**
     * @param language the language by NuanceOcrLanguage
     * @return true if the language is enabled by this package
     */
    public boolean isLanguageEnabled(NuanceOcrConfig.NuanceOcrLanguage language) {
        // Asian is tested before Arabic, so an Asian language is enabled only by the Asian
        // packages. Arabic is enabled only by the Arabic packages. Every other language is enabled
        // by any package except None.
        return (language.isAsian()) ? isAsianEnabled() :
                (language == NuanceOcrConfig.NuanceOcrLanguage.LANG_ARA) ? isArabicEnabled() : isBasicEnabled();
    }
}
