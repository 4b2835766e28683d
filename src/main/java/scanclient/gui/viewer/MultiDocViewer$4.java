package scanclient.gui.viewer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Folder selection listener. Selecting a folder clears the documents and pages. Folders are
 * repainted whenever the selection gains or loses one.
 */
class MultiDocViewer$4 implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
        if (!viewer.getFoldersSelectionModel().isSelectionEmpty()) {
            if (e.getValueIsAdjusting()) {
                return;
            } 

            int idx = viewer.getFoldersSelectionModel().getMinSelectionIndex();
            
            // Only the lowest selected index is repainted, so the newly selected folder draws as
            // selected.
            FolderViewer fv = viewer.getNthFV(idx);
            if (fv != null) {
                fv.repaint();
            }

            // Muted while the page or document listener clears folders, so that clear does not
            // spread back to the other lists.
            if (!this.muteFolders.b) {
                muteDocs.b = true;
                viewer.getDocsSelectionModel().clearSelection(); //selectionListener for docs listens to flag, doesn't clear folders
                muteDocs.b = false;
                mutePages.b = true;
                viewer.getPagesSelectionModel().clearSelection(); //selectionListener for pages listens to flag, doesn't clear folders
                mutePages.b = false;
            }
        }
        if (viewer.getFoldersSelectionModel().isSelectionEmpty()) {
            // repaint the previously selected folder as not-selected
                int idx = viewer.getFoldersSelectionModel().getAnchorSelectionIndex();
                FolderViewer fv = viewer.getNthFV(idx);
                if (fv != null) {
                    fv.repaint();
                }
            
        }

    }

	final MultiDocViewer$1_1BooleanX muteFolders;
	
	 final MultiDocViewer$1_1BooleanX muteDocs;
	 
     final MultiDocViewer$1_1BooleanX mutePages;
    final MultiDocViewer viewer;

    MultiDocViewer$4(MultiDocViewer viewer, MultiDocViewer$1_1BooleanX muteFolders, MultiDocViewer$1_1BooleanX muteDocs, MultiDocViewer$1_1BooleanX mutePages){
        super();
    	this.viewer = viewer;
    	this.muteFolders = muteFolders;
    	this.muteDocs = muteDocs;
    	this.mutePages = mutePages;
    }
    
}
