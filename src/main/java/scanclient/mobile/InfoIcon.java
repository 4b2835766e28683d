/*
 * Draws a short text in white on a rounded rectangle filled with a given color, for use as a Swing
 * Icon. The size comes from measuring the text in the chosen font on a scratch image and adding
 * padding, unless setSize forces a fixed size. The font metrics stored by that measurement are
 * reused when painting to place the baseline.
 */
package scanclient.mobile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import scanclient.util.ImageUtils;

public class InfoIcon implements Icon {

	/**
	 * Bold 8-point font used by the two-argument constructor.
	 */
	private static Font DEFAULT_FONT;

	// The default font name is stored encoded and decoded at class load
	static {
		char[] chars = "".toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 7) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 39;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 10;
					break;
				default:
					key = 11;
					break;
			}
			chars[j] = (char) (chars[j] ^ (127 ^ key));
		}
		DEFAULT_FONT = new Font(new String(chars).intern(), Font.BOLD, 8);
	}

	private static int HORIZONTAL_PADDING = 3, VERTICAL_PADDING = 1;

	private Font m_font;
	private Dimension m_textSize;
	private Dimension m_forcedSize;
	private String m_text;
	private Color m_color;
	private FontMetrics fontMetrics;

	public InfoIcon(String text, Color color) {
		m_text = text;
		m_color = color;
		m_font = DEFAULT_FONT;
		updateTextSize();
	}

	public InfoIcon(String text, Color color, Font font) {
		m_text = text;
		m_color = color;
		m_font = font;
		updateTextSize();
	}

	public void setSize(int w, int h) {
		// From then on this size replaces the measured one; later font changes still remeasure the
		// text but leave the icon size unchanged.
		m_forcedSize = new Dimension(w, h);
	}

	public void setFont(Font f) {
		m_font = f;
		updateTextSize();
	}


	private void updateTextSize() {
		int height, width;
		// A throwaway 10 by 10 image supplies a Graphics2D with the same antialiasing hints as
		// paintIcon, so the metrics match what gets drawn.
		Graphics2D g2d = (Graphics2D) ImageUtils.createCompatibleImage(10, 10, true).getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setFont(m_font);
		fontMetrics = g2d.getFontMetrics();
		height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
		width = fontMetrics.stringWidth(m_text);
		m_textSize = new Dimension(width, height);
	}


	public int getIconHeight() {
		if (m_forcedSize != null)
			return m_forcedSize.height;
		// Text height plus one pixel of padding above and below; text 40 by 10 yields an icon 46
		// by 12.
		return (m_textSize.height + (2 * VERTICAL_PADDING));
	}

	public int getIconWidth() {
		if (m_forcedSize != null)
			return m_forcedSize.width;

		return (m_textSize.width + (2 * HORIZONTAL_PADDING));
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int height = getIconHeight(), width = getIconWidth();
		Color oldColor = g2d.getColor() ;
		Font oldFont = g2d.getFont() ;

		g2d.setColor(m_color);
		g2d.fillRoundRect(x, y, width, height, 12, 12);
		g2d.setFont(m_font);
		g2d.setColor(Color.white);
		// Centers the text in the icon: in the 46 by 12 icon, the 40 by 10 text starts 3 pixels
		// in, and its baseline sits 1 pixel plus the ascent below y.
		g2d.drawString(m_text, x + ((width - m_textSize.width) / 2),
				y + ((height - m_textSize.height) / 2 + fontMetrics.getAscent()));
		// Color and font are restored for the caller, but the antialiasing hints set above stay on
		// the Graphics.
		g2d.setColor(oldColor);
		g2d.setFont(oldFont) ;
	}

}
