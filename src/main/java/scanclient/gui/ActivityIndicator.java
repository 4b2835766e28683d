/*
 * Draws a ring of twelve dots whose opacity cycles while a Swing timer moves the lead dot every 80
 * ms; stop halts the timer and repaints, so all dots show dimmed.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A spinning ring of dots telling that something is going on.
 */
public class ActivityIndicator extends JComponent {
	private static final int DOTS = 12;
	private int step;
	private final Timer timer = new Timer(80, e -> advance());

	public ActivityIndicator() {
		setPreferredSize(new Dimension(24, 24));
		setForeground(Color.GRAY);
	}

	private void advance() {
		step = (step + 1) % DOTS;
		repaint();
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int size = Math.min(getWidth(), getHeight());
		double r = size / 2.0 - size / 8.0;
		int d = Math.max(2, size / 7);
		Color c = getForeground();
		for (int i = 0; i < DOTS; i++) {
			// Age counts how many steps a dot lags behind the lead; adding DOTS keeps the
			// remainder non-negative, e.g. step 0 and i 3 give age 9.
			int age = (step - i + DOTS) % DOTS;
			// While running, alpha falls from 255 at the lead to 255-11*200/12=72 at the oldest
			// dot; when stopped, every dot uses 60.
			int alpha = timer.isRunning() ? 255 - age * 200 / DOTS : 60;
			g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
			double a = 2 * Math.PI * i / DOTS;
			int x = (int) Math.round(getWidth() / 2.0 + r * Math.cos(a) - d / 2.0);
			int y = (int) Math.round(getHeight() / 2.0 + r * Math.sin(a) - d / 2.0);
			g2.fillOval(x, y, d, d);
		}
		g2.dispose();
	}
}
