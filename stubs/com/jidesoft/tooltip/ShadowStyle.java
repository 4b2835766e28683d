// Stand-in for the commercial JIDE Components class com.jidesoft.tooltip.ShadowStyle (no registry serves it).
package com.jidesoft.tooltip;

import java.awt.Color;

/** The shadow a balloon tip casts: its offset and colour. */
public class ShadowStyle {
	private int offset = 3;
	private Color color = new Color(0, 0, 0, 60);

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
