/*
 * Builds a fresh Rhino top-level scope for every runtime, with the client's wrap factory and the
 * script objects registered, and gives it to the runtime together with both scripts. Job runtimes
 * are cached by job id alongside the script text they were built from, but only for the job asked
 * for last; workflow and indexing runtimes are built anew on each call.
 */
package scanclient.script;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import scanclient.AppConfig;
import scanclient.model.Batch;
import scanclient.model.Job;
import scanclient.model.WNode;
import scanclient.script.run.IndexingScriptingRuntime;
import scanclient.script.run.JobScriptingRuntime;
import scanclient.script.run.WorkflowScriptingRuntime;

import daltetec.scripting.ScriptingException;

/**
 * Creates the scripting runtimes of the client; each runs the global script followed by its own script. The
 * runtime of a job is kept while the job's script is unchanged.
 */
public class ScriptManager {

    private static final Logger logger = Logger.getLogger(ScriptManager.class);

    /**
     * Keyed by job id; jobScripts holds the text each runtime was built from, so that a changed
     * script is detected.
     */
    private static final Map<String, JobScriptingRuntime> jobRuntimes = new HashMap<String, JobScriptingRuntime>();
    private static final Map<String, String> jobScripts = new HashMap<String, String>();
    /**
     * Id of the job asked for last, or null when that job had no script.
     */
    private static String currentJob;

    private ScriptManager() {
    }

    private static Scriptable newScope() {
        // Context.enter is paired with exit in finally, even when registration fails.
        Context cx = Context.enter();
        try {
            cx.setWrapFactory(new EnhancedClientWrapFactory());
            ImporterTopLevel scope = new ImporterTopLevel(cx);
            ScriptableObject.defineClass(scope, DbServerScript.class);
            ScriptableObject.defineClass(scope, ITUtilsScript.class);
            return scope;
        } catch (ReflectiveOperationException e) {
            throw new ScriptingException("cannot register the script objects: " + e, e);
        } finally {
            Context.exit();
        }
    }

    private static boolean isEmpty(String script) {
        return script == null || script.trim().isEmpty();
    }

    /**
     * @return the runtime of the job's script with a context starting at the job, null if the job has no script.
     *         The runtime of the job used before (and a replaced runtime) releases its context cache.
     */
    public static synchronized JobScriptingRuntime getJobScriptImpl(Job job) throws ScriptingException {
        String key = job == null || isEmpty(job.getScript()) ? null : job.getUuid();
        // Switching to another job, or to none, drops the previous job's runtime. Example: calls
        // for A, A, then B build A once and discard it when B comes.
        if (currentJob != null && !currentJob.equals(key) && jobRuntimes.containsKey(currentJob)) {
            jobScripts.remove(currentJob);
            jobRuntimes.remove(currentJob).clearContextCache();
        }
        currentJob = key;
        if (key == null) {
            return null;
        }
        JobScriptingRuntime rt = jobRuntimes.get(key);
        // Rebuilt when missing or when the script text differs from the one it was built from; the
        // replaced runtime's context cache is cleared first.
        if (rt == null || !job.getScript().equals(jobScripts.get(key))) {
            if (rt != null) {
                rt.clearContextCache();
            }
            logger.debug("creating job scripting runtime for " + job.getName());
            rt = new JobScriptingRuntime(newScope(), AppConfig.getGlobalScriptOrEmpty(), job.getScript());
            jobRuntimes.put(key, rt);
            jobScripts.put(key, job.getScript());
        }
        // Even a cached runtime gets a new context starting at the job on every call.
        rt.newTCContext(job, false);
        return rt;
    }

    /** @return the runtime of a workflow step's script with a context starting at the batch */
    public static WorkflowScriptingRuntime getWorkflowScriptImpl(String script, Batch batch) throws ScriptingException {
        if (isEmpty(script)) {
            return null;
        }
        WorkflowScriptingRuntime rt = new WorkflowScriptingRuntime(newScope(), AppConfig.getGlobalScriptOrEmpty(), script);
        rt.newTCContext(batch);
        return rt;
    }

    /** @return the runtime of the indexing script of the node's index class */
    public static IndexingScriptingRuntime createIndexScriptImpl(WNode node) throws ScriptingException {
        String script = node.getIndexClass() != null ? node.getIndexClass().getScript() : null;
        // Never null: without an index class or script, the runtime gets an empty script.
        return new IndexingScriptingRuntime(node, newScope(), AppConfig.getGlobalScriptOrEmpty(), script != null ? script : "");
    }
}
