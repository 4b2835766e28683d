/*
 * Versioned, serializable entity describing a named batch filter: a usage type, a logical operator
 * and a list of conditions joined by that operator. The condition list is created empty and handed
 * out directly by getConditions, so callers add or remove conditions through that list; no setter
 * replaces it.
 */
package daltetec.filter;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractVersionedEntity;

/**
 * A named filter of batches (task lists), made of conditions joined by a logical operator.
 */
public class BatchInfoFilter extends AbstractVersionedEntity {
    private static final long serialVersionUID = 1L;

    /** Where the filter is used: a global filter, or a user's own filter for getting the next index task. */
    public static enum Type {
        GLOBAL, USER_GET_NEXT_INDEX_TASK, BATCH_MANAGER
    }

    private String name;
    private Type filterType = Type.GLOBAL;
    private LogicalOperator operator = LogicalOperator.AND;
    /**
     * Never null from construction: initialised here, and nothing in this class assigns it again.
     */
    private List<Condition> conditions = new ArrayList<Condition>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Type getFilterType() { return filterType; }
    public void setFilterType(Type filterType) { this.filterType = filterType; }
    public LogicalOperator getOperator() { return operator; }
    public void setOperator(LogicalOperator operator) { this.operator = operator; }
    public List<Condition> getConditions() { return conditions; }

    @Override
    public String toString() {
        // toString returns the name, so a filter without a name prints as null.
        return name;
    }
}
