/*
 * Callbacks from a colour picker: the colour under the mouse, the colour chosen, and the end of
 * choosing without one.
 */
package scanclient.gui.annotations;

import java.awt.Color;

/**
 * Told about the colour a colour picker offers (hovered) and chooses.
 */
public interface ColorSelectionListener {
    void hoverColorChanged(Color hoverColor);

    void selectedColorChanged(Color newColor);

    /** The choosing ended without a new colour (the hovered colour no longer applies). */
    void colorSelectionCancelled();
}
