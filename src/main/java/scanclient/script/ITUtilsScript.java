/*
 * Exposes a JavaScript host object with two static script functions. One evaluates a string
 * through a single shared DynaFieldEvaluator. The other lists the names of that evaluator's VAR
 * constants.
 */
package scanclient.script;

import org.mozilla.javascript.ScriptableObject;

import scanclient.model.index.DynaFieldEvaluator;

public class ITUtilsScript extends ScriptableObject {

    private static final long serialVersionUID = 2581899987237545484L;
    /**
     * Created once when the class loads and shared by every instance and every script call.
     */
    private static DynaFieldEvaluator fieldEvaluator;
    private static final String className;

    static {
        className = decode("");
        fieldEvaluator = new DynaFieldEvaluator();
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        int[] masks = {62, 18, 103, 62, 12, 2, 121};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (16 ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public String getClassName() {
        return className;
    }

    public static String jsStaticFunction_eval(String s) {
        // Both other arguments are null, so the string is evaluated without any node or extra
        // context.
        return fieldEvaluator.eval(null, s, null);
    }

    public static String[] jsStaticFunction_vars() {

        // values() returns the constants in declaration order, so the names come back in that
        // order.
        DynaFieldEvaluator.VAR[] vars = DynaFieldEvaluator.VAR.values();
        String[] result = new String[vars.length];
        for (int i = 0; i < vars.length; i++) {
            result[i] = vars[i].name();
        }
        return result;
    }
}
