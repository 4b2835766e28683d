package scanclient.gui.admin.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

import scanclient.gui.designer.IndexZoneGroup;
import scanclient.model.WNode;
import scanclient.model.WNodeBase;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZone;
import scanclient.model.index.IndexZoneCluster;
import scanclient.model.index.SamplePage;

import daltetec.gui.utils.SwingUtils;

class ExtractionDesignerPanel$1 extends DefaultTreeCellRenderer
{
    Font plainFont = null;
    Font boldFont = null;
    boolean renderingDocumentClass = false;
    final ExtractionDesignerPanel panel;

    ExtractionDesignerPanel$1(ExtractionDesignerPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        setOpaque(false);
        JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);
        comp.setOpaque(false);
        if (boldFont == null)
        {
            Font f = comp.getFont();
            boldFont = f.deriveFont(Font.BOLD, 1.0f * f.getSize());
            plainFont = f;
        }
        if (!(value instanceof WNodeBase)) return this;
        comp.setFont(plainFont);
        comp.setForeground(Color.black);
        comp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        renderingDocumentClass = false;
        Object obj = ((WNode)value).getUserObject();
        if (obj instanceof DocumentClass)
        {
            renderingDocumentClass = true;
            comp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            comp.setFont(boldFont);
            setIcon(ExtractionDesignerPanel.dcIcon);
        }
        else if (obj instanceof FormType)
        {
            setIcon(ExtractionDesignerPanel.ftIcon);
        }
        else if (obj instanceof SamplePage)
        {
            comp.setForeground(Color.darkGray);
            setIcon(ExtractionDesignerPanel.spIcon);
        }
        else if (obj instanceof IndexZoneGroup)
        {
            comp.setForeground(Color.darkGray);
            setIcon(ExtractionDesignerPanel.izsIcon);
        }
        else if (obj instanceof IndexZone)
        {
            comp.setForeground(Color.darkGray);
            setIcon(ExtractionDesignerPanel.izIcon);
            IndexZone iz = (IndexZone)obj;
            IndexZoneCluster izc = panel.workingCopy.getIndexZoneClusterForIndexZone(iz);
            if (izc != null) this.setBorder(new EmptyBorder(0, SwingUtils.adjustForScreenResolution(20), 0, 0));
        }
        else if (obj instanceof IndexZoneCluster)
        {
            comp.setForeground(Color.darkGray);
            setIcon(ExtractionDesignerPanel.izcIcon);
        }
        return this;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        d.height = Math.round(d.height * (renderingDocumentClass ? 1.4f : 1.2f));
        return d;
    }
};
