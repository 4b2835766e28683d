/*
 * Fixed context over a given node list, such as dragged nodes, with the first node as the action
 * node. The list is kept as given, and a null list acts as empty. getSingleBatch answers only for
 * a list holding one Batch and nothing else.
 */
package scanclient.gui.actions;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.Batch;
import scanclient.model.WNode;

/**
 * A context made of a fixed list of nodes (e.g. the nodes being dragged).
 */
public class MultipleNodeContext implements ContextProvider
{
    private final List<WNode> nodes;

    public MultipleNodeContext(List<WNode> selectedNodes)
    {
        nodes = selectedNodes;
    }

    @Override
    public List<WNode> getSelection()
    {
        return nodes != null ? nodes : new ArrayList<WNode>();
    }

    @Override
    public WNode getActionNode()
    {
        return nodes != null && !nodes.isEmpty() ? nodes.get(0) : null;
    }

    @Override
    public Batch getSingleBatch()
    {
        if (nodes != null && nodes.size() == 1 && nodes.get(0) instanceof Batch)
        {
            return (Batch) nodes.get(0);
        }
        return null;
    }
}
