/*
 * Draws a row of rounded, colored tags with white text, left to right with a small gap between
 * them. Setting or clearing tags triggers a repaint.
 */
package daltetec.gui.components;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Shows tags: rounded colored boxes with white text, side by side.
 */
public class TagListView extends JComponent {

	/** A tag: its color and text. */
	public static class Tag {
		private final Color color;
		private final String text;

		public Tag(Color color, String text) {
			this.color = color;
			this.text = text;
		}

		public Color getColor() {
			return color;
		}

		public String getText() {
			return text;
		}
	}

	private static final int GAP = 3;

	private final List<Tag> tags = new ArrayList<Tag>();

	/** Shows only this tag. */
	public void setTag(Tag tag) {
		// Replaces all earlier tags, so at most this one is shown.
		tags.clear();
		tags.add(tag);
		repaint();
	}

	public void removeAllTags() {
		tags.clear();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(getFont());
		FontMetrics fm = g2.getFontMetrics();
		int x = GAP;
		// Tags are one text line plus 2 pixels high, but never taller than the component minus the
		// gaps. Height 30 with a font height of 15 gives a tag 17 high at y 6.
		int h = Math.min(getHeight() - 2 * GAP, fm.getHeight() + 2);
		int y = (getHeight() - h) / 2;
		for (Tag t : tags) {
			// The tag is 6 pixels wider than its text on each side; the corner arcs are half the
			// tag's height.
			int w = fm.stringWidth(t.getText()) + 2 * 6;
			g2.setColor(t.getColor());
			g2.fillRoundRect(x, y, w, h, h / 2, h / 2);
			g2.setColor(Color.white);
			g2.drawString(t.getText(), x + 6, y + (h - fm.getHeight()) / 2 + fm.getAscent());
			x += w + GAP;
		}
		g2.dispose();
	}
}
