/*
 * Merges the selected folders through MergeNodesAction, which receives the whole selection as the
 * nodes to merge. It is offered only to users allowed to delete folders, since merging into the
 * first leaves the others gone.
 */
package scanclient.gui.actions;

import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.WNode;

/**
 * Merges the selected folders into the first of them.
 */
public class MergeSelectedFoldersAction extends MergeNodesAction {

	public MergeSelectedFoldersAction(ContextProvider contextProvider) {
		super(contextProvider);
		setInternationalizedName("Merge folders");
	}

	@Override
	protected String getI18NKey() {
		return "MergeSelectedFoldersAction.name";
	}

	@Override
	protected List<WNode> getNodesToBeMerged() {
		return getSelection();
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission.DELETE_FOLDER);
	}
}
