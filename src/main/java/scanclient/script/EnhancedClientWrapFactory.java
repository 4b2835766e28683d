/*
 * Hooks into Rhino's wrapping of Java objects: runtime index fields get their own scriptable
 * wrapper, and every other object is wrapped as the parent factory does.
 */
package scanclient.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import scanclient.script.run.ScriptableTCFieldRT;
import scanclient.script.run.TCFieldRT;

import daltetec.scripting.EnhancedWrapFactory;

/**
 * WrapFactory des Clients: Indexfelder der Laufzeitumgebung erscheinen im Skript als
 * {@link ScriptableTCFieldRT}.
 */
public class EnhancedClientWrapFactory extends EnhancedWrapFactory {

    @Override
    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
        // An instanceof test, so subclasses of TCFieldRT are wrapped the same way.
        if (javaObject instanceof TCFieldRT) {
            return new ScriptableTCFieldRT(scope, (TCFieldRT) javaObject);
        }
        return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
    }
}
