// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.ColorExComboBox (no registry serves it).
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** A combo box choosing a colour from a ColorChooserPanel popup. */
public class ColorExComboBox extends ExComboBox {
	private boolean allowDefaultColor;

	public ColorExComboBox() {
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(list, value, index, sel, focus);
				setText(convertElementToString(value));
				setIcon(value instanceof Color ? new ColorChooserPanel.Swatch((Color) value) : null);
				return this;
			}
		});
	}

	@Override
	protected boolean isPopupPanelUsed() {
		return true;
	}

	@Override
	public PopupPanel createPopupComponent() {
		return new ColorChooserPanel(null, null, 8, 5, true, allowDefaultColor, getLocale());
	}

	@Override
	public String convertElementToString(Object item) {
		if (item instanceof Color) {
			Color c = (Color) item;
			return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
		}
		return item == null ? "" : item.toString();
	}

	public Color getSelectedColor() {
		Object item = getSelectedItem();
		return item instanceof Color ? (Color) item : null;
	}

	public void setSelectedColor(Color color) {
		setSelectedItem(color);
	}

	public boolean isAllowDefaultColor() {
		return allowDefaultColor;
	}

	public void setAllowDefaultColor(boolean allow) {
		this.allowDefaultColor = allow;
	}
}
