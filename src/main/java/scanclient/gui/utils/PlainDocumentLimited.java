/*
 * Caps the length of a plain text document. Each insert is cut to the room left and dropped when
 * there is none; removals are untouched.
 */
package scanclient.gui.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Text document taking at most a given number of characters.
 */
public class PlainDocumentLimited extends PlainDocument {
	private final int maxLength;

	public PlainDocumentLimited(int maxLength) {
		this.maxLength = maxLength;
	}

	/** Limits the text of the component to maxLength characters (keeps the current text, cut). */
	public static void limitMaxLength(JTextComponent comp, int maxLength) {
		// The text is read before the swap and set afterwards, so it passes through insertString
		// and gets cut. For example, 12 characters with a limit of 10 keep the first 10.
		String text = comp.getText();
		comp.setDocument(new PlainDocumentLimited(maxLength));
		comp.setText(text);
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		// Room is zero or negative once the text is full or when the limit is zero or less, and
		// then nothing is inserted.
		int room = maxLength - getLength();
		if (room <= 0) {
			return;
		}
		super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
	}
}
