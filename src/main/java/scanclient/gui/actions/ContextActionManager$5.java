package scanclient.gui.actions;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.Batch;
import scanclient.model.WNode;

class ContextActionManager$5 implements ContextProvider {
    final List selectedNodes;
    final WNode actionNode;
    final ContextActionManager owner;

    ContextActionManager$5(ContextActionManager manager, final List selectedNodes, final WNode actionNode) {
        this.owner = manager;
        this.selectedNodes = selectedNodes;
        this.actionNode = actionNode;
    }

    @Override
    public List<WNode> getSelection() {
        if (this.selectedNodes != null) {
            return this.selectedNodes;
        }
        return new ArrayList<WNode>();
    }

    @Override
    public WNode getActionNode() {
        return this.actionNode;
    }

    @Override
    public Batch getSingleBatch() {
        if (this.selectedNodes != null && this.selectedNodes.size() == 1 && this.selectedNodes.get(0) instanceof Batch) {
            return (Batch)this.selectedNodes.get(0);
        }
        return null;
    }
}
