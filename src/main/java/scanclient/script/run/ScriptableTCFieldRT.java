/*
 * Exposes a TCFieldRT object to Rhino scripts as a native Java wrapper that renames some property
 * names on reads and writes, using entries of a string table built once when the class loads. On a
 * read of one name, a stored Date can be returned as a script-native date object when the wrap
 * factory flag asks for native dates. On every write, null, undefined and NaN values are replaced
 * by an empty string before Rhino stores them, so the field never gets those values from a script.
 */
package scanclient.script.run;

import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import daltetec.scripting.EnhancedWrapFactory;

public class ScriptableTCFieldRT extends NativeJavaObject {
    /**
     * Filled once by the static block below and only read by get and put, which pick entries by
     * fixed index.
     */
    private static final String[] scriptableStrings;

    // Decodes the encoded string table: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] strings = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;

        outer: while (true) {
            int key = 60;
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    // The mask depends only on the character's position modulo 7, so the same
                    // seven masks repeat along every chunk, each combined with the pass's key.
                    switch (index % 7) {
                        case 0:
                            mask = 84;
                            break;
                        case 1:
                            mask = 40;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 54;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 49;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                // The first pass runs with mode -1 and the default branch. When its source runs
                // out, it switches to a second source with a new key and sets mode 0. In that
                // mode, running out of data ends the outer loop.
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\n';
                        offset = -1;
                        break;
                }
                key = 3;
                ++offset;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        scriptableStrings = strings;
    }


    /**
     * Passing null as the static type lets NativeJavaObject work out members from the runtime
     * class of fieldRT.
     */
    public ScriptableTCFieldRT(Scriptable scope, TCFieldRT fieldRT) {
        super(scope, fieldRT, null);
    }

    @Override
    public Object get(String str, Scriptable scriptable) {
        // A read of this name is served from a different property (entry 6), so scripts see it
        // under another name.
        if (str.equals(ScriptableTCFieldRT.scriptableStrings[2])) {
            str = ScriptableTCFieldRT.scriptableStrings[6];
            Object value = super.get(str, scriptable);
            // A Date is only converted when the flag is set and Rhino handed back a Wrapper around
            // it. Otherwise the code falls through and reads the renamed property a second time at
            // the final return.
            if (EnhancedWrapFactory.JS_USE_NATIVE_DATES && (value instanceof Wrapper) && (((Wrapper)value).unwrap()) instanceof Date) {
                long timeInMillis = (((Date)((Wrapper)value).unwrap()).getTime());
                Context currentContext = (Context.getCurrentContext());
                Scriptable parentScope = (getParentScope());
                String nativeDateClassName = ScriptableTCFieldRT.scriptableStrings[1];
                Object[] nativeDateArgs = new Object[]{timeInMillis};
                // A new script object of the class named by entry 1 is built from the epoch
                // milliseconds. For example, a Date of 1000 ms gives that constructor the single
                // argument 1000L.
                return (currentContext.newObject(parentScope, nativeDateClassName, nativeDateArgs));
            }
        } else if (str.equals(ScriptableTCFieldRT.scriptableStrings[3])) {
            str = ScriptableTCFieldRT.scriptableStrings[5];
        }
        return super.get(str, scriptable);
    }

    @Override
    public void put(String str, Scriptable scriptable, Object obj) {
        // Writes use their own alias (entry 4 to entry 0), separate from the two read aliases
        // above.
        if (str.equals(ScriptableTCFieldRT.scriptableStrings[4])) {
            str = ScriptableTCFieldRT.scriptableStrings[0];
        }
        if (((obj != null)) && (obj != Undefined.instance)) {
            // ScriptRuntime.NaN is a Double, and Double.equals treats NaN as equal to NaN. So a
            // script value of NaN, such as the result of Number("x"), matches here even though NaN
            // == NaN is false.
            if (obj.equals(ScriptRuntime.NaN)) {
                obj = "";
            }
        } else {
            obj = "";
        }
        super.put(str, scriptable, obj);
    }
}
