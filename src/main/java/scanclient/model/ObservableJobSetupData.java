/*
 * Keeps the job setup data in ObservableList wrappers so list views follow changes. reset rebuilds
 * every list from a transfer object, and entitiesChanged notifies the rows that hold changed
 * entities. The other methods look up or adjust data across all jobs and index classes. The
 * constructor resets from an empty JobSetupDataDTO, so every list is observable from the start.
 */
package scanclient.model;

import java.awt.Component;
import java.util.List;

import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.IndexClass;

import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.util.ObservableList;

/**
 * The job setup data held in observable lists, so the admin panels showing them follow every
 * change.
 */
public class ObservableJobSetupData extends JobSetupDataDTO {

	public ObservableJobSetupData() {
		reset(new JobSetupDataDTO(), null);
	}

	/**
	 * Tells the views of every list holding one of the changed entities.
	 */
	public <T> void entitiesChanged(Component source, List<T> changed) {
		// Every list is searched because an entity may sit in any of them; indexOf matches by
		// equals and only the first position is notified, e.g. an entity at index 3 of jobs fires
		// a change of rows 3 to 3.
		for (List<?> l : new List<?>[] { jobs, documentClasses, folderClasses, fieldTypes, recognitionProfiles, dataSourceDefs,
				releaseDestinations, scanProfiles, permissions, imageEnhancementProfiles }) {
			if (l instanceof ObservableList) {
				for (T e : changed) {
					int i = l.indexOf(e);
					if (i >= 0) {
						((ObservableList<?>) l).fireContentsChanged(source, i, i);
					}
				}
			}
		}
	}

	/**
	 * The first job with a workflow step using the profile, null if none does.
	 */
	public Job isImageEnhancementProfileUsedbyAnyStep(ImageEnhancementProfile profile) {
		for (Job job : jobs) {
			if (job.usesImageEnhancementProfileInStep(profile)) {
				return job;
			}
		}
		return null;
	}

	/**
	 * A column of a table field type was deleted: fields of that type showing the column as value
	 * or description lose it (-1), fields using a later column follow its move.
	 */
	public void invalidateAllFieldsWithDeletedColumns(FieldType fieldType, int deletedColIdx) {
		for (IndexClass ic : getAllIndexClasses()) {
			for (Field f : ic.getFields()) {
				if (f.getType() == fieldType) {
					f.setValueColIdx(shiftColumn(f.getValueColIdx(), deletedColIdx));
					f.setDescrColIdx(shiftColumn(f.getDescrColIdx(), deletedColIdx));
					// The filter column follows the same rule as the value and description
					// columns.
					f.setFilterColIdx(shiftColumn(f.getFilterColIdx(), deletedColIdx));
				}
			}
		}
	}

	private static int shiftColumn(int col, int deleted) {
		// Example with column 2 deleted: 2 becomes -1, 4 becomes 3, and 1 and -1 stay as they are.
		return col == deleted ? -1 : col > deleted ? col - 1 : col;
	}

	/**
	 * Takes over the lists of the given data; jobs known only by messaging are added to the jobs.
	 */
	public void reset(JobSetupDataDTO data, ObservableList<Job> jmsOnlyJobs) {
		// Jobs known only through messaging are appended after the jobs of data, so they come last
		// in the list.
		ObservableList<Job> allJobs = new ObservableList<>(data.jobs);
		if (jmsOnlyJobs != null) {
			allJobs.addAll(jmsOnlyJobs);
		}
		jobs = allJobs;
		documentClasses = new ObservableList<>(data.documentClasses);
		folderClasses = new ObservableList<>(data.folderClasses);
		fieldTypes = new ObservableList<>(data.fieldTypes);
		recognitionProfiles = new ObservableList<>(data.recognitionProfiles);
		dataSourceDefs = new ObservableList<>(data.dataSourceDefs);
		releaseDestinations = new ObservableList<>(data.releaseDestinations);
		scanProfiles = new ObservableList<>(data.scanProfiles);
		permissions = new ObservableList<>(data.permissions);
		imageEnhancementProfiles = new ObservableList<>(data.imageEnhancementProfiles);
	}
}
