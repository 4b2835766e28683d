// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.Chevron (no registry serves it).
package com.jidesoft.action;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import com.jidesoft.swing.JideMenu;

/** The "more" button at the end of a CommandBar; its popup offers the buttons that did not fit. */
public class Chevron extends JideMenu {
	private final CommandBar commandBar;

	public Chevron(CommandBar commandBar) {
		super("\u00bb");
		this.commandBar = commandBar;
		setFocusable(false);
		setPopupMenuCustomizer(popup -> {
			popup.removeAll();
			JPanel panel = new JPanel(new GridLayout(0, 1));
			for (Component c : this.commandBar.getHiddenComponents()) {
				if (c instanceof AbstractButton) {
					final AbstractButton b = (AbstractButton) c;
					JMenuItem item = new JMenuItem(b.getText(), b.getIcon());
					if (b.getText() == null || b.getText().isEmpty()) {
						item.setText(b.getToolTipText());
					}
					item.setEnabled(b.isEnabled());
					item.addActionListener(e -> b.doClick());
					panel.add(item);
				} else if (c instanceof JToolBar.Separator && panel.getComponentCount() > 0) {
					panel.add(new javax.swing.JSeparator());
				}
			}
			int last = panel.getComponentCount() - 1;
			if (last >= 0 && panel.getComponent(last) instanceof javax.swing.JSeparator) {
				panel.remove(last);
			}
			popup.add(panel);
		});
	}
}
