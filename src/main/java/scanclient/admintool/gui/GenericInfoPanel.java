package scanclient.admintool.gui;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * Generic panel to display a heading and a short text.
 */
public class GenericInfoPanel extends JPanel {

    /** Creates new form GenericInfoPanel */
    public GenericInfoPanel() {
        initComponents();
    }

    /**
     * Changes the panel heading
     */
    public void setHeading(String heading) {
        this.lblHeading.setText(heading);
    }

    /**
     * Changes the panel text
     */
    public void setText(String text) {
        this.lblText.setText(text);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        lblHeading = new javax.swing.JLabel();
        lblText = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        lblHeading.setFont(
            lblHeading.getFont().deriveFont(lblHeading.getFont().getStyle() | java.awt.Font.BOLD));
        lblHeading.setText(labelTexts[0]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 0);
        add(lblHeading, gridBagConstraints);

        lblText.setText(labelTexts[1]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 24, 0, 0);
        add(lblText, gridBagConstraints);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 0);
        add(jPanel1, gridBagConstraints);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        add(jPanel2, gridBagConstraints);

    }


    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblHeading;
    private javax.swing.JLabel lblText;

    private static final String[] labelTexts;

    // Decodes the obfuscated texts, stored as length-prefixed chunks.
    static {
        String[] texts = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        while (true) {
            index++;
            texts[count++] = decodeString(prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        labelTexts = texts;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            switch (i % 7) {
            case 0:
                data[i] ^= 27;
                break;
            case 1:
                data[i] ^= 153;
                break;
            case 2:
                data[i] ^= 61;
                break;
            case 3:
                data[i] ^= 230;
                break;
            case 4:
                data[i] ^= 91;
                break;
            case 5:
                data[i] ^= 213;
                break;
            default:
                data[i] ^= 42;
                break;
            }
        }
        return new String(data).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

}
