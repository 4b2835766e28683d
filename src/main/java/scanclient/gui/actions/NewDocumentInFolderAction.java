/*
 * Context action that creates a new document in the one selected folder. isContextActionEnabled
 * accepts only a selection of exactly one Folder, and isAvailable requires NEW_DOC.
 * actionPerformed relies on both checks having passed: it casts the first selected element, has
 * the folder's batch create a document, adds it to the folder and fires NEW_DOCUMENT_IN_FOLDER
 * with that document.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.gui.model.AccessRights.Permission2;
import scanclient.model.Document;
import scanclient.model.Folder;

public class NewDocumentInFolderAction extends AbstractContextAction
{
	public NewDocumentInFolderAction(ContextProvider contextprovider)
	{
		super(contextprovider);
		setInternationalizedName(ai18n[1]);
	}

	/**
	 * Two strings filled once at class load: index 1 is the name given in the constructor and
	 * index 0 is the i18n key.
	 */
	private static final String[] ai18n;

	// decodes the XOR-obfuscated string table
	static
	{
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0013';
		int offset = -1;
		while(true)
		{
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				switch(pos % 7)
				{
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 98;
						break;
					default:
						mask = 47;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (14 ^ mask));
			}
			strings[count++] = new String(chars).intern();
			if((offset += chunkLength) < encodedLength)
			{
				chunkLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		ai18n = strings;
	}

	@Override
	protected String getI18NKey()
	{
		return ai18n[0];
	}

	@Override
	public ActionType getActionType()
	{
		return ActionType.NewDocumentInFolder;
	}

	@Override
	public boolean isContextActionEnabled()
	{
		List list = getSelection();
		// Null, empty and multi-item selections (for example two folders) all disable the action,
		// since actionPerformed only ever uses element 0.
		if(list == null || list.size() != 1)
			return false;
		return list.get(0) instanceof Folder;
	}

	@Override
	public boolean isAvailable()
	{
		if(!AccessRights.current().isGranted(Permission2.NEW_DOC))
			return false;
		else
			return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Unchecked cast that assumes the current selection still passes isContextActionEnabled;
		// otherwise this throws instead of returning.
		Folder folder = (Folder)getSelection().get(0);
		// The batch creates the document and the folder then receives it through add, so creation
		// and placement are two separate steps.
		Document document = folder.getBatch().createDocument();
		folder.add(document);
		// Unlike the empty-batch actions, this event carries the new document so listeners know
		// which node was added.
		fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.NEW_DOCUMENT_IN_FOLDER, document));
	}
}
