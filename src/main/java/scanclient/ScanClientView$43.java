/*
 * Closes a JDialog in response to property changes on the JOptionPane it shows, passing the pane's
 * events through three checks and hiding the dialog once the property named by closeProperty
 * changes.
 */
package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class ScanClientView$43 implements PropertyChangeListener {

    /**
     * The dialog to hide; its visibility is checked and changed in propertyChange.
     */
    final JDialog d;

    /**
     * Only events whose source is this exact pane instance are acted on.
     */
    final JOptionPane msgBox;

    final ScanClientView this$0;

    private static final String closeProperty;

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // Events that arrive after the dialog is already hidden are ignored, so it is hidden only
        // once.
        if (!d.isVisible())
            return;
        if (e.getSource() != msgBox)
            return;
        if (!prop.equals(closeProperty))
            return;
        // The dialog is hidden here, not disposed.
        d.setVisible(false);
    }

    // Decodes the obfuscated property name.
    static {
        closeProperty = decode("", 90);
    }

    /**
     * Same cyclic XOR scheme: each character is XORed with key ^ mask, the mask chosen by position
     * modulo 7.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    ScanClientView$43(ScanClientView scanclientview, JDialog jdialog,
            JOptionPane joptionpane) {
        super();
        this$0 = scanclientview;
        d = jdialog;
        msgBox = joptionpane;
    }
}
