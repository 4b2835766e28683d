/*
 * Turns on general and text anti-aliasing on the graphics, then runs the inherited editor
 * painting, so every line the superclass draws is smoothed.
 */
package scanclient.gui.utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;

/**
 * Painter of the script editors: draws the text anti-aliased.
 */
public class EnchancedJEditTextAreaPainter extends TextAreaPainter {

	public EnchancedJEditTextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
		super(textArea, defaults);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The hints are set on the passed graphics itself, not on a copy, so they stay on it after
		// painting.
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g2);
	}
}
