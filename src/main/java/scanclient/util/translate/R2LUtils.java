/*
 * Mirrors a button's icons for right-to-left languages by wrapping each icon in a MirroredIcon
 * that flips it while painting.
 */
package scanclient.util.translate;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import daltetec.gui.GuiConfig;

/**
 * Helpers for right-to-left languages.
 */
public class R2LUtils {

	/** Icon drawn mirrored left to right. */
	private static class MirroredIcon implements Icon {
		private final Icon icon;

		MirroredIcon(Icon icon) {
			this.icon = icon;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Paints on a copy of the graphics so the flip doesn't change the caller's transform;
			// with width 16 and x 10, the icon's left edge lands at 26 and its right edge at 10.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(x + icon.getIconWidth(), y);
			g2.scale(-1, 1);
			icon.paintIcon(c, g2, 0, 0);
			g2.dispose();
		}

		public int getIconWidth() {
			return icon.getIconWidth();
		}

		public int getIconHeight() {
			return icon.getIconHeight();
		}
	}

	/** Mirrors the button's icons when the current language is written right to left. */
	public static void autoFlipComponentImage(AbstractButton b) {
		if (GuiConfig.getCurrentLangOrientation().isLeftToRight())
			return;
		// An icon that is already mirrored is left alone, so repeated calls don't flip it back;
		// only the default and disabled icons change.
		if (b.getIcon() != null && !(b.getIcon() instanceof MirroredIcon))
			b.setIcon(new MirroredIcon(b.getIcon()));
		if (b.getDisabledIcon() != null && !(b.getDisabledIcon() instanceof MirroredIcon))
			b.setDisabledIcon(new MirroredIcon(b.getDisabledIcon()));
	}
}
