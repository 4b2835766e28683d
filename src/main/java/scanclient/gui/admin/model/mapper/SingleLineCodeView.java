/*
 * A text field whose setText flattens code onto one line.
 */
package scanclient.gui.admin.model.mapper;

import java.awt.Font;

import javax.swing.JTextField;

/**
 * Shows a piece of script code on one line (line breaks shown as spaces) in a monospaced font.
 */
public class SingleLineCodeView extends JTextField {
	public SingleLineCodeView() {
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
	}

	@Override
	public void setText(String text) {
		// Each run of line breaks, with the spaces around it, becomes a single space, so "a \n\n
		// b" shows as "a b". Null shows as empty.
		super.setText(text == null ? "" : text.replaceAll("\\s*[\\r\\n]+\\s*", " "));
		// Moving the caret to 0 keeps the start of the code visible.
		setCaretPosition(0);
	}
}
