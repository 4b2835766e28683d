/*
 * Wraps an index class for scripts, giving its name, description, uuid and field names. Subclasses
 * only narrow the wrapped type.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IIndexClass;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.index.Field;
import scanclient.model.index.IndexClass;

/**
 * An index class as handed to scripts.
 *
 * @param <T> class of the index class
 */
public class TCIndexClass<T extends IndexClass> extends TCObject<T> implements IIndexClass {

    /**
     * Protected so that subclasses reach the wrapped class with its narrowed type.
     */
    protected final T ic;

    TCIndexClass(T ic, TCContext ctx) {
        super(ctx);
        this.ic = ic;
    }

    @Override
    public T getWrappedObject() {
        return ic;
    }

    @Override
    public String getName() {
        return ic.getName();
    }

    @Override
    public String getDescription() {
        return ic.getDescription();
    }

    @Override
    public String getUuid() {
        return ic.getUuid();
    }

    @Override
    public List<String> getFieldNames() {
        // Deleted fields are left out; names keep the order of getNonDeletedFields. A new list is
        // built on each call.
        List<String> out = new ArrayList<String>();
        for (Field f : ic.getNonDeletedFields())
            out.add(f.getName());
        return out;
    }

    @Override
    public String toString() {
        return getName();
    }
}
