/*
 * Notifications from an annotation editor about edit mode, content and selection. Each one passes
 * the editor, so one listener can watch several editors.
 */
package scanclient.gui.annotations;

/**
 * Told about what happens in an annotation editor.
 */
public interface IAnnotationEditorListener {
    /** The editor entered or left edit mode. */
    void editorStateChanged(IAnnotationEditor editor);

    /** An annotation was added, changed or removed. */
    void contentChanged(IAnnotationEditor editor);

    void selectionChanged(IAnnotationEditor editor);
}
