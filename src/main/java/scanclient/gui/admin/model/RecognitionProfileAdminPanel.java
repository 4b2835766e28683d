/*
 * Admin table of the setup's recognition profiles, with name and engine type. The raw-type use
 * makes lists of any profile subtype fit. A new profile is made by the engine type the user picks
 * and is then edited in RecognitionProfileHostDialog. getUsage names the first user found, form
 * types before jobs.
 */
package scanclient.gui.admin.model;

import javax.swing.JOptionPane;

import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.ExtractionProfilePresentationType;
import scanclient.model.index.FormType;
import scanclient.model.index.RecognitionProfile;

import daltetec.util.ObservableList;

/**
 * The recognition profiles (OCR, barcode, OMR, ... and profile groups) of the setup data. Used as
 * raw type, so that lists of any kind of profile can be selected.
 */
public class RecognitionProfileAdminPanel<T extends RecognitionProfile> extends EntityTableAdminPanel<T> {
	public RecognitionProfileAdminPanel() {
		super("New recognition profile", "Name", "Engine");
	}

	@Override
	protected String getTableName() {
		return "tblRecognitionProfiles";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<T> getEntityList(ObservableJobSetupData data) {
		// The raw cast lets the list of profiles serve as a list of T.
		return (ObservableList) data.recognitionProfiles;
	}

	@Override
	protected Object getValueAt(T profile, int column) {
		return column == 0 ? profile.getName() : ExtractionProfilePresentationType.valueOf(profile);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected T createEntity() {
		ExtractionProfilePresentationType[] types = ExtractionProfilePresentationType.values();
		Object type = JOptionPane.showInputDialog(this, AdminTexts.text(this, "Engine:"), AdminTexts.text(this, "New recognition profile"),
				JOptionPane.QUESTION_MESSAGE, null, types, types[0]);
		// Cancel gives null, so no profile is created.
		return type == null ? null : (T) ((ExtractionProfilePresentationType) type).createRecognitionProfile();
	}

	@Override
	protected boolean editEntity(T profile, boolean newObject) {
		RecognitionProfileHostDialog dlg = new RecognitionProfileHostDialog(getWindow(), true, allData);
		dlg.setRecognitionProfile(profile, newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		// The dialog is modal, so OK is read only after the user has closed it.
		return dlg.OK;
	}

	@Override
	protected String getUsage(T profile) {
		// Form types are checked first, so a profile used by both a form type and a job reports
		// the form type's name.
		FormType formType = allData.isRecognitionProfileUsedbyAnyFormType(profile);
		if (formType != null) {
			return formType.getName();
		}
		Job job = allData.isRecognitionProfileUsedbyAnyJob(profile);
		return job == null ? null : job.getName();
	}
}
