/*
 * Step configuration that has only the inherited script: duplication returns the superclass copy,
 * it is empty exactly when the script is empty, and it never uses index classes.
 */
package daltetec.model.workflow;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;

/**
 * Settings of a server script step: only the script run on the server.
 */
public class ServerScriptStepConfiguration extends StepConfigurationImpl {
    private static final long serialVersionUID = 1L;

    @Override
    public StepConfigurationImpl duplicateInJob(Job job) {
        return super.clone();
    }

    @Override
    public boolean isEmptyConfiguration() {
        return isScriptEmpty();
    }

    @Override
    public boolean usesIndexClass(IndexClass ic) {
        return false;
    }

    @Override
    public void removeIndexClass(IndexClass ic) {
    }
}
