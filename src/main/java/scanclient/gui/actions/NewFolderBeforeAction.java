/*
 * Context action that inserts a new folder just before the one selected folder, under that
 * folder's parent. isContextActionEnabled requires exactly one selected Folder that is not its
 * batch's work node, and isAvailable requires NEW_FOLDER. actionPerformed assumes both checks
 * passed: it takes the folder's own index, creates a folder through the batch, inserts it into the
 * parent and fires NEW_FOLDER_BEFORE with it.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.gui.model.AccessRights.Permission2;
import scanclient.model.Folder;
import scanclient.model.WNode;

public class NewFolderBeforeAction extends AbstractContextAction
{
	public NewFolderBeforeAction(ContextProvider contextprovider)
	{
		super(contextprovider);
		setInternationalizedName(ai18n[0]);
	}

	/**
	 * Two strings filled once at class load: index 0 is the constructor's name and index 1 the
	 * i18n key.
	 */
	private static final String[] ai18n;

	// decodes the XOR-obfuscated string table
	static
	{
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001e';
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
						mask = 32;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 27;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (25 ^ mask));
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
		return ai18n[1];
	}

	@Override
	public ActionType getActionType()
	{
		return ActionType.NewFolderBefore;
	}

	@Override
	public boolean isContextActionEnabled()
	{
		List list = getSelection();
		// Only a single-item selection qualifies, because actionPerformed reads element 0 alone.
		if(list == null || list.size() != 1)
			return false;
		if(!(list.get(0) instanceof Folder))
			return false;
		// Even a Folder is rejected when it is the batch's work node, so no sibling is ever placed
		// next to it.
		WNode wnode = (WNode)list.get(0);
		return wnode != wnode.getBatch().getWorkNode();
	}

	@Override
	public boolean isAvailable()
	{
		if(!AccessRights.current().isGranted(Permission2.NEW_FOLDER))
			return false;
		else
			return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Folder folder = (Folder)getSelection().get(0);
		// The selected folder's own index is used: a folder at index 2 gives insertion index 2,
		// its current slot, where NewFolderAfterAction would use 3.
		int i = folder.getNodeIndex();
		// The folder is created by the batch, then inserted into the parent, which is cast to
		// WNode; a parent of another type would throw ClassCastException.
		Folder folder1 = folder.getBatch().createFolder();
		((WNode)folder.getParent()).insert(folder1, i);
		fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.NEW_FOLDER_BEFORE, folder1));
	}
}
