/*
 * Supplies a field namespace to the node storage by running an indexing script for that field. The
 * scripting runtime is built lazily from the first node passed in, kept in a field and reused on
 * later calls. Each call asks it for the namespace in the context of the batch's current workflow
 * step. Any failure is logged at debug level and yields an empty namespace.
 */
package scanclient.script;

import org.apache.log4j.Logger;

import scanclient.model.WNode;
import scanclient.model.index.DefaultNodeStorage;
import scanclient.model.index.Field;
import scanclient.script.run.IndexingScriptingRuntime;

import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;

public class ClientFieldNamespaceResolver implements DefaultNodeStorage.FieldNamespaceResolver {
    private static transient Logger logger;
    /**
     * Built on the first call and reused afterwards, so later nodes run against the runtime that
     * was created for the first node.
     */
    transient IndexingScriptingRuntime runtime;
    private static final String logPrefix;

    static {
        logPrefix = decode("");
        logger = Logger.getLogger(ClientFieldNamespaceResolver.class.getSimpleName());
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        int[] masks = {59, 6, 50, 65, 75, 76, 121};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (98 ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public String getFieldNamespace(WNode node, Field field, DefaultNodeStorage.FieldAttr fieldAttr) {
        try {
            if (runtime == null)
                runtime = ScriptManager.createIndexScriptImpl(node);
            StepImpl currentStep = WorkflowUtils.getCurrentStep(node.getBatch(), true);
            return runtime.execGetFieldNamespace(currentStep, node, field);
        } catch (Exception e) {
            logger.debug(logPrefix + e.getMessage());
            return "";
        }
    }
}
