// Stand-in for org.syntax.jedit.SyntaxUtilities of the jEdit syntax package (no registry serves it).
package org.syntax.jedit;

import java.awt.Color;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;

/** Helpers of the token markers. */
public final class SyntaxUtilities {

	private SyntaxUtilities() {
	}

	/** @return whether the text at offset starts with match */
	public static boolean regionMatches(boolean ignoreCase, Segment text, int offset, String match) {
		int end = offset + match.length();
		if (end > text.offset + text.count) {
			return false;
		}
		for (int i = offset, j = 0; i < end; i++, j++) {
			char c1 = text.array[i];
			char c2 = match.charAt(j);
			if (ignoreCase) {
				c1 = Character.toUpperCase(c1);
				c2 = Character.toUpperCase(c2);
			}
			if (c1 != c2) {
				return false;
			}
		}
		return true;
	}

	/** @return the default styles, indexed by token kind */
	public static SyntaxStyle[] getDefaultSyntaxStyles() {
		SyntaxStyle[] styles = new SyntaxStyle[Token.ID_COUNT];
		styles[Token.COMMENT1] = new SyntaxStyle(new Color(0x009900), true, false);
		styles[Token.COMMENT2] = new SyntaxStyle(new Color(0x990033), true, false);
		styles[Token.KEYWORD1] = new SyntaxStyle(Color.BLACK, false, true);
		styles[Token.KEYWORD2] = new SyntaxStyle(Color.MAGENTA, false, false);
		styles[Token.KEYWORD3] = new SyntaxStyle(new Color(0x009600), false, false);
		styles[Token.LITERAL1] = new SyntaxStyle(new Color(0x650099), false, false);
		styles[Token.LITERAL2] = new SyntaxStyle(new Color(0x650099), false, true);
		styles[Token.LABEL] = new SyntaxStyle(new Color(0x990033), false, true);
		styles[Token.OPERATOR] = new SyntaxStyle(Color.BLACK, false, true);
		styles[Token.INVALID] = new SyntaxStyle(Color.RED, false, true);
		return styles;
	}
}
