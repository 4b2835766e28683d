/*
 * Puts a ColorPicker and a more-colours action in a popup opened below a button, and relays the
 * picker's callbacks to the panel's own listeners. The button's icon paints the optional indicator
 * icon and, over it, a bar in the selected colour, so the button is repainted whenever the
 * selection changes. Choosing a colour, from the grid or from the colour chooser, closes the
 * popup.
 */
package scanclient.gui.annotations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A button showing the chosen colour that opens a {@link ColorPicker} and a "more colours" action
 * (a colour chooser adding a custom colour).
 */
public class ColorPickerPanel extends JPanel {
    private final ColorPicker picker = new ColorPicker();
    private final JButton button = new JButton();
    private final JPopupMenu popup = new JPopupMenu();
    private Icon indicator;
    private Rectangle indicatorBar;
    private final Action moreColorsAction = new AbstractAction("...") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The popup is hidden before the modal dialog opens; the dialog's title is the
            // action's name.
            popup.setVisible(false);
            Color c = JColorChooser.showDialog(ColorPickerPanel.this, (String) getValue(NAME), getSelectedColor());
            // A cancelled dialog returns null and changes nothing; otherwise the new custom colour
            // is also selected, which the button then shows.
            if (c != null) {
                picker.addCustomColor(c);
                button.repaint();
                for (ColorSelectionListener l : listeners) {
                    l.selectedColorChanged(c);
                }
            }
        }
    };
    private final ArrayList<ColorSelectionListener> listeners = new ArrayList<ColorSelectionListener>();

    public ColorPickerPanel() {
        super(new BorderLayout());
        button.setIcon(new Icon() {
            @Override
            public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
                if (indicator != null) {
                    indicator.paintIcon(c, g, x, y);
                }
                // Without a given bar, the colour fills the bottom 3 pixels of the icon, rows 13
                // to 15 of the default 16 by 16; the bar is placed relative to the icon's corner.
                Rectangle r = indicatorBar != null ? indicatorBar : new Rectangle(0, getIconHeight() - 3, getIconWidth(), 3);
                g.setColor(getSelectedColor());
                g.fillRect(x + r.x, y + r.y, r.width, r.height);
            }

            @Override
            public int getIconWidth() {
                return indicator != null ? indicator.getIconWidth() : 16;
            }

            @Override
            public int getIconHeight() {
                return indicator != null ? indicator.getIconHeight() : 16;
            }
        });
        // Shows the popup at the button's bottom left corner.
        button.addActionListener(e -> popup.show(button, 0, button.getHeight()));
        popup.add(picker);
        popup.add(moreColorsAction);
        add(button, BorderLayout.CENTER);
        picker.addColorSelectionListener(new ColorSelectionListener() {
            @Override
            public void hoverColorChanged(Color hoverColor) {
                for (ColorSelectionListener l : listeners) {
                    l.hoverColorChanged(hoverColor);
                }
            }

            @Override
            public void selectedColorChanged(Color newColor) {
                // A click in the grid closes the popup; hover and cancel events leave it open.
                popup.setVisible(false);
                button.repaint();
                for (ColorSelectionListener l : listeners) {
                    l.selectedColorChanged(newColor);
                }
            }

            @Override
            public void colorSelectionCancelled() {
                for (ColorSelectionListener l : listeners) {
                    l.colorSelectionCancelled();
                }
            }
        });
    }

    public void setButtonCaption(String caption) {
        button.setText(caption);
    }

    /** The icon of the button and where on it the chosen colour is shown. */
    public void setButtonIndicator(Icon icon, Rectangle colorBar) {
        indicator = icon;
        indicatorBar = colorBar;
        button.repaint();
    }

    public Action getMoreColorsAction() {
        return moreColorsAction;
    }

    /**
     * Takes a swatch index as ColorPicker counts it; an index without a swatch keeps the
     * selection.
     */
    public void setSelectedFromPalette(int index) {
        setSelection(index);
    }

    public int getSelection() {
        return picker.getSelection();
    }

    public void setSelection(int index) {
        picker.setSelection(index);
        button.repaint();
    }

    public Color getSelectedColor() {
        return picker.getSelectedColor();
    }

    public ArrayList<Color> getCustomColors() {
        return picker.getCustomColors();
    }

    public void setCustomColors(ArrayList<Color> colors) {
        picker.setCustomColors(colors);
    }

    public void addColorSelectionListener(ColorSelectionListener l) {
        listeners.add(l);
    }

    public boolean removeColorSelectionListener(ColorSelectionListener l) {
        return listeners.remove(l);
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        // JPanel's constructor can set the foreground while installing the look and feel, before
        // the button field is assigned, so the button may be null here.
        if (button != null) {
            button.setForeground(fg);
        }
    }
}
