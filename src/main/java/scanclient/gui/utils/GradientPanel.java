/*
 * Fills its whole area with a top-to-bottom gradient between two colours, painting over the
 * superclass background entirely. The setters repaint at once.
 */
package scanclient.gui.utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel with a vertical gradient from the start to the end colour.
 */
public class GradientPanel extends JPanel {
	public Color startColor = Color.WHITE;
	public Color endColor = Color.LIGHT_GRAY;

	public void setStartColor(Color startColor) {
		this.startColor = startColor;
		repaint();
	}

	public void setEndColor(Color endColor) {
		this.endColor = endColor;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy so that the paint set here does not carry over to borders or children;
		// the copy is disposed after the fill.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, startColor, 0, getHeight(), endColor));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
