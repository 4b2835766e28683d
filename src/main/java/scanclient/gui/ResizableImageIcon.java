package scanclient.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;

import scanclient.util.ImageUtils;

/**
 * An icon that scales itself to best fit within its component.
 */
public class ResizableImageIcon implements Icon {
    private BufferedImage original;
    private BufferedImage latest;

    /**
     * Constructs an icon with the given image and component.
     * @throws NullPointerException if the image is null.
     */
    public ResizableImageIcon(BufferedImage image, JLabel comp) {
        if (image == null) {
            throw new NullPointerException();
        }

        latest = image;
        original = latest;
        setIconFor(comp);
    }

    public int getIconWidth() {
        return latest.getWidth();
    }

    public int getIconHeight() {
        return latest.getHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        Graphics2D g2 = (Graphics2D) g;
        g2.drawRenderedImage(latest, at);
    }

    /**
     * Sets the maximum width and height of this icon.
     * The actual size of the icon will be scaled to fit within the given size.
     * A common use of this method is to resize the icon when its containing
     * component is resized.
     */
    public void setMaxSize(int width, int height) {
        if (width == getIconWidth() && height == getIconHeight()) {
            return;
        }

        double scalar = Math.min(width / (double)original.getWidth(), 
                                 height / (double)original.getHeight());
        latest = ImageUtils.getScaledInstance(original, scalar);
    }

    private void setIconFor(final JLabel comp) {
        comp.setIcon(this);
        comp.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                JLabel resizedComponent = (JLabel)evt.getComponent();
                Insets insets = resizedComponent.getInsets();
                int width = resizedComponent.getWidth() - insets.left - insets.right;
                int height = resizedComponent.getHeight() - insets.top - insets.bottom;
                setMaxSize(width, height);
                resizedComponent.setIcon(ResizableImageIcon.this);
                resizedComponent.repaint();
            }
        });
    }
}
