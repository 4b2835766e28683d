/*
 * Compact transparent, non-focusable JSlider. Its tool tip is rewritten from the current value on
 * every change, through a replaceable wording function. Mouse enter and exit flip a hovered flag.
 * When a hover colour is set, painting then draws a frame in that colour around the whole slider.
 */
package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;

/**
 * A compact slider whose tool tip shows its value (as the tool tip provider words it) and whose
 * thumb takes the hover colour under the mouse.
 */
public class SmallSlider extends JSlider {

    /** Words the value for the tool tip. */
    public interface ValueTooltipProvider {
        String getText(int value);
    }

    private Color hoverColor;
    private boolean hovered;
    /**
     * The default wording is the raw number.
     */
    private ValueTooltipProvider tooltipProvider = String::valueOf;

    public SmallSlider(int min, int max, int value) {
        super(min, max, value);
        setOpaque(false);
        setFocusable(false);
        // Set once now and again on each change, so the tip always shows the current value.
        updateToolTip();
        addChangeListener(e -> updateToolTip());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Entering or leaving the slider repaints it so the hover frame appears or
                // disappears.
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovered = false;
                repaint();
            }
        });
    }

    private void updateToolTip() {
        setToolTipText(tooltipProvider.getText(getValue()));
    }

    public void setHoverColor(Color hoverColor) {
        this.hoverColor = hoverColor;
    }

    public void setValueTooltipProvider(ValueTooltipProvider provider) {
        // Refreshes at once, so the new wording shows without waiting for a value change.
        tooltipProvider = provider;
        updateToolTip();
    }

    /** Sets the value as a fraction (0..1) of the range. */
    public void setValue(float fraction) {
        // A fraction of 0.25 on a 0..200 range gives 0 + round(0.25*200) = 50. The slider's model
        // clamps values outside the range.
        setValue(getMinimum() + Math.round(fraction * (getMaximum() - getMinimum())));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawn after the slider so the frame is on top. The -1 keeps its right and bottom edges
        // inside the component.
        if (hovered && hoverColor != null) {
            g.setColor(hoverColor);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
