/*
 * Action that duplicates the selected documents, reusing DuplicateNodesAction and adding its own
 * rules on which selections it will accept. It is offered only with the DUPLICATE_DOC permission.
 * It is enabled only when the inherited check passes and every selected node is a Document that is
 * not its batch's work node. A document that has pages also needs the NEW_PAGE permission. The
 * label and key come from a table decoded once in the static initializer.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.WNode;

public class DuplicateSelectedDocumentsAction extends DuplicateNodesAction {
	
	public DuplicateSelectedDocumentsAction(
			final ContextProvider contextProvider) {
		super(contextProvider);
		setInternationalizedName(labels[0]);
	}

	@Override
	protected String getI18NKey() {
		return labels[1];
	}

	@Override
	public ActionType getActionType() {
		return ActionType.DuplicateDocuments;
	}

	@Override
	public boolean isContextActionEnabled() {
		// The inherited check runs first, and the per-node loop below only narrows its result.
		if (!super.isContextActionEnabled())
			return false;
		for (WNode n : getSelection()) {
			if (!(n instanceof Document)) {
				return false;
			}
			// Documents with no children pass this check even without NEW_PAGE.
			if (n.getChildCount() > 0 && !AccessRights.getInstance().hasPermission(AccessRights.Permission2.NEW_PAGE))
				return false;

			// if node is work document, return false
			if (n == n.getBatch().getWorkNode()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isAvailable() {
		// Availability depends only on this permission, while enabling depends on the selection.
		return AccessRights.getInstance().hasPermission(AccessRights.Permission2.DUPLICATE_DOC);
	}

	private static final String[] labels;

	static {
		// the label table is stored encoded: every chunk after the first is preceded
		// by its length, and each char is XORed with a rotating key
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 33;
		int key = 98;
		int[] rotation = { 63, 48, 47, 78, 115, 41, 16 };
		String[] decoded = new String[2];
		int count = 0;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ rotation[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= length) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		labels = decoded;
	}

}
