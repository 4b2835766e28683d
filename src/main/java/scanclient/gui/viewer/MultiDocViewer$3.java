package scanclient.gui.viewer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Document selection listener. It works like the page listener, clearing folders and pages when
 * documents are selected.
 */
class MultiDocViewer$3 implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
        if (!viewer.getDocsSelectionModel().isSelectionEmpty()) {
            // The interim events of a selection still in progress are skipped. Only the final
            // event clears the other lists.
            if (e.getValueIsAdjusting()) {
                return;
            } 

            int idx = viewer.getDocsSelectionModel().getMinSelectionIndex();
            
            // Skipped while another listener is clearing the documents, so the clear does not
            // spread back to the other lists.
            if (!muteDocs.b) {
                muteFolders.b = true;
                viewer.getFoldersSelectionModel().clearSelection(); //selectionListener for folders listens to flag, doesn't clear docs
                muteFolders.b = false;
                mutePages.b = true;
                viewer.getPagesSelectionModel().clearSelection(); //selectionListener for pages listens to flag, doesn't clear docs
                mutePages.b = false;
            }
        }
        if (viewer.getDocsSelectionModel().isSelectionEmpty()) {
            // repaint the previously selected document as not-selected
            int idx = viewer.getDocsSelectionModel().getAnchorSelectionIndex();
            SingleDocViewer sdv = viewer.getNthSDV(idx);
            if (sdv != null) {
                sdv.repaint();
            }
        }
    }

    final MultiDocViewer$1_1BooleanX muteDocs;
    final MultiDocViewer$1_1BooleanX muteFolders;
    final MultiDocViewer$1_1BooleanX mutePages;
    
	final MultiDocViewer viewer;

    MultiDocViewer$3(MultiDocViewer viewer, MultiDocViewer$1_1BooleanX muteDocs, MultiDocViewer$1_1BooleanX muteFolders, MultiDocViewer$1_1BooleanX mutePages) {
    	super();
    	this.viewer = viewer;
    	this.muteDocs = muteDocs;
    	this.muteFolders = muteFolders;
    	this.mutePages = mutePages;
    }
}
