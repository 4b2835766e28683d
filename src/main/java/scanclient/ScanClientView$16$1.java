/*
 * Runs on the Swing event thread to reflect zone OCR progress. The event's new value, read as a
 * boolean, shows or hides the view's OCR label with an animation. The same flag is then passed to
 * the job script of the batch captured when the event arrived, if that job has one. A script error
 * is logged and does not undo the label change.
 */
package scanclient;

import java.beans.PropertyChangeEvent;

import scanclient.model.Batch;
import scanclient.script.ScriptManager;
import scanclient.script.run.JobScriptingRuntime;

class ScanClientView$16$1 implements Runnable {
    @Override
    public void run() {
        // The unboxing cast throws on a null or non-Boolean new value, before the label is
        // touched.
        final boolean value = (boolean)this.evt.getNewValue();
        if (value) {
            this.listener.view.lblOcr.showWithAnimation();
        }
        else {
            this.listener.view.lblOcr.hideWithAnimation();
        }
        // Uses the batch captured by the listener rather than reading the view again, since this
        // runs later; a null batch skips the script call.
        if (this.batch != null) {
            try {
                final JobScriptingRuntime impl = ScriptManager.getJobScriptImpl(this.batch.getJob());
                if (impl != null) {
                    impl.zoneOcrInProgress(value);
                }
            }
            catch (Exception ex) {
                ScanClientView.logger.error(ScanClientView$16$1.logMessage, ex);
            }
        }
    }
    
    ScanClientView$16$1(final ScanClientView$16 listener, final PropertyChangeEvent evt, final Batch batch) {
		super();
		this.listener = listener;
		this.evt = evt;
		this.batch = batch;
	}

    final ScanClientView$16 listener;
    final PropertyChangeEvent evt;
    final Batch batch;
    private static final String logMessage;
    // Decodes the log message.
    static {
        final String $str = "";
        final char[] $chars = $str.toCharArray();
        final int $length = $chars.length;
        // Each char is XORed with a key picked by its position modulo 7, combined with a fixed
        // constant, and the result is interned.
        for (int $pos = 0; $length > $pos; ++$pos) {
            final int $key;
            switch ($pos % 7) {
                case 0:
                    $key = 95;
                    break;
                case 1:
                    $key = 56;
                    break;
                case 2:
                    $key = 8;
                    break;
                case 3:
                    $key = 7;
                    break;
                case 4:
                    $key = 89;
                    break;
                case 5:
                    $key = 52;
                    break;
                default:
                    $key = 2;
                    break;
            }
            $chars[$pos] = (char)($chars[$pos] ^ (52 ^ $key));
        }
        logMessage = new String($chars).intern();
    }
}
