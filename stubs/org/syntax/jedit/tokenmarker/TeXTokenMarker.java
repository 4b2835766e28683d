// Stand-in for org.syntax.jedit.tokenmarker.TeXTokenMarker of the jEdit syntax package (no registry serves it).
package org.syntax.jedit.tokenmarker;

import javax.swing.text.Segment;

/** Marks TeX: commands (KEYWORD1), "%" comments, "$" math (KEYWORD2) and braces (OPERATOR). */
public class TeXTokenMarker extends TokenMarker {

	@Override
	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] array = line.array;
		int offset = line.offset;
		int end = offset + line.count;
		int last = offset;
		byte base = token == Token.KEYWORD2 ? Token.KEYWORD2 : Token.NULL;
		for (int i = offset; i < end; i++) {
			char c = array[i];
			if (c == '\\') {
				addToken(i - last, base);
				int j = i + 1;
				if (j < end && Character.isLetter(array[j])) {
					while (j < end && Character.isLetter(array[j])) {
						j++;
					}
				} else if (j < end) {
					j++;
				}
				addToken(j - i, Token.KEYWORD1);
				last = j;
				i = j - 1;
			} else if (c == '%') {
				addToken(i - last, base);
				addToken(end - i, Token.COMMENT1);
				return base;
			} else if (c == '$') {
				addToken(i - last, base);
				addToken(1, Token.KEYWORD2);
				base = base == Token.KEYWORD2 ? Token.NULL : Token.KEYWORD2;
				last = i + 1;
			} else if (c == '{' || c == '}' || c == '[' || c == ']') {
				addToken(i - last, base);
				addToken(1, Token.OPERATOR);
				last = i + 1;
			}
		}
		addToken(end - last, base);
		return base;
	}
}
