/*
 * Forwards every change to a list model, whether items are added, removed or changed, to the
 * owning dialog's batch separation rule check.
 */
package scanclient.gui.admin.model;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class BatchSeparationRuleListener implements ListDataListener
{
    /**
     * The dialog is fixed at construction and is called again on each list event.
     */
    final JobEditDialog dialog;

    BatchSeparationRuleListener(JobEditDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void intervalAdded(ListDataEvent ldle)
    {
        dialog.checkForBatchSeparationRule();
    }

    @Override
    public void intervalRemoved(ListDataEvent ldle)
    {
        dialog.checkForBatchSeparationRule();
    }

    @Override
    public void contentsChanged(ListDataEvent ldle)
    {
        dialog.checkForBatchSeparationRule();
    }

}
