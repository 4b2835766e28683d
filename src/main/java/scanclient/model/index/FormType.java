/*
 * Holds a form type's name, description, document class, optional barcode recognition profile,
 * custom indexing form and ordered sample pages, with a soft-delete flag. clone and backup give
 * copies that share the same sample page objects but own a separate list, so adding or removing
 * pages on a copy leaves the source alone. typeUuid is set lazily from the entity's uuid on first
 * read. clone reads it first so the copy inherits the same value. equalsWithFormType compares
 * settings only, leaving identity, typeUuid and document class aside.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.IDeletable;
import scanclient.util.GUtil;

/**
 * A kind of form of a document class, optionally told by a barcode profile, with sample pages
 * carrying its index zones. typeUuid stays the same in all copies of the form type (e.g. in
 * duplicated jobs), so settings keyed by it follow the copies.
 */
public class FormType extends AbstractUuidEntity implements IDeletable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String typeUuid;
	private DocumentClass docClass;
	private BarcodeRecognitionProfile recognitionProfile;
	private String customIndexingForm;
	private boolean deleted = false;
	private List<SamplePage> samplePages = new ArrayList<SamplePage>();

	public FormType() {
	}

	public FormType(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTypeUuid() {
		// The first call pins typeUuid to getUuid(); every later call returns the stored value
		// unchanged.
		if (typeUuid == null)
			typeUuid = getUuid();
		return typeUuid;
	}

	public DocumentClass getDocClass() {
		return docClass;
	}

	public void setDocClass(DocumentClass docClass) {
		this.docClass = docClass;
	}

	public BarcodeRecognitionProfile getRecognitionProfile() {
		return recognitionProfile;
	}

	public void setRecognitionProfile(BarcodeRecognitionProfile recognitionProfile) {
		this.recognitionProfile = recognitionProfile;
	}

	public boolean usesRecognitionProfile(RecognitionProfile profile) {
		// False whenever no barcode profile is set; otherwise the result rests on the barcode
		// profile's equals with the given profile, which may be null.
		return recognitionProfile != null && recognitionProfile.equals(profile);
	}

	public String getCustomIndexingForm() {
		return customIndexingForm;
	}

	public void setCustomIndexingForm(String customIndexingForm) {
		this.customIndexingForm = customIndexingForm;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<SamplePage> getSamplePages() {
		return samplePages;
	}

	public void addSamplePage(SamplePage samplePage) {
		samplePages.add(samplePage);
	}

	/**
	 * @return the position of the sample page, -1 if it is not one of this form type's
	 */
	public int getSamplePageIndex(SamplePage samplePage) {
		return samplePages.indexOf(samplePage);
	}

	/**
	 * @return the highest page number of the sample pages, 0 if there is none
	 */
	public int getMaxSamplePageNumber() {
		int max = 0;
		// Example: sample pages numbered 2, 5 and 3 give 5. Because max starts at 0, pages with
		// only zero or negative numbers also give 0.
		for (SamplePage sp : samplePages)
			max = Math.max(max, sp.getPageNumber());
		return max;
	}

	@Override
	public FormType clone() {
		// Forces typeUuid to be filled before copying, so the clone carries this value instead of
		// a null to be filled later from whatever uuid the clone has.
		getTypeUuid();
		FormType ft = (FormType) super.clone();
		// New list holding the same SamplePage objects: adding or removing pages on the copy
		// doesn't reach this form type, but edits to a shared page do.
		ft.samplePages = new ArrayList<SamplePage>(samplePages);
		return ft;
	}

	@Override
	public FormType backup() {
		FormType ft = (FormType) super.backup();
		// As in clone, the copy gets its own list of the same pages.
		ft.samplePages = new ArrayList<SamplePage>(samplePages);
		return ft;
	}

	/**
	 * Compares the settings (not the identity).
	 */
	public boolean equalsWithFormType(FormType o) {
		if (o == null)
			return false;
		// typeUuid, docClass and the entity identity are not compared; sample pages are compared
		// pairwise in list order with their own equals.
		return GUtil.objectEquals(name, o.name) && GUtil.objectEquals(description, o.description)
				&& GUtil.objectEquals(recognitionProfile, o.recognitionProfile)
				&& GUtil.objectEquals(customIndexingForm, o.customIndexingForm) && deleted == o.deleted
				&& samplePages.equals(o.samplePages);
	}

	@Override
	public String toString() {
		return name;
	}
}
