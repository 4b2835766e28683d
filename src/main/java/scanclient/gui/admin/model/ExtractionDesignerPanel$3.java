package scanclient.gui.admin.model;

import java.awt.Component;
import java.awt.event.MouseEvent;

import scanclient.gui.event.ZoneMouseListener;
import scanclient.model.index.IndexZone;
import scanclient.model.index.IndexZoneCluster;
import scanclient.model.index.Zone;

class ExtractionDesignerPanel$3 implements ZoneMouseListener
{
    final ExtractionDesignerPanel panel;

    ExtractionDesignerPanel$3(ExtractionDesignerPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mouseEvent(MouseEvent e, Zone zone)
    {
        if (e.isPopupTrigger())
        {
            if (zone == null) return;
            e.consume();
            panel.state.setZoneView(zone);
            if (zone instanceof IndexZone) panel.popupIndexZone.show((Component)e.getSource(), e.getX(), e.getY());
            else panel.popupIndexZoneCluster.show((Component)e.getSource(), e.getX(), e.getY());
        }
        else
        {
            if (e.getButton() != MouseEvent.BUTTON1) return;
            if (e.getClickCount() != 2) return;
            if (zone instanceof IndexZone)
            {
                panel.state.setZoneView(zone);
                panel.indexZoneProperties();
            }
            else if (zone instanceof IndexZoneCluster)
            {
                panel.state.setZoneView(zone);
                panel.indexZoneClusterProperties();
            }
        }
    }
};
