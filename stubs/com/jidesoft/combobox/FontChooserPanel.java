// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.FontChooserPanel (no registry serves it).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** A popup panel choosing a font: family, size, bold and italic, with a preview. */
public class FontChooserPanel extends PopupPanel {
	private static final Integer[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36, 48, 72 };

	protected JComboBox _fontNameComboBox;
	protected JComboBox _fontSizeComboBox;
	protected JCheckBox _boldCheckBox;
	protected JCheckBox _italicCheckBox;
	protected JLabel _previewLabel;

	private final ComboBoxModel<String> fontNameModel;
	private final ActionListener updater = e -> updateFont();

	public FontChooserPanel() {
		this(null, null);
	}

	/**
	 * @param applyAction action of an apply button, or null for none
	 * @param closeAction action of a close button, or null for none
	 */
	@SuppressWarnings("unchecked")
	public FontChooserPanel(Action applyAction, Action closeAction) {
		super(new BorderLayout(4, 4));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		fontNameModel = new DefaultComboBoxModel<>(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(getLocale()));
		_fontNameComboBox = new JComboBox<>(fontNameModel);
		_fontSizeComboBox = new JComboBox<>(SIZES);
		_fontSizeComboBox.setEditable(true);
		_fontSizeComboBox.setSelectedItem(12);
		_boldCheckBox = new JCheckBox("B");
		_italicCheckBox = new JCheckBox("I");
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		top.add(_fontNameComboBox);
		top.add(_fontSizeComboBox);
		top.add(_boldCheckBox);
		top.add(_italicCheckBox);
		add(top, BorderLayout.NORTH);
		_previewLabel = new JLabel("AaBbYyZz", SwingConstants.CENTER);
		_previewLabel.setPreferredSize(new Dimension(200, 60));
		_previewLabel.setBorder(BorderFactory.createEtchedBorder());
		add(_previewLabel, BorderLayout.CENTER);
		if (applyAction != null || closeAction != null) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 0));
			if (applyAction != null) {
				buttons.add(new JButton(applyAction));
			}
			if (closeAction != null) {
				buttons.add(new JButton(closeAction));
			}
			add(buttons, BorderLayout.SOUTH);
		}
		installListeners();
	}

	/** @return the model of the font family names */
	public ComboBoxModel<String> getFontNameComboBoxModel() {
		return fontNameModel;
	}

	/** Listens to the current choosers; calling it again after replacing a chooser adds no listener twice. */
	protected void installListeners() {
		for (java.awt.Component c : new java.awt.Component[] { _fontNameComboBox, _fontSizeComboBox, _boldCheckBox, _italicCheckBox }) {
			if (c instanceof JComboBox) {
				((JComboBox<?>) c).removeActionListener(updater);
				((JComboBox<?>) c).addActionListener(updater);
			} else {
				((JCheckBox) c).removeActionListener(updater);
				((JCheckBox) c).addActionListener(updater);
			}
		}
	}

	public Font getSelectedFont() {
		Object sel = getSelectedObject();
		return sel instanceof Font ? (Font) sel : null;
	}

	public void setSelectedFont(Font font) {
		if (font != null) {
			_fontNameComboBox.setSelectedItem(font.getFamily());
			_fontSizeComboBox.setSelectedItem(font.getSize());
			_boldCheckBox.setSelected(font.isBold());
			_italicCheckBox.setSelected(font.isItalic());
		}
		setSelectedObject(font);
	}

	private void updateFont() {
		Object name = _fontNameComboBox.getSelectedItem();
		if (name == null) {
			return;
		}
		int size;
		try {
			size = Integer.parseInt(String.valueOf(_fontSizeComboBox.getSelectedItem()).trim());
		} catch (NumberFormatException e) {
			return;
		}
		int style = (_boldCheckBox.isSelected() ? Font.BOLD : 0) | (_italicCheckBox.isSelected() ? Font.ITALIC : 0);
		Font font = new Font(name.toString(), style, size);
		_previewLabel.setFont(font);
		setSelectedObject(font);
	}
}
