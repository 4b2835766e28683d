/*
 * ContextProvider over one fixed node: getSelection returns a new list on each call, holding that
 * node or empty when it is null, getActionNode returns the node itself, and getSingleBatch always
 * returns null.
 */
package scanclient.gui.actions;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.Batch;
import scanclient.model.WNode;

public class SingleNodeContext implements ContextProvider
{
    private WNode node;

    public SingleNodeContext(WNode selectedNode)
    {
        node = selectedNode;
    }

    @Override
    public List<WNode> getSelection()
    {
        ArrayList<WNode> selection = new ArrayList<WNode>();

        if (node != null)
        {
            selection.add(node);
        }

        return selection;
    }

    @Override
    public WNode getActionNode()
    {
        return node;
    }

    @Override
    public Batch getSingleBatch()
    {
        return null;
    }
}
