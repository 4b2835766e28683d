/*
 * Failure policies for a step; DocSplitStepConfiguration starts with ABORT.
 */
package daltetec.model.workflow;

/**
 * What a workflow step does when it fails: abort the batch, go on, or let the step's script decide.
 */
public enum OnStepError {
    ABORT, CONTINUE, SCRIPT
}
