/*
 * Merges two or more nodes of one kind with the first node of the list returned by
 * getNodesToBeMerged, then fires a structure-modified event carrying the whole list. Subclasses
 * choose which nodes are merged. Both the enablement check and the merge step branch on whether
 * this is MergeSelectedDocumentsAction or MergeSelectedFoldersAction, and any other subclass makes
 * them throw a RuntimeException. actionPerformed fetches the list again rather than reusing the
 * one the enablement check saw.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.WNode;

public abstract class MergeNodesAction extends AbstractContextAction {

	public MergeNodesAction(ContextProvider contextProvider) {
		super(contextProvider);
	}
	
	protected abstract List<WNode> getNodesToBeMerged();

	@Override
	public boolean isContextActionEnabled() {
		List<WNode> selectedNodes = getNodesToBeMerged();
		// Fewer than two nodes leaves nothing to merge, so a null, empty or single-node list
		// disables the action.
		if(selectedNodes == null || selectedNodes.size() <= 1) return false;
		for(WNode node : selectedNodes) {
			if(this instanceof MergeSelectedDocumentsAction) {
				if(!(node instanceof Document)) return false;
			} else if(this instanceof MergeSelectedFoldersAction) {
				if(!(node instanceof Folder)) return false;
			} else {
				// The throw sits inside the loop, so an unknown subclass fails here only with two
				// or more nodes. With fewer nodes, the earlier return hides it.
				throw new RuntimeException(i18nStrings[1] + this.getClass());
			}
		}
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		mergeNodes(getNodesToBeMerged());
	}
	
	/**
	 * Does no size check of its own. An empty list fails at get(0), and a single node fires the
	 * event without any merge.
	 */
	protected void mergeNodes(List<WNode> selectedNodes) {
		InternalBatchStructureChangeType internalBatchStructureChangeType = null;
		if(this instanceof MergeSelectedDocumentsAction) {
			internalBatchStructureChangeType = InternalBatchStructureChangeType.DOCUMENTS_MERGED;
		} else if(this instanceof MergeSelectedFoldersAction) {
			internalBatchStructureChangeType = InternalBatchStructureChangeType.FOLDERS_MERGED;
		} else {
			throw new RuntimeException(i18nStrings[0] + this.getClass());
		}
		// Each later node is merged with the first. For [A, B, C], the calls are B.merge(A) and
		// then C.merge(A), so the first node is never the receiver.
		WNode lastSelectedNode = selectedNodes.get(0);
		for(int i = 1; i < selectedNodes.size(); i++) {
			WNode selectedNode = selectedNodes.get(i);
			selectedNode.merge(lastSelectedNode, Integer.MAX_VALUE);
		}
		// The event carries the full list, including the first node, and fires only after every
		// merge call has returned.
		fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(internalBatchStructureChangeType,
				selectedNodes));
	}
	
	private static final String[] i18nStrings;

	static {
		// Decodes the packed string table; each chunk is XOR-masked with a position-dependent key.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0017';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 117;
					break;
				case 4:
					key = 118;
					break;
				case 5:
					key = 24;
					break;
				default:
					key = 101;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (75 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		i18nStrings = decoded;
	}
	
}
