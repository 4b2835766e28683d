/*
 * Recompiles the field's text as a regular expression after every document change, tinting the
 * background and showing the syntax error as the tool tip while it fails.
 */
package daltetec.gui.utils;

import java.awt.Color;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Marks a text field that holds a regular expression red while the expression does not compile;
 * the tool tip then tells the error.
 */
public class JTextComponentRegexValidator implements DocumentListener {

	private static final Color INVALID = new Color(255, 200, 200);

	private final JTextComponent txt;
	private final String origToolTip;

	private JTextComponentRegexValidator(JTextComponent txt) {
		this.txt = txt;
		// Captured once at install and restored whenever the expression becomes valid again.
		this.origToolTip = txt.getToolTipText();
	}

	public static void install(JTextComponent txt) {
		JTextComponentRegexValidator v = new JTextComponentRegexValidator(txt);
		txt.getDocument().addDocumentListener(v);
		// Runs once immediately so text already present is checked before any edit.
		v.validate();
	}

	/** The error of the expression, null when it compiles. */
	static String check(String regex) {
		try {
			Pattern.compile(regex);
			return null;
		} catch (PatternSyntaxException e) {
			// A known error position is appended, e.g. an error at index 3 gives its description
			// plus " (3)"; index -1 adds nothing.
			return e.getDescription() + (e.getIndex() >= 0 ? " (" + e.getIndex() + ")" : "");
		}
	}

	private void validate() {
		String err = check(txt.getText());
		// Valid text gets the look and feel's text field background, not the component's earlier
		// color.
		txt.setBackground(err == null ? UIManager.getColor("TextField.background") : INVALID);
		txt.setToolTipText(err == null ? origToolTip : err);
	}

	public void insertUpdate(DocumentEvent e) {
		validate();
	}

	public void removeUpdate(DocumentEvent e) {
		validate();
	}

	public void changedUpdate(DocumentEvent e) {
		validate();
	}
}
