/*
 * Carries a list of nodes to listeners; the single-node constructor wraps its node in a modifiable
 * one-element list.
 */
package com.miriria.tc.model.event;

import com.miriria.tc.model.object.INode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TCNodesEvent{
    private List<INode> nodes;

    /**
     * The list is stored as given, so later changes by the caller show through getNodes.
     */
    public TCNodesEvent(List<INode> nodes){
        this.nodes = nodes;
    }

    public TCNodesEvent(INode node){
        this.nodes = new ArrayList<INode>(Arrays.asList(node));
    }

    public List<INode> getNodes(){
        return nodes;
    }

    /**
     * Yields the first node, or null when the list is null or empty.
     */
    public INode getNode(){
        return nodes!=null && !nodes.isEmpty() ? nodes.get(0) : null;
    }
}
