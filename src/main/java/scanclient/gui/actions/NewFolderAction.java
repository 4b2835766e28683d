/*
 * Context action that adds one new folder to a single empty batch. It is offered only when
 * getSingleEmptyBatch returns a batch whose job uses the folder level and the user holds
 * NEW_FOLDER. isContextActionEnabled is always true, so those checks are the only gate.
 * actionPerformed fetches the batch again, has it create a folder, adds it and fires
 * DEFAULT_EMPTY_NODES_CREATED with no node.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;

import scanclient.gui.model.AccessRights;
import scanclient.gui.model.AccessRights.Permission2;
import scanclient.model.Batch;

public class NewFolderAction extends AbstractContextAction
{
	public NewFolderAction(ContextProvider contextprovider)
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
		char chunkLength = '\u0011';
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
						mask = 65;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 68;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 126;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (103 ^ mask));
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
		return ActionType.NewFolder;
	}

	@Override
	public boolean isContextActionEnabled()
	{
		return true;
	}

	@Override
	public boolean isAvailable()
	{
		Batch batch = getSingleEmptyBatch();
		// The null check short-circuits before getJob is called, so a missing batch yields false
		// instead of throwing; a job without the folder level also hides the action.
		if(batch == null || !batch.getJob().isUseFolderLevel())
			return false;
		if(!AccessRights.current().isGranted(Permission2.NEW_FOLDER))
			return false;
		else
			return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Batch batch = getSingleEmptyBatch();
		// Only the batch's presence is rechecked here; the folder-level flag and the permission
		// are not tested again.
		if(batch == null)
		{
			return;
		} else
		{
			// createFolder produces the folder and add attaches it to the batch.
			batch.add(batch.createFolder());
			// Reuses the empty-nodes change type with a null node, the same event
			// NewDocumentInEmptyBatchAction fires.
			fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.DEFAULT_EMPTY_NODES_CREATED, null));
			return;
		}
	}
}
