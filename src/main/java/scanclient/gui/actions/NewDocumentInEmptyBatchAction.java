/*
 * Context action that, given a single empty batch and a user holding NEW_DOC, asks that batch's
 * job to create its default empty nodes and then fires a structure-modified event.
 * isContextActionEnabled always returns true, so isAvailable's two checks are the only gate.
 * actionPerformed looks the batch up again rather than keeping the one isAvailable saw.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;

import scanclient.gui.model.AccessRights;
import scanclient.gui.model.AccessRights.Permission2;
import scanclient.model.Batch;

public class NewDocumentInEmptyBatchAction extends AbstractContextAction
{
	public NewDocumentInEmptyBatchAction(ContextProvider provider)
	{
		super(provider);

		setInternationalizedName(ai18n[0]);
	}

	/**
	 * Two strings filled once by the static block at class load: index 0 is passed to
	 * setInternationalizedName and index 1 is returned by getI18NKey.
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
						mask = 87;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 104;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (76 ^ mask));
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
		return ActionType.NewDocumentInEmptyBatch;
	}

	@Override
	public boolean isContextActionEnabled()
	{
		return true;
	}

	@Override
	public boolean isAvailable()
	{
		// The batch lookup runs first, so the permission is only consulted when there is a batch
		// to act on.
		if(getSingleEmptyBatch() == null)
			return false;
		if(!AccessRights.current().isGranted(Permission2.NEW_DOC))
			return false;
		else
			return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Batch batch = getSingleEmptyBatch();
		// If no single empty batch is found now, for example because the selection changed after
		// isAvailable ran, the action silently does nothing.
		if(batch == null)
		{
			return;
		} else
		{
			batch.getJob().createDefaultEmptyNodes(batch);
			// The event carries only the DEFAULT_EMPTY_NODES_CREATED type and a null node, so
			// listeners get no specific node to focus.
			fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.DEFAULT_EMPTY_NODES_CREATED, null));
			return;
		}
	}
}
