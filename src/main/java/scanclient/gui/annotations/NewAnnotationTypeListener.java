/*
 * Receives a prototype node of the chosen kind, or null when none is chosen.
 */
package scanclient.gui.annotations;

/**
 * Told which kind of annotation is chosen to be added next (null: none).
 */
public interface NewAnnotationTypeListener {
    void newAnnotationTypeChanged(AnnotationNode newNodeInstance);
}
