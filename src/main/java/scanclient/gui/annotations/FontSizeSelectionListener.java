/*
 * Callbacks a size chooser fires for a hovered size, a chosen size, or cancelling.
 */
package scanclient.gui.annotations;

/**
 * Told about the font size a size chooser offers (hovered) and chooses.
 */
public interface FontSizeSelectionListener {
    void hoverFontSizeChanged(Integer size);

    void selectedFontSizeChanged(Integer size);

    void fontSizeSelectionCancelled();
}
