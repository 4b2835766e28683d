// Stand-in for org.syntax.jedit.SyntaxStyle of the jEdit syntax package (no registry serves it).
package org.syntax.jedit;

import java.awt.Color;
import java.awt.Font;

/** Colour, bold and italic of a token kind. */
public class SyntaxStyle {
	private final Color color;
	private final boolean italic;
	private final boolean bold;

	public SyntaxStyle(Color color, boolean italic, boolean bold) {
		this.color = color;
		this.italic = italic;
		this.bold = bold;
	}

	public Color getColor() {
		return color;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isPlain() {
		return !italic && !bold;
	}

	/** @return the font derived for this style */
	public Font getStyledFont(Font font) {
		return font.deriveFont((bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0));
	}
}
