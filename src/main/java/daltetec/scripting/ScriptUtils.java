/*
 * Converts values both ways between Rhino and Java. Results from scripts first pass through
 * unwrap, which turns null, undefined and NOT_FOUND into null and strips Java wrappers. The jsTo
 * methods then fall back to the caller's default when that gives null. javaToJS goes the other
 * way, recursing into lists, arrays and maps.
 */
package daltetec.scripting;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Umwandlungen zwischen JavaScript- und Java-Werten.
 */
public class ScriptUtils {

    private ScriptUtils() {
    }

    /** Entfernt Java-H&uuml;llen und liefert null f&uuml;r undefined. */
    public static Object unwrap(Object js) {
        // NOT_FOUND is what property lookups return for an absent property; treating it like
        // undefined lets callers test for null only.
        if (js == null || js instanceof Undefined || js == Scriptable.NOT_FOUND) {
            return null;
        }
        if (js instanceof Wrapper) {
            return ((Wrapper) js).unwrap();
        }
        return js;
    }

    /**
     * @return der boolesche Wert eines Skriptergebnisses; {@code defValue}, wenn das Skript nichts geliefert hat
     */
    public static boolean jsToJavaBoolean(Object js, boolean defValue) {
        Object v = unwrap(js);
        if (v == null) {
            return defValue;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            // Any non-zero number is true, NaN included since NaN != 0 holds; 0.0 gives false, 2
            // gives true.
            return ((Number) v).doubleValue() != 0;
        }
        if (v instanceof CharSequence) {
            // Only the words true or false count, in any case and with surrounding blanks ignored;
            // other text such as yes or 1 yields defValue.
            String s = v.toString().trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
            return defValue;
        }
        if (v instanceof Scriptable) {
            // Other script objects are converted with JavaScript's own boolean rules through
            // Context.toBoolean.
            return Context.toBoolean(v);
        }
        return defValue;
    }

    /**
     * @return der Text eines Skriptergebnisses; {@code defValue}, wenn das Skript nichts geliefert hat
     */
    public static String jsToJavaString(Object js, String defValue) {
        Object v = unwrap(js);
        if (v == null) {
            return defValue;
        }
        if (v instanceof Scriptable) {
            return Context.toString(v);
        }
        // Whole Double values print without a fraction: 3.0 becomes 3, while 3.5 stays 3.5. The
        // infinity check keeps Infinity from turning into Long.MAX_VALUE, and NaN fails the
        // equality and prints as NaN.
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    /**
     * @return die Eigenschaft {@code property} eines vom Skript gelieferten Objekts als Text, null wenn es sie
     *         nicht hat
     */
    public static String extractJsPropertyAsJavaString(Object js, String property) {
        Object v = unwrap(js);
        if (v instanceof Scriptable) {
            // getProperty also searches the prototype chain and returns NOT_FOUND for an absent
            // property, which becomes null here; a property holding undefined also ends as null
            // through jsToJavaString.
            Object p = ScriptableObject.getProperty((Scriptable) v, property);
            return p == Scriptable.NOT_FOUND ? null : jsToJavaString(p, null);
        }
        if (v instanceof Map) {
            // A Java map is read by key; a missing key gives null through jsToJavaString's
            // default.
            return jsToJavaString(((Map<?, ?>) v).get(property), null);
        }
        return null;
    }

    /**
     * Wandelt einen Java-Wert f&uuml;r das Skript um; Listen und Arrays werden (verschachtelt) zu
     * JavaScript-Arrays, Maps zu JavaScript-Objekten.
     */
    public static Object javaToJS(Object value, Scriptable scope) {
        if (value == null) {
            return null;
        }
        // Context.enter nests with a context the thread already has, and the exit in finally
        // undoes only this entry; each recursive call enters and exits once more.
        Context cx = Context.enter();
        try {
            if (value instanceof List || value instanceof Object[]) {
                // Elements are converted recursively, so a list of maps becomes an array of
                // JavaScript objects.
                Object[] items = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
                Object[] converted = new Object[items.length];
                for (int i = 0; i < items.length; i++) {
                    converted[i] = javaToJS(items[i], scope);
                }
                return cx.newArray(scope, converted);
            }
            if (value instanceof Map) {
                Scriptable obj = cx.newObject(scope);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    // Keys become strings through String.valueOf, so keys such as the Integer 1
                    // and the String 1 land on the same property and the later one in iteration
                    // order wins.
                    ScriptableObject.putProperty(obj, String.valueOf(e.getKey()), javaToJS(e.getValue(), scope));
                }
                return obj;
            }
            // All other values go through Rhino's own javaToJS, which wraps them with the
            // context's wrap factory.
            return Context.javaToJS(value, scope);
        } finally {
            Context.exit();
        }
    }

    /** @return true, wenn der Wert ein JavaScript-Array ist */
    static boolean isArray(Object v) {
        // Only NativeArray counts; a Java array or List that reached a script without conversion
        // is not an array here.
        return v instanceof NativeArray;
    }
}
