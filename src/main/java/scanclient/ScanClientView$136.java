/*
 * Listens to page producer events during image acquisition and applies them to the current job and
 * batch. Each arriving image is counted, optionally run through job script hooks, and then either
 * replaces a previously scanned page, is handed to the job as a new page, or has its files
 * deleted. Batch separation events close or delete the current batch, prepare the next batch
 * through the job script, and switch both the context and the view to it. The state kept across
 * calls is a replacement index, a flag that drops the back side after a discarded front side, and
 * a page count and timestamp that throttle viewer refreshes; reInit must run after each batch
 * switch so this state starts again from the new job's page count.
 */
package scanclient;

import static scanclient.ScanClientView.logger;

import com.miriria.tc.model.object.ActionType;
import com.miriria.tc.model.object.CallContext;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.ScriptResult.ResultProp;
import com.miriria.tc.model.object.ScriptResult.ScriptResultConsts;

import java.util.List;

import javax.swing.tree.TreePath;

import scanclient.gui.tasks.AcquireImagesTask;
import scanclient.gui.tasks.ScanTaskContext;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.script.JobScriptResult;
import scanclient.script.ScriptManager;
import scanclient.script.run.JobScriptingRuntime;

import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;

import scanserver.model.StatsBatchSession;

class ScanClientView$136 implements PageProducerListener {
    /**
     * Time of the last multi-document viewer refresh, compared against the size-dependent interval
     * in imageAppended.
     */
    long prevRefresh;
    final Page[] replacePages;
    final int acquireCount;
    /**
     * Running page count of the job that picks the refresh interval; a replacement decrements it
     * and the later import increments it, so the net change is zero.
     */
    int jobPageCount;
    final ScanTaskContext context;
    final AcquireImagesTask task;
    final ScanProfile scanProfile;
    /**
     * Index of the next slot in replacePages to fill; it advances only on a successful same-class
     * replacement.
     */
    int replIdx;
    final ScanClientView view;
    /**
     * Set when a front side was discarded or marked for deletion, so that the image directly after
     * it is dropped if it is a back side.
     */
    boolean deleteNext;

    /**
     * Restores the same state the constructor sets, using the page count of whatever job is
     * current after the switch.
     */
    void reInit() {
        this.prevRefresh = System.currentTimeMillis();
        this.jobPageCount = this.context.getCurrentJob().getPageCount();
        this.replIdx = 0;
        this.deleteNext = false;
    }

    public void closeAndSwitchBatch(PageProducerEvent evt) {
        try {
            logger.debug(lookup[11]);

            try {
                // The post-scan hook runs before the batch is closed or deleted; a failure is
                // logged and does not stop the separation.
                final JobScriptingRuntime scripting = ScriptManager.getJobScriptImpl(this.context.getCurrentJob());
                if (scripting != null)
                    scripting.postScan(this.context.getCurrentBatch());
            } catch (Exception e) {
                logger.error(lookup[4], e);
            }

            // An empty batch is deleted without a prompt instead of being closed.
            if (this.context.getCurrentBatch().getPageCount() == 0) {
                logger.debug(lookup[8]);
                this.view.deleteCurrentBatch_NoQuestions(true, ActionType.BatchSeparation);
            } else {
                logger.debug(String.format(lookup[12], this.context.getCurrentBatch().getUuid()));
                // If closing fails, the event is flagged and the method returns, so the context
                // and view stay on the old batch.
                if (this.view.closeBatch(this.context.getCurrentBatch(), evt.getSuspendCurrentBatch(), CallContext.BatchSeparation, false, false, ActionType.BatchSeparation) == false) {
                    logger.debug(String.format(lookup[0], this.context.getCurrentBatch().getUuid()));
                    evt.setCloseBatchFailed(true);
                    return;
                }
            }

            logger.debug(String.format(lookup[17], evt.getNextBatch().getUuid()));

            final Batch newBatch = evt.getNextBatch();
            final Job job = newBatch.getJob();

            try {
                this.view._postCreateBatch(newBatch);
            } catch (RuntimeException re) {
                logger.error(lookup[15], re);
            }

            JobScriptResult jsr = null;
            try {
                final JobScriptingRuntime scripting = ScriptManager.getJobScriptImpl(job);
                if (scripting != null) {
                    // The pre-scan hook gets the scan profile; an abort only sets a cancellation
                    // error on the event, and the switch to the new batch still goes ahead.
                    jsr = new JobScriptResult(scripting.preScan(newBatch, this.scanProfile));

                    if (jsr.isAbortOp())
                        evt.setError(ScanError.USER_CANCELLATION);
                }
            } catch (Exception e) {
                logger.error(lookup[16], e);
            }

            // get barcode settings from the returned job script result object.
            final List barcodeReaderSettings = jsr == null ? null : jsr.getBarcodeReaderSettings();

            // set barcode settings on the next batch
            newBatch.setBarcodeReaderSettings(barcodeReaderSettings);

            this.context.setCurrentBatch(newBatch);
            this.view.setCurrentBatch(newBatch);

            // Resets the replacement index to 0 and the page count from the current job.
            this.reInit();
        } catch (Exception e) {
            throw e;
        }
    }

    public void imageAppended(PageProducerEvent evt) {
        try {
            Page page = evt.getPage();

            // a page without a side counts as a front side
            final boolean hasSide = page.getSide() != null;
            final boolean isFrontSide = !hasSide || page.getSide() == IPage.Side.FRONT;

            if (logger.isDebugEnabled())
                logger.debug(String.format(lookup[14], page.getSide(), this.deleteNext));

            // stats
            StatsBatchSession sbs = this.context.getCurrentBatch().getOrCreateStatsBatchSession();
            sbs.incrementScanCount(1, isFrontSide);

            // The flag is consumed by whichever image comes next; a front side clears it and is
            // processed normally.
            if (this.deleteNext) {
                this.deleteNext = false;
                if (!isFrontSide) { // the back side of a page marked for deletion is deleted as well
                    if (logger.isDebugEnabled())
                        logger.debug(lookup[1]);
                    // The skipped back side is still counted in the scan stats above.
                    page.deleteAllFiles();
                    return;
                }
            }

            boolean importPage = true;
            boolean replaceOp = false;

            // Defaults that stand when there is no script or the script throws.
            ScriptResultConsts separation = ScriptResultConsts.SepDefault, retention = ScriptResultConsts.KeepImage;

            try {
                // the return value of this script relate to how the scan operation handles this page
                JobScriptingRuntime jobScriptImpl = ScriptManager.getJobScriptImpl(this.context.getCurrentJob());
                if (jobScriptImpl != null) {
                    // The script's pageArrived result can override separation and retention for
                    // this page only.
                    JobScriptResult jsr = new JobScriptResult(jobScriptImpl.pageArrived(this.context.getCurrentBatch(), page));

                    separation = jsr.get(ResultProp.Separation, ScriptResultConsts.SepDefault);
                    retention = jsr.get(ResultProp.Retention, ScriptResultConsts.KeepImage);
                    logger.debug(lookup[9] + separation + lookup[10] + retention);
                }
            } catch (Exception e) {
                logger.error(lookup[19], e);
            }

            // Replacement mode ends once every slot in replacePages is used.
            if (this.replacePages != null && this.replIdx < this.replacePages.length) {
                // replacing previously scanned pages: the original and the new page must be of the same type;
                // pages past the replaced ones are added as in an ordinary scan
                if (this.replacePages[this.replIdx].getClass() != page.getClass()) {
                    logger.warn(String.format(lookup[6], this.replacePages[this.replIdx].getClass().getSimpleName(), page.getClass().getSimpleName()));
                    // On a class mismatch the slot is not advanced, so the next image is compared
                    // against the same original page.
                    importPage = false;
                } else {
                    replaceOp = true;
                    this.replacePages[this.replIdx].replaceWith(page);
                    // From here on the original page object, now holding the new content, is what
                    // gets imported and displayed.
                    page = this.replacePages[this.replIdx];
                    ++this.replIdx;
                    --this.jobPageCount;
                    this.view.multiDocViewer.repaint();
                }
            } else {
                // Any positive acquireCount overrides the script's answer with no separation and
                // keep image.
                if (this.acquireCount > 0) {
                    separation = ScriptResultConsts.SepNone;
                    retention = ScriptResultConsts.KeepImage;
                    logger.debug(String.format(lookup[2],this.acquireCount,separation,retention));
                }

                // the job answers true when the page is to be discarded
                importPage = !this.context.getCurrentJob().pageArrived(page, evt, separation, retention);
                // A discarded front side under default separation, or a front side whose retention
                // is DeletePage, makes the next back side be dropped; any other outcome clears the
                // flag.
                if (separation == ScriptResultConsts.SepDefault && importPage == false && isFrontSide)
                    this.deleteNext = true;
                else if (retention == ScriptResultConsts.DeletePage && isFrontSide)
                    this.deleteNext = true;
                else
                    this.deleteNext = false;
            }

            // The preview shows the page even when it is about to be discarded.
            if (this.task.getScanLivePreviewDialog() != null)
                this.task.getScanLivePreviewDialog().setPage(page);

            // delete page
            if (!importPage) {
                page.deleteAllFiles();
                logger.debug(String.format(lookup[7], page.getFileName()));
                return;
            }

            // For a replacement this undoes the decrement above.
            ++this.jobPageCount;

            if (!replaceOp)
                this.context.getCurrentBatch().getOrCreateStatsBatchSession().incrementPagesAdded(1);
            else
                this.context.getCurrentBatch().getOrCreateStatsBatchSession().incrementPagesReplaced(1);

            // The cast throws ClassCastException if the parent is not a Document, and that
            // propagates out of the method.
            Document doc = (Document) page.getParent();
            doc.auditImportedItem(evt.getStatsImportedItem());

            if (true) {
                // Example: at 45 job pages the interval is 2000 ms, so the viewer refreshes only
                // if more than 2 seconds have passed since prevRefresh; from 500 pages on it is
                // one hour.
                int refreshMillis = 3 * 1000;

                // refresh the viewer less often the larger the job gets
                if (this.jobPageCount < 10)
                    refreshMillis = 200;
                else if (this.jobPageCount < 30)
                    refreshMillis = 700;
                else if (this.jobPageCount < 50)
                    refreshMillis = 2 * 1000;
                else if (this.jobPageCount < 100)
                    refreshMillis = 4 * 1000;
                else if (this.jobPageCount < 200)
                    refreshMillis = 8 * 1000;
                else if (this.jobPageCount < 500)
                    refreshMillis = 40 * 1000;
                else
                    refreshMillis = 60 * 60 * 1000;

                // The tree panel is updated and repainted at once for every imported page; only
                // the multi-document viewer is throttled.
                view.bep.pageAdded(page);

                final TreePath path = new TreePath(page.getPath());

                view.bep.getTree().scrollPathToVisible(path);
                view.bep.paintImmediately(0, 0, view.bep.getWidth(), view.bep.getHeight());

                logger.debug(lookup[3]);

                if (System.currentTimeMillis() - this.prevRefresh > refreshMillis)
                   doMultiDocViewerRefresh();

                // A replaced page's new content must also be pushed to the open image viewers.
                if (replaceOp)
                    this.view.updatePageOnAllImageViewers(page);
            }

            JobScriptResult jsr = null;
            try {
                final JobScriptingRuntime scripting = ScriptManager.getJobScriptImpl(this.context.getCurrentJob());
                if (scripting != null) {
                    // The pageScanned hook runs after import, so an abort here sets the
                    // cancellation error but leaves the page in the batch.
                    jsr = new JobScriptResult(scripting.pageScanned(this.context.getCurrentBatch(), (Document) page.getParent(), page));
                    jsr.getReturnValue();

                    if (jsr.isAbortOp())
                        evt.setError(ScanError.USER_CANCELLATION);
                }
            } catch (Exception e) {
                logger.error(lookup[13], e);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void nodesDeleted(PageProducerEvent evt) {
        // refresh
        this.view.bep.refresh();
        // Refreshing through the helper also resets prevRefresh.
        this.doMultiDocViewerRefresh();
    }

    /**
     * Refreshes the multi-document viewer, logs how long that took, scrolls to the last item and
     * records the end time as the new prevRefresh, so the next interval counts from after the
     * refresh.
     */
    private void doMultiDocViewerRefresh() {
        long start = System.currentTimeMillis();
        this.view.multiDocViewer.refresh();
        logger.debug(lookup[18] + (System.currentTimeMillis() - start) + lookup[5]);
        this.view.multiDocViewer.scrollToEnd();

        this.prevRefresh = System.currentTimeMillis();
    }

    /**
     * Sets the same starting counters as reInit; replacePages may be null, which leaves
     * replacement mode off.
     */
    ScanClientView$136(ScanClientView view, ScanTaskContext context, ScanProfile scanProfile, Page[] replacePages, int acquireCount, AcquireImagesTask task) {
        this.view = view;
        this.context = context;
        this.scanProfile = scanProfile;
        this.replacePages = replacePages;
        this.acquireCount = acquireCount;
        this.task = task;
        this.prevRefresh = System.currentTimeMillis();
        this.jobPageCount = this.context.getCurrentJob().getPageCount();
        this.replIdx = 0;
        this.deleteNext = false;
    }

    /**
     * Log message and format texts, used by position in the logger calls above.
     */
    private static final String[] lookup;

    static {
        // Reads the text chunk by chunk, each chunk's length coming from the character after it,
        // reverses a per-character XOR whose mask depends on the position modulo 7 combined with a
        // section key, and stores the results in order.
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '+';
        int pos = -1;
        outer: while (true) {
            // The key is 6 for chunks of the first section and 68 for the second.
            int key = 6;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int section = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 10;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 56;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (section) {
                    case 0:
                        decoded[count++] = value;
                        // In the second section, running past the end publishes the array and
                        // leaves both loops.
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        lookup = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        // In the first section, another chunk restarts the outer loop with key 6;
                        // past the end, the second text is loaded instead.
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // switch to the second encoded section
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u0011';
                        pos = -1;
                        break;
                }
                key = 68;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                section = 0;
            }
        }
    }
}
