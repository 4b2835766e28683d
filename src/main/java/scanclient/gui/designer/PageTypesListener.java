/*
 * Callbacks for changes to page types: pages added, deleted or selected, class-id changes,
 * per-classifier enablement, and the optional-for-identification flag.
 */
package scanclient.gui.designer;

import daltetec.model.cognition.CPage;

public interface PageTypesListener {

	void pageAdded(CPage page);
	void pageDeleted(CPage page);
	void pageClsIdUpdated(String oldId, String id, boolean clsIdDefined);

	void pageSelected(CPage page);

	void pageClsEnabledForClassifier(int clsIdx, CPage page, boolean clsIsEnabled);
	void optionalForIdentificationChanged(CPage page);
}
