/*
 * Derives the GUI's colors, painters and button styling from one base color by changing only its
 * luma, so the whole UI shifts when setBaseColor is called. Fixed luma values give the shade of
 * each part. Methods that return colors or painters build new objects on each call and do not
 * store them. The flat theme turns every gradient into a plain color, and setupToolbarButtons
 * tints image icons through colorizeImage.
 */
package daltetec.gui.theme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LinearGradientPaint;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import daltetec.gui.utils.ComponentUtils;
import daltetec.gui.utils.SwingUtils;
import daltetec.gui.utils.painters.MattePainter;
import daltetec.gui.utils.painters.Painter;
import scanclient.comm.ConfigConst;
import scanclient.util.ColorUtils;

/**
 * Colors, fonts and background painters of the GUI, all derived from one base color.
 */
public class GuiTheme {

	/**
	 * Used whenever null is given as the base color.
	 */
	public static final Color DEFAULT_BASE_COLOR = new Color(0x3d6b99);

	private final Theme theme;
	private Color baseColor;

	public GuiTheme(Theme theme, Color baseColor) {
		this.theme = theme;
		this.baseColor = baseColor != null ? baseColor : DEFAULT_BASE_COLOR;
	}

	public Theme getTheme() {
		return theme;
	}

	public Color getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(Color baseColor) {
		this.baseColor = baseColor != null ? baseColor : DEFAULT_BASE_COLOR;
	}

	/** The base color with the given luma, as a UI resource. */
	public ColorUIResource getBaseColorUI(int luma) {
		// A ColorUIResource lets the look and feel replace the value when the UI is updated,
		// unlike a plain Color.
		return new ColorUIResource(ColorUtils.setLuma(baseColor, luma));
	}

	public boolean isPaintCurves() {
		// Only the flat theme turns curves and gradients off.
		return theme != Theme.FLAT;
	}

	public Color getDefaultDarkForeground() {
		return ColorUtils.setLuma(baseColor, 60);
	}

	public Color getAnnotationsPanesBackground() {
		return ColorUtils.setLuma(baseColor, 240);
	}

	public Color getStatusBarBackground() {
		return ColorUtils.setLuma(baseColor, 120);
	}

	public Color getStatusBarForeground() {
		return Color.white;
	}

	public Color getImageToolsBackground() {
		return ColorUtils.setLuma(baseColor, 225);
	}

	public Color getToolbarColor() {
		return ColorUtils.setLuma(baseColor, 235);
	}

	public Color getIndexPaneFieldBorderColor() {
		return ColorUtils.setLuma(baseColor, 170);
	}

	public Border getIndexPaneFieldBorder() {
		return BorderFactory.createLineBorder(getIndexPaneFieldBorderColor());
	}

	public Border createEmptyBorder(int size) {
		int s = SwingUtils.adjustForScreenResolution(size);
		return BorderFactory.createEmptyBorder(s, s, s, s);
	}

	public Font getDefaultFont() {
		String family = ConfigConst.getProperty(ConfigConst.PROP_FONT);
		// Falls back to the sans-serif family when no font is configured or the configured one is
		// not installed.
		if (family == null || !SwingUtils.fontExists(family))
			family = Font.SANS_SERIF;
		// The configured size, or 12, is scaled for the screen resolution.
		int size = ConfigConst.getIntegerProperty(ConfigConst.PROP_FONT_SIZE, 12);
		return new Font(family, Font.PLAIN, SwingUtils.adjustForScreenResolution(size));
	}

	/** Vertical gradient of the base color from luma top to luma bottom (flat: top only). */
	public Painter getVerticalBaseColorGradientPainter(int lumaTop, int lumaBottom) {
		// The flat theme gets a plain color from lumaTop and ignores lumaBottom.
		if (!isPaintCurves())
			return new MattePainter(ColorUtils.setLuma(baseColor, lumaTop));
		// The gradient runs from y 0 to y 1, from lumaTop at the top to lumaBottom at the bottom,
		// and the painter is marked cacheable.
		LinearGradientPaint p = new LinearGradientPaint(new Point2D.Double(0, 0), new Point2D.Double(0, 1),
				new float[] { 0f, 1f },
				new Color[] { ColorUtils.setLuma(baseColor, lumaTop), ColorUtils.setLuma(baseColor, lumaBottom) });
		MattePainter mp = new MattePainter(p, true);
		mp.setCacheable(true);
		return mp;
	}

	public Painter getStatusBarPainter() {
		return getVerticalBaseColorGradientPainter(130, 100);
	}

	public Painter getContentPanelPainter() {
		return getVerticalBaseColorGradientPainter(250, 230);
	}

	public Painter getTopPanelPainter() {
		return getVerticalBaseColorGradientPainter(210, 240);
	}

	public Painter getImageToolsPainter() {
		return getVerticalBaseColorGradientPainter(235, 215);
	}

	public Painter getDockablePanePainter() {
		return getVerticalBaseColorGradientPainter(245, 225);
	}

	/** Tints the image with the base color; factor scales the luma of the tint. */
	public BufferedImage colorizeImage(BufferedImage img, float factor) {
		// A factor of 1 gives luma 100; factors from 2.55 up all give luma 255.
		Color c = ColorUtils.setLuma(baseColor, Math.min(255, Math.round(100 * factor)));
		BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int argb = img.getRGB(x, y);
				int a = argb >>> 24;
				int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
				// Weighted luminance from 0 to 1 of each pixel. It maps black to the tint color
				// and white to white, so a mid-grey with l about 0.5 lands halfway between them.
				// Alpha is kept.
				float l = (0.299f * r + 0.587f * g + 0.114f * b) / 255f;
				int nr = Math.round(c.getRed() + (255 - c.getRed()) * l);
				int ng = Math.round(c.getGreen() + (255 - c.getGreen()) * l);
				int nb = Math.round(c.getBlue() + (255 - c.getBlue()) * l);
				res.setRGB(x, y, (a << 24) | (nr << 16) | (ng << 8) | nb);
			}
		}
		return res;
	}

	public void setupScrollPane(Component c) {
		// The component may be the scroll pane itself or any component inside one; with neither,
		// nothing changes.
		JScrollPane sp = c instanceof JScrollPane ? (JScrollPane) c
				: (JScrollPane) javax.swing.SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
		if (sp == null)
			return;
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.setBorder(BorderFactory.createEmptyBorder());
	}

	public void setupToolbarButtons(Container c) {
		setupToolbarButtons(c, true, 1f, false);
	}

	public void setupToolbarButtons(Container c, boolean colorizeIcons, float iconLuma, boolean showText) {
		setupToolbarButtons(ComponentUtils.getAllContainedComponents(c), colorizeIcons, iconLuma, showText);
	}

	/**
	 * Makes the buttons flat and transparent; with colorizeIcons their image icons are tinted with
	 * the base color (iconLuma scales the tint), without showText their texts are hidden.
	 */
	public void setupToolbarButtons(Collection<? extends Component> comps, boolean colorizeIcons, float iconLuma,
			boolean showText) {
		for (Component comp : comps) {
			// Other components are skipped, so any container can be passed.
			if (!(comp instanceof AbstractButton))
				continue;
			AbstractButton b = (AbstractButton) comp;
			b.setOpaque(false);
			b.setContentAreaFilled(false);
			b.setFocusPainted(false);
			b.setForeground(getDefaultDarkForeground());
			if (colorizeIcons) {
				Icon icon = b.getIcon();
				// Only icons backed by a BufferedImage can be tinted; other icons are left as they
				// are.
				if (icon instanceof ImageIcon && ((ImageIcon) icon).getImage() instanceof BufferedImage)
					b.setIcon(new ImageIcon(colorizeImage((BufferedImage) ((ImageIcon) icon).getImage(), iconLuma)));
			}
			// Text is hidden only on buttons with an icon, so they never end up blank. The text
			// becomes the tool tip if none is set.
			if (!showText && b.getIcon() != null) {
				if (b.getToolTipText() == null && b.getText() != null && !b.getText().isEmpty())
					b.setToolTipText(b.getText());
				b.setText(null);
			}
		}
	}

	/** Makes all contained components of the class (and the container) non-opaque. */
	public static void makeTransparentAllComponentsOfContainer(Container c, Class<? extends JComponent> cls) {
		// The class check makes the casts to JComponent work; the container is checked on its own
		// as well as its contents.
		if (cls.isInstance(c))
			((JComponent) c).setOpaque(false);
		for (Component comp : ComponentUtils.getAllContainedComponents(c))
			if (cls.isInstance(comp))
				((JComponent) comp).setOpaque(false);
	}

	@Override
	public String toString() {
		// Gives the theme followed by the base color as [r, g, b].
		return theme + " " + Arrays.toString(new int[] { baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue() });
	}
}
