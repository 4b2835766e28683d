/*
 * Lists the kinds of work that consume volume licence tokens.
 */
package daltetec.licensing.volumelic;

/**
 * What the tokens of a volume licence are consumed by.
 */
public enum FeatureType {
    PAGES, OCR, EXTRACTION
}
