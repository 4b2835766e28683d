/*
 * Shows images as a list of scaled thumbnails, with a final plus-sign cell when a custom image
 * provider is set. Clicking that cell asks the provider for an image, inserts it just before the
 * cell and selects it. The model holds ImageListElement objects followed by at most one ADD_BUTTON
 * marker, which must stay last for the insert index to be right. One renderer component paints
 * every cell.
 */
package scanclient.gui.annotations.imagelist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list of images (rubber stamps) drawn scaled into their cells; its last cell is a button
 * adding an image from the custom image provider, which is then selected.
 */
public class ImageList extends JList<Object> {
    /** The cell standing for the "add an image" button. */
    static final Object ADD_BUTTON = new Object();

    private final DefaultListModel<Object> model = new DefaultListModel<Object>();
    private CustomImageProvider customImageProvider;
    private Color buttonColor = Color.GRAY;

    public ImageList() {
        setModel(model);
        setCellRenderer(new Renderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int i = locationToIndex(e.getPoint());
                if (i >= 0 && model.get(i) == ADD_BUTTON && customImageProvider != null) {
                    ImageListElement el = customImageProvider.getCustomImage();
                    if (el != null) {
                        // Inserting at size - 1 puts the image in front of the button: with 3
                        // images and the button (size 4) it lands at index 3, the size becomes 5,
                        // and size - 2 selects it.
                        model.add(model.size() - 1, el);
                        setSelectedIndex(model.size() - 2);
                    } else {
                        clearSelection();
                    }
                }
            }
        });
    }

    /** Shows the images (and the add button when there is a custom image provider). */
    public void setData(List<ImageListElement> images) {
        model.clear();
        for (ImageListElement el : images) {
            model.addElement(el);
        }
        if (customImageProvider != null) {
            model.addElement(ADD_BUTTON);
        }
    }

    public void setCustomImageProvider(CustomImageProvider provider) {
        // The button is appended here only when a provider first arrives after data is already
        // shown; if the provider is set before the data, setData adds the button itself.
        if (customImageProvider == null && provider != null && !model.isEmpty()) {
            model.addElement(ADD_BUTTON);
        }
        customImageProvider = provider;
    }

    public void setButtonColor(Color color) {
        buttonColor = color;
        repaint();
    }

    /** The selected image; null when the add button or nothing is selected. */
    @Override
    public Object getSelectedValue() {
        Object v = super.getSelectedValue();
        // Hides the ADD_BUTTON marker, so callers never receive it.
        return v == ADD_BUTTON ? null : v;
    }

    private class Renderer extends JComponent implements ListCellRenderer<Object> {
        private Object value;
        private boolean selected;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The same component is returned for every cell; these fields keep this cell's state
            // for the paint that follows.
            this.value = value;
            this.selected = isSelected;
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            int w = getWidth(), h = getHeight();
            if (selected) {
                g.setColor(getSelectionBackground());
                g.fillRect(0, 0, w, h);
            }
            if (value == ADD_BUTTON) {
                g.setColor(buttonColor);
                // Draws a plus sign of two 4-pixel bars, each a third of the shorter side long: a
                // 60x48 cell gives s = 16, a horizontal bar at (22, 22) and a vertical bar at (28,
                // 16).
                int s = Math.min(w, h) / 3;
                g.fillRect(w / 2 - s / 2, h / 2 - 2, s, 4);
                g.fillRect(w / 2 - 2, h / 2 - s / 2, 4, s);
            } else if (value instanceof ImageListElement) {
                Image img = ((ImageListElement) value).getImage();
                int iw = img.getWidth(null), ih = img.getHeight(null);
                if (iw > 0 && ih > 0) {
                    // Fits the image inside the cell less 4 pixels on each side and keeps its
                    // aspect ratio: a 200x100 image in a 100x80 cell gives scale min(0.46, 0.72) =
                    // 0.46, so it is drawn 92x46 at (4, 17).
                    double scale = Math.min((w - 8) / (double) iw, (h - 8) / (double) ih);
                    int dw = (int) (iw * scale), dh = (int) (ih * scale);
                    g.drawImage(img, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
                }
            }
        }
    }
}
