// Stand-in for org.syntax.jedit.tokenmarker.TokenMarker of the jEdit syntax package (no registry serves it).
package org.syntax.jedit.tokenmarker;

import javax.swing.text.Segment;

/**
 * Splits lines into tokens. The state at the end of each line (the token kind still open, e.g. an
 * unclosed comment) is kept, so that each line is marked starting from the state the line above ended in.
 */
public abstract class TokenMarker {
	protected Token firstToken;
	protected Token lastToken;
	protected LineInfo[] lineInfo = new LineInfo[0];
	protected int length;
	protected int lastLine = -1;
	protected boolean nextLineRequested;

	/** Marks the tokens of the line with the given index. */
	public Token markTokens(Segment line, int lineIndex) {
		// A line index past the table grows it here, where jEdit's TokenMarker throws an
		// IllegalArgumentException for an index not below the line count.
		ensureCapacity(lineIndex + 1);
		lastToken = null;
		byte before = lineIndex == 0 ? Token.NULL : lineInfo[lineIndex - 1].token;
		LineInfo info = lineInfo[lineIndex];
		byte old = info.token;
		byte token = markTokensImpl(before, line, lineIndex);
		info.token = token;
		// True only when the same line is marked twice in a row and its end state changed; jEdit's
		// marker also sets it when a different line's end state changed, and keeps it set while
		// that line is re-marked.
		nextLineRequested = lastLine == lineIndex && old != token;
		lastLine = lineIndex;
		addToken(0, Token.END);
		return firstToken;
	}

	/**
	 * Adds the tokens of the line with addToken.
	 *
	 * @param token the kind still open at the end of the line above
	 * @return the kind still open at the end of this line
	 */
	protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

	public boolean supportsMultilineTokens() {
		return true;
	}

	/** Lines were inserted into the document at the given index. */
	public void insertLines(int index, int lines) {
		if (lines <= 0) {
			return;
		}
		ensureCapacity(length + lines);
		System.arraycopy(lineInfo, index, lineInfo, index + lines, length - index - lines);
		for (int i = index; i < index + lines; i++) {
			lineInfo[i] = new LineInfo();
		}
	}

	/** Lines were removed from the document at the given index. */
	public void deleteLines(int index, int lines) {
		if (lines <= 0 || index >= length) {
			return;
		}
		lines = Math.min(lines, length - index);
		System.arraycopy(lineInfo, index + lines, lineInfo, index, length - index - lines);
		length -= lines;
		for (int i = length; i < length + lines; i++) {
			lineInfo[i] = null;
		}
	}

	public int getLineCount() {
		return length;
	}

	/** @return whether the last marked line ended in another state than before, so the next line needs marking */
	public boolean isNextLineRequested() {
		return nextLineRequested;
	}

	protected void ensureCapacity(int index) {
		if (lineInfo.length < index) {
			LineInfo[] bigger = new LineInfo[Math.max(index, lineInfo.length * 2 + 1)];
			System.arraycopy(lineInfo, 0, bigger, 0, lineInfo.length);
			lineInfo = bigger;
		}
		for (int i = length; i < index; i++) {
			if (lineInfo[i] == null) {
				lineInfo[i] = new LineInfo();
			}
		}
		length = Math.max(length, index);
	}

	/** Appends a token of the given length and kind to the line being marked. */
	protected void addToken(int length, byte id) {
		if (id >= Token.INTERNAL_FIRST && id <= Token.INTERNAL_LAST) {
			throw new InternalError("Invalid id: " + id);
		}
		if (length == 0 && id != Token.END) {
			return;
		}
		if (firstToken == null || lastToken == null) {
			if (firstToken == null) {
				firstToken = new Token(length, id);
			} else {
				firstToken.length = length;
				firstToken.id = id;
			}
			lastToken = firstToken;
		} else if (lastToken.next == null) {
			lastToken.next = new Token(length, id);
			lastToken = lastToken.next;
		} else {
			lastToken = lastToken.next;
			lastToken.length = length;
			lastToken.id = id;
		}
	}

	/** The state a line ended in. */
	public static class LineInfo {
		public byte token;
		public Object obj;
	}
}
