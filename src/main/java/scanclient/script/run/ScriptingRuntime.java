/*
 * Runs a set of JavaScript sources with Rhino in a scope of their own and lets Java code call the
 * functions they define. The constructor builds the scope once, eval runs the sources into it and
 * put adds Java values; hasFunction, call and callAlt then look functions up there and invoke
 * them. Each method enters a Rhino context for the current thread and leaves it in a finally
 * block, so enter and exit stay paired even when a script fails.
 */
package scanclient.script.run;

import java.beans.PropertyChangeSupport;
import java.util.Map;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import scanclient.script.EnhancedClientWrapFactory;
import scanclient.tc.model.objectimpl.TCContext;

import daltetec.scripting.ScriptingException;

/**
 * Basis der Skript-Laufzeitumgebungen: h&auml;lt die Skripte und den Scope, in dem sie ausgewertet
 * werden, und ruft ihre Funktionen auf.
 */
public abstract class ScriptingRuntime {

    protected static final Logger logger = Logger.getLogger(ScriptingRuntime.class);

    /** Logger, dessen Meldungen im Skript-Debugfenster erscheinen. */
    protected static final Logger debugWindowLogger = Logger.getLogger("ScriptDebugWindow");

    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** Die Skripte (Quelltexte), die im Scope ausgewertet werden. */
    protected String[] scripts;

    /** Scope, in dem die Skripte laufen; sein Prototyp ist der beim Anlegen &uuml;bergebene Scope. */
    protected final Scriptable scope;

    protected ScriptingRuntime(Scriptable parentScope, String... scripts) {
        // A null array becomes empty, so eval never has to test the array itself.
        this.scripts = scripts != null ? scripts : new String[0];
        // A context must be current before newObject can be called; it is left again in the
        // finally block below.
        enterContext();
        try {
            Scriptable s = Context.getCurrentContext().newObject(parentScope);
            // Lookups fall through to the parent scope by prototype, so its objects stay visible.
            // A null parent scope makes this object a top-level scope, so top-level variables a
            // script declares are kept here and not in the shared parent.
            s.setPrototype(parentScope);
            s.setParentScope(null);
            this.scope = s;
        } finally {
            Context.exit();
        }
    }

    /** Der TC-Kontext, &uuml;ber den die Skripte das Modell sehen. */
    public abstract TCContext getContext();

    public Scriptable getScope() {
        return scope;
    }

    /** Tritt in einen Rhino-Kontext ein; der Aufrufer verl&auml;sst ihn mit {@link Context#exit()}. */
    protected Context enterContext() {
        Context cx = Context.enter();
        // The wrap factory decides how Java objects handed to scripts are wrapped. It is set only
        // when the current context has another one, so nested enters keep it.
        if (!(cx.getWrapFactory() instanceof EnhancedClientWrapFactory)) {
            cx.setWrapFactory(new EnhancedClientWrapFactory());
        }
        return cx;
    }

    /** Wertet alle Skripte im Scope aus. */
    public void eval() throws ScriptingException {
        Context cx = enterContext();
        try {
            for (int i = 0; i < scripts.length; i++) {
                if (scripts[i] != null) {
                    // Null entries are skipped but keep their index, so the source name matches
                    // the array position: the third script is reported as its simple class name
                    // plus #2, with lines counted from 1. Scripts run in array order, so what an
                    // earlier one defines is visible to later ones.
                    cx.evaluateString(scope, scripts[i], getClass().getSimpleName() + "#" + i, 1, null);
                }
            }
        } catch (RhinoException e) {
            // A failure stops the loop; what earlier scripts put into the scope stays there.
            throw new ScriptingException(e.details() + " (" + e.sourceName() + ":" + e.lineNumber() + ")", e);
        } finally {
            Context.exit();
        }
    }

    /** Legt einen Wert unter {@code name} im Scope ab. */
    public void put(String name, Object value) {
        enterContext();
        try {
            // javaToJS wraps the value through the context's wrap factory, so scripts see it as
            // they see call arguments.
            ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
        } finally {
            Context.exit();
        }
    }

    public boolean hasFunction(String function) {
        enterContext();
        try {
            // Lookup follows the prototype chain, so functions of the parent scope count too; a
            // missing name yields Rhino's NOT_FOUND marker, which is not a Function.
            return ScriptableObject.getProperty(scope, function) instanceof Function;
        } finally {
            Context.exit();
        }
    }

    /**
     * Ruft die Skriptfunktion {@code function} auf.
     *
     * @return das Ergebnis, null wenn das Skript die Funktion nicht definiert
     */
    public Object call(String function, Object... args) throws ScriptingException {
        Context cx = enterContext();
        try {
            Object f = ScriptableObject.getProperty(scope, function);
            if (!(f instanceof Function)) {
                // A missing or non-function name is no error: the caller gets null, the same as
                // from a function returning undefined.
                return null;
            }
            Object[] jsArgs = new Object[args != null ? args.length : 0];
            for (int i = 0; i < jsArgs.length; i++) {
                jsArgs[i] = Context.javaToJS(args[i], scope);
            }
            Object result = ((Function) f).call(cx, scope, scope, jsArgs);
            // Undefined is mapped to null; other results come back as Rhino gives them, and unwrap
            // turns them into plain Java values.
            return result instanceof Undefined ? null : result;
        } catch (RhinoException e) {
            throw new ScriptingException(function + ": " + e.details() + " (" + e.sourceName() + ":"
                    + e.lineNumber() + ")", e);
        } catch (RuntimeException e) {
            // A ScriptingException raised inside is passed on unchanged; any other runtime error
            // is wrapped with the function name in front.
            throw e instanceof ScriptingException ? e : new ScriptingException(function + ": " + e.getMessage(), e);
        } finally {
            Context.exit();
        }
    }

    /** Ruft {@code function} auf, oder {@code altFunction}, wenn das Skript die erste nicht definiert. */
    public Object callAlt(String function, String altFunction, Object... args) throws ScriptingException {
        // If neither name is defined, call returns null.
        return call(hasFunction(function) ? function : altFunction, args);
    }

    /** Entfernt H&uuml;llen; JavaScript-Objekte werden zu Maps. */
    public Object unwrap(Object js) throws ScriptingException {
        if (js == null || js instanceof Undefined) {
            return null;
        }
        if (js instanceof Wrapper) {
            // Wrapped Java objects come back as the Java object itself.
            return ((Wrapper) js).unwrap();
        }
        if (js instanceof NativeObject) {
            return (Map<?, ?>) js;
        }
        return js;
    }

    /** Gibt die zwischengespeicherten Objekte des Kontexts frei. */
    public void clearContextCache() {
        logger.debug("context cache cleared: " + getClass().getSimpleName());
    }

}
