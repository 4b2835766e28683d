/*
 * Extends the image acquisition task with the scan view's state and handles what happens after a
 * scan. Before acquiring, the inactivity timer is stopped. Afterwards, the task may restore the
 * batch from a saved state and delete a given node. It then runs the job script's post-scan hook,
 * saves the batch locally, refreshes the view's panes, restarts the timer and may show a
 * completion message. Each stage has its own try block, so hook and save failures are only logged
 * or reported, while restore and refresh failures propagate.
 */
package scanclient;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;

import scanclient.gui.actions.DeleteSelectedNodesAction;
import scanclient.gui.actions.SingleNodeContext;
import scanclient.gui.model.ScanParameters;
import scanclient.gui.tasks.AcquireImagesTask;
import scanclient.gui.tasks.ScanTaskContext;
import scanclient.model.Job;
import scanclient.model.WNode;
import scanclient.script.ScriptManager;
import scanclient.script.run.JobScriptingRuntime;
import scanclient.util.Holder;

import daltetec.gui.utils.ErrorHandler;

class ScanClientView$135 extends AcquireImagesTask {
    /**
     * Read only after the scan, for its optional completion message.
     */
    final ScanParameters pageSettings;
    final ScanTaskContext context;
    /**
     * Holds a Job.SavedState, or null when there is nothing to restore; the value is cast when it
     * is used.
     */
    final Holder savedStateHolder;
    /**
     * When null, the restore and delete stage of finished() is skipped entirely.
     */
    final WNode addBeforeThisNode;
    /**
     * Takes effect only when addBeforeThisNode is non-null.
     */
    final boolean deleteThisNode;
    final ScanClientView scanClientView;
    /**
     * Three strings set once in the static initializer: index 2 logs script failures, index 0 logs
     * save failures, and index 1 is the translated error dialog text.
     */
    private static final String[] messages;

    // Decodes the obfuscated message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            while (true) {
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break outer;
                }
                int key;
                switch (index % 7) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 27;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (72 ^ key));
                index++;
            }
        }
        messages = decoded;
    }

    ScanClientView$135(ScanClientView scanClientView, Application application, java.awt.Component owner, ScanParameters optionBuilder, int scanFlags, WNode addBeforeThisNode, Holder savedStateHolder, ScanTaskContext context, boolean deleteThisNode, ScanParameters pageSettings) {
          // The first four arguments configure the acquisition itself; the rest are kept for
          // finished().
          super(application, owner, optionBuilder, scanFlags);
          this.scanClientView = scanClientView;
        this.addBeforeThisNode = addBeforeThisNode;
        this.savedStateHolder = savedStateHolder;
        this.context = context;
        this.deleteThisNode = deleteThisNode;
        this.pageSettings = pageSettings;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // Pauses the inactivity timer for the length of the scan; only finished() starts it again.
        this.scanClientView.stopInactivityTimer();
        return super.doInBackground();
    }

    @Override
    protected void finished() {
        // The superclass completes its own acquisition work before the batch is restored or saved
        // here.
        super.finished();
        if (this.addBeforeThisNode != null) {
            try {
                if (this.savedStateHolder.get() != null) {
                    // The restore is anchored at the current batch's last document.
                    context.getCurrentJob().restoreBatchFromPreviousSave(context.getCurrentBatch().getLastDocument(),
                            (Job.SavedState) this.savedStateHolder.get());
                }
            }
            catch (Exception e) {
                // A restore failure propagates and skips the script hook, the save and the view
                // refresh.
                throw rethrow(e);
            }

            if (this.deleteThisNode) {
                // Deletes the node through the normal delete action, scoped to this one node, with
                // a null event.
                DeleteSelectedNodesAction deleteNodesAction = new DeleteSelectedNodesAction(new SingleNodeContext(this.addBeforeThisNode), false);
                deleteNodesAction.actionPerformed(null);
            }
        }

        try {
            JobScriptingRuntime jobScriptImpl = ScriptManager.getJobScriptImpl(context.getCurrentJob());
            // Script errors are only logged, so the local save below still runs.
            if (jobScriptImpl != null) ((JobScriptingRuntime)jobScriptImpl).postScan(context.getCurrentBatch());
        }
        catch (Exception e) {
            ScanClientView.logger.error(messages[2], e);
        }

        // Save to local file
        try {
            context.getCurrentBatch().saveToLocalFile();
        }
        catch (Exception e) {
            // A failed save is logged and shown to the user, naming the batch, but the refresh
            // still proceeds.
            ScanClientView.logger.error(messages[0], e);
            ErrorHandler.handleError(AppConfig.getMainFrame(),
                    ScanClientView.getTransMsg(messages[1],
                    ScanClientView.getWorkNodeTitleOf(context.getCurrentBatch())), e);
        }

        try {
            // The panes refresh after the restore, delete and save, so they show the batch's final
            // state.
            this.scanClientView.bep.refresh();
            this.scanClientView.multiDocViewer.refresh();
            this.scanClientView.refreshStatusBarBatchInfo();

            // If any refresh call throws, the timer is not restarted and no completion message
            // appears.
            this.scanClientView.startInactivityPeriodTimer();

            if (this.pageSettings.getCompletionMessage() != null) {
                JOptionPane.showMessageDialog(AppConfig.getMainFrame(), this.pageSettings.getCompletionMessage());
            }
        }
        catch (Exception e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
