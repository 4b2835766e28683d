package scanclient.gui.viewer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Page selection listener. Selecting pages clears the folder and document selections, so that
 * together with the other two listeners only one list holds a selection.
 */
class MultiDocViewer$2 implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
        // Set while another listener clears the pages, so this listener must not clear the other
        // lists in turn.
        if (mutePages.b) {
            return;
        }

        muteFolders.b = true;
        viewer.getFoldersSelectionModel().clearSelection(); //selectionListener for folders listens to flag, doesn't clear pages
        muteFolders.b = false;
        muteDocs.b = true;
        viewer.getDocsSelectionModel().clearSelection(); //selectionListener for docs listens to flag, doesn't clear pages
        muteDocs.b = false;

    }
    
    final MultiDocViewer$1_1BooleanX mutePages;
    final MultiDocViewer$1_1BooleanX muteFolders;
    final MultiDocViewer$1_1BooleanX muteDocs;
    
	final MultiDocViewer viewer;

	MultiDocViewer$2(MultiDocViewer viewer, MultiDocViewer$1_1BooleanX mutePages, MultiDocViewer$1_1BooleanX muteFolders, MultiDocViewer$1_1BooleanX muteDocs) {
    	super();
    	this.viewer = viewer;
    	this.mutePages = mutePages;
    	this.muteFolders = muteFolders;
    	this.muteDocs = muteDocs;
    }
}
