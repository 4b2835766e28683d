/*
 * Keeps an index field's values, review and invalid marks and extraction attributes in memory for
 * the scripts, instead of reading and writing the node on each access as the base class does. The
 * load methods fill it from stored strings, the ForStorage getters hand strings back, and the
 * overridden getValues and setters work on the held list only. Because the inherited getValue,
 * getValueCount, getValueAt and toString call getValues, they see the held values too.
 */
package scanclient.script.run;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import scanclient.model.ExtractionData;
import scanclient.model.WNode;
import scanclient.model.index.DefaultNodeStorage.FieldAttr;
import scanclient.model.index.Field;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.tc.model.objectimpl.TCField;

/**
 * Index field of the indexing runtime: the scripts work on values held here, which the runtime loads from and
 * saves to the node properties ({@link IndexingScriptingRuntime#execFieldsLoadOrSave}).
 */
public class TCFieldRT<T extends WNode> extends TCField {

    private List<String> values = new ArrayList<String>();
    private boolean markedInvalid;
    private String review;
    private final Map<FieldAttr, String> attributes = new EnumMap<FieldAttr, String>(FieldAttr.class);
    private List<String> listValues = new ArrayList<String>();
    private List<String> listDescriptions = new ArrayList<String>();

    public TCFieldRT(T wnode, Field field, TCContext ctx) {
        super(wnode, field, ctx);
        // Only list fields of an existing node load their list items and descriptions; otherwise
        // both lists stay empty and are saved as empty strings.
        if (wnode != null && field.isList()) {
            listValues = split(wnode.getFieldListItemValue(field));
            listDescriptions = split(wnode.getFieldListItemDescr(field));
        }
    }

    private static List<String> split(String stored) {
        // Null or empty gives no values; otherwise the limit -1 keeps empty parts, so "a\nb" gives
        // [a, b] and "a\n" gives [a, ""]. With getText this round-trips, except that a single
        // empty value [""] is saved as "" and loads back as no values.
        return stored == null || stored.isEmpty() ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(stored.split(MULTI_VALUE_DELIM, -1)));
    }

    public void loadValues(String stored) {
        values = split(stored);
    }

    public void loadMarkedInvalid(String stored) {
        // Null or any text other than "true", ignoring case, loads as false.
        markedInvalid = Boolean.parseBoolean(stored);
    }

    public void loadReview(String stored) {
        review = stored;
    }

    public void loadFieldAttribute(FieldAttr attr, String stored) {
        attributes.put(attr, stored);
    }

    /** @return the values joined as the field text */
    public String getText() {
        // No delimiter follows the last value: [a, b] gives "a\nb".
        return String.join(MULTI_VALUE_DELIM, values);
    }

    public void setText(String text) {
        // Only a multi-value field is split; a single-value field keeps the whole text, line
        // breaks included, as its one value, and null becomes "".
        values = field.isMultiValue() ? split(text) : new ArrayList<String>(Arrays.asList(text != null ? text : ""));
    }

    /** Marks the field for review (e.g. when the recognition confidence is low). */
    public void setReview(boolean review) {
        // True is held as the text "true" and false as null, the form getReviewForStorage hands
        // out.
        this.review = review ? Boolean.TRUE.toString() : null;
    }

    /** Keeps the recognition result's value and confidences as the field's extraction attributes. */
    public void setExtractionData(ExtractionData data) {
        // Null data clears all three attributes; confidences are kept as Double.toString text,
        // such as 0.85 giving "0.85".
        attributes.put(FieldAttr.extractedValue, data != null ? data.getExtractedValue() : null);
        attributes.put(FieldAttr.confidence, data != null ? Double.toString(data.getConfidence()) : null);
        attributes.put(FieldAttr.minConfidence, data != null ? Double.toString(data.getMinConfidence()) : null);
    }

    public String getFieldAttributeForStorage(FieldAttr attr) {
        // The value attribute always comes from the held values; an entry loaded under that key
        // into the attribute map is not returned.
        return attr == FieldAttr.value ? getText() : attributes.get(attr);
    }

    public String getMarkedInvalidForStorage() {
        // False gives null, not "false".
        return markedInvalid ? Boolean.TRUE.toString() : null;
    }

    public String getReviewForStorage() {
        return review;
    }

    public boolean isList() {
        return field.isList();
    }

    public String getListValuesForStorage() {
        return String.join(MULTI_VALUE_DELIM, listValues);
    }

    public String getListDescriptionsForStorage() {
        return String.join(MULTI_VALUE_DELIM, listDescriptions);
    }

    @Override
    public List<String> getValues() {
        // A single-value field without values still shows one empty value; the result is a copy,
        // so changing it leaves the field as it is.
        if (values.isEmpty() && !field.isMultiValue()) {
            return new ArrayList<String>(Arrays.asList(""));
        }
        return new ArrayList<String>(values);
    }

    @Override
    public void setValue(String value) {
        setValueAt(0, value);
    }

    @Override
    public void setValueAt(int idx, String value) {
        // An index equal to the count appends; a larger or negative index makes the list throw
        // IndexOutOfBoundsException. Changes stay in this object until they are saved; no context
        // check runs here.
        if (idx == values.size()) {
            values.add(value != null ? value : "");
        } else {
            values.set(idx, value != null ? value : "");
        }
    }

    @Override
    public void insertAt(int idx) {
        values.add(idx, "");
    }

    @Override
    public void deleteAt(int idx) {
        values.remove(idx);
    }
}
