/*
 * Single-page variant of ScanAndInsertAction, whose enabling rule ensures a non-empty selection
 * that starts with a Page or Document. createScanTask takes that first node and its batch and
 * passes the node as the target to view.createScanTask, with no page array and a count of 1. The
 * remaining selected nodes are ignored.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.util.List;

import org.jdesktop.application.Task;

import scanclient.ScanClientView;
import scanclient.model.Batch;
import scanclient.model.WNode;

public class ScanSingleAndInsertAction extends ScanAndInsertAction
{
    /**
     * Two entries: index 1 labels the action in the constructor, and index 0 is returned by
     * getI18NKey.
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
                        mask = 104;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (50 ^ mask));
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

    public ScanSingleAndInsertAction(ContextProvider contextProvider, ScanClientView view)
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
        // single scan
        List<WNode> selection = getSelection();
        // Relies on the parent's check having run, because with an empty selection get(0) throws
        // IndexOutOfBoundsException.
        WNode node = selection.get(0);
        Batch batch = node.getBatch();

        // The false flag and the null last argument match the other scan actions. Only the target
        // node differs from the append variant, which passes null here and takes the batch from
        // getBatchForScanning instead.
        return view.createScanTask(batch, node, false, null, 1, null);
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.ScanSingleAndInsert;
    }
}
