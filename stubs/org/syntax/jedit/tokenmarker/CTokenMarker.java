// Stand-in for org.syntax.jedit.tokenmarker.CTokenMarker of the jEdit syntax package (no registry serves it).
package org.syntax.jedit.tokenmarker;

import javax.swing.text.Segment;

import org.syntax.jedit.KeywordMap;

/**
 * Marks C-like text: keywords, block comments, comments to the line end, and literals in double quotes
 * (LITERAL1) and single quotes (LITERAL2).
 */
public class CTokenMarker extends TokenMarker {
	private final KeywordMap keywords;
	private final String lineComment;
	private final boolean backslashEscapes;
	private int lastOffset;
	private int lastKeyword;

	public CTokenMarker(KeywordMap keywords) {
		this(keywords, "//", true);
	}

	/**
	 * @param lineComment the text that starts a comment to the line end
	 * @param backslashEscapes whether a backslash escapes the next character
	 */
	protected CTokenMarker(KeywordMap keywords, String lineComment, boolean backslashEscapes) {
		this.keywords = keywords;
		this.lineComment = lineComment;
		this.backslashEscapes = backslashEscapes;
	}

	@Override
	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		// Unlike jEdit's CTokenMarker, this marks no '#' preprocessor lines and no 'name:' labels;
		// the line comment text and backslash escaping come from the constructor instead.
		char[] array = line.array;
		int offset = line.offset;
		int end = offset + line.count;
		lastOffset = offset;
		lastKeyword = offset;
		boolean backslash = false;
		loop: for (int i = offset; i < end; i++) {
			char c = array[i];
			if (backslashEscapes && c == '\\') {
				backslash = !backslash;
				continue;
			}
			switch (token) {
			case Token.NULL:
				if (c == '"' || c == '\'') {
					doKeyword(line, i);
					if (!backslash) {
						addToken(i - lastOffset, token);
						token = c == '"' ? Token.LITERAL1 : Token.LITERAL2;
						lastOffset = lastKeyword = i;
					}
				} else if (c == '/' && i + 1 < end && array[i + 1] == '*') {
					doKeyword(line, i);
					addToken(i - lastOffset, token);
					token = i + 2 < end && array[i + 2] == '*' ? Token.COMMENT2 : Token.COMMENT1;
					lastOffset = lastKeyword = i;
					i++;
				} else if (regionStarts(array, i, end, lineComment)) {
					doKeyword(line, i);
					addToken(i - lastOffset, token);
					addToken(end - i, Token.COMMENT1);
					lastOffset = lastKeyword = end;
					break loop;
				} else if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
					doKeyword(line, i);
				}
				break;
			case Token.COMMENT1:
			case Token.COMMENT2:
				if (c == '*' && i + 1 < end && array[i + 1] == '/') {
					i++;
					addToken(i + 1 - lastOffset, token);
					token = Token.NULL;
					lastOffset = lastKeyword = i + 1;
				}
				break;
			case Token.LITERAL1:
			case Token.LITERAL2:
				if (!backslash && c == (token == Token.LITERAL1 ? '"' : '\'')) {
					addToken(i + 1 - lastOffset, token);
					token = Token.NULL;
					lastOffset = lastKeyword = i + 1;
				}
				break;
			default:
				break;
			}
			backslash = false;
		}
		if (token == Token.NULL) {
			doKeyword(line, end);
		}
		if (token == Token.LITERAL1 || token == Token.LITERAL2) {
			addToken(end - lastOffset, Token.INVALID);
			token = Token.NULL;
		} else {
			addToken(end - lastOffset, token);
		}
		return token;
	}

	private static boolean regionStarts(char[] array, int i, int end, String text) {
		if (text == null || i + text.length() > end) {
			return false;
		}
		for (int j = 0; j < text.length(); j++) {
			if (array[i + j] != text.charAt(j)) {
				return false;
			}
		}
		return true;
	}

	private void doKeyword(Segment line, int i) {
		int len = i - lastKeyword;
		byte id = keywords.lookup(line, lastKeyword, len);
		if (id != Token.NULL) {
			if (lastKeyword != lastOffset) {
				addToken(lastKeyword - lastOffset, Token.NULL);
			}
			addToken(len, id);
			lastOffset = i;
		}
		lastKeyword = i + 1;
	}
}
