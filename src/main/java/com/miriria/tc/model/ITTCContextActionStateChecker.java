package com.miriria.tc.model;

import com.miriria.tc.model.object.ActionType;
import com.miriria.tc.model.object.INode;

import java.util.List;
import java.util.Map;

/**
 * Decides per action whether it is enabled, given the selection context, the clicked node and the
 * nodes the action would apply to.
 */
public interface ITTCContextActionStateChecker
{

    /**
     * checks to see if a given action with a given selection context is enabled or not
     * @param action action being checked
     * @param context context values of the selection
     * @param node node being clicked
     * @param nodes nodes where actions applied
     * @return true if enabled
     */
    boolean isContextActionEnabled(ActionType action,
                                   Map<String, Object> context,
                                   INode node,
                                   List<INode> nodes);
}
