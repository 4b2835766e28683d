/*
 * Wraps a job for scripts and exposes its configuration: the description, the batch class, the
 * folder and document classes still in use, and the allowed scan profiles. Each getter builds a
 * new list of wrappers made by the context, so callers may change the lists without touching the
 * job.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IDocumentClass;
import com.miriria.tc.model.object.IIndexClass;
import com.miriria.tc.model.object.IJob;
import com.miriria.tc.model.object.IScanProfile;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.Job;
import scanclient.model.ScanProfile;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FolderClass;

/**
 * A job as handed to scripts.
 */
public class TCJob extends TCNode<Job> implements IJob {

    public TCJob(Job job, TCContext ctx) {
        super(job, ctx);
    }

    @Override
    public String getTypeName() {
        return "Job";
    }

    @Override
    public String getDescription() {
        return node.getDescription();
    }

    @Override
    public IIndexClass getBatchClass() {
        // Null when the job has no batch index class.
        return node.getBatchIndexClass() != null ? ctx.newTCIndexClass(node.getBatchIndexClass()) : null;
    }

    @Override
    public List<IIndexClass> getFolderClasses() {
        List<IIndexClass> out = new ArrayList<IIndexClass>();
        // Deleted folder classes are still returned by the job but are hidden from scripts;
        // document classes below are filtered the same way.
        for (FolderClass fc : node.getFolderClasses())
            if (!fc.isDeleted())
                out.add(ctx.newTCIndexClass(fc));
        return out;
    }

    @Override
    public List<IDocumentClass> getDocumentClasses() {
        List<IDocumentClass> out = new ArrayList<IDocumentClass>();
        for (DocumentClass dc : node.getDocumentClasses())
            if (!dc.isDeleted())
                out.add((IDocumentClass) ctx.newTCIndexClass(dc));
        return out;
    }

    @Override
    public List<IScanProfile> getScanProfiles() {
        List<IScanProfile> out = new ArrayList<IScanProfile>();
        // Only the profiles the job allows are listed, and no deleted check is made here.
        for (ScanProfile sp : node.getAllowedScanProfiles())
            out.add(ctx.newTCScanProfile(sp));
        return out;
    }

    @Override
    public boolean isUseFolderLevel() {
        return node.isUseFolderLevel();
    }
}
