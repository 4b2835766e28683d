/*
 * Offers duplication of the selected pages. It is enabled only when the superclass check passes
 * and every selected node is a page, and it is available only with the duplicate-page permission.
 * Unlike the folder variant, it checks no per-content rights, and the copying is left to
 * DuplicateNodesAction. The static initializer fills the string table that supplies the display
 * name and the key.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

public class DuplicateSelectedPagesAction extends DuplicateNodesAction {

	public DuplicateSelectedPagesAction(ContextProvider contextProvider) {
		super(contextProvider);
		this.setInternationalizedName(i18nStrings[0]);
	}

	@Override
	protected String getI18NKey() {
		return i18nStrings[1];
	}

	@Override
	public ActionType getActionType() {
		return ActionType.DuplicatePages;
	}
	
	@Override
	public boolean isContextActionEnabled() {
		if (!super.isContextActionEnabled()) return false;
		List<WNode> selectedNodes = getSelection();
		for(WNode node : selectedNodes) {
			// Any non-page node, such as a folder mixed into the selection, disables the action.
			// An empty selection passes this loop and depends on the superclass check alone.
			if(!(node instanceof Page)) return false;
		}
		return true;
	}

	@Override
	public boolean isAvailable() {
		return (AccessRights.getInstance().hasPermission(AccessRights.Permission2.DUPLICATE_PAGE));
	}
	
	private static final String[] i18nStrings;

	static {
		// Decodes the packed string table; each chunk is XOR-masked with a position-dependent key.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u001d';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 31;
					break;
				case 4:
					key = 17;
					break;
				case 5:
					key = 71;
					break;
				default:
					key = 97;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (20 ^ key));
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
