/*
 * Wraps another icon with empty margins: the reported size grows by the insets on each side, and
 * painting shifts the inner icon right by the left inset and down by the top inset.
 */
package daltetec.gui.theme;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * An icon drawn with empty space around it.
 */
public class PaddedIcon implements Icon {

	private final Icon icon;
	/**
	 * Kept by reference and read on every paint and size query, so changing this Insets object
	 * later changes the icon.
	 */
	private final Insets insets;

	public PaddedIcon(Icon icon, Insets insets) {
		this.icon = icon;
		this.insets = insets;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		icon.paintIcon(c, g, x + insets.left, y + insets.top);
	}

	@Override
	public int getIconWidth() {
		return icon.getIconWidth() + insets.left + insets.right;
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight() + insets.top + insets.bottom;
	}
}
