/*
 * Versioned entity for one get-next menu item: a name and a batch filter, compared field by field.
 */
package daltetec.custom;

import daltetec.filter.BatchInfoFilter;

import scanclient.model.AbstractVersionedEntity;

/**
 * A custom "get next batch" menu item: its name and the filter selecting the batches.
 */
public class CustomGetNodesDefinition extends AbstractVersionedEntity {
    private static final long serialVersionUID = 1L;

    private String name;
    private BatchInfoFilter batchInfoFilter;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public BatchInfoFilter getBatchInfoFilter() { return batchInfoFilter; }
    public void setBatchInfoFilter(BatchInfoFilter batchInfoFilter) { this.batchInfoFilter = batchInfoFilter; }

    @Override
    public CustomGetNodesDefinition backup() {
        // Narrows the inherited backup to this type and leaves the copying to the superclass.
        return (CustomGetNodesDefinition) super.backup();
    }

    public boolean equalsWithCustomGetNodesDefinition(CustomGetNodesDefinition o) {
        // Null-safe: two null names or two null filters count as equal, and filters compare by
        // their equals.
        return o != null && (name == null ? o.name == null : name.equals(o.name))
                && (batchInfoFilter == null ? o.batchInfoFilter == null : batchInfoFilter.equals(o.batchInfoFilter));
    }

    @Override
    public String toString() {
        // May return null when no name is set.
        return name;
    }
}
