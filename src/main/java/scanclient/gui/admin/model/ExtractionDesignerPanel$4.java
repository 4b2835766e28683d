package scanclient.gui.admin.model;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import scanclient.gui.ImageViewerPanel;

class ExtractionDesignerPanel$4 implements ImageViewerPanel.PopupCallback
{
    final ExtractionDesignerPanel panel;

    ExtractionDesignerPanel$4(ExtractionDesignerPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public JPopupMenu doPopup(MouseEvent e, boolean imageLoaded)
    {
        return imageLoaded ? panel.popupImagePanel : null;
    }
};
