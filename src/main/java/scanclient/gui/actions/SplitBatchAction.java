package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.List;

import scanclient.AppConfig;
import scanclient.ScanClientView;
import scanclient.gui.model.AccessRights;
import scanclient.model.WNode;

public class SplitBatchAction extends AbstractContextAction
{
    private ScanClientView view;

    private static final String[] i18nKeys;

    // decodes the obfuscated key strings
    static
    {
        String[] keys = new String[2];
        int keyCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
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
                        mask = 90;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ mask));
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

    public SplitBatchAction(ContextProvider contextProvider, ScanClientView view)
    {
        super(contextProvider);
        setInternationalizedName(i18nKeys[0]);
        this.view = view;
    }

    @Override
    protected String getI18NKey()
    {
        return i18nKeys[1];
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.SplitBatch;
    }

    @Override
    public boolean isAvailable()
    {
        return AccessRights.current().allows(AccessRights.Permission.SPLIT_BATCH) && AppConfig.isEnabled();
    }

    @Override
    public boolean isContextActionEnabled()
    {
        List<WNode> selection = getSelection();

        WNode node = selection.isEmpty() ? null : selection.get(0);

        // works only on working batch node
        return node != null && node == node.getBatch().getWorkNode();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            view.splitBatch(getSelection());
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

}
