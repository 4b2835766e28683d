/*
 * Scales the font to the image and draws half-transparent gray text, so the content beneath stays
 * visible.
 */
package com.miriria.tc.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Marks images made without a licence that allows clean images.
 */
public class WatermarkUtil {

	private static final String TEXT = "UNLICENSED";

	/**
	 * Draws the mark diagonally across the middle of the image, in place.
	 */
	public static void watermarkImage(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g.setColor(Color.GRAY);
			// The size is an eighth of the shorter side, at least 12: 800x600 gives 75, 80x60
			// gives 12.
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(w, h) / 8)));
			FontMetrics fm = g.getFontMetrics();
			g.translate(w / 2.0, h / 2.0);
			// Rotating after translating turns the text about the centre; the negative angle makes
			// it rise from left to right, since y grows downward.
			g.rotate(-Math.atan2(h, w));
			// Moving left by half the string width and down by half the ascent centres the text on
			// the origin.
			g.drawString(TEXT, -fm.stringWidth(TEXT) / 2, fm.getAscent() / 2);
		} finally {
			g.dispose();
		}
	}
}
