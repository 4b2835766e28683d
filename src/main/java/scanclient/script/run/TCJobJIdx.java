/*
 * Hands a job to the job scripts as a TCJob made from the job and the context, adding nothing of
 * its own.
 */
package scanclient.script.run;

import scanclient.model.Job;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.tc.model.objectimpl.TCJob;

/**
 * The job as the job scripts see it while a batch is indexed.
 */
public class TCJobJIdx<T extends Job> extends TCJob {

    public TCJobJIdx(T job, TCContext ctx) {
        super(job, ctx);
    }
}
