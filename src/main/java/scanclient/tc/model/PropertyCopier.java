/*
 * Copies bean-style properties between paired object types, typically a generated XML class and
 * its internal counterpart, using reflection. copyProperties pairs zero-argument getters on the
 * source with one-argument setters on the target by property name and caches each pairing per
 * concrete class pair in ACCESSORS. For each pair it reads the value, converts it with
 * convertValue when the runtime class differs from the setter's parameter type, and writes it.
 * checkPropertyUniqueness reuses that cache, so copyProperties must already have run for the same
 * class pair.
 */
package scanclient.tc.model;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.BatchEnums;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.ROMask;
import com.miriria.tc.model.object.RecognitionEngine;
import com.miriria.tc.model.object.ScanSource;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

import scanclient.model.BatchSeparation;
import scanclient.model.Separation;
import scanclient.model.annotations.HighlightAnnotation;
import scanclient.model.index.DbAction;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.tc.model.generated.XMLBarcodeOrientation;
import scanclient.tc.model.generated.XMLBarcodeType;
import scanclient.tc.model.generated.XMLBatchAction;
import scanclient.tc.model.generated.XMLBatchQueue;
import scanclient.tc.model.generated.XMLFieldDataType;
import scanclient.tc.model.generated.XMLHighlightPathElementType;
import scanclient.tc.model.generated.XMLPageImageMode;
import scanclient.tc.model.generated.XMLPageSide;
import scanclient.tc.model.generated.XMLPageSideMode;
import scanclient.tc.model.generated.XMLPrintROMask;
import scanclient.tc.model.generated.XMLRecognitionEngine;
import scanclient.tc.model.generated.XMLRectangleDouble;
import scanclient.tc.model.generated.XMLScanSource;
import scanclient.tc.model.generated.XMLSeparationAction;
import scanclient.tc.model.generated.XMLSortingType;
import scanclient.tc.model.generated.XMLTriggerAction;

/**
 * Utility for copying model values between external XML-like class
 * representation and internal client class representation. It is required to
 * have corresponding getters and setters for properties in both classes.
 */
class PropertyCopier {

    /**
     * Cache of property name to getter/setter pair, keyed by "<sourceClass>_to_<targetClass>";
     * guarded by synchronizing on the map itself, and inner maps are never changed once stored.
     */
    private static final Map<String, Map<String, AccessorRec>> ACCESSORS = new HashMap<String, Map<String, AccessorRec>>();

    /**
     * Property name after the "get"/"set" prefix is removed; the only property whose setter may be
     * found outside the target's public methods.
     */
    private static final String PROP_UUID = "Uuid";

    /**
     * Empty argument array passed when invoking getters.
     */
    private static final Object[] NOARGS = new Object[]{};

    private static final Logger LOG = Logger.getLogger(PropertyCopier.class);

    /**
     * Shared factory used only when converting Date values to XMLGregorianCalendar.
     */
    private static DatatypeFactory DTFACTORY;

    static {
        try {
            // Created once at class load; if it fails, the RuntimeException aborts static
            // initialization and the class cannot be used.
            DTFACTORY = DatatypeFactory.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Not instantiable; all entry points are static.
     */
    private PropertyCopier() {
    }

    /**
     * Copies properties from one object to another. Properties must be defined
     * by setters and getters (no structural assignment). Exception is UUID - if
     * the target has no public setter for it, a (possibly private) setter is
     * searched in the target class and its ancestors.
     */
    static void copyProperties(Object from, Object to, String... _excludeProps) {
        // Excluded names are matched against property names without prefix, e.g. "Uuid" rather
        // than "setUuid".
        List<String> excludeProps = Arrays.asList(_excludeProps);
        // Keyed by runtime classes, so subclasses of the same declared type get their own cache
        // entries.
        String key = from.getClass().getName() + "_to_" + to.getClass().getName();
        if (LOG.isTraceEnabled()) {
            LOG.trace("CopyProperties for " + key);
        }
        Map<String, AccessorRec> accessors;
        // Building and storing happen under one lock so two threads cannot build the same entry at
        // once; iteration later happens outside the lock on a map that is no longer modified.
        synchronized (ACCESSORS) {
            accessors = ACCESSORS.get(key);
            if (accessors == null) {
                Map<String, Method> setters = new HashMap<String, Method>();
                for (Method m : to.getClass().getMethods()) {
                    // Only instance methods with exactly one parameter qualify; if several
                    // overloads share a name, whichever is put last in the map wins.
                    if (!Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set") && m.getParameterTypes().length == 1) {
                        setters.put(m.getName().substring(3), m);
                    }

                }
                Map<String, Method> getters = new HashMap<String, Method>();
                for (Method m : from.getClass().getMethods()) {
                    Class<?> mrt = m.getReturnType();
                    // Void, array, Collection and Map return types are skipped, so containers are
                    // never copied and must be handled by the caller.
                    if (!Modifier.isStatic(m.getModifiers()) && mrt != void.class && !mrt.isArray() && !Collection.class.isAssignableFrom(mrt) && !Map.class.isAssignableFrom(mrt) && m.getParameterTypes().length == 0) {
                        String propName;
                        // "getUuid" and "isUuid" both map to "Uuid"; if a class has both, the
                        // later one seen replaces the earlier.
                        if (m.getName().startsWith("get")) {
                            propName = m.getName().substring(3);
                        } else if (m.getName().startsWith("is")) {
                            propName = m.getName().substring(2);
                        } else {
                            continue;
                        }
                        getters.put(propName, m);
                    }
                }
                // The ancestor search runs only when the source can supply Uuid but the target has
                // no public setter for it.
                if (getters.keySet().contains(PROP_UUID) && !setters.keySet().contains(PROP_UUID)) {
                    Method m = findSetterInAncestors(to.getClass(), PROP_UUID);
                    if (m != null) {
                        // Only private setters are made accessible; other non-public setters are
                        // used as found.
                        if (Modifier.isPrivate(m.getModifiers())) {
                            m.setAccessible(true);
                        }
                        setters.put(PROP_UUID, m);
                    }
                }
                // Only names present on both sides are copied; for example a source with getA,
                // getB and a target with setB, setC yields just B.
                Set<String> commonProps = new HashSet<String>(setters.keySet());
                commonProps.retainAll(getters.keySet());
                // Capacity equals the final size with load factor 1, so filling the map never
                // triggers a resize.
                accessors = new HashMap<String, AccessorRec>(commonProps.size(), 1f);
                for (String prop : commonProps) {
                    accessors.put(prop, new AccessorRec(getters.get(prop), setters.get(prop)));
                }
                ACCESSORS.put(key, accessors);
            }
        }
        try {
            for (String prop : accessors.keySet()) {
                if (excludeProps.contains(prop)) {
                    continue;
                }
                AccessorRec accrec = accessors.get(prop);
                // Null values are skipped, leaving the target's current value in place.
                Object value = accrec.getter.invoke(from, NOARGS);
                if (value != null) {
                    Class<?> fromClass = value.getClass();
                    Class<?> toClass = accrec.setter.getParameterTypes()[0];
                    // Primitive parameters are left to reflective unboxing; for example an Integer
                    // value passed to setX(int) is not converted.
                    if (fromClass != toClass && !toClass.isPrimitive()) {
                        value = convertValue(value, toClass);
                    }
                    // Any reflective or conversion failure below is wrapped in one
                    // RuntimeException, so properties already set before the failure stay set.
                    accrec.setter.invoke(to, value);
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Copied property " + prop);
                    }
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException("Error while copying properties", ex);
        }
    }

    /**
     * Finds a setter in given object ancestors. Used for private UUID property.
     *
     */
    static Method findSetterInAncestors(Class c, String prop) {
        // End of the chain, reached after Object's superclass is examined.
        if (c == null) {
            return null;
        }
        // Declared methods include private ones; the first match in the nearest class wins over
        // any in its ancestors.
        for (Method m : c.getDeclaredMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) && m.getName().equals("set" + prop) && m.getParameterTypes().length == 1) {
                return m;
            }
        }
        return findSetterInAncestors(c.getSuperclass(), prop);
    }

    /**
     * Converts between external and internal model values and vice versa.
     */
    static Object convertValue(Object value, Class<?> toClass) {
        // Dispatch is on the target type; each branch casts value to the type it expects, so a
        // mismatched source raises ClassCastException.
        Class<?> fromClass = value.getClass();
        // Covers same or subtype values, e.g. a subclass instance for a superclass parameter,
        // returned unchanged.
        if (toClass.isAssignableFrom(fromClass)) {
            return value;
        } else if (toClass == XMLGregorianCalendar.class) {
            // The calendar uses the default time zone and locale, so the XML value carries that
            // zone's offset.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime((Date) value);
            return DTFACTORY.newXMLGregorianCalendar(cal);
        } else if (toClass == XMLBatchQueue.class) {
            // Internal-to-XML enum branches map by constant name via name(), using valueOf or
            // fromValue on the XML type.
            return XMLBatchQueue.valueOf(((BatchEnums.Queue) value).name());
        } else if (toClass == XMLPageImageMode.class) {
            return XMLPageImageMode.valueOf(((ImageColorMode) value).name());
        } else if (toClass == XMLPageSide.class) {
            return XMLPageSide.valueOf(((IPage.Side) value).name());
        } else if (toClass == XMLSeparationAction.class) {
            return XMLSeparationAction.valueOf(((Separation.SeparationAction) value).name());
        } else if (toClass == XMLBatchAction.class) {
            return XMLBatchAction.valueOf(((BatchSeparation.BatchAction) value).name());
        } else if (toClass == XMLFieldDataType.class) {
            return XMLFieldDataType.valueOf(((FieldType.FieldDataType) value).name());
        } else if (toClass == XMLRecognitionEngine.class) {
            return XMLRecognitionEngine.fromValue(((RecognitionEngine) value).name());
        } else if (toClass == XMLBarcodeOrientation.class) {
            return XMLBarcodeOrientation.fromValue(((BarcodeOrientation) value).name());
        } else if (toClass == XMLPrintROMask.class) {
            return XMLPrintROMask.fromValue(((ROMask) value).name());
        } else if (toClass == XMLHighlightPathElementType.class) {
            return XMLHighlightPathElementType.fromValue(((HighlightAnnotation.HighlightPathElementType) value).name());
        } else if (toClass == XMLScanSource.class) {
            return XMLScanSource.fromValue(((ScanSource) value).name());
        } else if (toClass == XMLPageSideMode.class) {
            return XMLPageSideMode.fromValue(((PageSideMode) value).name());
        } else if (toClass == XMLSortingType.class) {
            return XMLSortingType.fromValue(((Field.SortingType) value).name());
        } else if (toClass == XMLBarcodeType.class) {
            return XMLBarcodeType.fromValue(((BarcodeType) value).name());
        } else if (toClass == XMLTriggerAction.class) {
            return XMLTriggerAction.fromValue(((DbAction.TriggerAction) value).name());
        } else if (toClass == XMLRectangleDouble.class) {
            // Rectangle conversion is delegated in each direction to the matching model converter
            // class.
            return InternalToJaxbModelConverter.convertRectangleDouble((Rectangle2D.Double) value);
        } else if (toClass == Date.class) {
            // XML-to-internal branches read value() from the XML type and look up the internal
            // constant by that text.
            return ((XMLGregorianCalendar) value).toGregorianCalendar().getTime();
        } else if (toClass == BatchEnums.Queue.class) {
            return BatchEnums.Queue.valueOf(((XMLBatchQueue) value).value());
        } else if (toClass == ImageColorMode.class) {
            return ImageColorMode.valueOf(((XMLPageImageMode) value).value());
        } else if (toClass == IPage.Side.class) {
            return IPage.Side.valueOf(((XMLPageSide) value).value());
        } else if (toClass == Separation.SeparationAction.class) {
            return Separation.SeparationAction.valueOf(((XMLSeparationAction) value).value());
        } else if (toClass == BatchSeparation.BatchAction.class) {
            return BatchSeparation.BatchAction.valueOf(((XMLBatchAction) value).value());
        } else if (toClass == FieldType.FieldDataType.class) {
            return FieldType.FieldDataType.valueOf(((XMLFieldDataType) value).value());
        } else if (toClass == RecognitionEngine.class) {
            return RecognitionEngine.valueOf(((XMLRecognitionEngine) value).value());
        } else if (toClass == BarcodeOrientation.class) {
            return BarcodeOrientation.valueOf(((XMLBarcodeOrientation) value).value());
        } else if (toClass == ROMask.class) {
            return ROMask.valueOf(((XMLPrintROMask) value).value());
        } else if (toClass == HighlightAnnotation.HighlightPathElementType.class) {
            return HighlightAnnotation.HighlightPathElementType.valueOf(((XMLHighlightPathElementType) value).value());
        } else if (toClass == ScanSource.class) {
            return ScanSource.valueOf(((XMLScanSource) value).value());
        } else if (toClass == PageSideMode.class) {
            return PageSideMode.valueOf(((XMLPageSideMode) value).value());
        } else if (toClass == Field.SortingType.class) {
            return Field.SortingType.valueOf(((XMLSortingType) value).value());
        } else if (toClass == BarcodeType.class) {
            return BarcodeType.valueOf(((XMLBarcodeType) value).value());
        } else if (toClass == Rectangle2D.Double.class) {
            return JaxbToInternalModelConverter.convertRectangleDouble((XMLRectangleDouble) value);
        }

        // Reached for any target type not listed above, including the case where no branch
        // matches.
        throw new RuntimeException("Unsupported conversion from " + fromClass + " to " + toClass);
    }

    /**
     * Class holding getter and setter pair.
     */
    private static class AccessorRec {

        /**
         * Getter is from the source class, setter from the target class of one cached conversion.
         */
        private final Method getter;
        private final Method setter;

        private AccessorRec(Method getter, Method setter) {
            this.getter = getter;
            this.setter = setter;
        }
    }

    /**
     * For specified property name (a JavaBeans like getter) invokes getter on
     * every item in fromObjs list and compares the values with each other. The
     * toObjs list is only used to find the accessors of the conversion. If
     * duplicate values are found, exception is thrown. Searches does not
     * consider nested objects.
     */
    public static void checkPropertyUniqueness(List fromObjs, List toObjs, String propertyName) {
        // Nothing is checked unless both lists have at least one element.
        if (fromObjs == null || fromObjs.isEmpty() || toObjs == null || toObjs.isEmpty()) {
            return; //nothing to do
        }        
        // Only the first element of each list selects the cache entry; later elements are assumed
        // to be of the same classes.
        Object from = fromObjs.get(0);
        Object to = toObjs.get(0);
        String key = from.getClass().getName() + "_to_" + to.getClass().getName();
        Map<String, AccessorRec> accessors;
        synchronized (ACCESSORS) {
            accessors = ACCESSORS.get(key);
        }
        // The cache is filled only by copyProperties, so calling this before any copy of this
        // class pair fails here.
        if (accessors == null) {
            throw new RuntimeException("Accessors not initialized for converison " + key);
        }
        // Property name is without prefix, as stored in the cache, and must be copyable in this
        // conversion.
        AccessorRec propAccessors = accessors.get(propertyName);
        if (propAccessors == null) {
            throw new RuntimeException("Accessor for property='" + propertyName + "' does not exist for " + from.getClass().getName());
        }
        // Pairwise comparison of every later item against item i; for three items it compares
        // (0,1), (0,2) and (1,2).
        for (int i = 0; i < fromObjs.size(); i++) {
            try {
                Object iobj = fromObjs.get(i);
                Object iprop = propAccessors.getter.invoke(iobj);
                for (int j = i + 1; j < fromObjs.size(); j++) {
                    Object jobj = fromObjs.get(j);
                    Object jprop = propAccessors.getter.invoke(jobj);
                    // Two nulls count as a duplicate; non-null values compare with equals.
                    if (iprop == null ? jprop == null : iprop.equals(jprop)) {
                        throw new RuntimeException("Duplicate property value '" + iprop + "'");
                    }
                }
            } catch (Exception ex) {
                // Also catches the duplicate exception thrown above, so callers receive it wrapped
                // in a further RuntimeException.
                throw new RuntimeException(ex);
            }
        }
    }    
}
