/*
 * Wraps a component in a BorderLayout: a ruler above it, a ruler to its left, and a corner square
 * that shifts the top ruler right by the left ruler's width. The rulers start hidden. showRulers
 * makes them visible and grows their thickness to RULER_SIZE, optionally animated by a Swing
 * timer. hideRulers shrinks them to zero and hides them once they reach zero. Each ruler paints
 * the tick series from getTicks, offset by the origin from setPosition and spaced from the
 * client's pixels per inch.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

import daltetec.gui.RulerClient;

/**
 * Shows a component with a horizontal ruler above and a vertical ruler left
 * of it, in inches of the page (or in percent when the page resolution is not
 * known).
 */
public class RulerPanel extends JPanel {

	/**
	 * Full thickness in pixels of each ruler and of the corner square.
	 */
	static final int RULER_SIZE = 18;

	private final RulerClient client;
	private final Ruler top = new Ruler(true);
	private final Ruler left = new Ruler(false);
	/**
	 * Where the page starts, in pixels of the ruled component; tick k=0 lies here.
	 */
	private Point origin = new Point();
	/**
	 * Current ruler thickness in pixels, which changes step by step during an animation.
	 */
	private int shownSize;
	private Timer animation;

	public RulerPanel(RulerClient client, JComponent component) {
		super(new BorderLayout());
		this.client = client;
		add(component, BorderLayout.CENTER);
		JPanel north = new JPanel(new BorderLayout());
		JPanel corner = new JPanel();
		corner.setPreferredSize(new Dimension(RULER_SIZE, RULER_SIZE));
		north.add(corner, BorderLayout.WEST);
		north.add(top, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		add(left, BorderLayout.WEST);
		top.setVisible(false);
		left.setVisible(false);
		corner.setVisible(false);
		north.setVisible(false);
	}

	/** Shows the rulers, sliding them in when animated. */
	public void showRulers(boolean animate) {
		setRulersVisible(true);
		animateTo(RULER_SIZE, animate);
	}

	public void hideRulers(boolean animate) {
		animateTo(0, animate);
	}

	/**
	 * Component 0 of the north panel is the corner, since it was added first; it must be hidden
	 * and shown together with the rulers.
	 */
	private void setRulersVisible(boolean v) {
		top.getParent().setVisible(v);
		top.setVisible(v);
		left.setVisible(v);
		((JComponent) top.getParent()).getComponent(0).setVisible(v);
	}

	private void animateTo(int size, boolean animate) {
		// Stops a running animation so that two timers do not drive shownSize in opposite
		// directions.
		if (animation != null) {
			animation.stop();
		}
		if (!animate) {
			setShownSize(size);
			return;
		}
		// Every 15 ms the size moves 3 pixels toward the target and snaps to it once within 3:
		// from 0 to 18 the steps are 3, 6, 9, 12, 15, 18, and the timer then stops itself.
		animation = new Timer(15, e -> {
			int next = shownSize + Integer.signum(size - shownSize) * 3;
			if (Math.abs(size - next) < 3) {
				next = size;
				((Timer) e.getSource()).stop();
			}
			setShownSize(next);
		});
		animation.start();
	}

	private void setShownSize(int size) {
		shownSize = size;
		// The rulers are hidden only on reaching zero; showRulers makes them visible before
		// growing.
		if (size == 0) {
			setRulersVisible(false);
		}
		top.setPreferredSize(new Dimension(10, size));
		left.setPreferredSize(new Dimension(size, 10));
		((JComponent) top.getParent()).getComponent(0).setPreferredSize(new Dimension(size, size));
		revalidate();
		repaint();
	}

	/** Repaints the rulers after a change of the zoom. */
	public void updateRulers() {
		top.repaint();
		left.repaint();
	}

	/** Sets where the page starts in the ruled component. */
	public void setPosition(Point origin) {
		this.origin = new Point(origin);
		updateRulers();
	}

	/** The tick series to draw: major ticks labelled, minor ticks between them. */
	List<Tick> getTicks(int length) {
		List<Tick> ticks = new ArrayList<Tick>();
		// With a known resolution the series are whole inches, labelled, and eighths; without a
		// client or with a resolution of 0 or less, percent series of 10 (labelled) and 2 over the
		// given length are used. The first series must be the major one, since the ruler paints it
		// longer.
		double ppi = client == null ? 0 : client.getPixelsPerInch();
		if (ppi > 0) {
			ScaledTick major = new ScaledTick(0, 1f, (float) ppi);
			major.setLabeled();
			ticks.add(major);
			ticks.add(new ScaledTick(0, 0.125f, (float) ppi));
		} else {
			PercentTick major = new PercentTick(0, 10f, length);
			major.setLabeled();
			ticks.add(major);
			ticks.add(new PercentTick(0, 2f, length));
		}
		return ticks;
	}

	/** One ruler. */
	private class Ruler extends JComponent {
		private final boolean horizontal;

		Ruler(boolean horizontal) {
			this.horizontal = horizontal;
			setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(new Color(0xF2, 0xF2, 0xF2));
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.DARK_GRAY);
			// len runs along the ruler and thick across it.
			int len = horizontal ? getWidth() : getHeight();
			int thick = horizontal ? getHeight() : getWidth();
			int start = horizontal ? origin.x : origin.y;
			Point o = client == null ? null : client.getRulerOrigin();
			int pageLen = len;
			// Percent ticks span the page rather than the whole component: len 800 with a margin
			// of 50 on each side gives 700, and never less than 1.
			if (o != null) {
				pageLen = Math.max(1, len - 2 * (horizontal ? o.x : o.y));
			}
			List<Tick> ticks = getTicks(pageLen);
			for (int t = 0; t < ticks.size(); t++) {
				Tick tick = ticks.get(t);
				float sp = tick.getSpacing();
				// Series denser than 3 pixels would blur into a solid band, so they are left out.
				if (sp < 3) {
					continue;
				}
				int tickLen = t == 0 ? thick / 2 : thick / 4;
				// Starts at the first tick at or before pixel 0: start 40 and spacing 25 give
				// floor(-1.6) = -2, which puts the first tick at -10.
				int k0 = (int) Math.floor(-start / sp);
				for (int k = k0; start + k * sp < len; k++) {
					int p = Math.round(start + k * sp);
					float pos = k * sp;
					if (horizontal) {
						g.drawLine(p, thick - tickLen, p, thick);
					} else {
						g.drawLine(thick - tickLen, p, thick, p);
					}
					// Only ticks at or after the origin are labelled; pos is the distance from the
					// origin in pixels.
					String label = k >= 0 ? tick.getDisplayValue(pos) : null;
					// No labels while the ruler is thinner than 10 pixels, for example partway
					// through the animation.
					if (label != null && thick > 10) {
						if (horizontal) {
							g.drawString(label, p + 2, 10);
						} else {
							g.drawString(label, 1, p + 10);
						}
					}
				}
			}
		}
	}
}
