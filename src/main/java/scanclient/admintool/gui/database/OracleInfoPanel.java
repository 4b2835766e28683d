package scanclient.admintool.gui.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import scanclient.util.StringUtils;

import scanserver.util.hibernate.JdbcAuthUtil;

public class OracleInfoPanel extends JPanel {

    /** Creates new form OracleInfoPanel */
    public OracleInfoPanel() {
        initComponents();

        taCustomUrl.setEnabled(false);

        connectionMethodChanged();
        initAuthTypeCombo();

        jComboBoxAuthMethod.addActionListener(new ActionListener() {

            private static final String[] authTexts;

            // decodes the label texts used by this listener
            static {
                String[] result = new String[6];
                int count = 0;
                String data = "";
                int dataLength = "".length();
                char chunkLength = '\u000e';
                int pos = -1;
                outer:
                while (true) {
                    pos++;
                    String chunk = data.substring(pos, pos + chunkLength);
                    int state = -1;
                    while (true) {
                        String decoded = decodeAuthText(unmaskAuthText(chunk));
                        switch (state) {
                            case 0:
                                result[count++] = decoded;
                                if ((pos += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(pos);
                                    break;
                                }
                                authTexts = result;
                                break outer;
                            default:
                                result[count++] = decoded;
                                if ((pos += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(pos);
                                    continue outer;
                                }
                                data = "";
                                dataLength = "".length();
                                chunkLength = '\u00be';
                                pos = -1;
                                break;
                        }
                        pos++;
                        chunk = data.substring(pos, pos + chunkLength);
                        state = 0;
                    }
                }
            }

            public void actionPerformed(ActionEvent e) {
                JdbcAuthUtil.AuthType authType = JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString());

                if(authType == JdbcAuthUtil.AuthType.Kerberos) {
                    lblAuthId.setText(authTexts[0]);
                    lblAuthId.setEnabled(true);
                    lblAuthId.setToolTipText(authTexts[4]);
                    lblCreds.setText(authTexts[3]);
                    lblCreds.setEnabled(true);
                    lblCreds.setToolTipText(authTexts[5]);

                    txtAuthId.setEnabled(true);

                    txtCreds.setEnabled(true);
                    txtCreds.setEchoChar((char)0);
                }
                else if(authType == JdbcAuthUtil.AuthType.Native) {
                    lblAuthId.setText(authTexts[2]);
                    lblAuthId.setEnabled(true);
                    lblAuthId.setToolTipText(null);
                    txtAuthId.setText("");
                    txtAuthId.setEnabled(true);

                    lblCreds.setText(authTexts[1]);
                    lblCreds.setEnabled(true);
                    lblCreds.setToolTipText(null);
                    txtCreds.setText("");
                    txtCreds.setEnabled(true);
                    txtCreds.setEchoChar('*');
                }
                else {
                    lblAuthId.setText(authTexts[2]);
                    lblAuthId.setEnabled(false);
                    txtAuthId.setText("");
                    txtAuthId.setEnabled(false);

                    lblCreds.setText(authTexts[1]);
                    lblCreds.setEnabled(false);
                    txtCreds.setText("");
                    txtCreds.setEnabled(false);
                    txtCreds.setEchoChar('*');
                }
            }

            private static char[] unmaskAuthText(String value) {
                char[] chars = value.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x5e;
                }
                return chars;
            }

            private static String decodeAuthText(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 112;
                            break;
                        case 2:
                            key = 214;
                            break;
                        case 3:
                            key = 105;
                            break;
                        case 4:
                            key = 164;
                            break;
                        case 5:
                            key = 198;
                            break;
                        default:
                            key = 94;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
            }
        });
    }

    boolean providedInfoIsValid() {
        //DB host
        if(cbCustomUrl.isSelected()) {
            //Custom URL
            if(taCustomUrl.getText().equals("")) {
                JOptionPane.showMessageDialog(this, messages[5], messages[21], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        else if(tfHost.getText().equals("")) {
            //Default URL
            JOptionPane.showMessageDialog(this, messages[20], messages[21], JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //Port
        String portStr = tfLsnrPort.getText();
        if(!portStr.equals("")) {
            try {
                Integer.parseInt(portStr);
            }
            catch(NumberFormatException nfEx) {
                JOptionPane.showMessageDialog(this, messages[18], messages[2], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        //auth method info
        JdbcAuthUtil.AuthType authType = JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString());
        if(authType == JdbcAuthUtil.AuthType.Kerberos) {
            //Both files are required

            String krbKeytabStr = txtAuthId.getText();
            String krbTicketStr = new String(txtCreds.getPassword());
            if(krbKeytabStr.equals("") || krbTicketStr.equals("")) {
                JOptionPane.showMessageDialog(this, messages[7], messages[21], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            File krbKeytab = new File(krbKeytabStr);
            if(!krbKeytab.exists() || krbKeytab.isDirectory()) {//can't read
                JOptionPane.showMessageDialog(this, messages[11] + txtAuthId.getText() + messages[0], messages[21], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            File krbTicket = new File(krbTicketStr);
            if(!krbTicket.exists() || krbTicket.isDirectory()) {//can't read
                JOptionPane.showMessageDialog(this, messages[15] + new String(txtCreds.getPassword()) + messages[0], messages[21], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        else if(authType == JdbcAuthUtil.AuthType.Native && !cbCustomUrl.isSelected()) {
            //User Name / Password are required

            String userName = txtAuthId.getText();
            String pwd = new String(txtCreds.getPassword());
            if(userName.equals("") || pwd.equals("")) {
                JOptionPane.showMessageDialog(this, messages[19], messages[21], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        //OK
        return true;
    }

    boolean isUseCustomUrl() {
        return cbCustomUrl.isSelected();
    }

    //
    // GET INFO
    //
    String getHost() {
        return tfHost.getText();
    }


    String getServiceName() {
        if(radServiceName.isEnabled() && radServiceName.isSelected()) {
            String text = tfSrvName.getText();
            if (!StringUtils.nullOrEmpty(text))
                return "" + text;
        }

        return "";
    }

    String getSID() {
        if(radSid.isEnabled() && radSid.isSelected()) {
            String text = tfSid.getText();
            if (!StringUtils.nullOrEmpty(text))
                return "" + text;
        }

        return "";
    }


    int getListenerPort() {
        String portStr = tfLsnrPort.getText();
        return portStr.equals("") ? 0 : Integer.parseInt(portStr);
    }

    String getCustomUrl()  {
        return taCustomUrl.getText();
    }

    String getAuthId() {
        return txtAuthId.getText();
    }

    String getCreds() {
        return new String(txtCreds.getPassword());
    }

    //for Kerberos perspective
    String getKrbConf() {
        return txtAuthId.getText();
    }

    String getTicket() {
        return new String(txtCreds.getPassword());
    }

    JdbcAuthUtil.AuthType getAuthType() {
        return JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString());
    }

    //
    // local utils
    //
    private void initAuthTypeCombo() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        int initVal = -1;

        JdbcAuthUtil.AuthType[] arrAuthType = JdbcAuthUtil.AuthType.parseAllForOracle();
        for(int i=0; i<arrAuthType.length; i++) {
            JdbcAuthUtil.AuthType curAuthType = arrAuthType[i];

            if(curAuthType != null) {
                model.addElement(curAuthType.getDescr());
            }
        }

        jComboBoxAuthMethod.setModel(model);

        if(initVal != -1) {
            jComboBoxAuthMethod.setSelectedIndex(initVal);
        }
        else {
            jComboBoxAuthMethod.setSelectedIndex(0);
        }
    }

    private void connectionMethodChanged() {
        tfSrvName.setEnabled(radServiceName.isEnabled() && radServiceName.isSelected());
        tfSid.setEnabled(radSid.isEnabled() && radSid.isSelected());
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        lblAuthId = new javax.swing.JLabel();
        lblCreds = new javax.swing.JLabel();
        tfHost = new javax.swing.JTextField();
        tfSrvName = new javax.swing.JTextField();
        tfLsnrPort = new javax.swing.JTextField();
        txtAuthId = new javax.swing.JTextField();
        txtCreds = new javax.swing.JPasswordField();
        jLabel7 = new javax.swing.JLabel();
        cbCustomUrl = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        taCustomUrl = new javax.swing.JTextArea();
        tfSid = new javax.swing.JTextField();
        radServiceName = new javax.swing.JRadioButton();
        radSid = new javax.swing.JRadioButton();
        lblAuthMethod = new javax.swing.JLabel();
        jComboBoxAuthMethod = new javax.swing.JComboBox();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText(messages[14]);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(12, 12, 0, 0);
        add(jLabel1, gridBagConstraints1);

        jLabel2.setText(messages[9]);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(6, 24, 6, 0);
        add(jLabel2, gridBagConstraints2);

        jLabel4.setText(messages[13]);
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4.insets = new java.awt.Insets(0, 24, 6, 0);
        add(jLabel4, gridBagConstraints4);

        lblAuthId.setText(messages[1]);
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 9;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new java.awt.Insets(0, 24, 6, 0);
        add(lblAuthId, gridBagConstraints5);

        lblCreds.setText(messages[17]);
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 10;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 24, 12, 0);
        add(lblCreds, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new java.awt.Insets(6, 6, 6, 12);
        add(tfHost, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(0, 6, 6, 12);
        add(tfSrvName, gridBagConstraints8);

        tfLsnrPort.setColumns(10);
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.insets = new java.awt.Insets(0, 6, 6, 12);
        add(tfLsnrPort, gridBagConstraints9);

        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 9;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new java.awt.Insets(0, 6, 6, 12);
        add(txtAuthId, gridBagConstraints12);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 10;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(0, 6, 12, 12);
        add(txtCreds, gridBagConstraints13);

        jLabel7.setFont(jLabel7.getFont().deriveFont(jLabel7.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel7.setText(messages[3]);
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 7;
        gridBagConstraints14.gridwidth = 2;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints14.insets = new java.awt.Insets(12, 12, 0, 0);
        add(jLabel7, gridBagConstraints14);

        cbCustomUrl.setText(messages[22]);
        cbCustomUrl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbCustomUrlActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 5;
        gridBagConstraints15.gridwidth = 2;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints15.insets = new java.awt.Insets(0, 24, 0, 0);
        add(cbCustomUrl, gridBagConstraints15);

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        taCustomUrl.setColumns(20);
        taCustomUrl.setLineWrap(true);
        taCustomUrl.setRows(5);
        taCustomUrl.setWrapStyleWord(true);
        jScrollPane1.setViewportView(taCustomUrl);

        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 6;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints16.weighty = 1.0;
        gridBagConstraints16.insets = new java.awt.Insets(6, 24, 0, 12);
        add(jScrollPane1, gridBagConstraints16);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 4;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints17.insets = new java.awt.Insets(0, 6, 6, 12);
        add(tfSid, gridBagConstraints17);

        buttonGroup1.add(radServiceName);
        radServiceName.setSelected(true);
        radServiceName.setText(messages[23]);
        radServiceName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radServiceNameActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 3;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints18.insets = new java.awt.Insets(0, 24, 6, 0);
        add(radServiceName, gridBagConstraints18);

        buttonGroup1.add(radSid);
        radSid.setText(messages[4]);
        radSid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radSidActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 4;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints19.insets = new java.awt.Insets(0, 24, 6, 0);
        add(radSid, gridBagConstraints19);

        lblAuthMethod.setText(messages[16]);
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 8;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints20.insets = new java.awt.Insets(6, 24, 6, 0);
        add(lblAuthMethod, gridBagConstraints20);

        jComboBoxAuthMethod.setModel(new javax.swing.DefaultComboBoxModel(new String[] { messages[12], messages[8], messages[10], messages[6] }));
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 8;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.insets = new java.awt.Insets(6, 6, 6, 12);
        add(jComboBoxAuthMethod, gridBagConstraints21);

    }//GEN-END:initComponents

    private void radServiceNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radServiceNameActionPerformed
        connectionMethodChanged();
    }//GEN-LAST:event_radServiceNameActionPerformed

    private void radSidActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radSidActionPerformed
        connectionMethodChanged();
    }//GEN-LAST:event_radSidActionPerformed

    private void cbCustomUrlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbCustomUrlActionPerformed
        boolean isSelected = cbCustomUrl.isSelected();

        tfHost.setEnabled(!isSelected);
        radServiceName.setEnabled(!isSelected);
        tfSrvName.setEnabled(!isSelected && radServiceName.isSelected());
        radSid.setEnabled(!isSelected);
        tfSid.setEnabled(!isSelected && radSid.isSelected());
        tfLsnrPort.setEnabled(!isSelected);

        taCustomUrl.setEnabled(isSelected);
    }//GEN-LAST:event_cbCustomUrlActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox cbCustomUrl;
    private javax.swing.JComboBox jComboBoxAuthMethod;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblAuthId;
    private javax.swing.JLabel lblAuthMethod;
    private javax.swing.JLabel lblCreds;
    private javax.swing.JRadioButton radServiceName;
    private javax.swing.JRadioButton radSid;
    private javax.swing.JTextArea taCustomUrl;
    private javax.swing.JTextField tfHost;
    private javax.swing.JTextField tfLsnrPort;
    private javax.swing.JTextField tfSid;
    private javax.swing.JTextField tfSrvName;
    private javax.swing.JTextField txtAuthId;
    private javax.swing.JPasswordField txtCreds;
    // End of variables declaration//GEN-END:variables

    private static final String[] messages;

    // decodes the texts used by this panel
    static {
        String[] result = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                String decoded = decode(unmask(chunk));
                switch (state) {
                    case 0:
                        result[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        messages = result;
                        break outer;
                    default:
                        result[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 132;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 238;
                    break;
                case 3:
                    key = 191;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
