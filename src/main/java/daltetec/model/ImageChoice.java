/*
 * Selects the page image a step uses and converts that choice to and from the short text kept in
 * step configurations.
 */
package daltetec.model;

/**
 * Which image of a page a processing step works on: the default image or the rendition with the given alias
 * (falling back to the default image if the page has no such rendition, or failing).
 * Stored in step configurations in its encoded form ({@link #encode()}).
 */
public class ImageChoice {

    /** Alias of the rendition; null means the default image. */
    public final String alias;
    /**
     * Only matters when alias is set; the default constructor sets it to true.
     */
    public final boolean useDefaultIfAliasMissing;

    public ImageChoice() {
        this(null, true);
    }

    public ImageChoice(String alias, boolean useDefaultIfAliasMissing) {
        this.alias = alias;
        this.useDefaultIfAliasMissing = useDefaultIfAliasMissing;
    }

    /** @return "" for the default image, else "D:" or "E:" (fall back to default / error) followed by the alias */
    public String encode() {
        if (alias == null) {
            return "";
        }
        return (useDefaultIfAliasMissing ? "D:" : "E:") + alias;
    }

    /** @return the choice encoded by {@link #encode()}; the default image for null or empty text */
    public static ImageChoice decode(String encoded) {
        // Any text under two characters, or without a colon at index 1, falls back to the default
        // image.
        if (encoded == null || encoded.length() < 2 || encoded.charAt(1) != ':') {
            return new ImageChoice();
        }
        // Example: "E:ocr" gives alias "ocr" without fallback; any first character other than 'D'
        // means no fallback.
        return new ImageChoice(encoded.substring(2), encoded.charAt(0) == 'D');
    }
}
