// Stand-in for org.syntax.jedit.SyntaxDocument of the jEdit syntax package (no registry serves it).
package org.syntax.jedit;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/** A plain text document whose lines are split into tokens by its token marker. */
public class SyntaxDocument extends PlainDocument {
	private TokenMarker tokenMarker;
	/** Lines before this one have a valid end state in the token marker. */
	private int validLines;

	public TokenMarker getTokenMarker() {
		return tokenMarker;
	}

	public void setTokenMarker(TokenMarker tokenMarker) {
		this.tokenMarker = tokenMarker;
		validLines = 0;
	}

	/** Marks all lines again. */
	public void tokenizeLines() {
		validLines = 0;
	}

	/** Marks the given lines again (and the lines after them). */
	public void tokenizeLines(int start, int len) {
		// Only lowers validLines, so markLine redoes the lines later, whereas jEdit marks them
		// here at once.
		validLines = Math.min(validLines, start);
	}

	/** @return the tokens of a line, or null without token marker */
	public synchronized Token markLine(int lineIndex, Segment line) {
		if (tokenMarker == null) {
			return null;
		}
		Segment s = new Segment();
		for (int i = validLines; i < lineIndex; i++) {
			getLineText(i, s);
			tokenMarker.markTokens(s, i);
		}
		validLines = Math.max(validLines, lineIndex);
		getLineText(lineIndex, line);
		Token t = tokenMarker.markTokens(line, lineIndex);
		if (validLines == lineIndex) {
			validLines++;
		}
		return t;
	}

	/** Puts the text of a line, without its line end, into the segment. */
	public void getLineText(int lineIndex, Segment segment) {
		Element e = getDefaultRootElement().getElement(lineIndex);
		try {
			int end = Math.min(e.getEndOffset(), getLength() + 1) - 1;
			getText(e.getStartOffset(), Math.max(0, end - e.getStartOffset()), segment);
		} catch (BadLocationException ex) {
			segment.array = new char[0];
			segment.offset = 0;
			segment.count = 0;
		}
	}

	@Override
	protected void fireInsertUpdate(DocumentEvent evt) {
		changedAt(evt.getOffset());
		super.fireInsertUpdate(evt);
	}

	@Override
	protected void fireRemoveUpdate(DocumentEvent evt) {
		changedAt(evt.getOffset());
		super.fireRemoveUpdate(evt);
	}

	private synchronized void changedAt(int offset) {
		validLines = Math.min(validLines, getDefaultRootElement().getElementIndex(offset));
	}
}
