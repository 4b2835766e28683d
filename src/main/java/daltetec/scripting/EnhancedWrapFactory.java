/*
 * Rhino asks this factory whenever a Java value crosses into a script; it turns a Date into a
 * fresh JavaScript Date and leaves all other values to the default wrapping.
 */
package daltetec.scripting;

import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
 * WrapFactory, die Strings, Zahlen und Booleans als JavaScript-Primitive liefert und
 * (bei {@link #JS_USE_NATIVE_DATES}) java.util.Date als native JavaScript-Datum.
 */
public class EnhancedWrapFactory extends WrapFactory {

    /** Datumswerte werden im Skript als native JavaScript-Date-Objekte gesehen. */
    public static final boolean JS_USE_NATIVE_DATES = true;

    public EnhancedWrapFactory() {
        // With primitive wrapping off, the default wrap passes String, Number and Boolean through
        // unwrapped, so scripts see them as JavaScript primitives rather than Java objects.
        setJavaPrimitiveWrap(false);
    }

    @Override
    public Object wrap(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
        if (JS_USE_NATIVE_DATES && obj instanceof Date) {
            // Builds the script Date from the millisecond time, so the script gets a separate
            // object; changing it leaves the Java Date as it was.
            return cx.newObject(scope, "Date", new Object[] { Double.valueOf(((Date) obj).getTime()) });
        }
        return super.wrap(cx, scope, obj, staticType);
    }
}
