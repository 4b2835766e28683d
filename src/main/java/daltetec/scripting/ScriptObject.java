/*
 * Wraps one value a script returned and lets Java code ask, without Rhino types, whether it is an
 * array or a Java object and take elements or the unwrapped object.
 */
package daltetec.scripting;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Wrapper;

/**
 * Sicht auf einen von einem Skript gelieferten Wert (Array, Java-Objekt oder anderes).
 */
public class ScriptObject {

    private final Object value;

    public ScriptObject(Object value) {
        this.value = value;
    }

    public boolean isJsArray() {
        return ScriptUtils.isArray(value);
    }

    public int getJsArrayLength() {
        // Non-arrays report length 0, so a loop up to this length never indexes them; the long
        // length is cast to int.
        return isJsArray() ? (int) ((NativeArray) value).getLength() : 0;
    }

    public ScriptObject getJsArrayElementAt(int index) {
        // Expects an array: on any other value the cast throws ClassCastException.
        return new ScriptObject(((NativeArray) value).get(index, (NativeArray) value));
    }

    public boolean isJavaObject() {
        // True for a Rhino Wrapper, or for any other non-null value that is not a script object,
        // string, number or boolean.
        return value instanceof Wrapper || (ScriptUtils.unwrap(value) != null
                && !(value instanceof org.mozilla.javascript.Scriptable) && !(value instanceof CharSequence)
                && !(value instanceof Number) && !(value instanceof Boolean));
    }

    public Object asJavaObject() {
        return ScriptUtils.unwrap(value);
    }
}
