/*
 * Plain linear step distinguished only by its class; all linking, copying and comparison come from
 * LinearStepImpl.
 */
package daltetec.model.workflow;

/**
 * Step that waits until all sub-processes of the matching fork have arrived and continues with the batch.
 */
public class JoinStepImpl extends LinearStepImpl {
    private static final long serialVersionUID = 1L;

    public JoinStepImpl() {
    }
}
