/*
 * Paints a grid of colour swatches and turns mouse moves, exits and clicks into colour callbacks.
 * A swatch index is row times COLUMNS plus column, and indexAt, getColor, painting and the
 * selection all use it. Custom colours therefore follow the palette row by row from index 64. The
 * selection always names an existing swatch, and the preferred size grows with the custom colours.
 */
package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A grid of colour swatches: the palette ({@value #COLUMNS} x {@value #ROWS}) and below it the
 * user's custom colours. Hovering a swatch and clicking it are told to the colour selection
 * listeners; leaving the grid cancels the hover. Swatch index n &lt; {@link #PALETTE_SIZE} is a
 * palette colour, above it a custom colour.
 */
public class ColorPicker extends JComponent {
    public static final int COLUMNS = 8;
    public static final int ROWS = 8;
    public static final int PALETTE_SIZE = COLUMNS * ROWS;
    static final int CELL = 14;
    /**
     * Built once and shared by all pickers.
     */
    private static final Color[] PALETTE = createPalette();

    private final List<ColorSelectionListener> listeners = new ArrayList<ColorSelectionListener>();
    private ArrayList<Color> customColors = new ArrayList<Color>();
    /**
     * Index of the selected swatch; hover is the swatch under the mouse, or -1.
     */
    private int selection = 0;
    private int hover = -1;

    public ColorPicker() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int i = indexAt(e.getX(), e.getY());
                if (i != hover) {
                    hover = i;
                    repaint();
                    // Moving onto empty space clears the hover without a callback; only leaving
                    // the component reports a cancel.
                    if (i >= 0) {
                        // Listeners are called on a copy, so one may add or remove listeners
                        // during the callback.
                        for (ColorSelectionListener l : new ArrayList<ColorSelectionListener>(listeners)) {
                            l.hoverColorChanged(getColor(i));
                        }
                    }
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hover = -1;
                repaint();
                for (ColorSelectionListener l : new ArrayList<ColorSelectionListener>(listeners)) {
                    l.colorSelectionCancelled();
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                int i = indexAt(e.getX(), e.getY());
                if (i >= 0) {
                    setSelection(i);
                    for (ColorSelectionListener l : new ArrayList<ColorSelectionListener>(listeners)) {
                        l.selectedColorChanged(getColor(i));
                    }
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /** Hues across, light to dark down; the last row is grey. */
    private static Color[] createPalette() {
        Color[] p = new Color[PALETTE_SIZE];
        for (int r = 0; r < ROWS - 1; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                // Row 0 is pale, with saturation 0.35, and brightness drops by 0.12 per row, down
                // to 0.28 in row 6. The hue is the column over 8.
                float brightness = 1f - r * 0.12f;
                float saturation = r == 0 ? 0.35f : 0.9f;
                p[r * COLUMNS + c] = Color.getHSBColor(c / (float) COLUMNS, saturation, brightness);
            }
        }
        for (int c = 0; c < COLUMNS; c++) {
            // Grey runs from white in column 0 to black in column 7; column 3 gives 255 - 765 / 7
            // = 146.
            int v = 255 - c * 255 / (COLUMNS - 1);
            p[(ROWS - 1) * COLUMNS + c] = new Color(v, v, v);
        }
        return p;
    }

    int indexAt(int x, int y) {
        // Example: x 30 and y 20 fall in column 2, row 1, which is index 10; indexes past the last
        // custom colour give -1.
        int c = x / CELL, r = y / CELL;
        if (c < 0 || c >= COLUMNS || r < 0) {
            return -1;
        }
        int i = r * COLUMNS + c;
        return i < PALETTE_SIZE + customColors.size() ? i : -1;
    }

    /** The colour of a swatch index; null for an index without swatch. */
    public Color getColor(int index) {
        if (index >= 0 && index < PALETTE_SIZE) {
            return PALETTE[index];
        }
        // Custom colours start at index PALETTE_SIZE; negative and too large indexes give null.
        int c = index - PALETTE_SIZE;
        return c >= 0 && c < customColors.size() ? customColors.get(c) : null;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        // Indexes without a swatch are ignored, so the old selection stays.
        if (getColor(selection) != null) {
            this.selection = selection;
            repaint();
        }
    }

    public Color getSelectedColor() {
        return getColor(selection);
    }

    public ArrayList<Color> getCustomColors() {
        return new ArrayList<Color>(customColors);
    }

    public void setCustomColors(ArrayList<Color> colors) {
        customColors = new ArrayList<Color>(colors);
        // If the selected custom colour no longer exists, the first palette swatch is selected.
        if (getColor(selection) == null) {
            selection = 0;
        }
        // revalidate is needed because the preferred size depends on the number of custom colours.
        revalidate();
        repaint();
    }

    /** Adds a custom colour and selects it. */
    public void addCustomColor(Color color) {
        customColors.add(color);
        selection = PALETTE_SIZE + customColors.size() - 1;
        revalidate();
        repaint();
    }

    public void addColorSelectionListener(ColorSelectionListener l) {
        listeners.add(l);
    }

    public boolean removeColorSelectionListener(ColorSelectionListener l) {
        return listeners.remove(l);
    }

    @Override
    public Dimension getPreferredSize() {
        // One extra row is added per started group of 8 custom colours, so 9 of them give 10 rows
        // and 141 pixels; the extra pixel fits the frame of the last swatch.
        int rows = ROWS + (customColors.size() + COLUMNS - 1) / COLUMNS;
        return new Dimension(COLUMNS * CELL + 1, rows * CELL + 1);
    }

    @Override
    protected void paintComponent(Graphics g) {
        int n = PALETTE_SIZE + customColors.size();
        for (int i = 0; i < n; i++) {
            int x = (i % COLUMNS) * CELL, y = (i / COLUMNS) * CELL;
            g.setColor(getColor(i));
            g.fillRect(x + 1, y + 1, CELL - 2, CELL - 2);
            // Swatches are inset by one pixel. The selected one gets a black frame and the hovered
            // one a grey frame, with black winning when both apply.
            if (i == selection || i == hover) {
                g.setColor(i == selection ? Color.BLACK : Color.GRAY);
                g.drawRect(x, y, CELL - 1, CELL - 1);
            }
        }
    }
}
