/*
 * Edits the form types of exactly one selected document class in a modal IndexClassEditDialog
 * opened on its form-types page with the given form types preselected. On OK, it fires a row
 * change on the observable document-class list and reports the class through entitiesChanged.
 */
package scanclient.gui.admin.model;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

import daltetec.util.ObservableList;

public class DocumentClassActions {
	private static Logger logger = Logger.getLogger(DocumentClassActions.class);

	public static void formTypes(Collection<DocumentClass> selection, Collection<FormType> selectedFormTypes, Component parent, ObservableJobSetupData allData) {
		// Null, empty or multiple selections do nothing.
		if ((selection == null) || (selection.size() != 1))
			return;

		final DocumentClass dc = selection.iterator().next();
		// Row index of the class, taken before editing so the change event targets the edited row.
		final int selectedDci = allData.documentClasses.indexOf(dc);
		final IndexClassEditDialog dlg = new IndexClassEditDialog(SwingUtilities.getWindowAncestor(parent), true, allData, true, true, null);

		dlg.setIndexClass(dc, false);

		// Deferred so the page switch runs once the modal setVisible below is pumping events, with
		// the dialog already on screen.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.selectFormTypesPanel();
			}
		});

		dlg.setSelectedFormTypes(selectedFormTypes);

		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);

		if (dlg.OK) {
			((ObservableList) allData.documentClasses).fireContentsChanged(parent, selectedDci, selectedDci);
			allData.entitiesChanged(parent, Arrays.asList(dc));
		}
	}
}
