/*
 * Base for scan actions that append to a batch chosen by fallback: getSingleEmptyBatch first, then
 * the action node's batch, then the view's current batch; the action is enabled only while this
 * yields a batch.
 */
package scanclient.gui.actions;

import scanclient.ScanClientView;
import scanclient.model.Batch;
import scanclient.model.WNode;

/**
 * Base of the scan actions that append the scanned pages at the end of a batch.
 */
public abstract class ScanAndAppendAction extends BaseScanAction
{
    public ScanAndAppendAction(ContextProvider contextProvider, ScanClientView view)
    {
        super(contextProvider, view);
    }

    /** The batch of the context, else the batch of its action node, else the current batch. */
    protected Batch getBatchForScanning()
    {
        Batch batch = getSingleEmptyBatch();
        if (batch == null)
        {
            WNode node = getActionNode();
            // The current batch is taken only when there is no action node; a node whose getBatch
            // returns null yields null, which leaves the action disabled.
            batch = node != null ? node.getBatch() : view.getCurrentBatch();
        }
        return batch;
    }

    @Override
    public boolean isContextActionEnabled()
    {
        return getBatchForScanning() != null;
    }
}
