// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.ListExComboBox (no registry serves it).
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/** An ExComboBox whose popup is a list of its items. */
public class ListExComboBox extends ExComboBox {

	public ListExComboBox() {
		setModel(new DefaultComboBoxModel<Object>());
	}

	public ListExComboBox(Object[] items) {
		this();
		setModel(new DefaultComboBoxModel<Object>(items));
	}

	public ListExComboBox(ComboBoxModel<Object> model) {
		this();
		setModel(model);
	}
}
