/*
 * Serializes a Map for XStream like NamedMapConverter, but writes only the entries accepted by an
 * optional predicate; with a null predicate every entry is written. The constructor turns empty
 * names into null, keeps its own copy of each setting, and rejects inconsistent layouts. marshal
 * picks single-value converters for whatever goes into attributes or text. Then, for each accepted
 * entry, it opens an optional entry node, writes the key and value as attributes, child elements
 * or text, and closes the node. Unmarshalling is inherited unchanged.
 */
package scanclient.util;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.converters.extended.NamedMapConverter;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamWriterHelper;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

public class FilterableNamedMapConverter extends NamedMapConverter {

    /**
     * Held here so marshal can read the normalized settings directly.
     */
    protected final String entryName;
    protected final String keyName;
    protected final String valueName;
    protected final Class keyType;
    protected final Class valueType;
    protected final boolean keyAsAttribute;
    protected final boolean valueAsAttribute;
    protected final ConverterLookup lookup;
    protected final Predicate<Map.Entry> mapEntryfilter;
    
    public FilterableNamedMapConverter(Mapper mapper, String entryName, String keyName, Class keyType, String valueName, Class valueType,
    boolean keyAsAttribute, boolean valueAsAttribute, ConverterLookup lookup, Predicate<Map.Entry> mapEntryfilter) {
        super(mapper, entryName, keyName, keyType, valueName, valueType, keyAsAttribute, valueAsAttribute, lookup);
        
        this.mapEntryfilter = mapEntryfilter;
        // An empty name counts as absent, so for example an entryName of "" stores null and
        // entries are written without a wrapping node.
        this.entryName = (entryName != null && entryName.length() == 0) ? null : entryName;
        this.keyName = (keyName != null && keyName.length() == 0) ? null : keyName;
        this.keyType = keyType;
        this.valueName = (valueName != null && valueName.length() == 0) ? null : valueName;
        this.valueType = valueType;
        this.keyAsAttribute = keyAsAttribute;
        this.valueAsAttribute = valueAsAttribute;
        this.lookup = lookup;

        // These checks run after the super call and reject layouts the write logic in marshal
        // cannot express.
        if (keyType == null || valueType == null) {
            throw new IllegalArgumentException("Class types of key and value are mandatory");
        }
        if (entryName == null && (keyAsAttribute || valueAsAttribute)) {
            throw new IllegalArgumentException("Cannot write attributes to map entry, if map entry must be omitted");
        }
        if (entryName == null && valueName == null) {
            throw new IllegalArgumentException("Cannot write value as text of entry, if entry must be omitted");
        }
        if (keyName == null) {
            throw new IllegalArgumentException("Cannot write key without name");
        }
        if (valueName == null && valueAsAttribute) {
            throw new IllegalArgumentException("Cannot write value as attribute without name");
        }
        // A nameless value becomes the entry's text, which cannot sit beside a key written as a
        // child element.
        if (valueName == null && !keyAsAttribute) {
            throw new IllegalArgumentException("Cannot write value as text of entry, if key is also child element");
        }
        if (keyAsAttribute && valueAsAttribute && keyName.equals(valueName)) {
            throw new IllegalArgumentException("Cannot write key and value with same attribute name");
        }
        
        
    }
    
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        final Map map = (Map)source;
        SingleValueConverter keyConverter = null;
        SingleValueConverter valueConverter = null;
        // A key written as an attribute needs a string form, so it needs a single-value converter.
        if (keyAsAttribute) {
            keyConverter = getSingleValueConverter(keyType);
        }
        // A value also needs a string form when it is an attribute or when it has no name and
        // becomes the entry text.
        if (valueAsAttribute || valueName == null) {
            valueConverter = getSingleValueConverter(valueType);
        }
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry entry =  (Map.Entry)iterator.next();
            // Entries the predicate rejects produce no output at all, not even an empty node.
            if (this.mapEntryfilter == null || this.mapEntryfilter.test(entry)) {
                
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                if (entryName != null) {
                    ExtendedHierarchicalStreamWriterHelper.startNode(writer, entryName, entry.getClass());
                    // A null key or value simply gets no attribute.
                    if (keyConverter != null && key != null) {
                        writer.addAttribute(keyName, keyConverter.toString(key));
                    }
                    if (valueName != null && valueConverter != null && value != null) {
                        writer.addAttribute(valueName, valueConverter.toString(value));
                    }
                }
                // When there is no key converter, the key is written as a child element named
                // keyName.
                if (keyConverter == null) {
                    writeItem(keyName, keyType, key, context, writer);
                } 
                if (valueConverter == null) {
                    writeItem(valueName, valueType, value, context, writer);
                } else {
                    // The value converter is set with no value name, so the value becomes the
                    // entry's text. For example, with entry "e", attribute key "k" and key a
                    // mapped to 1, the output is <e k="a">1</e>.
                    if (valueName == null) {
                        writer.setValue(valueConverter.toString(value));
                    }
                }
                // The node is closed only when one was opened at 376, which keeps start and end
                // nodes balanced.
                if (entryName != null) {
                    writer.endNode();
                }
            }
        }
    }
    
    /**
     * The mapper is tried first, then the converter lookup. A type whose converter cannot produce
     * a single string ends marshalling with a ConversionException.
     */
    protected SingleValueConverter getSingleValueConverter(Class type) {
        SingleValueConverter converter = mapper().getConverterFromItemType(null, type, null);
        if (converter == null) {
            final Converter c = lookup.lookupConverterForType(type);
            if (c instanceof SingleValueConverter) {
                converter = (SingleValueConverter)c;
            } else {
                throw new ConversionException("No SingleValueConverter for " + type + " available");
            }
        }
        return converter;
    }
    
}
