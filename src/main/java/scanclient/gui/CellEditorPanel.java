/*
 * Shows read-only text in a bordered field with a small button beside it, laid out with
 * GridBagLayout so the field takes the spare width and the button keeps a fixed size. Callers set
 * the text through setText and get button clicks through listeners added with addActionListener.
 * The panel itself does nothing on a click. Component names and the button label come from a
 * three-entry static string table filled when the class loads.
 */
package scanclient.gui;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class CellEditorPanel extends JPanel {

    private static final String[] strings;

    static {
        String[] unpacked = new String[3];
        // The return value is ignored because this one call fills all three slots, starting at
        // index 0.
        unpackStrings("", 13, 29, unpacked, 0);
        strings = unpacked;
    }

    public CellEditorPanel() {
        initComponents();
        // Clicking the button with the mouse then does not move focus to it.
        btnOpenDialog.setRequestFocusEnabled( false );
    }
    
    public void addActionListener( ActionListener listener ) {
        // Listeners are attached straight to the button, so their events have the button as
        // source.
        btnOpenDialog.addActionListener( listener );
    }

    public void setText( String text ) {
        txtField.setText( text );
    }

    // Reads length-prefixed masked strings from packed into target, starting at index next; returns the next free index
    private static int unpackStrings(String packed, int firstLength, int key, String[] target, int next) {
        // This is the same length-prefixed walk as in the brightness dialog; the first segment is
        // 13 chars, and each later one takes its length from a one-char prefix.
        int length = firstLength;
        int position = 0;
        while (true) {
            target[next++] = unmask(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return next;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * XORs each char with key ^ mask, with mask cycling over seven values by index; with key 29,
     * index 0 uses 29 ^ 4 = 25.
     */
    private static String unmask(String masked, int key) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    private void initComponents() {
        txtField = new javax.swing.JTextField();
        btnOpenDialog = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.lightGray));
        setPreferredSize(new java.awt.Dimension(199, 20));
        setRequestFocusEnabled(false);
        setLayout(new java.awt.GridBagLayout());

        // Not editable, so its text changes only through setText.
        txtField.setEditable(false);
        txtField.setBackground(java.awt.Color.white);
        txtField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtField.setName(strings[1]);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // ipadx adds 174 pixels to the field's width, and weightx 1.0 gives it all extra
        // horizontal space, so it grows with the panel.
        gridBagConstraints.ipadx = 174;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 1.0;
        add(txtField, gridBagConstraints);

        btnOpenDialog.setBackground(new java.awt.Color(255, 255, 255));
        btnOpenDialog.setText( strings[2] );
        btnOpenDialog.setBorder(null);
        btnOpenDialog.setBorderPainted(false);
        btnOpenDialog.setMaximumSize(new java.awt.Dimension(45, 16));
        btnOpenDialog.setMinimumSize(new java.awt.Dimension(45, 16));
        btnOpenDialog.setName(strings[0]);
        btnOpenDialog.setPreferredSize(new java.awt.Dimension(45, 16));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The negative padding takes 25 pixels off the button's 45-pixel size in the layout,
        // leaving 20; with no weight the button stays fixed beside the field.
        gridBagConstraints.ipadx = -25;
        gridBagConstraints.ipady = 4;
        add( btnOpenDialog, gridBagConstraints );

    }

    private javax.swing.JButton btnOpenDialog;
    private javax.swing.JTextField txtField;
    
}
