/*
 * OCR configuration for Tesseract that extends OcrConfig with three fields: an ordered language
 * list, optional Tesseract Properties and an optional character whitelist. The static helpers
 * convert between a language list and the "+"-joined string that languagesFromString splits back.
 * Language settings are reduced to their language ids before joining. equals and hashCode compare
 * only these three fields.
 */
package daltetec.model.release;

import com.miriria.tc.model.object.OcrConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import scanclient.util.StringUtils;

import daltetec.extract.TesseractLangSetting;

public class TesseractOcrConfig extends OcrConfig
{
  private List<String> languages = new ArrayList<>();
  private Properties tesseractProps = null;

  private String whitelist = null;

  public List<String> getLanguages()
  {
    return languages;
  }

  public void setLanguages(List<String> languages)
  {
    // Keeps the caller's list itself; a later setLangSettings clears and refills that same list,
    // and a null here makes setLangSettings throw.
    this.languages = languages;
  }

  public void setLangSettings(List<TesseractLangSetting> langSettings)
  {
    // Refills the current list in place, in the order of the settings given.
    languages.clear();
    for (TesseractLangSetting langSetting : langSettings)
    {
      languages.add(langSetting.getLanguageId());
    }
  }

  public String getLanguagesStr()
  {
    return languagesAsString(languages);
  }

  public Properties getTesseractProperties()
  {
    return tesseractProps;
  }

  public void setTesseractProperties(Properties props)
  {
    tesseractProps = props;
  }

  public static String languagesAsString(List<String> languages)
  {
    // Joins with the "+" separator that languagesFromString splits on.
    return StringUtils.listToString("+", languages);
  }

  public static String langSettingsAsString(List<TesseractLangSetting> langSettings)
  {
    List<String> languages = new ArrayList<>();
    for (TesseractLangSetting langSetting : langSettings)
    {
      languages.add(langSetting.getLanguageId());
    }
    return languagesAsString(languages);
  }

  public static List<String> languagesFromString(String langStr)
  {
    List<String> languages = new ArrayList<>();
    // Checked first because splitting "" yields one empty string, which would give [""] instead of
    // an empty list.
    if (langStr == null || langStr.isEmpty())
    {
      return languages;
    }

    // split takes a regex, so "+" is escaped. Trailing empties are dropped: "eng+" gives [eng],
    // while "eng++deu" gives [eng, "", deu].
    String[] langStrArr = langStr.split("\\+");
    if (langStrArr != null)
    {
      for (String lang : langStrArr)
      {
        languages.add(lang);
      }
    }

    return languages;
  }

  public String getWhitelist()
  {
    return whitelist;
  }

  public void setWhitelist(String whitelist)
  {
    this.whitelist = whitelist;
  }

  @Override
  public String toString()
  {
    // Uses "," between languages here, unlike the "+" form used by the conversion helpers.
    return "TesseractOcrConfig{" +
        "languages=" + StringUtils.listToString(",", languages) +
        ", tesseractProps=" + tesseractProps +
        ", whitelist=" + whitelist +
        '}';
  }

  @Override
  public int hashCode()
  {
    int hash = 3;
    // Only these three fields feed the hash, so instances differing only in inherited OcrConfig
    // state share a hash and also compare equal.
    hash = 59 * hash + Objects.hashCode(this.languages);
    hash = 59 * hash + Objects.hashCode(this.tesseractProps);
    hash = 59 * hash + Objects.hashCode(this.whitelist);
    return hash;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Exact class comparison means an instance of any subclass never equals a plain
    // TesseractOcrConfig.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final TesseractOcrConfig other = (TesseractOcrConfig) obj;
    if (!Objects.equals(this.whitelist, other.whitelist))
    {
      return false;
    }
    if (!Objects.equals(this.languages, other.languages))
    {
      return false;
    }
    if (!Objects.equals(this.tesseractProps, other.tesseractProps))
    {
      return false;
    }
    return true;
  }
}
