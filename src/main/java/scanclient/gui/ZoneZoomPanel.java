/*
 * Shows an enlarged view of one region of a page. setZoomArea turns a rectangle given as ratios of
 * the page size into pixels, cuts that part out of the page image and keeps it. paintComponent
 * scales the kept image to fit inside the insets, keeps its aspect ratio, centres it and frames
 * it. When the page has no known size, a message label is shown instead. The label keys built in
 * the static block supply the translation key and the component names.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;

import scanclient.model.Page;
import scanclient.util.ColorUtils;
import scanclient.util.ImageUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.BasePanel;
import daltetec.gui.theme.ThemeManager;

public class ZoneZoomPanel extends BasePanel {
	/** Логгер */
	private static Logger logger;

	/**
	 * Null until a valid zone is set, and reset by every call to setZoomArea; while null, nothing
	 * but the background is painted.
	 */
	private BufferedImage image;
	private JLabel lblMessage;

	private static final String[] labelKeys;

	static {
		// Splits the packed text into parts. The first part is 13 characters long, and each
		// character is XOR-ed with 92 and a key chosen by its index modulo 7. Index 0 is the
		// translation key, and indexes 1 and 2 are component names.
		String[] keys = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\r';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 8;
					break;
				case 4:
					key = 17;
					break;
				case 5:
					key = 49;
					break;
				default:
					key = 47;
					break;
				}
				chars[i] = (char) (chars[i] ^ (92 ^ key));
			}
			keys[count++] = new String(chars).intern();
			// each following part is prefixed by its length
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		labelKeys = keys;
		logger = Logger.getLogger(ZoneZoomPanel.class);
	}

    public ZoneZoomPanel() {
		// initComponents must run first, because translate and the next line both use components
		// it creates.
		initComponents();
		translate();
		lblMessage.setVisible(false);
	}

	public void setZoomArea(Page page, Rectangle2D.Double zoomRatioRect) {
		// Cleared first so that a null page, a null rectangle or a missing page image leaves no
		// stale zone on screen.
		image = null;
		lblMessage.setVisible(false);
		if (page != null && zoomRatioRect != null) {
			if (page.isPageSizeExists()) {
				// Example: the ratios (0.25, 0.5, 0.5, 0.25) on a 2000x1000 page give the pixel
				// rectangle (500, 500, 1000, 250). getSubimage needs the rectangle to lie inside
				// the compatible image.
				Rectangle rect = ImageUtils.toRectangle(ImageUtils.toAbsolute(
						zoomRatioRect, page.getImageWidth(), page
								.getImageHeight()));

				BufferedImage img = page.getCompatibleImage();
				if (img != null) {
					image = ImageUtils.toCompatibleImage(img.getSubimage(
							rect.x, rect.y, rect.width, rect.height));
				}
			} else {
				lblMessage.setVisible(true);
			}
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {

			Insets insets = getInsets();

			Graphics2D g2 = (Graphics2D) g;

			double panelWidth = getWidth() - insets.left - insets.right;
			double panelHeight = getHeight() - insets.top - insets.bottom;

			// Fits by width first, then by height if the result is too tall. For a 400x300 area
			// and a 200x200 image, the ratio 2 gives a height of 400, which is over 300, so the
			// ratio becomes 1.5. The image is drawn at 300x300, offset 50 from the left inset.
			double ratio = (panelWidth) / image.getWidth();
			if ((image.getHeight() * ratio) > panelHeight) {
				ratio = (panelHeight) / image.getHeight();
			}

			int width = (int) Math.ceil(image.getWidth() * ratio);
			int height = (int) Math.ceil(image.getHeight() * ratio);

			int x = (int) ((panelWidth - width) / 2) + insets.left;
			int y = (int) ((panelHeight - height) / 2) + insets.top;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2.drawImage(image, x, y, width, height, null);

			Color color = ColorUtils.setLuma(ThemeManager.getInstance()
					.getCurrentTheme().getBaseColor(), 180);
			g2.setColor(color);
			// Subtracting 1 keeps the frame on the last row and column of the drawn image instead
			// of just outside it.
			g2.drawRect(x, y, width - 1, height - 1);
		}
	}

	public BufferedImage getZoneImage() {
		return image;
	}

	/**
	 * Uses the first label key and this class's action map from the application context.
	 */
	public void translate() {
		GuiConfig.translate(this,labelKeys[0], Application.getInstance()
				.getContext().getActionMap(getClass(), this));
	}

	private void initComponents() {

		lblMessage = new JLabel();

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        String[] keys=labelKeys; setName(keys[1]); //$NON-NLS-1$

		lblMessage.setForeground(new Color(14, 89, 146));
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
		lblMessage.setName(keys[2]); //$NON-NLS-1$

		// The label fills the width and is 24 pixels high at the top. A growable gap of at least
		// 185 pixels takes the rest of the height.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(lblMessage,
				GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 344,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addComponent(lblMessage,
						GroupLayout.PREFERRED_SIZE, 24,
						GroupLayout.PREFERRED_SIZE).addContainerGap(185,
						Short.MAX_VALUE)));
	}

}
