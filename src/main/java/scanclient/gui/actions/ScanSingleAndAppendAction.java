/*
 * Single-page variant of ScanAndAppendAction that keeps the parent's enabling rules and replaces
 * only the label keys, the action type and the scan task. createScanTask asks the inherited
 * getBatchForScanning for the batch. It calls view.createScanTask with no target node, no page
 * array and a count of 1, so the batch does not depend on which node is selected.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import org.jdesktop.application.Task;

import scanclient.ScanClientView;

public class ScanSingleAndAppendAction extends ScanAndAppendAction
{
    /**
     * Two entries: index 0 names the action in the constructor, and index 1 is returned by
     * getI18NKey, the reverse of ScanAndReplacePagesAction.
     */
    private static final String[] i18nKeys;

    // decodes the obfuscated key strings
    static
    {
        String[] keys = new String[2];
        int keyCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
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
                        mask = 49;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (84 ^ mask));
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

    public ScanSingleAndAppendAction(ContextProvider contextProvider, ScanClientView view)
    {
        super(contextProvider, view);
        setInternationalizedName(i18nKeys[0]);
        setMnemonic();
    }

    @Override
    protected String getI18NKey()
    {
        return i18nKeys[1];
    }

    /**
     * Unlike the insert variant, this reads nothing from the selection, so an empty selection does
     * not affect the call itself.
     */
    @Override
    public Task createScanTask()
    {
        // single scan
        return view.createScanTask(getBatchForScanning(), null, false, null, 1, null);
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.ScanSingleAndAppend;
    }
}
