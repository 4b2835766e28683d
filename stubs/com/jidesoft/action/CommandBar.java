// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.CommandBar (no registry serves it).
package com.jidesoft.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

/** A horizontal tool bar; what does not fit is left out and offered by a Chevron at its end. */
public class CommandBar extends JToolBar {
	private final Chevron chevron;
	private final List<Component> hiddenComponents = new ArrayList<>();

	public CommandBar(String name) {
		super(name);
		setLayout(new BarLayout());
		chevron = new Chevron(this);
		super.addImpl(chevron, null, -1);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (chevron != null && comp != chevron) {
			int chevronIndex = getComponentZOrder(chevron);
			index = index < 0 || index > chevronIndex ? chevronIndex : index;
		}
		super.addImpl(comp, constraints, index);
	}

	@Override
	public void setLayout(LayoutManager mgr) {
		if (mgr instanceof BarLayout || getLayout() == null) {
			super.setLayout(mgr);
		}
	}

	/** @return the components left out for want of room */
	public List<Component> getHiddenComponents() {
		return new ArrayList<>(hiddenComponents);
	}

	/**
	 * This layout always places the components in one horizontal row and ignores the tool bar's
	 * orientation, whereas JIDE's CommandBar can also lay its buttons out vertically when docked
	 * at a side.
	 */
	private class BarLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			Insets in = parent.getInsets();
			int w = 0;
			int h = 0;
			for (Component c : parent.getComponents()) {
				if (c.isVisible() && c != chevron) {
					Dimension d = c.getPreferredSize();
					w += d.width;
					h = Math.max(h, d.height);
				}
			}
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			Insets in = parent.getInsets();
			Dimension d = chevron.getPreferredSize();
			return new Dimension(d.width + in.left + in.right, preferredLayoutSize(parent).height);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			int height = parent.getHeight() - in.top - in.bottom;
			int right = parent.getWidth() - in.right;
			boolean fitsAll = preferredLayoutSize(parent).width <= parent.getWidth();
			int limit = fitsAll ? right : right - chevron.getPreferredSize().width;
			hiddenComponents.clear();
			int x = in.left;
			for (Component c : parent.getComponents()) {
				if (c == chevron || !c.isVisible()) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				if (hiddenComponents.isEmpty() && x + d.width <= limit) {
					int ch = Math.min(height, d.height);
					c.setBounds(x, in.top + (height - ch) / 2, d.width, ch);
					x += d.width;
				} else {
					hiddenComponents.add(c);
					c.setBounds(0, 0, 0, 0);
				}
			}
			chevron.setVisible(!hiddenComponents.isEmpty());
			Dimension cd = chevron.getPreferredSize();
			chevron.setBounds(right - cd.width, in.top, cd.width, height);
		}
	}
}
