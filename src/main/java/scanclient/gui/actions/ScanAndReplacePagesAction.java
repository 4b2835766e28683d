/*
 * Scan action driven by a selection of pages. isContextActionEnabled accepts only a non-empty
 * selection made entirely of Page nodes from one Batch, compared by identity, and createScanTask
 * depends on that check. It copies the selection into a Page array and takes the batch from the
 * first element. It then hands both to view.createScanTask with no target node, the pages as the
 * fourth argument, and -1 as the count where the single-scan actions pass 1.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.util.List;

import org.jdesktop.application.Task;

import scanclient.ScanClientView;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.model.WNode;

public class ScanAndReplacePagesAction extends BaseScanAction
{
    /**
     * Two entries: index 1 is given to setInternationalizedName in the constructor, and index 0 is
     * returned by getI18NKey.
     */
    private static final String[] i18nKeys;

    // decodes the obfuscated key strings
    static
    {
        String[] keys = new String[2];
        int keyCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0018';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (81 ^ mask));
            }
            keys[keyCount++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength)
            {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        i18nKeys = keys;
    }

    public ScanAndReplacePagesAction(ContextProvider contextProvider, ScanClientView view)
    {
        super(contextProvider, view);
        setInternationalizedName(i18nKeys[1]);
        setMnemonic();
    }

    @Override
    protected String getI18NKey()
    {
        return i18nKeys[0];
    }

    @Override
    public Task createScanTask()
    {
        List<WNode> selection = getSelection();

        // toArray with a Page array throws ArrayStoreException if any element is not a Page, so
        // this must run only after isContextActionEnabled has passed; an empty selection would
        // make pages[0] fail.
        Page[] pages = selection.toArray(new Page[0]);
        Batch batch = pages[0].getBatch();

        return view.createScanTask(batch, null, false, pages, -1, null);
    }

    @Override
    public boolean isContextActionEnabled()
    {
        List<WNode> selection = getSelection();

        if (selection == null || selection.isEmpty())
        {
            return false;
        }

        // Remembers the first page's batch, and every later page must return that same Batch
        // instance; for example, a selection of page p1 from batch A and page p2 from batch B
        // disables the action at p2.
        Batch lastBatch = null;

        for (WNode n : selection)
        {
            if (!(n instanceof Page))
            {
                return false;
            }

            if (lastBatch == null)
            {
                lastBatch = n.getBatch();
            }
            else
            {
                if (lastBatch != n.getBatch())
                {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.ScanAndReplacePages;
    }
}
