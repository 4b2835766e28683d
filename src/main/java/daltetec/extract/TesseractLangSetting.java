package daltetec.extract;

/**
 * Tesseract OCR language settings and archive file metadata.
 */
public class TesseractLangSetting extends OCRLangSetting {

    private String id;

    /**
     * Construct settings for a Tesseract OCR language file.
     *
     * @param name full name of the language
     * @param file archive file containing the language
     * @param locale locale code
     * @param type the type token from the index file for this object
     */
    public TesseractLangSetting(String name, String file, String locale, String type) {
        super(name, file, locale, type);

        // Language id is the third segment from the end of the archive file name, if present
        String[] segs = getFile().split("\\.");
        // For "tesseract-ocr-3.02.eng.tar.gz" the segments end with "eng", "tar", "gz", which
        // gives "eng". A name with fewer than two dots falls back to the three-letter locale
        // language.
        if (segs.length >= 3) {
            id = segs[segs.length - 3];
        } else {
            id = getLocale().getISO3Language();
        }
    }

    @Override
    public String getLanguageId() {
        return id;
    }
}
