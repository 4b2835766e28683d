/*
 * Base for page image actions. It is enabled only when every selected node is a page with a full
 * image and no e-doc flag, and it keeps the IBatchActions target that subclasses call.
 */
package scanclient.gui.actions;

import java.util.List;

import scanclient.gui.IBatchActions;
import scanclient.model.Page;
import scanclient.model.WNode;

public abstract class ImageManipulationAction extends AbstractContextAction {
	
	protected IBatchActions batchActionsImplementor;
	

	public ImageManipulationAction(ContextProvider contextProvider, IBatchActions batchActionsImplementor) {
		super(contextProvider);
		this.batchActionsImplementor = batchActionsImplementor;
	}
	
	@Override
	public boolean isContextActionEnabled() {
		List<WNode> selectedPages = getSelection();
		return allNodesArePagesAndHaveImages(selectedPages);
	}
	
	public static boolean allNodesArePagesAndHaveImages(List<WNode> nodes) {
		// Null or empty input returns false, so an empty selection never enables an image action.
		if(nodes == null || nodes.isEmpty()) return false;
		for(WNode node : nodes) {
			if(!(node instanceof Page)) return false;
			Page page = (Page)node;
			if(page.isEDoc() || !page.getFullImageExists()) return false;
		}
		return true;
	}
	

}
