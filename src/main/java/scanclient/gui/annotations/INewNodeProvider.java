package scanclient.gui.annotations;

/**
 * Gives the editors the annotation to add next, set up with the chosen properties.
 */
public interface INewNodeProvider {
    /** A new node of the chosen kind, or null when no kind is chosen. */
    AnnotationNode getNewNode();

    /** True when a new node can be added now. */
    boolean isReadyToAddNewNode();

    /** An editor added a node of the chosen kind. */
    void addedNewNode();
}
