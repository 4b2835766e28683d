package scanclient.gui.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the actions menu on press, click or release, because which of these events is the popup
 * trigger differs by platform.
 */
class MultiDocViewer$1 extends MouseAdapter {
    
	final MultiDocViewer viewer;

	public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            viewer.showActionsMenu(e);
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            viewer.showActionsMenu(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e .isPopupTrigger()) {
            viewer.showActionsMenu(e);
        }
    }
    
    MultiDocViewer$1(MultiDocViewer viewer) {
    	super();
    	this.viewer = viewer;
    }
}
