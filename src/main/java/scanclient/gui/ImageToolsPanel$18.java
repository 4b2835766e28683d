/*
 * Action handler that fetches the remove-black-border popup from the owning panel and shows it
 * under that panel's cmdRemoveBlackBorder button.
 */
package scanclient.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import daltetec.gui.utils.SwingUtils;

class ImageToolsPanel$18 implements java.awt.event.ActionListener {

    final ImageToolsPanel imageToolsPanel;

    ImageToolsPanel$18(ImageToolsPanel imagetoolspanel) {
        this.imageToolsPanel = imagetoolspanel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        JPopupMenu jpopupmenu = imageToolsPanel.getRemoveBlackBorderPopup();
        // The panel's orientation is copied on every click, so a right-to-left panel also gets a
        // right-to-left popup.
        jpopupmenu.applyComponentOrientation(imageToolsPanel.getComponentOrientation());
        SwingUtils.showPopupForButton(jpopupmenu, imageToolsPanel.cmdRemoveBlackBorder);
    }
}
