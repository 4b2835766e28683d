/*
 * Base for actions that scan into an existing position: it enables itself only when the selection
 * is non-empty and its first node is a Page or Document.
 */
package scanclient.gui.actions;

import java.util.List;

import scanclient.ScanClientView;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.WNode;

public abstract class ScanAndInsertAction extends BaseScanAction
{
    public ScanAndInsertAction(ContextProvider contextProvider, ScanClientView view)
    {
        super(contextProvider, view);
    }

    @Override
    public boolean isContextActionEnabled()
    {
        List<WNode> selection = getSelection();

        if (selection == null || selection.isEmpty())
        {
            return false;
        }

        // Only the first node is checked; later selected nodes may be of any type.
        WNode node = selection.get(0);

        if (!(node instanceof Page || node instanceof Document))
        {
            return false;
        }

        return true;
    }

}
