// Stand-in for org.syntax.jedit.TextAreaDefaults of the jEdit syntax package (no registry serves it).
package org.syntax.jedit;

import java.awt.Color;
import java.awt.Font;

/** The settings a JEditTextArea and its painter start with. */
public class TextAreaDefaults {
	public boolean editable = true;
	public int cols = 80;
	public int rows = 25;
	public Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
	public SyntaxStyle[] styles = SyntaxUtilities.getDefaultSyntaxStyles();
	public Color caretColor = Color.RED;
	public Color selectionColor = new Color(0xccccff);
	public Color lineHighlightColor = new Color(0xe0e0e0);
	public boolean lineHighlight = true;

	/** @return a new set of the default settings */
	public static TextAreaDefaults getDefaults() {
		// A new object per call; jEdit's getDefaults returns one shared instance.
		return new TextAreaDefaults();
	}
}
