// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.ColorChooserPanel (no registry serves it).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/** A popup panel of colour swatches, with optional "more colours" and "default" (no colour) buttons. */
public class ColorChooserPanel extends PopupPanel {
	private static final Color[] BASE_COLORS = { Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE,
			Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.PINK,
			new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128), new Color(128, 128, 0),
			new Color(0, 128, 128), new Color(128, 0, 128), new Color(255, 204, 153) };

	/**
	 * @param colors the swatches; null gives a standard set
	 * @param colorNames tool tips of the swatches (entries may be null)
	 * @param columns swatches in a row
	 * @param rows rows of swatches (more rows are added when needed)
	 * @param allowMoreColors whether a button opens the full colour chooser
	 * @param allowDefaultColor whether a button chooses no colour (null)
	 * @param locale the locale of the panel
	 */
	public ColorChooserPanel(Color[] colors, String[] colorNames, int columns, int rows, boolean allowMoreColors,
			boolean allowDefaultColor, Locale locale) {
		super(new BorderLayout(2, 2));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		if (locale != null) {
			setLocale(locale);
		}
		Color[] swatches = colors != null ? colors : BASE_COLORS;
		JPanel grid = new JPanel(new GridLayout(0, Math.max(1, columns), 2, 2));
		for (int i = 0; i < swatches.length; i++) {
			final Color c = swatches[i];
			JButton b = new JButton(new Swatch(c));
			b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			b.setFocusable(false);
			if (colorNames != null && i < colorNames.length) {
				b.setToolTipText(colorNames[i]);
			}
			b.addActionListener(e -> setSelectedObject(c));
			grid.add(b);
		}
		add(grid, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
		if (allowDefaultColor) {
			JButton def = new JButton(javax.swing.UIManager.getString("ColorChooser.resetText", getLocale()));
			def.addActionListener(e -> setSelectedObject(null));
			buttons.add(def);
		}
		if (allowMoreColors) {
			JButton more = new JButton("...");
			more.addActionListener(e -> {
				Object sel = getSelectedObject();
				Color c = JColorChooser.showDialog(this, null, sel instanceof Color ? (Color) sel : Color.WHITE);
				if (c != null) {
					setSelectedObject(c);
				}
			});
			buttons.add(more);
		}
		if (buttons.getComponentCount() > 0) {
			add(buttons, BorderLayout.SOUTH);
		}
	}

	/** A square of a colour. */
	static class Swatch implements Icon {
		private final Color color;

		Swatch(Color color) {
			this.color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, 14, 14);
			g.setColor(Color.GRAY);
			g.drawRect(x, y, 13, 13);
		}

		@Override
		public int getIconWidth() {
			return 14;
		}

		@Override
		public int getIconHeight() {
			return 14;
		}
	}

	public Color getSelectedColor() {
		Object sel = getSelectedObject();
		return sel instanceof Color ? (Color) sel : null;
	}
}
