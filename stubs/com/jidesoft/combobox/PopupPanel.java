// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.PopupPanel (no registry serves it).
package com.jidesoft.combobox;

import java.awt.LayoutManager;
import java.util.Objects;

import javax.swing.JPanel;

/** The panel an ExComboBox shows as its popup; choosing in it sets the selected object. */
public class PopupPanel extends JPanel {
	public static final String SELECTED_PROPERTY = "selectedObject";

	private Object selectedObject;
	private boolean resizable;

	public PopupPanel() {
	}

	public PopupPanel(LayoutManager layout) {
		super(layout);
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	/** Sets the selection and tells the listeners of SELECTED_PROPERTY. */
	public void setSelectedObject(Object selected) {
		Object old = selectedObject;
		selectedObject = selected;
		if (!Objects.equals(old, selected)) {
			firePropertyChange(SELECTED_PROPERTY, old, selected);
		}
	}

	/** Sets the selection without telling the combo box, when the popup opens. */
	void showSelection(Object selected) {
		selectedObject = selected;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}
}
