/*
 * Merges the selected documents through MergeNodesAction, which receives the whole selection as
 * the nodes to merge. It is offered only to users allowed to delete documents, since merging into
 * the first leaves the others gone.
 */
package scanclient.gui.actions;

import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.WNode;

/**
 * Merges the selected documents into the first of them.
 */
public class MergeSelectedDocumentsAction extends MergeNodesAction {

	public MergeSelectedDocumentsAction(ContextProvider contextProvider) {
		super(contextProvider);
		setInternationalizedName("Merge documents");
	}

	@Override
	protected String getI18NKey() {
		return "MergeSelectedDocumentsAction.name";
	}

	@Override
	protected List<WNode> getNodesToBeMerged() {
		return getSelection();
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission.DELETE_DOC);
	}
}
