package scanclient.gui.viewer;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection of the folders, documents or pages shown in the batch overview,
 * by their index in the batch.
 */
public class ViewerListSelectionModel extends DefaultListSelectionModel {
}
