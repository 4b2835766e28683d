package scanclient.model;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;

import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;

/**
 * Represents a document inside a batch.
 */
public class Document extends WNode implements Cloneable {
	private static final Logger logger = Logger.getLogger(Document.class.getSimpleName());

	protected FormType formType;
	private boolean treatedAsReadOnly;

	/**
	 * Assigns a form type only when none is set and the job has exactly one document class with
	 * exactly one non-deleted form type. Returns the resulting index class, which stays null if no
	 * form type could be chosen.
	 */
	@Override
	public DocumentClass assignUniqueIndexClassOfFormTypeIfOne() {
		if (getFormType() == null && getJob() != null) {
			Set dca = getJob().getDocumentClasses();
			if (dca != null && dca.size() == 1) {
				DocumentClass dc = (DocumentClass) dca.iterator().next();
				if (dc.getNonDeletedFormTypes().size() == 1) {
					setFormType(dc.getNonDeletedFormTypes().get(0));
				}
			}
		}
		return getIndexClass();
	}

	@Override
	public boolean indexingRequired() {
		// May assign a form type as a side effect, so calling this can fire "formtype" and
		// "indexclass" events.
		assignUniqueIndexClassOfFormTypeIfOne();

		if (getFormType() != null) {
			return isVisibleFieldsExist();	// we are forced to get the stats the hard way.
		}

		// If there are no index classes, then no indexing is required
		Set<DocumentClass> classes = getJob() != null ? getJob().getDocumentClasses() : null;
		if (classes == null || classes.isEmpty()) {
			return false;
		}

		// If there is more than one index class, then indexing is required
		if (classes.size() > 1) {
			return true;
		}

		// If there isn't exactly one form type, then indexing is required
		DocumentClass dc = classes.iterator().next();
		if (dc.getNonDeletedFormTypes().size() != 1) {
			return true;
		}

		// If there are no visible indexing fields, then no indexing is required
		for (Field field : dc.getNonDeletedFields()) {
			if (!isFieldHidden(field)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean indexingDefined() {
		// Only a form type counts as defined indexing; index data on its own does not.
		return formType != null;
	}

	public FormType getFormType() {
		return formType;
	}

	/**
	 * Set the form type to be assigned to the document.
	 * If indexing data has already been assigned, then it will be removed if the
	 * new form type belongs to a different index class than the current form type.
	 *
	 * @param formType
	 */
	public void setFormType(FormType formType) {
		// A change of document class clears all index data before the new form type is stored.
		// Classes are compared by identity, not equals.
		if (formType != null) {
			// Are we changing document class?  If so, then clear any index data.
			if (this.formType != null && this.formType.getDocClass() != formType.getDocClass()) {
				clearIndexData();
			}
		}

		FormType oldFormType = this.formType;
		DocumentClass oldClass = this.formType != null ? this.formType.getDocClass() : null;
		DocumentClass newClass = formType != null ? formType.getDocClass() : null;

		this.formType = formType;

		// Events fire only on a real change, so setting the same form type again notifies no
		// listeners.
		if (!Objects.equals(oldFormType, formType)) {
			firePropertyChange("formtype", oldFormType, formType);
		}

		if (!Objects.equals(oldClass, newClass)) {
			firePropertyChange("indexclass", oldClass, newClass);
		}
	}

	/**
	 * Assigns another form type (see {@link #setFormType(FormType)}) and stores it with the batch.
	 */
	public void changeFormType(FormType formType) {
		setFormType(formType);
		persist();
	}

	public boolean treatedAsReadOnly() {
		return treatedAsReadOnly;
	}

	public void setTreatedAsReadOnly(boolean treatedAsReadOnly) {
		this.treatedAsReadOnly = treatedAsReadOnly;
	}

	@Override
	public DocumentClass getIndexClass() {
		return formType == null ? null : formType.getDocClass();
	}

	@Override
	public boolean supportsStats() {
		return true;
	}

	/**
	 * Clones the node, but does not do a deep copy of the child nodes.
	 * @return The cloned node.
	 */
	@Override
	public WNode clone() {
		return (Document) super.clone();
	}

	/**
	 * Duplicates the node (and all of its child nodes).
	 * This differs from {@link WNode#clone} in that it does a deep copy and all of
	 * the cloned child nodes have their parent links pointing at the cloned parent
	 * as well.
	 * @param keepIndexData If true, then indexing data will be copied across to the
	 * clones, otherwise indexing data will be reset in the clones.
	 * @return The cloned node and all of its children.
	 */
	@Override
	public Document duplicate(boolean keepIndexData) {
		// Index data is cleared on the shallow clone before any pages are added. Each page copy
		// then applies keepIndexData itself.
		Document clone = (Document) clone();
		if (!keepIndexData) {
			clone.clearIndexData();
		}
		if (children != null) {
			for (Page page : (List<Page>) children) {
				clone.add(page.duplicate(keepIndexData));
			}
		}
		return clone;
	}

	@Override
	public void clearIndexData() {
		super.clearIndexData();
		// Set directly rather than through setFormType, so no property change events fire here.
		formType = null;
	}

	public void clearRegistrationData() {
		if (children != null) {
			for (Page child : (List<Page>) children) {
				child.clearRegistrationData();
			}
		}
	}

	@Override
	public void persist() {
		// Failures are logged and not rethrown, so callers cannot tell whether the form type was
		// stored.
		try {
			super.persist();
			// Runs after the base properties are persisted.
			getBatch().persistProperty(this, BatchPersistHelper.Property.Document_formType, formType);
		} catch (Exception ex) {
			logger.error("persist failed", ex);
		}
	}

	/**
	 * Splits a folder at the current document position such that the parent folder retains all preceding
	 * siblings of this document, and a new folder is created containing this document and all of its
	 * subsequent siblings.
	 * @return The newly created folder.
	 *
	 */
	public Folder splitFolder() {
		Folder splitFolder = getBatch().createFolder();
		int docIndex = getNodeIndex();

		// Create a new folder as a sibling of the current parent folder.
		Folder folder = (Folder) getParent();
		WNode parentNode = (WNode) folder.getParent();
		// Inserting at the folder's index plus one places the new folder directly after the
		// original.
		parentNode.insert(splitFolder, folder.getNodeIndex() + 1);

		// Migrate all document sibling documents after the current document into the new folder.
		while (folder.getChildCount() > docIndex) {
			splitFolder.add((Document) folder.getChildAt(docIndex));
		}

		// Return the new folder.
		return splitFolder;
	}

	@Override
	protected void assertCanMerge() {
		// We don't care
	}
}
