/*
 * Callback that shows the context menu for a popup trigger on the table.
 */
package daltetec.gui.components;

import java.awt.event.MouseEvent;

/**
 * Shows the context menu of a {@link GroupTablePanel}'s table.
 */
public interface GroupTablePanelPopupCallback {

	void doPopup(MouseEvent e);
}
