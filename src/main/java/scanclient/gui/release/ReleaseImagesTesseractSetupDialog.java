package scanclient.gui.release;

import javax.swing.SwingUtilities;

import scanclient.gui.admin.model.EntityDialog;

import daltetec.model.release.ReleaseDestination;
import daltetec.model.release.TesseractOcrConfig;

public class ReleaseImagesTesseractSetupDialog extends EntityDialog<ReleaseDestination> {

    private static final String strings[];

    // decodes the string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer: while (true) {
            int key = 72;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 44;
                            break;
                        case 1:
                            mask = 136;
                            break;
                        case 2:
                            mask = 21;
                            break;
                        case 3:
                            mask = 206;
                            break;
                        case 4:
                            mask = 82;
                            break;
                        case 5:
                            mask = 139;
                            break;
                        default:
                            mask = 193;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 47;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Creates new form ReleaseImagesTesseractSetupDialog
     */
    public ReleaseImagesTesseractSetupDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();

        EntityDialog parentDialog = (EntityDialog) SwingUtilities.getAncestorOfClass(EntityDialog.class, this);
        init(false, (null != parentDialog) ? parentDialog.isAllowModifications() : true, (null != parentDialog) ? parentDialog.getNotificationString() : null);
        translate();
        getRootPane().setDefaultButton(cmdOK);
    }

    void setConfig(TesseractOcrConfig config) {
        cPanel.setConfig(config);
    }

    TesseractOcrConfig getConfig() {
        return cPanel.getConfig();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        cPanel = new scanclient.gui.admin.model.TesseractOcrConfigPanel();
        jSeparator1 = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(strings[3]);

        cmdOK.setText(strings[1]);
        cmdOK.setName(strings[4]);
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(strings[2]);
        cmdCancel.setName(strings[5]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cPanel.setName(strings[7]);

        jSeparator1.setName(strings[6]);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(cmdOK)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cmdCancel))
                                        .addComponent(jSeparator1)
                                        .addComponent(cPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(cPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cmdCancel)
                                        .addComponent(cmdOK))
                                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        OK = true;
        setVisible(false);
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    @Override
    protected javax.swing.JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    protected void saveSingleObject(ReleaseDestination oldObject) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    protected boolean validateSingleObject(ReleaseDestination o) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    protected boolean isObjectModified(ReleaseDestination originalObject, ReleaseDestination compareWith) {
        throw new UnsupportedOperationException(strings[0]);
    }

    private scanclient.gui.admin.model.TesseractOcrConfigPanel cPanel;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JSeparator jSeparator1;

}
