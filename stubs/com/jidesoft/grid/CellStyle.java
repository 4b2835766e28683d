// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.CellStyle (no registry serves it).
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.border.Border;

/** Background and border given to a table cell by a TableStyleProvider. */
public class CellStyle {
	/**
	 * JIDE's CellStyle also carries foreground, font and alignment; this stub holds only
	 * background and border.
	 */
	private Color background;
	private Border border;

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Border getBorder() {
		return border;
	}

	public void setBorder(Border border) {
		this.border = border;
	}
}
