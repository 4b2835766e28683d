/*
 * Holds the job setup entities as public mutable lists and answers, before an entity is deleted,
 * whether other setup objects still refer to it. Most lookups walk the lists in order, stop at the
 * first match and return that referencing object, or null when nothing uses the entity;
 * getJobsUsingIndexClass instead joins the names of every matching job. Index-class checks rebuild
 * a combined list on each call from the document classes, the folder classes and each job's batch
 * index class.
 */
package scanclient.model;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.auth.perm.Permission;
import scanclient.model.index.BatchClass;
import scanclient.model.index.DbAction;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.RecognitionProfile;

import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.release.ReleaseDestination;

public class JobSetupDataDTO {
	/**
	 * Every list starts empty rather than null, so the loops below work on a fresh instance; the
	 * setters replace the list object itself, and a null passed in would make those loops throw.
	 */
	public List<Job> jobs = new ArrayList<>();
	public List<DocumentClass> documentClasses = new ArrayList<>();
	public List<FolderClass> folderClasses = new ArrayList<>();
	public List<FieldType> fieldTypes = new ArrayList<>();
	public List<RecognitionProfile> recognitionProfiles = new ArrayList<>();
	public List<DataSourceDef> dataSourceDefs = new ArrayList<>();
	public List<ReleaseDestination> releaseDestinations = new ArrayList<>();
	public List<ScanProfile> scanProfiles = new ArrayList<>();
	public List<Permission> permissions = new ArrayList<>();
	public List<ImageEnhancementProfile> imageEnhancementProfiles = new ArrayList<>();

	/**
	 * Returns all of the entity lists stored in this DTO, except the jobs.
	 * @return An array of all of the entity lists stored in this DTO, except the jobs.
	 */
	public Object[] getAllObjectsExceptJobs() {
		// The elements keep the field declaration order with jobs left out, and they are the live
		// lists themselves rather than copies.
		return new Object[]{
				documentClasses, folderClasses, fieldTypes, recognitionProfiles,
				dataSourceDefs, releaseDestinations, scanProfiles, permissions,
				imageEnhancementProfiles
		};
	}

	public List getJobs() {
		return jobs;
	}

	public void setJobs(List jobs) {
		this.jobs = jobs;
	}

	public List getDocumentClasses() {
		return documentClasses;
	}

	public void setDocumentClasses(List documentClasses) {
		this.documentClasses = documentClasses;
	}

	public List getFolderClasses() {
		return folderClasses;
	}

	public void setFolderClasses(List folderClasses) {
		this.folderClasses = folderClasses;
	}

	public List getFieldTypes() {
		return fieldTypes;
	}

	public void setFieldTypes(List fieldTypes) {
		this.fieldTypes = fieldTypes;
	}

	public List getRecognitionProfiles() {
		return recognitionProfiles;
	}

	public void setRecognitionProfiles(List recognitionProfiles) {
		this.recognitionProfiles = recognitionProfiles;
	}

	public List getDataSourceDefs() {
		return dataSourceDefs;
	}

	public void setDataSourceDefs(List dataSourceDefs) {
		this.dataSourceDefs = dataSourceDefs;
	}

	public List getReleaseDestinations() {
		return releaseDestinations;
	}

	public void setReleaseDestinations(List releaseDestinations) {
		this.releaseDestinations = releaseDestinations;
	}

	public List getScanProfiles() {
		return scanProfiles;
	}

	public void setScanProfiles(List scanProfiles) {
		this.scanProfiles = scanProfiles;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<Permission> permissions) {
		this.permissions = permissions;
	}

	/*
	 * Utility methods used for validating before deleting.
	 */
	public List<IndexClass> getAllIndexClasses() {
		// A raw list lets document classes, folder classes and batch index classes share one
		// result typed as IndexClass; one batch index class is added per job, so 2 document
		// classes, 1 folder class and 3 jobs give 6 entries.
		List list = new ArrayList();
		list.addAll(documentClasses);
		list.addAll(folderClasses);
		for (Job job : jobs) {
			list.add(job.getBatchIndexClass());
		}
		return list;
	}

	/**
	 * Only non-deleted form types are gathered, so a deleted form type never counts as using a
	 * recognition profile.
	 */
	public List<FormType> getAllFormTypes() {
		List list = new ArrayList();
		for (DocumentClass dc : documentClasses) {
			list.addAll(dc.getNonDeletedFormTypes());
		}
		return list;
	}

	public boolean isIndexClassAssignedToAnyJob(IndexClass ic) {
		for (Job job : jobs) {
			if (job.usesIndexClass(ic)) {
				return true;
			}
		}
		return false;
	}

	public String getJobsUsingIndexClass(IndexClass ic) {
		StringBuilder sb = new StringBuilder();
		for (Job job : jobs) {
			if (job.usesIndexClass(ic)) {
				// The separator goes before every name but the first, so matching jobs named A and
				// C give "A, C"; with no match the result is an empty string.
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(job.getName());
			}
		}
		return sb.toString();
	}

	public boolean isFieldTypeUsedbyAnyIndexClass(FieldType fieldType) {
		// Job batch index classes are checked as well, because getAllIndexClasses includes them.
		for (IndexClass ic : getAllIndexClasses()) {
			if (ic.usesFieldType(fieldType)) {
				return true;
			}
		}
		return false;
	}

	public FormType isRecognitionProfileUsedbyAnyFormType(RecognitionProfile rp) {
		for (FormType ft : getAllFormTypes()) {
			if (ft.usesRecognitionProfile(rp)) {
				return ft;
			}
		}
		return null;
	}

	public Job isRecognitionProfileUsedbyAnyJob(RecognitionProfile rp) {
		for (Job job : jobs) {
			if (job.usesRecognitionProfile(rp)) {
				return job;
			}
		}
		return null;
	}

	public Job isRecognitionProfileUsedbyAnyClassificationProject(RecognitionProfile rp) {
		for (Job job : jobs) {
			if (job.usesRecognitionProfileInClassification(rp)) {
				return job;
			}
		}
		return null;
	}

	public Job isRecognitionProfileUsedbyAnyOCRStep(RecognitionProfile rp) {
		for (Job job : jobs) {
			if (job.usesRecognitionProfileInOCRStep(rp)) {
				return job;
			}
		}
		return null;
	}

	/**
	 * Returns the first action, searching across all index classes in list order, whose data
	 * source is dsd.
	 */
	public DbAction isDataSourceUsedbyAnyDbAction(DataSourceDef dsd) {
		for (IndexClass ic : getAllIndexClasses()) {
			for (DbAction dbAction : ic.getDbActions()) {
				if (dbAction.usesDatasource(dsd)) {
					return dbAction;
				}
			}
		}
		return null;
	}

	public Job isScanProfileUsedbyAnyJob(ScanProfile sp) {
		for (Job job : jobs) {
			List<ScanProfile> allowed = job.getAllowedScanProfiles();
			// A job whose allowed profile list is null counts as not using sp; the match uses the
			// profile's equals.
			if (allowed != null && allowed.contains(sp)) {
				return job;
			}
		}
		return null;
	}

	/**
	 * @param rd
	 * @return If is used, then returns either an IndexClass or a Job (if a BatchClass).
	 */
	public Object isReleaseDestinationUsedbyAnyObject(ReleaseDestination rd) {
		for (IndexClass ic : getAllIndexClasses()) {
			if (ic.usesReleaseDestination(rd)) {
				// A batch class match is reported as the job that owns it rather than as the
				// class. Document classes are searched first, then folder classes, then batch
				// classes, so a document class is returned when several objects use rd.
				if (!(ic instanceof BatchClass)) {
					return ic;
				} else {
					return ((BatchClass) ic).getJob();
				}
			}
		}
		return null;
	}


	public Job isReleaseDestinationUsedbyAnyExportStep(ReleaseDestination rd) {
		for (Job job : jobs) {
			if (job.usesReleaseDestinationInExportStep(rd)) {
				return job;
			}
		}
		return null;
	}
}
