/*
 * Action that splits a page's document at that page. isContextActionEnabled allows it only for a
 * Page action node that is alone in the selection, has a previous sibling, and whose enclosing
 * Document is not the batch's working node. isAvailable additionally requires the NEW_DOC
 * permission. actionPerformed then calls Page.splitDocument and fires a DOCUMENTS_SPLITTED event
 * carrying the returned document wrapped in two nested lists.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.WNode;

public class SplitDocumentAction extends AbstractContextAction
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
        char chunkLength = '\u0010';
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
                        mask = 82;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (44 ^ mask));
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

    public SplitDocumentAction(ContextProvider contextProvider)
    {
        super(contextProvider);

        setInternationalizedName(i18nKeys[1]);
    }

    @Override
    protected String getI18NKey()
    {
        return i18nKeys[0];
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.SplitDocument;
    }

    @Override
    public boolean isContextActionEnabled()
    {
        // A null action node fails the instanceof test below, so it disables the action without a
        // separate null check.
        WNode node = getActionNode();

        if (!(node instanceof Page))
        {
            return false;
        }

        List<WNode> selection = getSelection();

        // cannot split page if there are several pages in a selection
        if (selection != null && selection.size() != 1)
        {
            return false;
        }

        // cannot split if the page's document is the working node of the batch
        if (node.getParentOfClass(Document.class) == node.getBatch().getWorkNode())
        {
            return false;
        }

        // no split before the first page of a document
        if (node.getPreviousSibling() == null)
        {
            return false;
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        WNode node = getActionNode();

        // The cast relies on isContextActionEnabled having accepted a Page; any other node throws
        // ClassCastException.
        Page page = (Page)node;

        Document newDocument = page.splitDocument();

        // The new document is wrapped twice, giving a list holding one list with one element.
        fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.DOCUMENTS_SPLITTED,
                Arrays.asList(Arrays.asList(newDocument))));
    }

    @Override
    public boolean isAvailable()
    {
        return AccessRights.current().allows(AccessRights.Permission.NEW_DOC);
    }
}
