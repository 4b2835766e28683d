/*
 * Splits each line of JSON into tokens in one pass. No state is carried between lines, and the
 * method always returns the null token.
 */
package scanclient.gui.utils;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Marks JSON text: member names (KEYWORD1), string values (LITERAL1),
 * numbers and the words true, false and null (LITERAL2), punctuation (OPERATOR).
 */
public class JSONTokenMarker extends TokenMarker {

	@Override
	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int start = line.offset, end = line.offset + line.count;
		int i = start;
		while (i < end) {
			char c = a[i];
			int j = i + 1;
			byte id;
			// A string runs to the next unescaped quote, and a backslash skips the character after
			// it. If the next non-space character is a colon, the string is a member name, so "id"
			// : 1 marks "id" as KEYWORD1.
			if (c == '"') {
				while (j < end && a[j] != '"') {
					j += a[j] == '\\' ? 2 : 1;
				}
				// An unclosed string ends its token at the line end.
				j = Math.min(end, j + 1);
				int k = j;
				while (k < end && Character.isWhitespace(a[k])) {
					k++;
				}
				id = k < end && a[k] == ':' ? Token.KEYWORD1 : Token.LITERAL1;
			} else if (c == '-' || Character.isDigit(c) || Character.isLetter(c)) {
				// Number or word token, which also takes dots and signs, so -1.5e+3 is one token.
				while (j < end && (Character.isLetterOrDigit(a[j]) || a[j] == '.' || a[j] == '-' || a[j] == '+')) {
					j++;
				}
				id = Token.LITERAL2;
			} else if ("{}[]:,".indexOf(c) >= 0) {
				id = Token.OPERATOR;
			} else {
				// Any other character, together with the whitespace after it, becomes one unmarked
				// token.
				while (j < end && Character.isWhitespace(a[j])) {
					j++;
				}
				id = Token.NULL;
			}
			addToken(j - i, id);
			i = j;
		}
		return Token.NULL;
	}
}
