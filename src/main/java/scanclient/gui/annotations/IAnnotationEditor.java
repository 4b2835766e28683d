/*
 * Contract for a page's annotation editor: its page, its edit-mode flag and its selected
 * annotation. Handles call nodeModified to report changes they made to a node.
 */
package scanclient.gui.annotations;

import scanclient.model.Page;

/**
 * An editor of the annotations of a page.
 */
public interface IAnnotationEditor {
    Page getPage();

    boolean isEditMode();

    void setEditMode(boolean editMode);

    /** The selected annotation, or null. */
    AnnotationNode getSelected();

    void setSelected(AnnotationNode node);

    /** An annotation of the editor changed (e.g. through one of its handles). */
    void nodeModified();
}
