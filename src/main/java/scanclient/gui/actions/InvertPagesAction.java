/*
 * Inverts the images of the selected pages by handing them to the IBatchActions implementation.
 * Enablement comes from ImageManipulationAction, which requires every selected node to be a page
 * with a full image and no e-doc flag. Availability depends on the invert-image permission.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

public class InvertPagesAction extends ImageManipulationAction {

	public InvertPagesAction(ContextProvider contextProvider, IBatchActions batchActionsImplementor) {
		super(contextProvider, batchActionsImplementor);
		this.setInternationalizedName(i18nStrings[0]);
	}

	@Override
	protected String getI18NKey() {
		return i18nStrings[1];
	}
	
	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission2.INVERT_IMAGE);
	}

	@Override
	public ActionType getActionType() {
		return ActionType.InvertPage;
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each node is cast to Page, which holds because the inherited enablement check admits
		// pages alone. Running this with any other node type throws ClassCastException.
		List<Page> selectedPages = new ArrayList<Page>();
		for(WNode node : getSelection()) {
			selectedPages.add((Page)node);
		}
		// Pages go over in selection order, in a new list, so the implementor never holds the
		// selection list itself.
		batchActionsImplementor.invertPages(selectedPages);
	}
	
	private static final String[] i18nStrings;

	static {
		// Decodes the packed string table; each chunk is XOR-masked with a position-dependent key.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// '\f' is the form-feed character, so the first chunk read here is twelve characters long.
		// Each later length is read from the character that follows a chunk.
		char chunkLength = '\f';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 68;
					break;
				case 4:
					key = 35;
					break;
				case 5:
					key = 24;
					break;
				default:
					key = 112;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (97 ^ key));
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
