/*
 * Two values naming the side of a character that a text position lies on.
 */
package daltetec.model.ocr;

/**
 * Which edge of a character a text position lies on.
 */
public enum CharacterEdge {
    LEADING, TRAINLING
}
