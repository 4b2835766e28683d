/*
 * Runs a deferred check that opens the announcements view through the owning ScanClientView when
 * the application config allows announcements and at least one announcement is held, reporting any
 * failure through ErrorHandler.
 */
package scanclient;

import daltetec.gui.utils.ErrorHandler;

class ScanClientView$20 implements Runnable {
    final ScanClientView this$0;
    private static final String titleKey;

    /** {@inheritDoc} */
    @Override
    public void run() {
        try {
            // When announcements are switched off in AppConfig, the task ends here and nothing is
            // shown.
            if (!AppConfig.isShowAnnouncements())
                return;
            // A size of zero skips the call, so the announcements action runs only when there is
            // something to show; null is passed as its event argument.
            if (this$0.announcements.size() > 0)
                this$0.mnuAnnouncementsActionPerformed(null);
        } catch (Exception ex) {
            // Any exception is shown against the main frame, titled with the message translated
            // from titleKey.
            ErrorHandler.handleError(AppConfig.getMainFrame(),
                    ScanClientView.getTransMsg(titleKey), ex);
        }
    }

    // Decodes the obfuscated message key.
    static {
        titleKey = decode("", 81);
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles by position modulo 7 (index 8
     * gives 8 % 7 = 1, so mask 93), and returns the interned result.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    ScanClientView$20(ScanClientView scanclientview) {
        super();
        this$0 = scanclientview;
    }
}
