/*
 * Shows a modal warning that the server cannot be reached, at most once per distinct message, with
 * a checkbox that silences all later warnings. The shown-message record and the silence flag are
 * static and shared by every caller. A connection listener registered at class load clears both
 * when the connection comes back. It is registered only when connection monitoring is enabled;
 * otherwise both persist for as long as the class is loaded.
 */
package scanclient.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import scanclient.AppConfig;

import daltetec.gui.GuiConfig;

/**
 * Informs users once per session and for each error message individually, that
 * the server can't be reached and that some functions are not available. The
 * user can disable notifications until the next reconnection.
 */
public class ServerCommunicationLostNotifier {

    /**
     * Messages already shown since class load or the last reconnection; a true value suppresses a
     * repeat.
     */
    private static Map<String, Boolean> msgMap;
    /**
     * Set from the checkbox after a dialog closes; while it is true, every notification is
     * dropped.
     */
    private static boolean userOverride;

    /**
     * Shows or doesn't show that a communication with the server can't be established.
     *
     * @param message The message to show.
     */
    public static void showNotification(String message) {
        if (userOverride) {
            return;
        }
        Boolean b = msgMap.get(message);
        // A missing key gives null, so the null check avoids unboxing an absent entry; a second
        // call with the same text returns here.
        if (b != null && b) {
            return;
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        panel.add(new JLabel(GuiConfig.getTransMsg(messageKeys[0], messageKeys[1], message)));
        panel.add(Box.createVerticalStrut(10));
        JCheckBox box = new JCheckBox(GuiConfig.getTransMsg(messageKeys[4], messageKeys[2]));
        panel.add(box);
        // The dialog is modal, so this call blocks until the user closes it, and the checkbox
        // state read below is final.
        JOptionPane.showMessageDialog(AppConfig.getMainFrame(), panel,
                GuiConfig.getTransMsg(messageKeys[3], messageKeys[2]), JOptionPane.WARNING_MESSAGE);
        // Recorded after the dialog closes, so the same message is not shown again until the
        // connection is restored.
        msgMap.put(message, true);
        userOverride = box.isSelected();
    }

    /**
     * Converts an encoded chunk by XORing each character with seed ^ key, where key cycles through
     * seven constants by position; with seed 35 the mask at position 0 is 35 ^ 112 = 83.
     */
    private static String decodeText(String data, int seed) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 77;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    private static final String[] messageKeys;

    static {
        // The message keys are stored encoded in two length-prefixed blocks.
        String[] keys = new String[5];
        // The first block starts with a 28-character chunk decoded with seed 35, and the second
        // with a 26-character chunk and seed 25; each later length is read from the character that
        // follows a chunk.
        int count = 0;
        String data = "";
        int chunkLength = '\u001c';
        int seed = 35;
        boolean secondPart = false;
        int pos = 0;
        while (true) {
            keys[count++] = decodeText(data.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
                pos++;
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                chunkLength = '\u001a';
                seed = 25;
                pos = 0;
            } else {
                break;
            }
        }
        messageKeys = keys;

        try{

            msgMap = new HashMap<String, Boolean>();
            userOverride = false;
            // Without monitoring, no listener is registered, so the shown messages and the silence
            // flag are never reset.
            if(AppConfig.isConnectionMonitoringEnabled()){

                AppConfig.addConnectionStateChangeListener(new AppConfig.ConnectionStateChangeListener() {

                    @Override
                    public void connectionStateChanged(boolean oldConnectionState, boolean newConnectionState) {
                        // Only a change to connected resets the state; losing the connection
                        // leaves it unchanged.
                        if (newConnectionState) {//connected? --> reset data
                            msgMap.clear();
                            userOverride = false;
                        }
                    }
                });
            }

        }catch(final RuntimeException ex){

            throw ex;
        }
    }
}
