/*
 * Allows duplicating the selected folders only when every selected node is a folder, none is its
 * batch's work node, and the user holds the rights for the content a copy would create. The
 * copying itself is left to DuplicateNodesAction. isAvailable checks the duplicate-folder
 * permission, and isContextActionEnabled runs the superclass check before walking the selection.
 * The display name and key come from a string table that the static initializer fills when the
 * class loads.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.WNode;

public class DuplicateSelectedFoldersAction extends DuplicateNodesAction {

	public DuplicateSelectedFoldersAction(ContextProvider contextProvider) {
		super(contextProvider);
		this.setInternationalizedName(i18nStrings[1]);
	}

	@Override
	protected String getI18NKey() {
		return i18nStrings[0];
	}

	@Override
	public ActionType getActionType() {
		return ActionType.DuplicateFolders;
	}
	
	@Override
	public boolean isContextActionEnabled() {
		if (!super.isContextActionEnabled()) return false;
		
		List<WNode> selectedNodes = getSelection();
		for(WNode node : selectedNodes) {
			if(!(node instanceof Folder)) return false;
			Folder folder = (Folder) node;
			// Empty folders skip both permission checks, because copying them creates no documents
			// or pages.
			if(folder.getChildCount() > 0) {
				//if does not have new document access, not authorized to duplicate
				if(!AccessRights.getInstance().hasPermission(AccessRights.Permission2.NEW_DOC)) return false;
				// Only documents that have children require NEW_PAGE. If no document in the folder
				// has pages, NEW_DOC alone is enough. The result depends only on the permission,
				// so the first document with pages decides.
				for (Document doc : folder.getDocuments()) {
					if (!(doc.getChildCount() > 0)) continue;
					if(!AccessRights.getInstance().hasPermission(AccessRights.Permission2.NEW_PAGE)) return false;
				}
			}
			// Rejects a folder that is its batch's work node, even after the permission checks
			// have passed.
			if(node == node.getBatch().getWorkNode()) return false;
		}
		return true;
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission2.DUPLICATE_FOLDER);
	}

	private static final String[] i18nStrings;

	static {
		// Decodes the packed string table; each chunk is XOR-masked with a position-dependent key.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0018';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 127;
					break;
				case 4:
					key = 46;
					break;
				case 5:
					key = 77;
					break;
				default:
					key = 41;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (29 ^ key));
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
