/*
 * Versioned entity holding an ordered list of get-next item definitions, with a backup that
 * rebuilds the list and an order-sensitive comparison.
 */
package daltetec.custom;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractVersionedEntity;

/**
 * The custom batch menu: its "get next" items.
 */
public class CustomBatchMenuDefinition extends AbstractVersionedEntity {
    private static final long serialVersionUID = 1L;

    private List<CustomGetNodesDefinition> nextNodesDefs = new ArrayList<CustomGetNodesDefinition>();

    public List<CustomGetNodesDefinition> getNextNodesDefs() { return nextNodesDefs; }

    @Override
    public CustomBatchMenuDefinition backup() {
        // The cast relies on super.backup() returning an object of this runtime class.
        CustomBatchMenuDefinition b = (CustomBatchMenuDefinition) super.backup();
        // A new list, so adding or removing items in the backup leaves this list alone; each item
        // in it is that item's own backup().
        b.nextNodesDefs = new ArrayList<CustomGetNodesDefinition>(nextNodesDefs.size());
        for (CustomGetNodesDefinition d : nextNodesDefs) {
            b.nextNodesDefs.add(d.backup());
        }
        return b;
    }

    public boolean equalsWithCustomBatchMenuDefinition(CustomBatchMenuDefinition o) {
        // Compares only the item lists, position by position, so the same items in another order
        // count as different.
        if (o == null || nextNodesDefs.size() != o.nextNodesDefs.size()) {
            return false;
        }
        for (int i = 0; i < nextNodesDefs.size(); i++) {
            if (!nextNodesDefs.get(i).equalsWithCustomGetNodesDefinition(o.nextNodesDefs.get(i))) {
                return false;
            }
        }
        return true;
    }
}
