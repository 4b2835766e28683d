/*
 * Opens the find-nodes dialog for the current selection and the batch returned by
 * getSingleEmptyBatch, passing along the selection setter given at construction. The action is
 * enabled only while getSingleEmptyBatch returns a batch, and it is available only with the
 * find-nodes permission. The static initializer decodes three strings, used as the key, a logger
 * name and the display name, and creates the logger only after the table is filled.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

import scanclient.gui.FindNodesDialog;
import scanclient.gui.model.AccessRights;

public class FindNodesAction extends AbstractContextAction {

	private static Logger logger;
	private ISelectionSetter selectionSetter = null;

	public FindNodesAction(ContextProvider contextProvider, ISelectionSetter selectionSetter) {
		super(contextProvider);
		this.selectionSetter = selectionSetter;
		this.setInternationalizedName(i18nStrings[2]);
	}

	@Override
	protected String getI18NKey() {
		return i18nStrings[0];
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission2.FIND_NODES);
	}

	@Override
	public boolean isContextActionEnabled() {
		// getSingleEmptyBatch is called again in actionPerformed, so the dialog receives the batch
		// current when the action runs, not the one seen when enablement was checked.
		return getSingleEmptyBatch() != null;
	}

	@Override
	public ActionType getActionType() {
		return ActionType.FindNodes;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FindNodesDialog.showDialog(getSelection(), getSingleEmptyBatch(),
			this.selectionSetter);
	}

	private static final String[] i18nStrings;

	static {
		// Decodes the packed string table; each chunk is XOR-masked with a position-dependent key.
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0011';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 78;
					break;
				case 4:
					key = 37;
					break;
				case 5:
					key = 64;
					break;
				default:
					key = 42;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (63 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		i18nStrings = decoded;
		// The logger is created here rather than at its declaration because its name is an entry
		// of i18nStrings, which exists only after the loop above has run.
		logger = Logger.getLogger(i18nStrings[1]);
	}
	
}
