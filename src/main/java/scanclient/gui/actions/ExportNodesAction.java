package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import scanclient.AppConfig;
import scanclient.gui.ExportImagesDialog;
import scanclient.gui.ImagesDisplayCallback;
import scanclient.gui.model.AccessRights;
import scanclient.model.WNode;

public class ExportNodesAction extends AbstractContextAction {

	private ImagesDisplayCallback imageDisplayListener;

	public ExportNodesAction(ContextProvider contextProvider, ImagesDisplayCallback imageDisplayListener) {
		super(contextProvider);
		this.imageDisplayListener = imageDisplayListener;
		this.setInternationalizedName(i18nStrings[0]);		
	}

	@Override
	protected String getI18NKey() {
		return i18nStrings[1];
	}
	
	@Override
	public ActionType getActionType() {
		return ActionType.ExportNodes;
	}	

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!isAvailable() || !isContextActionEnabled()) return;

		List<WNode> selection= getSelection();
		
		Window parent = AppConfig.getMainWindow();
		
		ExportImagesDialog dlg = new ExportImagesDialog(parent, true);
		dlg.init(selection, imageDisplayListener);
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		
	}
	
	@Override
	public boolean isContextActionEnabled() {
		return true;
	}
	
	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission2.EXPORT_BATCH);
	}
	
	private static final String[] i18nStrings;

	static {
		// Decodes the packed string table; each chunk is XOR-masked with a position-dependent key.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u000e';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 11;
					break;
				case 4:
					key = 93;
					break;
				case 5:
					key = 110;
					break;
				default:
					key = 21;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (33 ^ key));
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
