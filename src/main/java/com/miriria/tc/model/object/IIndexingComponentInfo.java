/*
 * Scripts get both the Swing widgets of an index field and the strings they hold, so a script can
 * restyle an entry or read it.
 */
package com.miriria.tc.model.object;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Gives indexing scripts the Swing components showing one index field.
 */
public interface IIndexingComponentInfo {
	JLabel getLabel();

	JComponent getComponent();

	JTextField getTextField();

	JPanel getPanel();

	String getValue();

	String getText();
}
