/*
 * Action that splits a folder at a selected node. It is enabled only for a single selected node
 * that has a previous sibling, is not itself the batch's working node, and whose enclosing Folder
 * is not the working node either. isAvailable also requires the job to use the folder level and
 * the NEW_FOLDER permission. actionPerformed casts the selected node to Document, calls
 * splitFolder on it and fires a FOLDER_SPLITTED event with the returned folder.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.WNode;

public class SplitFolderAction extends AbstractContextAction
{
    /**
     * Two entries: index 0 labels the action in the constructor, and index 1 is returned by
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
        char chunkLength = '\f';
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
                        mask = 53;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (24 ^ mask));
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

    public SplitFolderAction(ContextProvider contextProvider)
    {
        super(contextProvider);

        setInternationalizedName(i18nKeys[0]);
    }

    @Override
    protected String getI18NKey()
    {
        return i18nKeys[1];
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.SplitFolder;
    }

    @Override
    public boolean isContextActionEnabled()
    {
        List<WNode> selection = getSelection();

        // Exactly one node must be selected; zero or two selected nodes disable the action.
        if (selection.size() != 1)
        {
            return false;
        }

        WNode node = selection.get(0);

        // no split before the first node of a folder
        if (node.getPreviousSibling() == null)
        {
            return false;
        }

        // Both working-node checks compare by identity: first the node itself, then its Folder
        // ancestor.
        if (node == node.getBatch().getWorkNode())
        {
            return false;
        }

        if (node.getParentOfClass(Folder.class) == node.getBatch().getWorkNode())
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean isAvailable()
    {
        // Finds the batch through getActionNode, so the job's folder-level setting decides
        // availability before the permission is checked.
        if (!getActionNode().getBatch().getJob().isUseFolderLevel())
        {
            return false;
        }

        return AccessRights.current().allows(AccessRights.Permission.NEW_FOLDER);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        List<WNode> selection = getSelection();

        WNode node = selection.get(0);

        // isContextActionEnabled never checks the node's type, so this cast needs the selected
        // node to be a Document; any other node throws ClassCastException.
        Folder newFolder = ((Document)node).splitFolder();

        fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.FOLDER_SPLITTED,
                newFolder));
    }
}
