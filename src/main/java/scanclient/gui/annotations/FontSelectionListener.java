/*
 * Callbacks a font chooser fires for a hovered font, a chosen font, or cancelling.
 */
package scanclient.gui.annotations;

import java.awt.Font;

/**
 * Told about the font a font chooser offers (hovered) and chooses.
 */
public interface FontSelectionListener {
    void hoverFontChanged(Font font);

    void selectedFontChanged(Font font);

    void fontSelectionCancelled();
}
