/*
 * Checks that MDLayout places fixed-size components left to right inside its content insets and
 * wraps to a new row when the next one would cross the right inset.
 */
package scanclient.gui.viewer;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class MDLayoutTest {

	private static JComponent box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	@Test
	public void thumbnailsWrapIntoRowsInsideTheInsets() {
		MDLayout l = new MDLayout();
		l.setContentToEdgeInsets(new Insets(20, 10, 5, 10));
		l.setHgap(5);
		l.setVgap(4);
		JPanel p = new JPanel(l);
		JComponent a = box(40, 30), b = box(40, 30), c = box(40, 50);
		p.add(a);
		p.add(b);
		p.add(c);
		p.setSize(110, 200);
		p.doLayout();
		// With insets top 20, left 10, bottom 5, right 10, the first box sits at (10,20), and the
		// second at 10 + 40 + 5 = 55.
		assertEquals(10, a.getX());
		assertEquals(20, a.getY());
		assertEquals(55, b.getX());
		// The third box would end at 55 + 40 + 5 + 40 = 140, past 110 − 10 = 100. It therefore
		// wraps to y = 20 + 30 + 4 = 54.
		assertEquals("the third does not fit beside the others", 10, c.getX());
		assertEquals(54, c.getY());
		// Width is 10 + 40 + 5 + 40 + 10 = 105, from the widest row. Height is 20 + 30 + 4 + 50 +
		// 5 = 109, because the second row is as tall as its 50-pixel box.
		assertEquals(new Dimension(105, 109), l.preferredLayoutSize(p));
	}
}
