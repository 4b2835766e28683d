/*
 * Reacts to session manager state changes by updating the view and telling the user through modal
 * dialogs. Going offline marks the view as disconnected, shows when the offline session expires,
 * then resets the session-dependent controls. Entering restricted mode resets those controls first
 * and then builds a warning whose wording depends on whether offline mode is enabled, whether
 * stored offline batches exist and whether a batch is open. Invalidation of an offline session
 * shows a warning naming the cause where one is known. All dialog texts are looked up through
 * translated messages, keyed by entries of a table built once in the static initializer.
 */
package scanclient;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import scanclient.model.remote.OfflineSessionManager;
import scanclient.util.GUtil;

/**
 * State change listener for the session manager.
 */
class ScanClientView$8 extends AppConfig.SessionStateChangeListener
{
    /**
     * The view whose connection state, current batch and controls the callbacks read and change;
     * set once in the constructor.
     */
    private final ScanClientView scanView;
    
    ScanClientView$8(ScanClientView scanView) {
        this.scanView = scanView;
    }
    @Override
    public void enteredOfflineMode() {
        
        scanView.connectionStateChanged(false);
        // Both date and time use the LONG style in the default format locale, and the expiry value
        // is passed to the Date constructor as milliseconds since the epoch.
        DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.LONG, DateFormat.LONG, GUtil.getDefaultFormatLocale());
        String str = df.format(new Date(OfflineSessionManager.getExpiresAt()));
        // showMessageDialog blocks until the user dismisses it, so the controls are reset only
        // after the expiry notice is closed.
        JOptionPane.showMessageDialog(AppConfig.getMainWindow(),
            ScanClientView.getTransMsg(messageKeys[3], str),
            ScanClientView.getTransMsg(messageKeys[9]), JOptionPane.INFORMATION_MESSAGE);
        scanView.resetSessionDependentGuiElements();
    }
    @Override
    public void enteredRestrictedMode() {
        // Here the controls are reset before the warning is shown, the reverse of the offline
        // case.
        scanView.resetSessionDependentGuiElements();
        String title;
        String msg;
        msg = messageKeys[6];
            
        // With offline mode enabled, stored offline batches take precedence over an open batch: if
        // the batch list is non-empty and a batch is also open, only the stored-batches text is
        // appended. Without offline mode, the extra batch text is appended only when a batch is
        // open.
        if (AppConfig.isOfflineModeEnabled()) {
            msg += ScanClientView.getTransMsg(messageKeys[12]);
            title = ScanClientView.getTransMsg(messageKeys[1]);
            if (!OfflineSessionManager.getBatches().isEmpty()) {
                msg += ScanClientView.getTransMsg(messageKeys[4]);
            } else if (scanView.currentBatch != null) {
                msg += ScanClientView.getTransMsg(messageKeys[8]);
            } else {
                msg += ScanClientView.getTransMsg(messageKeys[11]);
            }
        } else {
            msg += ScanClientView.getTransMsg(messageKeys[0]);
            title = ScanClientView.getTransMsg(messageKeys[2]);
            
            if (scanView.currentBatch != null) {
                msg += ScanClientView.getTransMsg(messageKeys[14]);
            }
        }
        JOptionPane.showMessageDialog(AppConfig.getMainWindow(), msg, title, JOptionPane.WARNING_MESSAGE);
    }
    @Override
    public void offlineSessionInvalidated(OfflineSessionManager.InvalidationCause c) {
        // Any cause other than the three listed leaves msg null, so the dialog's detail argument
        // becomes an empty string instead of a translated text.
        String msg = null;
        switch (c)
        {
        case NoSystemSupport: msg = messageKeys[5]; break;
        case
             NotFoundOnServer: msg = messageKeys[13]; break;
        case
             UserNotCapable: msg = messageKeys[10]; break;
        default:
            break;
        }
        JOptionPane.showMessageDialog(AppConfig.getMainWindow(),
            ScanClientView.getTransMsg(messageKeys[15],
                (msg != null ? ScanClientView.getTransMsg(msg) : "")),
            ScanClientView.getTransMsg(messageKeys[7]),
            JOptionPane.WARNING_MESSAGE);
    }
    /**
     * Lookup keys selected by position; the index used in each callback decides which text
     * appears.
     */
    private static final String[] messageKeys;

    static
    {
        // Decodes the obfuscated string table: each part is a sequence of
        // length-prefixed chunks, XOR-ed with the part's seed and a fixed mask.
        String[] keys = new String[16];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u001f', '\'' };
        int[] seeds = { 101, 7 };
        int[] mask = { 91, 43, 75, 19, 27, 55, 99 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= seeds[part] ^ mask[j % 7];
                }
                // Entries are stored in one running sequence, so keys from the second part
                // continue the numbering after those of the first.
                keys[count++] = new String(chars).intern();
                pos += length;
                if (pos >= blob.length()) {
                    break;
                }
                length = blob.charAt(pos);
                pos++;
            }
        }
        messageKeys = keys;
    }
}
