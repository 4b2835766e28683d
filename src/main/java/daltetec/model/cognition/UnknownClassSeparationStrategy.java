/*
 * Two choices for where a page of unknown class goes when pages are split into documents.
 */
package daltetec.model.cognition;

/**
 * What happens to a page whose class is not known: it is attached to the document before it, or starts a new
 * document.
 */
public enum UnknownClassSeparationStrategy {
    ATTACH_TO_PREVIOUS, NEW_DOCUMENT
}
