/*
 * Runs Rhino snippets in an ImporterTopLevel scope and checks the ScriptUtils conversions: script
 * results into Java booleans and strings, one property read as a string, Java row lists turned
 * into script arrays, and how ScriptObject sees arrays and their elements. Each eval enters and
 * exits its own Context, so one scope is made once and reused across evals. The last test
 * evaluates the default Branch and Server scripts and checks that the hook functions named by
 * InternalActivities exist.
 */
package daltetec.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The conversions between script results and Java values the scripting runtimes rely on.
 */
public class ScriptUtilsTest {

    /**
     * The wrap factory is set on every entry because after the last exit the next enter may bring
     * a new Context without it; exit sits in finally so enter and exit stay paired when evaluation
     * throws.
     */
    private static Object eval(Scriptable scope, String js) {
        Context cx = Context.enter();
        try {
            cx.setWrapFactory(new EnhancedWrapFactory());
            // "test" and 1 are only the source name and first line number used in script error
            // messages.
            return cx.evaluateString(scope, js, "test", 1, null);
        } finally {
            Context.exit();
        }
    }

    private static Scriptable scope() {
        Context cx = Context.enter();
        try {
            // ImporterTopLevel sets up the standard objects, including the java package tree that
            // the later snippets use.
            return new ImporterTopLevel(cx);
        } finally {
            Context.exit();
        }
    }

    @Test
    public void scriptResultsBecomeJavaValues() {
        Scriptable scope = scope();
        assertTrue(ScriptUtils.jsToJavaBoolean(eval(scope, "1 == 1"), false));
        // The string 'false' gives false even though the default is true, so a string result is
        // read by its text.
        assertFalse(ScriptUtils.jsToJavaBoolean(eval(scope, "'false'"), true));
        assertTrue("undefined keeps the default", ScriptUtils.jsToJavaBoolean(eval(scope, "undefined"), true));
        // 40 + 2 is a script number, and it must come back as "42", not "42.0".
        assertEquals("42", ScriptUtils.jsToJavaString(eval(scope, "40 + 2"), null));
        assertNull(ScriptUtils.jsToJavaString(eval(scope, "undefined"), null));
        assertEquals("Next", ScriptUtils.extractJsPropertyAsJavaString(eval(scope, "({BranchName: 'Next'})"), "BranchName"));
        assertNull(ScriptUtils.extractJsPropertyAsJavaString(eval(scope, "({})"), "BranchName"));
    }

    @Test
    public void javaRowsBecomeScriptArraysAndDatesNativeDates() {
        Scriptable scope = scope();
        List<List<Object>> rows = Arrays.asList(Arrays.asList("a", 1), Arrays.asList("b", 2));
        // Nested lists become indexable as rows[i][j]: row 1 gives "b" and 2, which concatenate to
        // "b2".
        ScriptableObject.putProperty(scope, "rows", ScriptUtils.javaToJS(rows, scope));
        assertEquals("b2", ScriptUtils.jsToJavaString(eval(scope, "rows[1][0] + rows[1][1]"), null));

        Context cx = Context.enter();
        try {
            cx.setWrapFactory(new EnhancedWrapFactory());
            // The Date passes through EnhancedWrapFactory; 86400000 ms is one day after the epoch,
            // so the script below gives 1.
            ScriptableObject.putProperty(scope, "d", cx.getWrapFactory().wrap(cx, scope, new Date(86400000L), Date.class));
        } finally {
            Context.exit();
        }
        assertEquals("1", ScriptUtils.jsToJavaString(eval(scope, "d.getTime() / 86400000"), null));

        // An Integer built in the script stays a wrapped Java object, so asJavaObject returns the
        // boxed 7.
        ScriptObject arr = new ScriptObject(eval(scope, "[java.lang.Integer.valueOf(7), 'x']"));
        assertTrue(arr.isJsArray());
        assertEquals(2, arr.getJsArrayLength());
        assertEquals(7, arr.getJsArrayElementAt(0).asJavaObject());
    }

    @Test
    public void scriptStringsAndNumbersAreNoJavaObjects() {
        // Only the element made with new from a Java class should count as a Java object; script
        // strings, one built by concatenation, and numbers shouldn't.
        ScriptObject array = new ScriptObject(eval(scope(), "['Invoice', 'x' + 1, 2, new java.lang.StringBuilder('y')]"));
        assertEquals(4, array.getJsArrayLength());
        assertFalse(array.getJsArrayElementAt(0).isJavaObject());
        assertFalse(array.getJsArrayElementAt(1).isJavaObject());
        assertFalse(array.getJsArrayElementAt(2).isJavaObject());
        assertTrue(array.getJsArrayElementAt(3).isJavaObject());
    }

    @Test
    public void undefinedScriptValuesAreNoJavaObjects() {
        // Setting the length to 2 leaves index 1 as a hole, so this covers both an explicit
        // undefined and a missing element.
        ScriptObject array = new ScriptObject(eval(scope(), "var a = [undefined]; a.length = 2; a"));
        assertFalse("undefined", array.getJsArrayElementAt(0).isJavaObject());
        assertFalse("missing element", array.getJsArrayElementAt(1).isJavaObject());
    }

    @Test
    public void defaultScriptsDefineTheHooksTheirStepsCall() {
        Scriptable scope = scope();
        // Server is evaluated after Branch in the same scope, so both hooks must still be defined;
        // typeof gives "function" only then.
        eval(scope, ScriptEnvironmentFactory.getScript(DefaultScript.Branch));
        eval(scope, ScriptEnvironmentFactory.getScript(DefaultScript.Server));
        assertEquals("function", eval(scope, "typeof " + daltetec.model.workflow.InternalActivities.GET_BRANCH_NAME_FUNCTION));
        assertEquals("function", eval(scope, "typeof " + daltetec.model.workflow.InternalActivities.RUNSCRIPT_SERVER_FUNCTION));
    }
}
