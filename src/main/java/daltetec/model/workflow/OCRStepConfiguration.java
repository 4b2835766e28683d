/*
 * Holds the settings of an OCR workflow step: which recognition profile applies to which document,
 * retry and error behaviour, a page count, and an optional field mapping run on the results.
 * getRecognitionProfileForDocument resolves a document's profile either from the single 'profile',
 * filtered by documentSelection, or through a fallback chain over the maps and the per-category
 * profiles. backup and duplicateInJob start from a superclass copy and then give the copy its own
 * map instances and mapping definition. equalsWithStepConfiguration compares every field, and
 * isEmptyConfiguration reuses it against a freshly built default instance. removeIndexClass and
 * the two usesRecognitionProfile queries let callers drop or find references to document classes
 * and profiles.
 */
package daltetec.model.workflow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.RecognitionProfile;

import daltetec.model.extraction.mapping.FieldMappingDefinition;

public class OCRStepConfiguration extends StepConfigurationImpl {
	/**
	 * Filters which documents the single 'profile' is returned for in
	 * getRecognitionProfileForDocument; it has no effect there while 'profile' is null.
	 */
	public enum DocumentSelection {
		ALL,
		ANY_FORM_TYPE,
		NO_FORM_TYPE
	}

	public static final DocumentSelection DEFAULT_DOCUMENT_SELECTION = DocumentSelection.ALL;
	public static final int DEFAULT_MAX_ATTEMPTS = 3;
	public static final int DEFAULT_RETRY_INTERVAL_SEC = 30;
	public static final OnStepError DEFAULT_ON_ERROR = OnStepError.ABORT;

	private DocumentSelection documentSelection = DEFAULT_DOCUMENT_SELECTION;

	/*
	 * If 'profile' is set, it is used for the documents chosen by 'documentSelection'.
	 * Otherwise the profile is looked up per document:
	 * documents with a form type use 'formTypeMap', then 'docClassMap', then 'anyFormTypeProfile';
	 * documents without a form type use 'noFormTypeProfile'.
	 * 'allDocsProfile' is the fallback for all documents.
	 */
	private RecognitionProfile profile = null;
	/**
	 * Both maps may be replaced by null through their setters, so every reader checks for null and
	 * the add methods recreate a missing map.
	 */
	private Map<FormType, RecognitionProfile> formTypeMap = new HashMap<FormType, RecognitionProfile>();
	private Map<DocumentClass, RecognitionProfile> docClassMap = new HashMap<DocumentClass, RecognitionProfile>();
	private RecognitionProfile anyFormTypeProfile = null;
	private RecognitionProfile noFormTypeProfile = null;
	private RecognitionProfile allDocsProfile = null;

	private boolean overwriteExistingResults = false;
	private int firstNPages = 0;
	/**
	 * Exposed as getMaxStepAttempts/setMaxStepAttempts.
	 */
	private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
	private int retryIntervalSec = DEFAULT_RETRY_INTERVAL_SEC;
	private OnStepError onError = DEFAULT_ON_ERROR;
	/**
	 * Null means no mapping; when set it is copied with backup() or clone() and compared with
	 * equalsWithFieldMappingDefinition rather than equals.
	 */
	private FieldMappingDefinition mappingDef = null;
	private boolean rerunMapping = false;
	/** false: no OCR run; only the mapping of existing results */
	private boolean invokeEngine = true;

	/**
	 * The superclass copy shares the maps with this instance, so each is replaced with a new
	 * HashMap; put or remove on the copy's maps then leaves the original untouched, though keys
	 * and profiles stay shared objects.
	 */
	public OCRStepConfiguration backup() {
		OCRStepConfiguration res = (OCRStepConfiguration) super.backup();
		if (formTypeMap != null) res.formTypeMap = new HashMap<>(formTypeMap);
		if (docClassMap != null) res.docClassMap = new HashMap<>(docClassMap);
		if (mappingDef != null) res.mappingDef = mappingDef.backup();
		return res;
	}

	/**
	 * Same map copying as backup, but starts from super.clone() and copies the mapping definition
	 * with clone() instead of backup().
	 */
	public StepConfigurationImpl duplicateInJob(Job newJob) {
		OCRStepConfiguration res = (OCRStepConfiguration) super.clone();
		if (formTypeMap != null) res.formTypeMap = new HashMap<>(formTypeMap);
		if (docClassMap != null) res.docClassMap = new HashMap<>(docClassMap);
		if (mappingDef != null) res.mappingDef = mappingDef.clone();
		return res;
	}

	/**
	 * True only when every compared field matches a new default instance. An empty map equals the
	 * default's empty map, but a map set to null does not, because the default holds non-null
	 * maps.
	 */
	public boolean isEmptyConfiguration() {
		OCRStepConfiguration emptyConfig = new OCRStepConfiguration();
		return emptyConfig.equalsWithStepConfiguration(this);
	}

	public boolean equalsWithStepConfiguration(StepConfigurationImpl stepConfig) {
		if (!super.equalsWithStepConfiguration(stepConfig)) {
			return false;
		}
		// The cast throws ClassCastException unless super.equalsWithStepConfiguration has already
		// returned false for any configuration that is not an OCRStepConfiguration.
		OCRStepConfiguration other = (OCRStepConfiguration) stepConfig;

		if (documentSelection != other.documentSelection) return false;
		if (!Objects.equals(profile, other.profile)) return false;

		// The identity test lets the same instance, or two nulls, pass without iterating;
		// otherwise sizes must match and each key's profile is looked up in the other map and
		// compared with Objects.equals.
		if (formTypeMap != other.formTypeMap) {
			if (formTypeMap == null || other.formTypeMap == null) return false;
			if (formTypeMap.size() != other.formTypeMap.size()) return false;

			for (FormType formType : formTypeMap.keySet()) {
				RecognitionProfile p1 = formTypeMap.get(formType);
				RecognitionProfile p2 = other.formTypeMap.get(formType);
				if (!Objects.equals(p1, p2)) return false;
			}
		}

		if (docClassMap != other.docClassMap) {
			if (docClassMap == null || other.docClassMap == null) return false;
			if (docClassMap.size() != other.docClassMap.size()) return false;

			for (DocumentClass documentClass : docClassMap.keySet()) {
				RecognitionProfile p1 = docClassMap.get(documentClass);
				RecognitionProfile p2 = other.docClassMap.get(documentClass);
				if (!Objects.equals(p1, p2)) return false;
			}
		}

		if (!Objects.equals(anyFormTypeProfile, other.anyFormTypeProfile)) return false;
		if (!Objects.equals(noFormTypeProfile, other.noFormTypeProfile)) return false;
		if (!Objects.equals(allDocsProfile, other.allDocsProfile)) return false;

		if (overwriteExistingResults != other.overwriteExistingResults) return false;
		if (firstNPages != other.firstNPages) return false;
		if (maxAttempts != other.maxAttempts) return false;
		if (retryIntervalSec != other.retryIntervalSec) return false;
		if (onError != other.onError) return false;

		if (rerunMapping != other.rerunMapping) return false;
		if (invokeEngine != other.invokeEngine) return false;
		if (mappingDef != other.mappingDef) {
			if (mappingDef == null || other.mappingDef == null) return false;
			if (!mappingDef.equalsWithFieldMappingDefinition(other.mappingDef)) return false;
		}

		return true;
	}

	public boolean usesIndexClass(IndexClass indexClass) {
		return false;
	}

	public void removeIndexClass(IndexClass indexClass) {
		// Index classes that are not a DocumentClass leave this configuration unchanged.
		if (indexClass instanceof DocumentClass) {
			DocumentClass documentClass = (DocumentClass) indexClass;
			if (docClassMap != null) {
				docClassMap.remove(documentClass);
			}
			if (formTypeMap != null) {
				// Removes every form type whose getDocClass() equals the removed class; removing
				// through the iterator avoids the ConcurrentModificationException that a direct
				// remove during the keySet loop would raise.
				Iterator<FormType> iter = formTypeMap.keySet().iterator();
				while (iter.hasNext()) {
					FormType formType = iter.next();
					if (Objects.equals(formType.getDocClass(), documentClass)) {
						iter.remove();
					}
				}
			}
		}
	}

	public RecognitionProfile getProfile() {
		return profile;
	}

	public void setProfile(RecognitionProfile profile) {
		this.profile = profile;
	}

	public DocumentSelection getDocumentSelection() {
		return documentSelection;
	}

	public void setDocumentSelection(DocumentSelection documentSelection) {
		this.documentSelection = documentSelection;
	}

	/**
	 * Returns the live map, so a caller's changes alter this configuration directly.
	 */
	public Map<FormType, RecognitionProfile> getFormTypeMap() {
		return formTypeMap;
	}

	/**
	 * Stores the given map without copying, so caller and configuration share it; null is
	 * accepted.
	 */
	public void setFormTypeMap(Map<FormType, RecognitionProfile> formTypeMap) {
		this.formTypeMap = formTypeMap;
	}

	public Map<DocumentClass, RecognitionProfile> getDocClassMap() {
		return docClassMap;
	}

	public void setDocClassMap(Map<DocumentClass, RecognitionProfile> docClassMap) {
		this.docClassMap = docClassMap;
	}

	public RecognitionProfile getAnyFormTypeProfile() {
		return anyFormTypeProfile;
	}

	public void setAnyFormTypeProfile(RecognitionProfile anyFormTypeProfile) {
		this.anyFormTypeProfile = anyFormTypeProfile;
	}

	public RecognitionProfile getNoFormTypeProfile() {
		return noFormTypeProfile;
	}

	public void setNoFormTypeProfile(RecognitionProfile noFormTypeProfile) {
		this.noFormTypeProfile = noFormTypeProfile;
	}

	public RecognitionProfile getAllDocsProfile() {
		return allDocsProfile;
	}

	public void setAllDocsProfile(RecognitionProfile allDocsProfile) {
		this.allDocsProfile = allDocsProfile;
	}

	public int getFirstNPages() {
		return firstNPages;
	}

	public void setFirstNPages(int firstNPages) {
		this.firstNPages = firstNPages;
	}

	public boolean isOverwriteExistingResults() {
		return overwriteExistingResults;
	}

	public void setOverwriteExistingResults(boolean overwriteExistingResults) {
		this.overwriteExistingResults = overwriteExistingResults;
	}

	public boolean isInvokeEngine() {
		return invokeEngine;
	}

	public void setInvokeEngine(boolean invokeEngine) {
		this.invokeEngine = invokeEngine;
	}

	public int getMaxStepAttempts() {
		return maxAttempts;
	}

	public void setMaxStepAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

	public int getRetryIntervalSec() {
		return retryIntervalSec;
	}

	public void setRetryIntervalSec(int retryIntervalSec) {
		this.retryIntervalSec = retryIntervalSec;
	}

	public OnStepError getOnError() {
		return onError;
	}

	public void setOnError(OnStepError onError) {
		this.onError = onError;
	}

	public FieldMappingDefinition getMappingDefinition() {
		return mappingDef;
	}

	public void setMappingDefinition(FieldMappingDefinition mappingDef) {
		this.mappingDef = mappingDef;
	}

	public boolean isRerunMapping() {
		return rerunMapping;
	}

	public void setRerunMapping(boolean rerunMapping) {
		this.rerunMapping = rerunMapping;
	}

	/** Gets the recognition profile to use for the given document
	 * in order to run an OCR job with this configuration.
	 * @param document the document
	 * @return the recognition profile, or null if no matching profile
	 *         was found (in which case this document should not be used)
	 */
	public RecognitionProfile getRecognitionProfileForDocument(Document document) {
		// With 'profile' set the maps are never consulted. For example, NO_FORM_TYPE with a
		// document that has a form type falls to the last branch and returns null, while ALL
		// returns 'profile' for every document.
		if (profile != null) {
			if (document.getFormType() != null && documentSelection == DocumentSelection.ANY_FORM_TYPE)
				return profile;
			else if (document.getFormType() == null && documentSelection == DocumentSelection.NO_FORM_TYPE)
				return profile;
			else if (documentSelection == DocumentSelection.ALL)
				return profile;
			else
				return null;
		}

		RecognitionProfile res = null;
		// Fallback order for a document with a form type: its form type entry, then its index
		// class entry, then anyFormTypeProfile, then allDocsProfile. For example, form type F
		// missing from formTypeMap but class C present in docClassMap yields C's profile.
		if (document.getFormType() != null) {
			if (formTypeMap != null)
				res = formTypeMap.get(document.getFormType());
			if (res != null) return res;

			// docClassMap is keyed by DocumentClass but queried with getIndexClass(), which only
			// hits when the document's index class is that DocumentClass.
			res = (docClassMap != null) ? docClassMap.get(document.getIndexClass()) : null;
			if (res != null) return res;

			res = anyFormTypeProfile;
			if (res != null) return res;
		} else {
			// Documents without a form type skip both maps; if noFormTypeProfile is null they fall
			// through to allDocsProfile.
			res = noFormTypeProfile;
			if (res != null) return res;
		}

		res = allDocsProfile;
		if (res != null) return res;

		// Null tells the caller no profile matched, so the document is not processed.
		return null;
	}

	public void clearFormTypeProfiles() {
		if (formTypeMap != null) formTypeMap.clear();
	}

	/**
	 * A map set to null is recreated here; putting an existing form type replaces its earlier
	 * profile.
	 */
	public void addFormTypeProfile(FormType formType, RecognitionProfile profile) {
		if (formTypeMap == null) formTypeMap = new HashMap<FormType, RecognitionProfile>();
		formTypeMap.put(formType, profile);
	}

	public void clearDocClassProfiles() {
		if (docClassMap != null) docClassMap.clear();
	}

	/**
	 * Same lazy creation and replace-on-duplicate behaviour as addFormTypeProfile.
	 */
	public void addDocumentClassProfile(DocumentClass documentClass, RecognitionProfile profile) {
		if (docClassMap == null) docClassMap = new HashMap<DocumentClass, RecognitionProfile>();
		docClassMap.put(documentClass, profile);
	}

	public boolean usesRecognitionProfile(RecognitionProfile profile) {
		// Passing null returns true whenever any of the four single profile fields is unset,
		// because Objects.equals(null, null) is true.
		if (Objects.equals(this.profile, profile))
			return true;
		if (Objects.equals(allDocsProfile, profile))
			return true;
		if (Objects.equals(anyFormTypeProfile, profile))
			return true;
		if (Objects.equals(noFormTypeProfile, profile))
			return true;
		if (formTypeMap != null && formTypeMap.containsValue(profile))
			return true;
		if (docClassMap != null && docClassMap.containsValue(profile))
			return true;
		return false;
	}

	/**
	 * Matches by getName() instead of object equality, so a different instance carrying the same
	 * name counts as used. The map loops call getName() on every value, so map values must be
	 * non-null here.
	 */
	public boolean usesRecognitionProfileWithName(String profileName) {
		if (profile != null && profile.getName().equals(profileName))
			return true;
		if (allDocsProfile != null && allDocsProfile.getName().equals(profileName))
			return true;
		if (anyFormTypeProfile != null && anyFormTypeProfile.getName().equals(profileName))
			return true;
		if (noFormTypeProfile != null && noFormTypeProfile.getName().equals(profileName))
			return true;
		if (formTypeMap != null) {
			for (RecognitionProfile p : formTypeMap.values()) {
				if (p.getName().equals(profileName))
					return true;
			}
		}
		if (docClassMap != null) {
			for (RecognitionProfile p : docClassMap.values()) {
				if (p.getName().equals(profileName))
					return true;
			}
		}
		return false;
	}
}
