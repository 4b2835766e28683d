// Stand-in for the commercial JIDE Components class com.jidesoft.pane.CollapsiblePanes (no registry serves it).
package com.jidesoft.pane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JPanel;

/** A column of collapsible panes, one under the other with a gap; an expansion takes the rest of the height. */
public class CollapsiblePanes extends JPanel {
	private int gap;
	private Component expansion;

	public CollapsiblePanes() {
		setLayout(new ColumnLayout());
	}

	public void setGap(int gap) {
		this.gap = gap;
		revalidate();
	}

	public int getGap() {
		return gap;
	}

	/** Adds a filler after the panes that takes the height they leave. */
	public void addExpansion() {
		expansion = Box.createVerticalGlue();
		add(expansion);
	}

	private class ColumnLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return size(parent, false);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return size(parent, true);
		}

		private Dimension size(Container parent, boolean min) {
			Insets in = parent.getInsets();
			int w = 0;
			int h = 0;
			int n = 0;
			for (Component c : parent.getComponents()) {
				if (c.isVisible() && c != expansion) {
					Dimension d = min ? c.getMinimumSize() : c.getPreferredSize();
					w = Math.max(w, d.width);
					h += d.height;
					n++;
				}
			}
			return new Dimension(w + in.left + in.right, h + Math.max(0, n - 1) * gap + in.top + in.bottom);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right;
			int y = in.top;
			for (Component c : parent.getComponents()) {
				if (c.isVisible() && c != expansion) {
					int h = c.getPreferredSize().height;
					c.setBounds(in.left, y, width, h);
					y += h + gap;
				}
			}
			if (expansion != null) {
				expansion.setBounds(in.left, y, width, Math.max(0, parent.getHeight() - in.bottom - y));
			}
		}
	}
}
