/*
 * Choices of what the analysis extracts: tables or form data.
 */
package daltetec.extract;

/**
 * What the Amazon Textract document analysis looks for.
 */
public enum AmazonTextractFeatureType {
    TABLES, FORMS
}
