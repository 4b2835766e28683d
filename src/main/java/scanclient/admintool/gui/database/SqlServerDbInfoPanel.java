package scanclient.admintool.gui.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import scanclient.admintool.DbConfigurationMgmt;

import scanserver.util.hibernate.JdbcAuthUtil;

public class SqlServerDbInfoPanel extends javax.swing.JPanel {

    /**
     * Creates new SqlServerDbInfoPanel
     */
    public SqlServerDbInfoPanel() {
        initComponents();
        initAuthTypeCombo();

        rbDatabaseNew.setSelected(true);
        optDatabaseChange(rbDatabaseNew);
        rbDatabaseNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (rbDatabaseNew.isSelected()) {
                    optDatabaseChange(rbDatabaseNew);
                }
            }
        });
        rbDbExisting.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (rbDbExisting.isSelected()) {
                    optDatabaseChange(rbDbExisting);
                }
            }
        });

        rbSchemaNew.setSelected(true);
        optSchemaChange(rbSchemaNew);
        rbSchemaNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (rbSchemaNew.isSelected()) {
                    optSchemaChange(rbSchemaNew);
                }
            }
        });
        rbSchemaExisting.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (rbSchemaExisting.isSelected()) {
                    optSchemaChange(rbSchemaExisting);
                }
            }
        });

        rbAuthIdNew.setSelected(true);
        optUserChange(rbAuthIdNew);
        rbAuthIdNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (rbAuthIdNew.isSelected()) {
                    optUserChange(rbAuthIdNew);
                }
            }
        });
        rbAuthIdExisting.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (rbAuthIdExisting.isSelected()) {
                    optUserChange(rbAuthIdExisting);
                }
            }
        });
        checkDefaultCreds.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                checkDefaultPasswordChange();
            }
        });

        cbDatabase.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ie) {
                if (!handleCbEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    existingDbChange((String) ie.getItem());
                }
            }
        });
        cbSchema.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ie) {
                if (!handleCbEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    existingSchemaChange((String) ie.getItem());
                }
            }
        });
        jComboBoxAuthMethod.addActionListener(new ActionListener() {

            private static final String[] labelStrings;

            static {
                // decodes the packed label texts used by this listener
                String[] decoded = new String[6];
                int count = 0;
                String packed = "";
                int packedLength = "".length();
                char chunkLength = '\u00be';
                int pos = -1;
                outer:
                while (true) {
                    pos++;
                    String chunk = packed.substring(pos, pos + chunkLength);
                    int part = -1;
                    while (true) {
                        String value = fromLabelXorChars(toLabelXorChars(chunk));
                        switch (part) {
                            case 0:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(pos);
                                    break;
                                }
                                labelStrings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(pos);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u00dc';
                                pos = -1;
                                break;
                        }
                        pos++;
                        chunk = packed.substring(pos, pos + chunkLength);
                        part = 0;
                    }
                }
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                JdbcAuthUtil.AuthType authType = JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString());
                if (authType == JdbcAuthUtil.AuthType.Kerberos) {
                    rbAuthIdNew.setSelected(false);
                    rbAuthIdNew.setEnabled(false);
                    txtAuthIdNew.setEnabled(false);

                    rbAuthIdExisting.setSelected(true);
                    rbAuthIdExisting.setEnabled(false);
                    cbtxtAuthIdExisting.setEnabled(false);
                    
                    lblCreds.setText(labelStrings[1]);
                    lblCreds.setEnabled(true);
                    lblCreds.setToolTipText(labelStrings[0]);
                    lblCredsConfirm.setText(labelStrings[2]);
                    lblCredsConfirm.setEnabled(false);
                    lblCredsConfirm.setToolTipText(labelStrings[4]);
                    
                    txtCreds.setEnabled(true);
                    lblCreds.setEnabled(true);
                    txtCreds.setEchoChar((char)0);
                    txtCredsConfirm.setEnabled(true);
                    lblCredsConfirm.setEnabled(true);
                    txtCredsConfirm.setEchoChar((char)0);
                    checkDefaultCreds.setSelected(false);
                    checkDefaultCreds.setEnabled(false);
                } else if (authType == JdbcAuthUtil.AuthType.Native) {
                    lblCreds.setText(labelStrings[5]);
                    lblCreds.setEnabled(true);
                    txtCreds.setText("");
                    txtCreds.setEnabled(true);
                    txtCreds.setEchoChar('*');
                    lblCredsConfirm.setText(labelStrings[3]);
                    lblCredsConfirm.setEnabled(true);
                    txtCredsConfirm.setText("");
                    txtCredsConfirm.setEnabled(true);
                    txtCredsConfirm.setEchoChar('*');
                    checkDefaultCreds.setEnabled(true);
                    if (rbSchemaNew.isSelected()) {
                        rbAuthIdNew.setEnabled(true);
                        rbAuthIdNew.setSelected(true);
                        txtAuthIdNew.setEnabled(true);
                    } else if (rbSchemaExisting.isSelected()) {
                        rbAuthIdExisting.setEnabled(true);
                        rbAuthIdExisting.setSelected(true);
                        cbtxtAuthIdExisting.setEnabled(true);
                    }
                } else {
                    rbAuthIdNew.setSelected(false);
                    rbAuthIdNew.setEnabled(false);
                    txtAuthIdNew.setEnabled(false);

                    rbAuthIdExisting.setSelected(true);
                    rbAuthIdExisting.setEnabled(false);
                    cbtxtAuthIdExisting.setEnabled(false);
                    
                    lblCreds.setText(labelStrings[5]);
                    lblCreds.setEnabled(false);
                    txtCreds.setText("");
                    txtCreds.setEnabled(false);
                    txtCreds.setEchoChar('*');
                    lblCredsConfirm.setText(labelStrings[3]);
                    lblCredsConfirm.setEnabled(false);
                    txtCredsConfirm.setText("");
                    txtCredsConfirm.setEnabled(false);
                    txtCredsConfirm.setEchoChar('*');
                    checkDefaultCreds.setEnabled(false);
                }
                
            }

            private static char[] toLabelXorChars(String s) {
                char[] xor = s.toCharArray();
                if (xor.length < 2) {
                    xor[0] ^= 0x80;
                }
                return xor;
            }

            private static String fromLabelXorChars(char[] xor) {
                int xorLen = xor.length;
                for (int i = 0; i < xorLen; i++) {
                    int xor2;
                    switch (i % 7) {
                        case 0:
                            xor2 = 239;
                            break;
                        case 1:
                            xor2 = 187;
                            break;
                        case 2:
                            xor2 = 166;
                            break;
                        case 3:
                            xor2 = 22;
                            break;
                        case 4:
                            xor2 = 136;
                            break;
                        case 5:
                            xor2 = 46;
                            break;
                        default:
                            xor2 = 128;
                            break;
                    }
                    xor[i] = (char) (xor[i] ^ xor2);
                }
                return new String(xor).intern();
            }
        });
    }

    private void optDatabaseChange(JRadioButton optDbSelected) {
        tfDatabase.setEnabled(optDbSelected == rbDatabaseNew);
        cbDatabase.setEnabled(optDbSelected == rbDbExisting);
        if (optDbSelected == rbDatabaseNew) {
            //no need to check existing schemata if we create a new database, so change selection as convenience.
            rbSchemaNew.setSelected(true);
            optSchemaChange(rbSchemaNew);
            rbSchemaExisting.setEnabled(false);
            if (JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString()) == JdbcAuthUtil.AuthType.Native) {
                rbAuthIdNew.setSelected(true);
                optUserChange(rbAuthIdNew);
                rbAuthIdExisting.setEnabled(false);
            }
        } else {
            rbSchemaExisting.setEnabled(true);
            existingDbChange((String) cbDatabase.getSelectedItem());
        }
    }

    private void optSchemaChange(JRadioButton optSchemaSelected) {
        tfSchema.setEnabled(optSchemaSelected == rbSchemaNew);
        cbSchema.setEnabled(optSchemaSelected == rbSchemaExisting);
        if (optSchemaSelected == rbSchemaNew) {
            if (JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString()) == JdbcAuthUtil.AuthType.Native) {
                //no need to check existing user ids if we create a new schema, so change selection as convenience.
                rbAuthIdNew.setSelected(true);
                optUserChange(rbAuthIdNew);
                rbAuthIdExisting.setEnabled(false);
            }
        } else {
            if (JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString()) == JdbcAuthUtil.AuthType.Native) {
                rbAuthIdExisting.setEnabled(true);
            }
            existingSchemaChange((String) cbSchema.getSelectedItem());
        }
    }

    private void optUserChange(JRadioButton optUserSelected) {
        txtAuthIdNew.setEnabled(optUserSelected == rbAuthIdNew);
        cbtxtAuthIdExisting.setEnabled(optUserSelected == rbAuthIdExisting);
        lblCredsConfirm.setEnabled(optUserSelected == rbAuthIdNew);
        txtCredsConfirm.setEnabled(optUserSelected == rbAuthIdNew);
        txtCreds.setEnabled(!checkDefaultCreds.isEnabled() || !checkDefaultCreds.isSelected());
    }

    private void checkDefaultPasswordChange() {
        if (checkDefaultCreds.isSelected()) {
            txtCreds.setText(strings[13]);
            txtCreds.setEnabled(false);
            if (rbAuthIdNew.isSelected()) {
                txtCredsConfirm.setText(strings[13]);
                txtCredsConfirm.setEnabled(false);
            }
        } else {
            txtCreds.setText("");
            txtCreds.setEnabled(true);
            if (rbAuthIdNew.isSelected()) {
                txtCredsConfirm.setText("");
                txtCredsConfirm.setEnabled(true);
            }
        }
    }

    private void existingDbChange(String dbName) {
        //rebuild schemata combo box.
        handleCbEvents = false;
        DefaultComboBoxModel dcbmSchemata = (DefaultComboBoxModel) cbSchema.getModel();
        dcbmSchemata.removeAllElements();
        List<String> schemataFromDb = schemata.get(dbName);
        if (schemataFromDb == null || schemataFromDb.isEmpty()) {
            //database contains no schemata: no existing schemata selectable anymore.
            rbSchemaNew.setSelected(true);
            optSchemaChange(rbSchemaNew);
            rbSchemaExisting.setEnabled(false);
            if (JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString()) == JdbcAuthUtil.AuthType.Native) {
                //no need to check existing user ids if we create a new schema.
                rbAuthIdNew.setSelected(true);
                optUserChange(rbAuthIdNew);
                rbAuthIdExisting.setEnabled(false);
            }
        } else {
            for (String schemaName : schemataFromDb) {
                dcbmSchemata.addElement(schemaName);
            }
            cbSchema.setSelectedIndex(0);
            rbSchemaExisting.setEnabled(true);
        }
        setProposedNewSchema();
        existingSchemaChange((String) cbSchema.getSelectedItem());
        handleCbEvents = true;
    }

    private void existingSchemaChange(String schemaName) {
        //rebuild user-id combo box.
        DefaultComboBoxModel dcbmUserIds = (DefaultComboBoxModel) cbtxtAuthIdExisting.getModel();
        dcbmUserIds.removeAllElements();
        List<String> userIds = users.get(DbConfigurationMgmt.getDbSchemaKey((String) cbDatabase.getSelectedItem(), schemaName));
        if (userIds == null || userIds.isEmpty()) {
            //no (existing) user-ids.
            if (JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString()) == JdbcAuthUtil.AuthType.Native) {
                rbAuthIdNew.setSelected(true);
                optUserChange(rbAuthIdNew);
            }
        } else {
            for (String userId : userIds) {
                dcbmUserIds.addElement(userId);
            }
            if (JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString()) == JdbcAuthUtil.AuthType.Native) {
                cbtxtAuthIdExisting.setSelectedIndex(0);
                rbAuthIdExisting.setEnabled(rbSchemaExisting.isSelected());
            }
        }
        setProposedNewUser();
    }

    private void setProposedNewDatabase() {
        String baseDbName = DEFAULT_DATABASE;
        if (Boolean.parseBoolean(System.getProperty(strings[3], strings[0]))) {
            baseDbName = strings[4];
        }
        String proposedDbName = baseDbName;
        int cnt = 1;
        while (databases.contains(proposedDbName)) {
            proposedDbName = baseDbName + cnt++;
        }
        tfDatabase.setText(proposedDbName);
    }

    private void setProposedNewSchema() {
        String baseSchemaName = DEFAULT_SCHEMA;
        if (Boolean.parseBoolean(System.getProperty(strings[3], strings[0]))) {
            baseSchemaName = strings[23];
        }
        String proposedSchemaName = baseSchemaName;
        
        if (rbDbExisting.isSelected()) {
            //only check if chosen database exists (to avoid changing numbers appended to default schema name)
            List<String> schemaNames = schemata.get((String) cbDatabase.getSelectedItem());
            int cnt = 1;
            while (schemaNames != null && schemaNames.contains(proposedSchemaName)) {
                proposedSchemaName = baseSchemaName + cnt++;
            }
        }
        tfSchema.setText(proposedSchemaName);
    }

    private void setProposedNewUser() {
        String baseUserId = DEFAULT_USER;
        if (Boolean.parseBoolean(System.getProperty(strings[3], strings[0]))) {
            baseUserId = strings[9];
        }
        String proposedUserId = baseUserId;
        List<String> userNames = null;
        if (rbSchemaExisting.isSelected()) {
            //only check the user ids of the chosen schema if it already exists
            String key = DbConfigurationMgmt.getDbSchemaKey((String) cbDatabase.getSelectedItem(), (String) cbSchema.getSelectedItem());
            userNames = users.get(key);
        }
        List<String> generalUserNames = users.get(""); //take into account those credentials that are by default assigned to all databases & schemas, if applicable.
        int cnt = 1;
        while ((userNames != null && userNames.contains(proposedUserId)) || (generalUserNames != null && generalUserNames.contains(proposedUserId))) {
            proposedUserId = baseUserId + cnt++;
        }
        txtAuthIdNew.setText(proposedUserId);

    }
    
    void setDatabases(List<String> dbs) {
        this.databases = dbs;
        handleCbEvents = false;
        DefaultComboBoxModel dcbmDatabases = (DefaultComboBoxModel) cbDatabase.getModel();
        dcbmDatabases.removeAllElements();
        if (!dbs.isEmpty()) {
            for (String db : dbs) {
                dcbmDatabases.addElement(db);
            }
            cbDatabase.setSelectedIndex(0);
            rbDbExisting.setEnabled(true);
        } else {
            rbDbExisting.setEnabled(false);
            rbDatabaseNew.setSelected(true); //default action
        }
        handleCbEvents = true;
        setProposedNewDatabase();
    }

    void setSchemata(Map<String, List<String>> schemata) {
        this.schemata = schemata;
        handleCbEvents = false;
        //remove databases that have no schema
        DefaultComboBoxModel dcbmDatabases = (DefaultComboBoxModel) cbDatabase.getModel();
        for (String db : databases) {
            if (schemata.get(db) == null) {
                dcbmDatabases.removeElement(db);
            }
        }
        rbDbExisting.setEnabled(dcbmDatabases.getSize() > 0);
        handleCbEvents = true;
        setProposedNewSchema();
    }

    void setUsers(Map<String, List<String>> users) {
        this.users = users;
        setProposedNewUser();
    }

    void setIsAdmin(boolean admin) {
        this.isAdmin = admin;
        if (!this.isAdmin) {
            handleCbEvents = false;
            rbDatabaseNew.setEnabled(false);
            rbSchemaNew.setEnabled(false);
            rbAuthIdNew.setEnabled(false);

            rbDbExisting.setSelected(true);
            optDatabaseChange(rbDbExisting);
            rbSchemaExisting.setSelected(true);
            optSchemaChange(rbSchemaExisting);
            rbAuthIdExisting.setSelected(true);
            optUserChange(rbAuthIdExisting);
            handleCbEvents = true;
        }
    }

    boolean providedInfoIsValid() {
        String selectedDatabase = null;
        String selectedSchema = null;
        if (rbDatabaseNew.isSelected()) {
            //input: new database
            String newDatabase = tfDatabase.getText();
            if (newDatabase.equals("")) {
                //error: no name entered
                JOptionPane.showMessageDialog(this, strings[34], strings[36], JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (databases.contains(newDatabase)) {
                //error: existing value
                JOptionPane.showMessageDialog(this, strings[10], strings[5], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else {
            //input: existing database
            selectedDatabase = (String) cbDatabase.getSelectedItem();
        }

        if (rbSchemaNew.isSelected()) {
            //input: new schema
            String newSchema = tfSchema.getText();
            if (newSchema.equals("")) {
                JOptionPane.showMessageDialog(this, strings[31], strings[36], JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (schemata.get(selectedDatabase) != null && schemata.get(selectedDatabase).contains(newSchema) && !rbDatabaseNew.isSelected()) {
                //error: existing value
                JOptionPane.showMessageDialog(this, strings[16], strings[5], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else {
            //input: existing schema
            selectedSchema = (String) cbSchema.getSelectedItem();
        }

        JdbcAuthUtil.AuthType selectedAuthType = JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString());
        if (selectedAuthType == JdbcAuthUtil.AuthType.Kerberos) {
            if (new String(txtCreds.getPassword()).equals("") || new String(txtCredsConfirm.getPassword()).equals("")) {
                JOptionPane.showMessageDialog(this, strings[2], strings[36], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            File krbf = new File(new String(txtCreds.getPassword()));
            if (!krbf.exists() || krbf.isDirectory()) {
                JOptionPane.showMessageDialog(this, strings[21] + new String(txtCreds.getPassword()) + strings[14], strings[36], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            File krbfConf = new File(new String(txtCredsConfirm.getPassword()));
            if (!krbfConf.exists() || krbfConf.isDirectory()) {
                JOptionPane.showMessageDialog(this, strings[6] + new String(txtCredsConfirm.getPassword()) + strings[14], strings[36], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else if (selectedAuthType == JdbcAuthUtil.AuthType.Native) {
            String selectedDbSchemaKey = DbConfigurationMgmt.getDbSchemaKey(selectedDatabase, selectedSchema);

            if (rbAuthIdNew.isSelected()) {
                //input: new user-id
                String newUserId = txtAuthIdNew.getText();
                if (newUserId.equals("")) {
                    JOptionPane.showMessageDialog(this, strings[15], strings[36], JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if ((!rbDatabaseNew.isSelected() && !rbSchemaNew.isSelected() && users.get(selectedDbSchemaKey) != null && users.get(selectedDbSchemaKey).contains(newUserId))
                        || (users.get("") != null && users.get("").contains(newUserId))) {
                    JOptionPane.showMessageDialog(this, strings[26], strings[5], JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            //input: password for all modes
            String password = new String(txtCreds.getPassword());
            if (password.equals("")) {
                JOptionPane.showMessageDialog(this, strings[11], strings[36], JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (rbAuthIdNew.isSelected() && !password.equals(new String(txtCredsConfirm.getPassword()))) {
                JOptionPane.showMessageDialog(this, strings[1], strings[5], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    boolean createNewDatabase() {
        return rbDatabaseNew.isSelected();
    }

    String getDatabase() {
        return rbDatabaseNew.isSelected() ? tfDatabase.getText() : (String) cbDatabase.getSelectedItem();
    }

    boolean createNewSchema() {
        return rbSchemaNew.isSelected();
    }

    String getSchema() {
        return rbSchemaNew.isSelected() ? tfSchema.getText() : (String) cbSchema.getSelectedItem();
    }

    boolean createNewAuthId() {
        return rbAuthIdNew.isSelected();
    }

    String getAuthId() {
        return rbAuthIdNew.isSelected() ? txtAuthIdNew.getText() : (String) cbtxtAuthIdExisting.getSelectedItem();
    }

    String getCreds() {
        return new String(txtCreds.getPassword());
    }
    
    String getKrbConf() {
        return new String(txtCreds.getPassword());
    }
    
    String getTicket() {
        return new String(txtCredsConfirm.getPassword());
    }

    JdbcAuthUtil.AuthType getAuthType() {
        return JdbcAuthUtil.AuthType.parseDescr(jComboBoxAuthMethod.getSelectedItem().toString());
    }

    private void initAuthTypeCombo() {
        DefaultComboBoxModel authModel = new DefaultComboBoxModel();

        int defAuthIndex = -1;
        JdbcAuthUtil.AuthType[] authTypes = JdbcAuthUtil.AuthType.parseAllForSqlServer();
        for (int i = 0; i < authTypes.length; i++) {
            JdbcAuthUtil.AuthType authType = authTypes[i];
            if (authType != null) {
                authModel.addElement(authType.getDescr());
            }
        }
        jComboBoxAuthMethod.setModel(authModel);
        if (defAuthIndex != -1) {
            jComboBoxAuthMethod.setSelectedIndex(defAuthIndex);
        } else {
            jComboBoxAuthMethod.setSelectedIndex(0);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        optDatabase = new javax.swing.ButtonGroup();
        optSchema = new javax.swing.ButtonGroup();
        optUser = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        rbDatabaseNew = new javax.swing.JRadioButton();
        tfDatabase = new javax.swing.JTextField();
        rbDbExisting = new javax.swing.JRadioButton();
        cbDatabase = new javax.swing.JComboBox<>();
        tfSchema = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtAuthIdNew = new javax.swing.JTextField();
        lblCreds = new javax.swing.JLabel();
        txtCreds = new javax.swing.JPasswordField();
        jSeparator2 = new javax.swing.JSeparator();
        lblCredsConfirm = new javax.swing.JLabel();
        txtCredsConfirm = new javax.swing.JPasswordField();
        jLabel2 = new javax.swing.JLabel();
        rbSchemaNew = new javax.swing.JRadioButton();
        rbSchemaExisting = new javax.swing.JRadioButton();
        cbSchema = new javax.swing.JComboBox<>();
        jSeparator1 = new javax.swing.JSeparator();
        rbAuthIdNew = new javax.swing.JRadioButton();
        rbAuthIdExisting = new javax.swing.JRadioButton();
        cbtxtAuthIdExisting = new javax.swing.JComboBox<>();
        checkDefaultCreds = new javax.swing.JCheckBox();
        lblAuthMethod = new javax.swing.JLabel();
        jComboBoxAuthMethod = new javax.swing.JComboBox<>();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText(strings[19]);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 6, 0);
        add(jLabel1, gridBagConstraints);

        optDatabase.add(rbDatabaseNew);
        rbDatabaseNew.setText(strings[24]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 24, 0, 0);
        add(rbDatabaseNew, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 12);
        add(tfDatabase, gridBagConstraints);

        optDatabase.add(rbDbExisting);
        rbDbExisting.setText(strings[7]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(rbDbExisting, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 12);
        add(cbDatabase, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 12);
        add(tfSchema, gridBagConstraints);

        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel4.setText(strings[18]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 6, 0);
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 12);
        add(txtAuthIdNew, gridBagConstraints);

        lblCreds.setText(strings[28]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(lblCreds, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 12);
        add(txtCreds, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        add(jSeparator2, gridBagConstraints);

        lblCredsConfirm.setText(strings[27]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(lblCredsConfirm, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 12);
        add(txtCredsConfirm, gridBagConstraints);

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel2.setText(strings[33]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 6, 0);
        add(jLabel2, gridBagConstraints);

        optSchema.add(rbSchemaNew);
        rbSchemaNew.setText(strings[24]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 24, 0, 0);
        add(rbSchemaNew, gridBagConstraints);

        optSchema.add(rbSchemaExisting);
        rbSchemaExisting.setText(strings[7]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(rbSchemaExisting, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 12);
        add(cbSchema, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        add(jSeparator1, gridBagConstraints);

        optUser.add(rbAuthIdNew);
        rbAuthIdNew.setText(strings[24]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 24, 0, 0);
        add(rbAuthIdNew, gridBagConstraints);

        optUser.add(rbAuthIdExisting);
        rbAuthIdExisting.setText(strings[7]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(rbAuthIdExisting, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 12);
        add(cbtxtAuthIdExisting, gridBagConstraints);

        checkDefaultCreds.setText(strings[17]);
        checkDefaultCreds.setToolTipText(strings[35]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 12, 12);
        add(checkDefaultCreds, gridBagConstraints);

        lblAuthMethod.setText(strings[32]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(lblAuthMethod, gridBagConstraints);

        jComboBoxAuthMethod.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { strings[20], strings[12], strings[25], strings[8] }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 12);
        add(jComboBoxAuthMethod, gridBagConstraints);
    }

    private javax.swing.JComboBox cbDatabase;
    private javax.swing.JComboBox cbSchema;
    private javax.swing.JComboBox<String> cbtxtAuthIdExisting;
    private javax.swing.JCheckBox checkDefaultCreds;
    private javax.swing.JComboBox<String> jComboBoxAuthMethod;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblAuthMethod;
    private javax.swing.JLabel lblCreds;
    private javax.swing.JLabel lblCredsConfirm;
    private javax.swing.ButtonGroup optDatabase;
    private javax.swing.ButtonGroup optSchema;
    private javax.swing.ButtonGroup optUser;
    private javax.swing.JRadioButton rbAuthIdExisting;
    private javax.swing.JRadioButton rbAuthIdNew;
    private javax.swing.JRadioButton rbDatabaseNew;
    private javax.swing.JRadioButton rbDbExisting;
    private javax.swing.JRadioButton rbSchemaExisting;
    private javax.swing.JRadioButton rbSchemaNew;
    private javax.swing.JTextField tfDatabase;
    private javax.swing.JTextField tfSchema;
    private javax.swing.JTextField txtAuthIdNew;
    private javax.swing.JPasswordField txtCreds;
    private javax.swing.JPasswordField txtCredsConfirm;

    private List<String> databases;
    private Map<String, List<String>> schemata;
    private Map<String, List<String>> users;
    private boolean isAdmin;
    private boolean handleCbEvents = true;
    private static final String DEFAULT_DATABASE;
    private static final String DEFAULT_SCHEMA;
    private static final String DEFAULT_USER;

    private static final String[] strings;

    static {
        // decodes the packed texts of this panel
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int part = -1;
            while (true) {
                String value = fromXorChars(toXorChars(chunk));
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        DEFAULT_SCHEMA = strings[22];
                        DEFAULT_USER = strings[29];
                        DEFAULT_DATABASE = strings[30];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '8';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                part = 0;
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] xor = s.toCharArray();
        if (xor.length < 2) {
            xor[0] ^= 0x15;
        }
        return xor;
    }

    private static String fromXorChars(char[] xor) {
        int xorLen = xor.length;
        for (int i = 0; i < xorLen; i++) {
            int xor2;
            switch (i % 7) {
                case 0:
                    xor2 = 252;
                    break;
                case 1:
                    xor2 = 48;
                    break;
                case 2:
                    xor2 = 207;
                    break;
                case 3:
                    xor2 = 211;
                    break;
                case 4:
                    xor2 = 56;
                    break;
                case 5:
                    xor2 = 22;
                    break;
                default:
                    xor2 = 21;
                    break;
            }
            xor[i] = (char) (xor[i] ^ xor2);
        }
        return new String(xor).intern();
    }
}
