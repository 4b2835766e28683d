/*
 * Document index class that owns a list of form types, each pointing back to it. It filters and
 * purges deleted form types, copies the list for clone and backup, and offers two equalities: one
 * by the form types' own equals, one by their settings in order.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.List;

/**
 * Index class of documents; a document gets its class through one of the class's form types.
 */
public class DocumentClass extends IndexClass {
	private static final long serialVersionUID = 1L;

	private List<FormType> formTypes = new ArrayList<FormType>();

	public List<FormType> getFormTypes() {
		return formTypes;
	}

	public void setFormTypes(List<FormType> formTypes) {
		this.formTypes = formTypes;
	}

	public List<FormType> getNonDeletedFormTypes() {
		// A new list on each call; the stored list keeps deleted entries until
		// removeDeletedObjects runs.
		List<FormType> out = new ArrayList<FormType>();
		for (FormType ft : formTypes)
			if (!ft.isDeleted())
				out.add(ft);
		return out;
	}

	/**
	 * Adds the form type and makes this class its document class.
	 */
	public void addFormType(FormType formType) {
		// Sets the back-reference first; there is no duplicate check, so adding one form type
		// twice lists it twice.
		formType.setDocClass(this);
		formTypes.add(formType);
	}

	@Override
	public void removeDeletedObjects() {
		super.removeDeletedObjects();
		formTypes.removeIf(FormType::isDeleted);
	}

	@Override
	public DocumentClass clone() {
		DocumentClass dc = (DocumentClass) super.clone();
		// Only the list is copied; both objects share the same FormType instances.
		dc.formTypes = new ArrayList<FormType>(formTypes);
		return dc;
	}

	@Override
	public DocumentClass backup() {
		DocumentClass dc = (DocumentClass) super.backup();
		dc.formTypes = new ArrayList<FormType>(formTypes);
		return dc;
	}

	@Override
	public boolean equalsWithIndexClass(IndexClass o) {
		// o must be a DocumentClass for the cast; form types are compared by FormType.equals.
		return super.equalsWithIndexClass(o) && formTypes.equals(((DocumentClass) o).formTypes);
	}

	/**
	 * Compares the settings and the form types' settings (in order).
	 */
	public boolean equalsWithDocumentClass(DocumentClass o) {
		// Size is checked first so the loop never indexes past the end of o's list; the same form
		// types in another order compare unequal.
		if (!super.equalsWithIndexClass(o) || formTypes.size() != o.formTypes.size())
			return false;
		for (int i = 0; i < formTypes.size(); i++)
			if (!formTypes.get(i).equalsWithFormType(o.formTypes.get(i)))
				return false;
		return true;
	}
}
