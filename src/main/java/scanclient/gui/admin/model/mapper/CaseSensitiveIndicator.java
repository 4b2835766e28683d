package scanclient.gui.admin.model.mapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import daltetec.gui.utils.SwingUtils;

public class CaseSensitiveIndicator implements Icon {
    private final int width;
    private final int height;
    private final Font font;

    private Color bgColor = Color.BLACK;
    private Color fgColor = Color.WHITE;

    private static final int HORIZONTAL_PADDING = SwingUtils.adjustForScreenResolution(2);

    private static final int ARC_RADIUS = SwingUtils.adjustForScreenResolution(5);

    public boolean caseSensitive;

    public CaseSensitiveIndicator(Font font) {
        this(font, true);
    }

    public CaseSensitiveIndicator(Font font, boolean caseSensitive) {
        this.font = font;
        Dimension size = measure(font);
        this.width = (int) size.getWidth();
        this.height = (int) size.getHeight();
        this.caseSensitive = caseSensitive;
    }

    public void setBackgroundColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public void setForegroundColor(Color fgColor) {
        this.fgColor = fgColor;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(caseSensitive ? bgColor : Color.lightGray);
        g2d.fillRoundRect(x, y, getIconWidth(), getIconHeight(), ARC_RADIUS, ARC_RADIUS);

        g2d.setColor(fgColor);
        g2d.setFont(font);
        FontMetrics fm = g2d.getFontMetrics(font);

        String text = stringTable[0];
        int px = x + HORIZONTAL_PADDING;
        int py = y + fm.getAscent();
        g2d.drawString(text, px, py);
    }

    private Dimension measure(Font font) {
        JLabel lbl = new JLabel();
        FontMetrics fm = lbl.getFontMetrics(font);
        int w = SwingUtilities.computeStringWidth(fm, stringTable[1]);
        int h = fm.getHeight() + 1;
        return new Dimension(w + 2 * HORIZONTAL_PADDING, h);
    }

    private static final String[] stringTable;

    // decodes the string table: chunks of characters XOR-ed with a rotating key
    static {
        String[] table = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 55;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (9 ^ key));
            }
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        stringTable = table;
    }
}
