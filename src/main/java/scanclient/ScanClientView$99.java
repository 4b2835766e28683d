/*
 * Keeps the multi-document image viewer in step with the rest of the view. Floating a document
 * reapplies the current language's orientation to every floating container. Activating a document
 * passes its page to bep's selectNode when the page belongs to a batch. Closing a document returns
 * its name to the pool of free view names and releases its panel; when one document remains, the
 * tabbed workspace is replaced by a single viewer showing that panel.
 */
package scanclient;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.FloatingDocumentContainer;

import java.awt.ComponentOrientation;
import java.util.List;

import scanclient.gui.ImageViewerPanel;
import scanclient.model.Page;

import daltetec.gui.GuiConfig;

class ScanClientView$99 extends DocumentComponentAdapter {
    /**
     * The view whose workspace, viewer, name pool and view mode these handlers change.
     */
    private final ScanClientView scanView;
    
    ScanClientView$99(ScanClientView scanView) {
        this.scanView = scanView;
    }
    //---------------------------------------------------------------------------------------
    public void documentComponentFloated (DocumentComponentEvent e) {
       
        // The raw List cast lets the loop treat the containers as FloatingDocumentContainer;
        // getOrientation yields right-to-left for locales such as Arabic or Hebrew.
        for (FloatingDocumentContainer container : (List<FloatingDocumentContainer>) (List) scanView.getMultipageViewer().getFloatingContainers()) {
            container.getRootPane().applyComponentOrientation(ComponentOrientation.getOrientation(GuiConfig.getCurrentLangLocale()));
        }
    }
    
    public void documentComponentActivated (DocumentComponentEvent e)
    {
        ImageViewerPanel ivp = (ImageViewerPanel) scanView.getMultipageViewer()
            .getActiveDocument().getComponent();
        // A null panel, a null page or a page without a batch leaves the selection unchanged.
        if (ivp != null)
        {
            Page pg = ivp.getPage();
            if ((pg != null) && (pg.getBatch() != null))
            {
                scanView.bep.selectNode(pg);
            }
        }
    }
    public void documentComponentClosed (DocumentComponentEvent e)
    {
        String pnlIdx;
        
        // Document names must be integer strings, since Integer.valueOf throws
        // NumberFormatException otherwise; the number goes back into the pool for reuse.
        pnlIdx = e.getDocumentComponent().getName();
        scanView.availableViewNames.add(Integer.valueOf(pnlIdx));
        int cnt = scanView.getMultipageViewer().getDocumentCount();
        if (cnt > 0)
        {
            ImageViewerPanel ivp = (ImageViewerPanel)e.getDocumentComponent().getComponent();
            ivp.close();
            scanView.removePropertyChangeListener(messageKeys[0], ivp.getIndexModeListener());
        }
        if (cnt == 1)
        {   
            // only one document is left, so replace the tabbed
            // components with a single viewer.

            ImageViewerPanel ivp = (ImageViewerPanel)scanView.getMultipageViewer()
                .getDocumentAt(0).getComponent();
            
            // The last panel is fetched before closeAll, while it can still be reached by index;
            // the name pool is cleared because no tabs remain.
            scanView.dockingManager.getWorkspace().removeAll();
            scanView.getMultipageViewer().closeAll();
            scanView.imgViewer = ivp;
            scanView.availableViewNames.clear();
            
            scanView.dockingManager.getWorkspace().add(
            scanView.createWorkspaceContainer(scanView.imgViewer, true), messageKeys[1]);
            // validate and repaint are needed after removing and adding components, so the new
            // layout is shown.
            scanView.dockingManager.getWorkspace().validate();
            scanView.dockingManager.getWorkspace().repaint();
            scanView.wsView = ScanClientView.WSVIEW.IMG;
        }    
    } 
    /**
     * Index 0 names the property whose listener is removed; index 1 is the constraint used when
     * adding the single viewer.
     */
    private static final String[] messageKeys;

    static
    {
        // Decodes the obfuscated string table: a sequence of length-prefixed
        // chunks, XOR-ed with a seed and a fixed mask.
        String[] keys = new String[2];
        int count = 0;
        String blob = "";
        int length = '\t';
        int seed = 107;
        int[] mask = { 48, 112, 24, 36, 80, 96, 59 };
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= seed ^ mask[j % 7];
            }
            keys[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                break;
            }
            length = blob.charAt(pos);
            pos++;
        }
        messageKeys = keys;
    }
}
