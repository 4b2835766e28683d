package scanclient.gui.admin.model.mapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CircledTextIcon implements Icon {
    private int width;
    private int height;
    private Font font;
    private String content = "";

    private Color bgColor = Color.BLACK;
    private Color fgColor = Color.WHITE;

    private float strokeSize = 1.5f;

    public CircledTextIcon(Font font) {
        this(font, "");
    }

    public CircledTextIcon(Font font, String content) {
        this.font = font;
        this.content = content;
        Dimension size = measure(font);
        this.width = (int) size.getWidth();
        this.height = (int) size.getHeight();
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

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        g2d.setColor(fgColor);
        g2d.setStroke(new BasicStroke(strokeSize));
        g2d.draw(new Ellipse2D.Double(x + strokeSize / 2, y + strokeSize / 2,
                width - strokeSize - 1, height - strokeSize - 1));

        g2d.setFont(font);
        FontMetrics fm = g2d.getFontMetrics(font);
        int lw = SwingUtilities.computeStringWidth(fm, content);
        float px = x + (width - lw) / 2.0F;
        int py = y + fm.getAscent() - 1;
        g2d.drawString(content, px, py);

    }

    private Dimension measure(Font font) {
        JLabel lbl = new JLabel();
        FontMetrics fm = lbl.getFontMetrics(font);
        int hnew = SwingUtilities.computeStringWidth(fm, content);
        int hval = fm.getHeight();
        // diameter of the circle enclosing the text's bounding box
        int d = (int) Math.round(Math.sqrt(hnew * hnew + hval * hval));
        return new Dimension(d, d);
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame(stringTable[1]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel jp = new JPanel(new FlowLayout());
        frame.setContentPane(jp);

        Font font = new Font(stringTable[2], Font.BOLD, 12);
        CircledTextIcon ic = new CircledTextIcon(font);
        ic.setForegroundColor(Color.red);
        JLabel lbl = new JLabel(stringTable[0], ic, SwingConstants.LEADING);
        lbl.setHorizontalTextPosition(SwingConstants.LEADING);
        jp.add(lbl);

        frame.setBounds(300, 100, 200, 200);
        frame.setVisible(true);
    }

    private static final String[] stringTable;

    // decodes the string table: chunks of characters XOR-ed with a rotating key
    static {
        String[] table = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 5;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (117 ^ key));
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
