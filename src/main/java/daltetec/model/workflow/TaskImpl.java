/*
 * Abstract serializable base holding a task's name, description, error-handling code and token
 * count for subclasses; neither constructor sets tokenCount, so it starts at 0.
 */
package daltetec.model.workflow;

import java.io.Serializable;

/**
 * A piece of work queued by a process for the current step (e.g. an OCR job for a node).
 */
public abstract class TaskImpl implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;
    protected String description;
    protected int onError;
    protected int tokenCount;

    protected TaskImpl() {
    }

    protected TaskImpl(String name, String description, int onError) {
        this.name = name;
        this.description = description;
        this.onError = onError;
    }
}
