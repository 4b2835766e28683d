/*
 * Finds the image for a stamp path, taking the text after the first colon as the name. It asks the
 * custom images first, then the archive, and as a last step draws the name as text. Drawn text
 * stamps are kept per name, so each is drawn only once.
 */
package scanclient.gui.annotations;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves the paths of rubber stamps: {@code <kind>:<name>}. The name is looked up among the
 * custom images, then in the rubber stamp archive; a name found in neither is a text stamp,
 * drawn as the text in a frame.
 */
public class DefaultImageResolver implements AnnotationImageResolver {
    private final CachingImageResolver customImages;
    private final ArchiveFileImageResolver archive;
    private final Map<String, Image> textStamps = new ConcurrentHashMap<String, Image>();

    public DefaultImageResolver(CachingImageResolver customImages, ArchiveFileImageResolver archive) {
        this.customImages = customImages;
        this.archive = archive;
    }

    @Override
    public Image getImage(String path) {
        if (path == null) {
            return null;
        }
        int colon = path.indexOf(':');
        // A path of a:b:c gives the name b:c; a path without a colon is used whole.
        String name = colon >= 0 ? path.substring(colon + 1) : path;
        Image img = customImages.getImage(name);
        if (img == null) {
            img = archive.getImage(name);
        }
        // An empty name gives null rather than an empty text stamp.
        if (img == null && !name.isEmpty()) {
            img = textStamps.computeIfAbsent(name, DefaultImageResolver::drawTextStamp);
        }
        return img;
    }

    static BufferedImage drawTextStamp(String text) {
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 48);
        // A 1 by 1 image serves only to measure the text.
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(font);
        int pad = 16;
        // Size is the text size plus 16 pixels of padding on each side.
        int w = fm.stringWidth(text) + 2 * pad, h = fm.getHeight() + 2 * pad;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(200, 0, 0));
        g.setStroke(new BasicStroke(6f));
        // The 6 wide frame is inset by 3, half its width, so it stays inside the image.
        g.drawRoundRect(3, 3, w - 6, h - 6, 20, 20);
        g.setFont(font);
        // Placing the baseline at pad plus the ascent puts the top of the text at the padding.
        g.drawString(text, pad, pad + fm.getAscent());
        g.dispose();
        return img;
    }
}
