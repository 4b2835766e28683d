/*
 * Shows an image as a Swing label inside a scroll viewport and paints two overlays over it. One is
 * a green quadrilateral through four detected corner points; the other is a frames-per-second text
 * that typing a key sequence switches on or off. Callers push values in through detectedCorners,
 * clearDetectedCorners and setFPS, and each of these triggers a repaint. The overlays are drawn
 * only while the label's parent is a JViewport and an icon is set.
 */
package scanclient.mobile;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.Timer;

public class ImageView extends JLabel implements ActionListener {

	private boolean m_automaticallyResize = true;
	private Image m_image;
	private float m_fps;
	private boolean m_showFps = false;

	/**
	 * Margins in pixels between the FPS text box and the right and bottom edges of the visible
	 * view rectangle.
	 */
	private static int HOFFSET = 32, VOFFSET = 24;

	private static Color osdColor = new Color(255, 100, 100, 100);

	private Timer m_timer;
	/**
	 * Holds the characters typed since the last clear; the whole buffer is compared with the
	 * toggle sequence, so it matches only when it holds exactly that sequence.
	 */
	private StringBuffer m_collected = new StringBuffer();
	private Font m_OSDFont;

	private Point cornerA;
	private Point cornerB;
	private Point cornerC;
	private Point cornerD;

	private static final String[] osdStrings;

	// The OSD strings are stored encoded and decoded at class load
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\b';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 111;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 110;
						break;
					case 3:
						key = 43;
						break;
					case 4:
						key = 15;
						break;
					case 5:
						key = 9;
						break;
					default:
						key = 74;
						break;
				}
				chars[j] = (char) (chars[j] ^ (99 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		osdStrings = decoded;
	}

	public ImageView() {
		setFocusable(true);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
			}
		});
		// Typing the toggle sequence switches the FPS overlay on or off
		addKeyListener(new KeyAdapter() {
			private final String toggleSequence;

			{
				char[] chars = "".toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int key;
					switch (j % 7) {
						case 0:
							key = 91;
							break;
						case 1:
							key = 54;
							break;
						case 2:
							key = 54;
							break;
						case 3:
							key = 112;
							break;
						case 4:
							key = 67;
							break;
						case 5:
							key = 106;
							break;
						default:
							key = 4;
							break;
					}
					chars[j] = (char) (chars[j] ^ (8 ^ key));
				}
				toggleSequence = new String(chars).intern();
			}

			@Override
			public void keyTyped(KeyEvent e) {
				m_collected.append(e.getKeyChar());
				if (!m_collected.toString().equalsIgnoreCase(toggleSequence)) {
					return;
				}
				// Clearing the buffer on a match lets the same sequence be typed again to toggle
				// the overlay back.
				m_collected.setLength(0);
				m_showFps = !m_showFps;
				repaint();
			}
		});
	}

	private void resetTimer() {
		if (m_timer == null) {
			m_timer = new Timer(1000, this);
			m_timer.setInitialDelay(1000);
			m_timer.setDelay(1000);
		}
		m_timer.restart();
	}

	/**
	 * Timer callback that discards any partly typed key sequence.
	 */
	public void actionPerformed(ActionEvent e) {
		m_collected.setLength(0);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!(getParent() instanceof JViewport)) {
			return;
		}
		if (getIcon() == null) {
			return;
		}

		JViewport parent = (JViewport) getParent();
		Graphics2D g2d = (Graphics2D) g;
		Rectangle viewRect = parent.getViewRect();

		// Only cornerA decides whether the outline is drawn, which is how clearDetectedCorners
		// hides it while the other three points stay set.
		if (cornerA != null) {
			// The integer division happens before the float conversion, so a label 500 wide
			// holding an icon 301 wide gives an offset of 99; the corners are shifted by this
			// margin as if the icon sat centered.
			float dxOffset = (getWidth() - getIcon().getIconWidth()) / 2;
			float dyOffset = (getHeight() - getIcon().getIconHeight()) / 2;
			g2d.translate(dxOffset, dyOffset);
			g2d.setColor(Color.green);

			g2d.drawLine(cornerA.x, cornerA.y, cornerB.x, cornerB.y);
			g2d.drawLine(cornerB.x, cornerB.y, cornerC.x, cornerC.y);
			g2d.drawLine(cornerC.x, cornerC.y, cornerD.x, cornerD.y);
			g2d.drawLine(cornerD.x, cornerD.y, cornerA.x, cornerA.y);

		}

		if (!m_showFps) {
			return;
		}

		FontMetrics fm = g2d.getFontMetrics(getOSDFont());
		// The width of a fixed reference string sets a constant-width box, so the FPS text does
		// not jump as its digits change.
		int width = fm.stringWidth(osdStrings[2]);
		int height = fm.getMaxAscent() + fm.getMaxDescent();
		// Places the baseline so the text's full height ends VOFFSET pixels above the bottom of
		// the visible area.
		int y = viewRect.y + viewRect.height - VOFFSET - height
				+ fm.getAscent();

		String fpsString = String.format(osdStrings[0], m_fps);
		int strw = fm.stringWidth(fpsString);
		// Centers the text in a box whose right edge is HOFFSET inside the visible right edge;
		// view x 0, view width 800, box 100 and text 60 give 800 + 20 - 32 - 100 = 688.
		int strx = viewRect.x + viewRect.width + (width - strw) / 2 - HOFFSET
				- width;
		g2d.setComposite(AlphaComposite.SrcOver);
		g2d.setColor(osdColor);
		g2d.setFont(getOSDFont());
		g2d.drawString(fpsString, strx, y);
	}

	public void setFPS(float fps) {
		m_fps = fps;
		repaint();
	}

	private Font getOSDFont() {
		if (m_OSDFont == null) {
			// The font is created on first use and then cached, bold at 32 points.
			m_OSDFont = new Font(osdStrings[1], Font.BOLD, 32);
		}
		return m_OSDFont;
	}

	public void clearDetectedCorners() {
		cornerA = null;

		// Paints synchronously so the cleared outline shows before the caller continues.
		paintImmediately(0, 0, getWidth(), getHeight());
	}

	public void detectedCorners(Point a, Point b, Point c, Point d) {
		cornerA = a;
		cornerB = b;
		cornerC = c;
		cornerD = d;
		paintImmediately(0, 0, getWidth(), getHeight());

	}

}
