/*
 * Single-method contract for objects whose memory must be released explicitly by calling free.
 */
package daltetec.graphics;

/**
 * Something holding native memory that must be released explicitly.
 */
@FunctionalInterface
public interface IFreeable {
    void free();
}
