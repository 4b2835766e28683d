/*
 * A flow layout that puts visible children in rows at their preferred sizes, starting a new row
 * when the next child would cross the right edge. One routine both measures and places:
 * layoutContainer runs it at the real width, and preferredLayoutSize runs it only to measure.
 */
package scanclient.gui.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the children out in rows, left to right, wrapping at the width of the
 * container, inside the content-to-edge insets.
 */
public class MDLayout implements LayoutManager {
	private Insets contentToEdgeInsets = new Insets(0, 0, 0, 0);
	private int hgap;
	private int vgap;

	public void setContentToEdgeInsets(Insets insets) {
		this.contentToEdgeInsets = insets;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/** Places the children; returns the size used. */
	private Dimension layout(Container parent, int width, boolean place) {
		Insets in = parent.getInsets();
		int left = in.left + contentToEdgeInsets.left;
		int right = width - in.right - contentToEdgeInsets.right;
		int x = left, y = in.top + contentToEdgeInsets.top, rowHeight = 0, maxX = left;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			// A child wraps only when it is not the first in its row, so a child wider than the
			// row still gets a row of its own. With width 200, side insets of 6, hgap 6 and
			// 80-wide children, each row holds two: the third would end at 258, past the right
			// edge at 194.
			if (x > left && x + d.width > right) {
				x = left;
				y += rowHeight + vgap;
				rowHeight = 0;
			}
			if (place) {
				c.setBounds(x, y, d.width, d.height);
			}
			x += d.width + hgap;
			maxX = Math.max(maxX, x - hgap);
			rowHeight = Math.max(rowHeight, d.height);
		}
		return new Dimension(maxX + contentToEdgeInsets.right + in.right,
				y + rowHeight + contentToEdgeInsets.bottom + in.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int w = parent.getWidth();
		// Before the first layout the container has no width, so the parent's width is tried; if
		// neither is known, the unbounded width gives one single row.
		if (w <= 0 && parent.getParent() != null) {
			w = parent.getParent().getWidth();
		}
		return layout(parent, w > 0 ? w : Integer.MAX_VALUE, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		layout(parent, parent.getWidth(), true);
	}
}
