/*
 * Scans each XML line as a small state machine whose state is the token kind still open at the
 * line end: inside a comment or inside a tag. Text is emitted in runs from last to i, and each
 * switch flushes the run before it. The final run takes the open state, which is returned so the
 * next line starts in it.
 */
package scanclient.gui.utils;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Marks XML text: tags (KEYWORD1), attribute values (LITERAL1), comments
 * (COMMENT1, may span lines) and entities (LITERAL2).
 */
public class XMLTokenMarker extends TokenMarker {

	@Override
	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int end = line.offset + line.count;
		int i = line.offset;
		int last = i;
		while (i < end) {
			// Inside a comment, everything up to and including --> is one COMMENT1 run. Without a
			// closing -->, the comment continues onto the next line.
			if (token == Token.COMMENT1) {
				if (startsWith(a, i, end, "-->")) {
					i += 3;
					addToken(i - last, Token.COMMENT1);
					last = i;
					token = Token.NULL;
				} else {
					i++;
				}
				continue;
			}
			if (token == Token.KEYWORD1) {
				char c = a[i];
				// A quoted value inside a tag: the tag text so far is flushed, then the value with
				// both quotes becomes LITERAL1. An unclosed value runs to the line end.
				if (c == '"' || c == '\'') {
					addToken(i - last, Token.KEYWORD1);
					int j = i + 1;
					while (j < end && a[j] != c) {
						j++;
					}
					j = Math.min(end, j + 1);
					addToken(j - i, Token.LITERAL1);
					last = i = j;
				} else if (c == '>') {
					i++;
					addToken(i - last, Token.KEYWORD1);
					last = i;
					token = Token.NULL;
				} else {
					i++;
				}
				continue;
			}
			// Checked before the plain < case, since a comment opener also starts with <.
			if (startsWith(a, i, end, "<!--")) {
				addToken(i - last, Token.NULL);
				last = i;
				i += 4;
				token = Token.COMMENT1;
			} else if (a[i] == '<') {
				addToken(i - last, Token.NULL);
				last = i;
				i++;
				token = Token.KEYWORD1;
			} else if (a[i] == '&') {
				addToken(i - last, Token.NULL);
				int j = i + 1;
				// An entity ends at ; or at whitespace; for example, &amp; becomes one LITERAL2
				// token of five characters.
				while (j < end && a[j] != ';' && !Character.isWhitespace(a[j])) {
					j++;
				}
				j = Math.min(end, j + 1);
				addToken(j - i, Token.LITERAL2);
				last = i = j;
			} else {
				i++;
			}
		}
		addToken(end - last, token);
		return token;
	}

	/**
	 * True when s occurs at position i without reading past end.
	 */
	private static boolean startsWith(char[] a, int i, int end, String s) {
		if (i + s.length() > end) {
			return false;
		}
		for (int k = 0; k < s.length(); k++) {
			if (a[i + k] != s.charAt(k)) {
				return false;
			}
		}
		return true;
	}
}
