package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import scanclient.gui.model.AccessRights;

class ScanClientView$17 implements PropertyChangeListener {
    final ScanClientView this$0;
    private static final String[] PROPERTY_NAMES;

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String s = evt.getPropertyName();
        if (s.equals(PROPERTY_NAMES[1]) || s.equals(PROPERTY_NAMES[4]) || s.equals(PROPERTY_NAMES[0])
                || s.equals(PROPERTY_NAMES[5]) || s.equals(PROPERTY_NAMES[2])) {
            this$0.setButtonsVisibility();
        }
        if (s.equals(PROPERTY_NAMES[3])) {
            boolean flag = AccessRights.getInstance().isReadOnly();
            this$0.multiDocViewer.setReadOnly(flag);
            this$0.idxPnl.setReadOnlyMode(flag);
        }
    }

    // Decodes the string table: each encoded block is a sequence of
    // length-prefixed parts, every block with its own key.
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\n';
        int pos = -1;
        int key = 14;
        boolean lastBlock = false;
        while (true) {
            pos++;
            strings[count++] = decode(encoded.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u000f';
            pos = -1;
            key = 107;
            lastBlock = true;
        }
        PROPERTY_NAMES = strings;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    ScanClientView$17(ScanClientView scanclientview) {
        super();
        this$0 = scanclientview;
    }
}
