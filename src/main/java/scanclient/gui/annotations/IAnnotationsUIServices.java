/*
 * Services the annotation editing code asks of the main window. They show or hide the annotation
 * properties control, give access to the user's preferences, and point the user to the editor
 * already editing a page.
 */
package scanclient.gui.annotations;

import daltetec.gui.utils.PreferencesEx;
import scanclient.model.Page;

/**
 * What the main window does for the annotation editing: show and hide the annotation
 * properties, keep the user's choices, and offer the editor of a page.
 */
public interface IAnnotationsUIServices {
    boolean isAnnotationControlVisible();

    void showAnnotationsControl();

    void hideAnnotationsControl();

    PreferencesEx getUserPreferences();

    /** Another editor of the page is being edited: the user may switch to it. */
    void offerAnnotationEditorForPage(Page page);
}
