package scanclient.admintool.gui.licensing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import scanclient.admintool.LicensingMgmt;

import daltetec.licensing.LicenseAttribute;

/**
 * Dialog enabling the user to see all of the attributes of a particular
 * license.
 */
public class LicenseAttributesDialog extends javax.swing.JDialog {

    /** Closes the dialog. */
    private javax.swing.JButton closeBtn;

    /** Label describing the second label, which contains a license name. */
    private javax.swing.JLabel jLabel1;

    /** Panel describing this dialog's main purpose. */
    private javax.swing.JPanel jPanel1;

    /** Table scrollpane. */
    private javax.swing.JScrollPane jScrollPane1;

    /** Table of license attributes and their values. */
    private javax.swing.JTable attrTbl;

    /** Translation of the license ID to the user-facing license name. */
    private javax.swing.JLabel licenseLbl;

    /**
     * Constructs a new instance of the dialog for the specified license.
     *
     * @param parent the parent frame from which the dialog is displayed
     * @param info   the information regarding the given license
     */
    public LicenseAttributesDialog(java.awt.Frame parent,
            final LicensingMgmt.LicenseInfo info) {
        super(parent, strings[3], true);
        initComponents();

        licenseLbl.setText(info.name);

        // Sort license attributes by description instead of ID.
        final List<String> names =
                new ArrayList<String>(info.attributes.keySet());
        names.remove(LicenseAttribute.LICENSE_KEY.getId());
        names.remove(LicenseAttribute.HVS_ENABLED.getId());
        names.remove(LicenseAttribute.UNIQUE_ID.getId());
        Collections.sort(names, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return
                        LicenseAttribute.licenseAttributeForId(o1).
                        getDescription().compareTo(
                        LicenseAttribute.licenseAttributeForId(o2).
                        getDescription());
            }
        });

        final List<String> values = new ArrayList<String>(names.size());
        for (String name : names) {
            values.add(info.attributes.get(name));
        }

        final javax.swing.table.AbstractTableModel tableModel =
                new javax.swing.table.AbstractTableModel() {

            /** Encoded texts used by the table model. */
            private static final String[] modelStrings;

            // Decodes the table model's texts.
            static {
                String[] decoded = new String[3];
                int count = 0;
                String packed = "";
                int packedLength = ""
                        .length();
                char chunkLength = '\u0005';
                int pos = -1;
                while (true) {
                    pos++;
                    String value = xorDecodeModel(toModelXorChars(packed.substring(pos, pos + chunkLength)));
                    decoded[count++] = value;
                    if ((pos += chunkLength) >= packedLength) {
                        break;
                    }
                    chunkLength = packed.charAt(pos);
                }
                modelStrings = decoded;
            }

            /** Returns the number of rows in the table. */
            public int getRowCount() { return names.size(); }

            /** Returns the number of columns in the table. */
            public int getColumnCount() { return 2; }

            /**
             * Returns the data value for a given cell.
             *
             * @param row the row requested
             * @param col the column requested
             * @return the data value
             */
            public Object getValueAt(int row, int col) {
                LicenseAttribute attr =
                        LicenseAttribute.licenseAttributeForId(names.get(row));

                // First column (column 0) contains the descriptions; second
                // column contains the values.
                if (col == 0) return attr.getDescription();

                // Values are stored as strings; some, however, have
                // descriptive counterparts which should be shown to the user.
                String value = values.get(row);
                if (attr == LicenseAttribute.LICENSE_TYPE) {
                    if (value.equals(LicenseAttribute.LicenseType.
                            MIRIRIA_WEB_SERVER.name()))
                        return LicensingMgmt.SystemType.MiriRia.
                                getDescription();
                    else if (value.equals(LicenseAttribute.LicenseType.
                            ITTC_LICENSE_SERVER.name()))
                        return LicensingMgmt.SystemType.IttcLs.getDescription();
                    else if (value.equals(LicenseAttribute.LicenseType.
                            STANDALONE_CLIENT.name()))
                        return LicensingMgmt.SystemType.Standalone.
                                getDescription();
                    else throw new RuntimeException(modelStrings[2] + value);
                }
                return value;
            }

            /**
             * Returns the name of the column.
             *
             * @param col the column index for which the name should be returned
             * @return the column name
             */
            public String getColumnName(int col) {
                return col == 0 ? modelStrings[1] : modelStrings[0];
            }

            private static char[] toModelXorChars(final String voiced) {
                char[] unscrambledChars = voiced.toCharArray();
                if (unscrambledChars.length < 2) {
                    unscrambledChars[0] ^= 0x49;
                }
                return unscrambledChars;
            }

            private static String xorDecodeModel(char encrypted[]) {
                final char[] deciphered = encrypted;
                final int cipherLength = deciphered.length;
                for (int xored = 0; cipherLength > xored; xored++) {
                    char encryptedSymbol = deciphered[xored];
                    int key;
                    switch (xored % 7) {
                        case 0:
                            key = 112;
                            break;
                        case 1:
                            key = 61;
                            break;
                        case 2:
                            key = 255;
                            break;
                        case 3:
                            key = 163;
                            break;
                        case 4:
                            key = 103;
                            break;
                        case 5:
                            key = 193;
                            break;
                        default:
                            key = 73;
                            break;
                    }
                    deciphered[xored] = (char) (encryptedSymbol ^ key);
                }
                return new String(deciphered).intern();
            }
        };
        attrTbl.setModel(tableModel);
    }

    /** Creates and lays out the dialog's components. */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        licenseLbl = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        attrTbl = new javax.swing.JTable();
        closeBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setText(strings[2]);

        licenseLbl.setText(strings[1]);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(licenseLbl)
            .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel1)
            .addComponent(licenseLbl))
        );

        attrTbl.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(attrTbl);

        closeBtn.setText(strings[0]);
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(closeBtn)))
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(closeBtn)
            .addContainerGap())
        );
        pack();
    }

    /**
     * Dismisses the dialog and returns control to the parent UI.
     *
     * @param evt unused
     */
    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

private static final String strings[];

    // Decodes the dialog's texts.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorDecode(toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static String xorDecode(char encrypted[]) {
        final char[] deciphered = encrypted.clone();
        final int cipherLength = deciphered.length;
for (int xored = 0; cipherLength > xored; xored++) {
char ENCRYPTED_SYMBOL = deciphered[xored];
char DECRYPTED_SYMBOL;
switch (xored % 7) {
case 0:
DECRYPTED_SYMBOL=	82;
break;
case 1:
DECRYPTED_SYMBOL=	81;
break;
case 2:
DECRYPTED_SYMBOL=	181;
break;
case 3:
DECRYPTED_SYMBOL=	183;
break;
case 4:
DECRYPTED_SYMBOL=	6;
break;
case 5:
DECRYPTED_SYMBOL=	31;
break;
default:
DECRYPTED_SYMBOL=	37;
}

char DECODED_SYMBOL = (char) (ENCRYPTED_SYMBOL ^ DECRYPTED_SYMBOL);
deciphered[xored] = DECODED_SYMBOL;
}
return new String(deciphered).intern();
}

private static char[] toXorChars(final String voiced) {
char[] unscrambledChars = voiced.toCharArray();
if (unscrambledChars.length < 2) {
char SC12 = unscrambledChars[0];
char foldedSymbol = (char) (SC12 ^ 37);
unscrambledChars[0] = foldedSymbol;
}
return unscrambledChars;
}

}
