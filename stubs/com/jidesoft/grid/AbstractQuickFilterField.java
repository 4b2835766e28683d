// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.AbstractQuickFilterField (no registry serves it).
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A text field whose text filters a model: a value passes when its text contains the typed text. */
public abstract class AbstractQuickFilterField extends JPanel {
	private static final Color MISMATCH = new Color(255, 200, 200);

	private final JLabel label = new JLabel();
	private final HintTextField textField = new HintTextField();
	private boolean showMismatchColor = true;
	private boolean wildcardEnabled;
	private Pattern pattern;

	protected AbstractQuickFilterField() {
		super(new BorderLayout(4, 0));
		setOpaque(false);
		add(label, BorderLayout.WEST);
		add(textField, BorderLayout.CENTER);
		label.setLabelFor(textField);
		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				textChanged();
			}
		});
	}

	/** Filters the model again after the text changed. */
	protected abstract void applyFilter();

	/** @return how many values pass the filter */
	protected abstract int getDisplayCount();

	private void textChanged() {
		String text = getSearchingText();
		if (text.isEmpty()) {
			pattern = null;
		} else if (wildcardEnabled) {
			StringBuilder sb = new StringBuilder();
			for (char c : text.toCharArray()) {
				sb.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		} else {
			pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}
		applyFilter();
		boolean mismatch = showMismatchColor && pattern != null && getDisplayCount() == 0;
		textField.setBackground(mismatch ? MISMATCH : UIManager.getColor("TextField.background"));
	}

	/** @return whether the value passes the typed text */
	protected boolean matches(Object value) {
		return pattern == null || pattern.matcher(convertElementToString(value)).find();
	}

	/** @return the text a value is matched by */
	protected String convertElementToString(Object value) {
		return value == null ? "" : value.toString();
	}

	public String getSearchingText() {
		return textField.getText();
	}

	public void setSearchingText(String text) {
		textField.setText(text);
	}

	public JTextField getTextField() {
		return textField;
	}

	public void setHintText(String hint) {
		textField.hint = hint;
		textField.repaint();
	}

	public String getHintText() {
		return textField.hint;
	}

	public void setLabelText(String text) {
		label.setText(text);
		label.setVisible(text != null && !text.isEmpty());
	}

	public void setShowMismatchColor(boolean show) {
		this.showMismatchColor = show;
	}

	public void setWildcardEnabled(boolean enabled) {
		this.wildcardEnabled = enabled;
		textChanged();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		textField.setToolTipText(text);
	}

	private static class HintTextField extends JTextField {
		String hint;

		HintTextField() {
			setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (hint != null && getText().isEmpty() && !isFocusOwner()) {
				Insets in = getInsets();
				g.setColor(Color.GRAY);
				g.setFont(getFont().deriveFont(java.awt.Font.ITALIC));
				g.drawString(hint, in.left, in.top + g.getFontMetrics().getAscent());
			}
		}
	}
}
