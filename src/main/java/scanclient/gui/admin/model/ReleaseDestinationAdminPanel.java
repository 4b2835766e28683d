/*
 * Admin table of the setup's release destinations, with name and description. A new destination is
 * either CSV or images, the latter plain or advanced, picked in an input dialog. Editing goes to
 * ReleaseSetupHostDialog, and getUsage reports whatever object uses the destination.
 */
package scanclient.gui.admin.model;

import javax.swing.JOptionPane;

import scanclient.gui.release.ReleaseSetupHostDialog;
import scanclient.model.ObservableJobSetupData;

import daltetec.model.release.CsvReleaseCommon;
import daltetec.model.release.ImagesReleaseCommon;
import daltetec.model.release.ReleaseDestination;
import daltetec.util.ObservableList;

/**
 * The release destinations of the setup data.
 */
public class ReleaseDestinationAdminPanel extends EntityTableAdminPanel<ReleaseDestination> {
	public ReleaseDestinationAdminPanel() {
		super("New release destination", "Name", "Description");
	}

	@Override
	protected String getTableName() {
		return "tblReleaseDestinations";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<ReleaseDestination> getEntityList(ObservableJobSetupData data) {
		// The raw cast lets the setup's list serve as a list of ReleaseDestination.
		return (ObservableList) data.releaseDestinations;
	}

	@Override
	protected Object getValueAt(ReleaseDestination destination, int column) {
		return column == 0 ? destination.getName() : destination.getDescription();
	}

	@Override
	protected ReleaseDestination createEntity() {
		String[] kinds = { AdminTexts.text(this, "Images export"), AdminTexts.text(this, "Images export (advanced)"), AdminTexts.text(this, "CSV export") };
		Object kind = JOptionPane.showInputDialog(this, AdminTexts.text(this, "Kind:"), AdminTexts.text(this, "New release destination"),
				JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
		if (kind == null) {
			return null;
		}
		// showInputDialog returns the chosen array element itself, so == works. Picking the second
		// entry calls createImagesReleaseDestination(true), the first calls it with false.
		return kind == kinds[2] ? CsvReleaseCommon.createCsvReleaseDestination()
				: ImagesReleaseCommon.createImagesReleaseDestination(kind == kinds[1]);
	}

	@Override
	protected boolean editEntity(ReleaseDestination destination, boolean newObject) {
		return ReleaseSetupHostDialog.displayForReleaseDestination(getWindow(), allData, destination, newObject, true, true, null);
	}

	@Override
	protected String getUsage(ReleaseDestination destination) {
		Object user = allData.isReleaseDestinationUsedbyAnyObject(destination);
		// The user is shown through its toString.
		return user == null ? null : String.valueOf(user);
	}
}
