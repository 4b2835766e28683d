/*
 * Generic JComboBox that only passes its constructors through.
 */
package daltetec.gui.components;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box of the client.
 */
public class ITComboBox<E> extends JComboBox<E> {

	public ITComboBox() {
		super();
	}

	public ITComboBox(ComboBoxModel<E> model) {
		super(model);
	}
}
