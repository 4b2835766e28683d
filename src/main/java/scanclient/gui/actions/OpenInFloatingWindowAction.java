/*
 * Context action that opens the selected pages in floating windows of the ScanClientView given at
 * construction. isContextActionEnabled requires the view to report that a page can be opened in a
 * tab and a non-empty selection made up only of Page objects; isAvailable is always true.
 * actionPerformed walks the selection again, collects the Page elements into a list and passes
 * that list to the view in one call.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import scanclient.ScanClientView;
import scanclient.model.Page;
import scanclient.model.WNode;

public class OpenInFloatingWindowAction extends AbstractContextAction
{
	/**
	 * Set once in the constructor and used both by the enable check and by the final display call.
	 */
	private ScanClientView view;

	public OpenInFloatingWindowAction(ContextProvider contextprovider, ScanClientView scanclientview)
	{
		super(contextprovider);

		view = scanclientview;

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
		char chunkLength = '\u0016';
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
						mask = 100;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 28;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 20;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (68 ^ mask));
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
		return ActionType.OpenInFloatingWindow;
	}

	@Override
	public boolean isContextActionEnabled()
	{
		// The view's state is checked before the selection, so whenever canOpenPageInTab is false
		// the action stays disabled whatever is selected.
		if(!view.canOpenPageInTab())
			return false;
		List list = getSelection();
		if(list == null || list.isEmpty())
			return false;
		// Returns false at the first non-Page element; for example, two pages plus one folder are
		// rejected as a whole.
		java.util.Iterator iterator = list.iterator();
		do
		{
		    if(!iterator.hasNext())
   		        break;
            
			if(!(iterator.next() instanceof Page))
				return false;
			
		} while(true);
		return true;
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		ArrayList pages = new ArrayList();
		java.util.Iterator iterator = getSelection().iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			// Every element is cast to WNode before the Page test, so an element that is not a
			// WNode throws here instead of being skipped.
			WNode wnode = (WNode)iterator.next();
			try
			{
				// A failed Page cast is caught and ignored, so non-Page nodes are left out of the
				// list; isContextActionEnabled normally keeps such selections from reaching this
				// point.
				Page page = (Page)wnode;
				pages.add(page);
			}
			catch(ClassCastException e)
			{
			}
		} while(true);
		// All collected pages go to the view in a single call, even when the list is empty.
		view.displayPagesInFloatingWindows(pages);
	}
}
