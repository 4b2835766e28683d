/*
 * Two values choosing between plain text detection and full document analysis.
 */
package daltetec.extract;

/**
 * The Amazon Textract call used: text detection or document analysis (forms, tables).
 */
public enum AmazonTextractApi {
    TEXT, ANALYSIS
}
