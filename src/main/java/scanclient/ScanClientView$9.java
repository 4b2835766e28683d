package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the status bar animation and text from property changes.
 */
class ScanClientView$9 implements PropertyChangeListener
{
    private final ScanClientView scanView;
    
    ScanClientView$9(ScanClientView i) 
    {
        this.scanView = i; 
    }
    public void propertyChange(PropertyChangeEvent evt)
    {
        String prop = evt.getPropertyName();
        if (messageKeys[0].equals(prop))
        {
            // start the busy animation unless it is already running
            if (scanView.busyIconTimer.isRunning()) return;
            
            scanView.statusAnimationLabel.setIcon(scanView.busyIcons[0]);
            scanView.busyIconIndex = 0;
            scanView.busyIconTimer.start();
        }
        else if (messageKeys[1].equals(prop))
        {
            // stop the busy animation
            scanView.busyIconTimer.stop();
            scanView.statusAnimationLabel.setIcon(scanView.idleIcon);
            scanView.setLastNonTemporaryStatusBarText();
        }
        else if (messageKeys[3].equals(prop))
        {
            String s = (String)evt.getNewValue();
            scanView.setStatusBarText(((s == null) ? " " : s), true);
            scanView.messageTimer.restart();
        }
        else if (messageKeys[2].equals(prop))
        {
            int x = ((Integer)evt.getNewValue()).intValue();
        }
    }
    private static final String[] messageKeys;

    static
    {
        // Decodes the obfuscated string table: each part is a sequence of
        // length-prefixed chunks, XOR-ed with the part's seed and a fixed mask.
        String[] keys = new String[4];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u0007', '\b' };
        int[] seeds = { 55, 120 };
        int[] mask = { 99, 113, 123, 124, 6, 1, 5 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= seeds[part] ^ mask[j % 7];
                }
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
