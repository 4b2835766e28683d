/*
 * Presents an index field to scripts and keeps its values in the node's stored field value. Each
 * read parses the stored text again, and each write builds the whole list, changes it and stores
 * it back, so nothing is cached here and changes made to the node elsewhere are seen at once.
 * Writes to a node go through the context's modifyCheck; without a node they touch only the local
 * list.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.INode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import scanclient.model.WNode;
import scanclient.model.index.Field;

/**
 * An index field of a node as handed to scripts. The values are read from and written to the
 * node's field value; a multi-value field keeps each value followed by a line break (a stored
 * value without the last line break is read as well). Without a node the
 * values live only in this object.
 */
public class TCField extends TCObject<Field> implements IField {

    /** ends each value of a multi-value field in the stored value */
    public static final String MULTI_VALUE_DELIM = "\n";

    protected final WNode wnode;
    protected final Field field;
    /**
     * Holds the values only when there is no node; with a node it stays empty.
     */
    private final List<String> localValues = new ArrayList<String>();

    public TCField(WNode wnode, Field field, TCContext ctx) {
        super(ctx);
        this.wnode = wnode;
        this.field = field;
    }

    @Override
    public Field getWrappedObject() {
        return field;
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public String getTypeName() {
        return field.getType() != null ? field.getType().getName() : null;
    }

    @Override
    public boolean isMultiValue() {
        return field.isMultiValue();
    }

    @Override
    public INode getNode() {
        // The node's object comes from the context cache, so it is the same one other callers see.
        return wnode != null ? ctx.getTCNode(wnode) : null;
    }

    /**
     * @return a copy of the values
     */
    @Override
    public List<String> getValues() {
        if (wnode == null)
            return new ArrayList<String>(localValues);
        String stored = wnode.getFieldValue(field);
        if (stored == null || stored.isEmpty())
            return field.isMultiValue() ? new ArrayList<String>() : new ArrayList<String>(Collections.singletonList(""));
        if (!field.isMultiValue())
            return new ArrayList<String>(Collections.singletonList(stored));
        if (stored.endsWith(MULTI_VALUE_DELIM))
            stored = stored.substring(0, stored.length() - MULTI_VALUE_DELIM.length());
        // Example: "a\nb\n" loses its last delimiter and splits into [a, b]; "a\n\n" gives [a,
        // ""], since the limit -1 keeps empty parts.
        return new ArrayList<String>(Arrays.asList(stored.split(MULTI_VALUE_DELIM, -1)));
    }

    private void storeValues(List<String> values) {
        if (wnode == null) {
            // Without a node no context check runs, so local values may always be changed.
            localValues.clear();
            localValues.addAll(values);
            return;
        }
        // In a read-only context this throws before the node is touched.
        ctx.modifyCheck(wnode, "Cannot set value of field " + getName() + ", object is read-only");
        if (!field.isMultiValue()) {
            // Only the first value is kept for a single-value field; further values are dropped.
            wnode.setFieldValue(field, values.isEmpty() ? "" : values.get(0));
            return;
        }
        // Every value gets a delimiter, so [a, ""] is stored as "a\n\n" and [""] as "\n", both
        // reading back the same; an empty list stores "", which reads back as no values.
        StringBuilder sb = new StringBuilder();
        for (String v : values)
            sb.append(v).append(MULTI_VALUE_DELIM);
        wnode.setFieldValue(field, sb.toString());
    }

    @Override
    public String getValue() {
        List<String> values = getValues();
        // A multi-value field without values gives "".
        return values.isEmpty() ? "" : values.get(0);
    }

    @Override
    public void setValue(String value) {
        List<String> values = getValues();
        // An empty list gets its first value appended instead of set.
        if (values.isEmpty())
            values.add(value != null ? value : "");
        else
            values.set(0, value != null ? value : "");
        storeValues(values);
    }

    @Override
    public int getValueCount() {
        return getValues().size();
    }

    /**
     * @throws IndexOutOfBoundsException if there is no value at idx
     */
    @Override
    public String getValueAt(int idx) {
        return getValues().get(idx);
    }

    /**
     * Sets the value at idx; idx equal to the value count appends a value.
     */
    @Override
    public void setValueAt(int idx, String value) {
        List<String> values = getValues();
        // A larger or negative index makes the list throw IndexOutOfBoundsException, and nothing
        // is stored.
        if (idx == values.size())
            values.add(value != null ? value : "");
        else
            values.set(idx, value != null ? value : "");
        storeValues(values);
    }

    /**
     * Inserts an empty value at idx.
     */
    public void insertAt(int idx) {
        List<String> values = getValues();
        // idx may range from 0 to the value count; on a single-value field an insert at 0 makes
        // the empty value the stored one and drops the old value.
        values.add(idx, "");
        storeValues(values);
    }

    public void deleteAt(int idx) {
        List<String> values = getValues();
        // Removing the only value of a single-value field stores "", which reads back as one empty
        // value.
        values.remove(idx);
        storeValues(values);
    }

    @Override
    public String toString() {
        // Gives the name and the value list, such as Amount=[12, 15].
        return getName() + "=" + getValues();
    }
}
