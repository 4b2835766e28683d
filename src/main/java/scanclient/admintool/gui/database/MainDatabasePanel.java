package scanclient.admintool.gui.database;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import scanclient.admintool.DbConfiguration;
import scanclient.admintool.DbConfigurationMgmt;
import scanclient.admintool.gui.GenericWizardDialog;

import daltetec.util.AntScriptRunner;

/**
 * This forms the database portion of the main window.
 */
public class MainDatabasePanel extends javax.swing.JPanel {

    /**
     * Creates new form MainDatabasePanel
     */
    public MainDatabasePanel(JFrame mainWindow) {
        this.mainWindow = mainWindow;

        initComponents();

        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doNewConfiguration();
            }
        });

        btnDrop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDropConfiguration();
            }
        });

        btnChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doChangeConfiguration();
            }
        });

        try {
            setDbConfiguration(dbConfig = DbConfigurationMgmt.loadCurrentConfiguration());
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
    private final JFrame mainWindow;
    private DbConfiguration dbConfig;	// Current db config, or null.

    /** Returns true if a database configuration should be set up. */
    public boolean needsToInitialize() {
        return dbConfig == null;
    }

    /** Puts up a popup to pick a db type. */
    public static String showDbTypeDialog(Component parent) {
        Object sel = JOptionPane.showInputDialog(parent,
                MESSAGES[27], MESSAGES[25],
                JOptionPane.QUESTION_MESSAGE, null,
                new String[]{DB_TYPE_SQLSERVER, DB_TYPE_ORACLE}, DB_TYPE_SQLSERVER);
        if (DB_TYPE_SQLSERVER.equals(sel)) {
            return MESSAGES[15];
        }
        if (DB_TYPE_ORACLE.equals(sel)) {
            return MESSAGES[26];
        }

        if (sel == null) {
            return null;	// Dialog cancelled.
        }

        throw new RuntimeException(MESSAGES[8] + sel);
    }

    private static final String DB_TYPE_SQLSERVER;
    private static final String DB_TYPE_ORACLE;

    private void doNewConfiguration() {
        String dbType = showDbTypeDialog(this);
        if (dbType == null) {
            return;	// Dialog cancelled.
        }

        // Create a new configuration wizard for the specific type.
        Dialog dialog;
        boolean completed = false;
        boolean activeDb = false;
        try {
            if (dbType.equals(MESSAGES[15])) {
                NewDbSqlServerWizardDriver driver = new NewDbSqlServerWizardDriver(DbConfigurationMgmt.newTemplateConfiguration(MESSAGES[15]), false, true);
                dialog = new GenericWizardDialog(mainWindow, true, driver);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
                completed = driver.isWizardCompleted();
                activeDb = driver.savedAsActive();
            } else if (dbType.equals(MESSAGES[26])) {
                NewDbOracleWizardDriver driver = new NewDbOracleWizardDriver(DbConfigurationMgmt.newTemplateConfiguration(MESSAGES[26]));
                dialog = new GenericWizardDialog(mainWindow, true, driver);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
                completed = driver.isWizardCompleted();
                activeDb = driver.savedAsActive();
            } else {
                throw new RuntimeException(MESSAGES[19] + dbType);
            }

            // After the wizard completes, reload the db config
            // because activation may have occurred.
            if (!completed || !activeDb) {
                return;
            }
            setDbConfiguration(dbConfig = DbConfigurationMgmt.loadCurrentConfiguration());

            // Check if schema upgrade should be performed.
            try {
                if (!DbConfigurationMgmt.schemaMustBeUpgraded(dbConfig)) {
                    return;
                }
                if (JOptionPane.showConfirmDialog(this, MESSAGES[23], MESSAGES[24], JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                UpgradeSchemaWizardDriver driver = new UpgradeSchemaWizardDriver(dbConfig);
                dialog = new GenericWizardDialog(mainWindow, true, driver);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
                if (driver.isWizardCompleted()) {
                    return;
                }
            } catch (AntScriptRunner.AntException e) {
                e.printStackTrace(System.err);
                JOptionPane.showMessageDialog(this, MESSAGES[14] + e, MESSAGES[10], JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, MESSAGES[10], JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    private void doDropConfiguration() {
        try {
            DropDbWizardDriver driver = new DropDbWizardDriver(DbConfigurationMgmt.loadCurrentConfiguration(), null, true);
            Dialog dialog = new GenericWizardDialog(mainWindow, true, driver);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            if (driver.wizardCompleted()) {
                setDbConfiguration(dbConfig = DbConfigurationMgmt.loadCurrentConfiguration());
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, MESSAGES[10], JOptionPane.ERROR_MESSAGE);
        }
    }

    private void doChangeConfiguration() {
        Dialog dialog = new DbConfigChangeDialog(mainWindow, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        try {
            setDbConfiguration(dbConfig = DbConfigurationMgmt.loadCurrentConfiguration());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, MESSAGES[10], JOptionPane.ERROR_MESSAGE);
        }
    }

    private void setDbConfiguration(DbConfiguration dbConfig) {
        String dbLabel;
        String[][] infoLabels = null;	// label, value
        if (dbConfig == null) {
            dbLabel = MESSAGES[28];
        } else {
            String dbType = dbConfig.getDatabaseType();
            if (dbType.equals(MESSAGES[6])) {
                dbLabel = MESSAGES[4];
            } else if (dbType.equals(MESSAGES[15])) {
                dbLabel = MESSAGES[22];
            } else if (dbType.equals(MESSAGES[26])) {
                dbLabel = MESSAGES[0];
            } else {
                dbLabel = MESSAGES[17];
            }
            infoLabels = DbConfigurationMgmt.getDbConfigDisplayInfo(dbConfig);
        }
        setConfigurationInfo(dbLabel, infoLabels);
        btnDrop.setEnabled(dbConfig != null);
        btnChange.setEnabled(dbConfig != null);
    }

    private void setConfigurationInfo(String message, String[][] infoLabels) {
        StringBuilder sb = new StringBuilder(MESSAGES[21]);
        sb.append(MESSAGES[12]);
        sb.append(MESSAGES[13]);
        sb.append(message);
        sb.append(MESSAGES[1]);
        if (infoLabels != null) {
            for (int i = 0; i < infoLabels.length; ++i) {
                if (infoLabels[i][0] == null) {
                    continue;
                }
                sb.append(MESSAGES[7]).append(infoLabels[i][0]).append("").append(MESSAGES[20]);
                String infoVal = infoLabels[i][1];
                if (infoVal.equals("")) {
                    infoVal = MESSAGES[9];
                }
                sb.append(MESSAGES[13]).append(infoVal).append(MESSAGES[1]);
            }
        }
        sb.append(MESSAGES[18]);
        lblDbInfo.setText(sb.toString());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        btnDrop = new javax.swing.JButton();
        btnNew = new javax.swing.JButton();
        btnChange = new javax.swing.JButton();
        lblDbInfo = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setOpaque(false);

        btnDrop.setText(MESSAGES[3]);

        btnNew.setText(MESSAGES[2]);

        btnChange.setText(MESSAGES[5]);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(btnChange)
            .addComponent(btnDrop)
            .addComponent(btnNew)
        );
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btnChange, btnDrop, btnNew});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(btnChange)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnDrop)
                .addGap(18, 18, 18)
                .addComponent(btnNew))
        );

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 12, 12);
        add(jPanel1, gridBagConstraints);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(12, 24, 12, 0);
        add(lblDbInfo, gridBagConstraints1);
    }

    private javax.swing.JButton btnChange;
    private javax.swing.JButton btnDrop;
    private javax.swing.JButton btnNew;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblDbInfo;

    private static final String[] MESSAGES;

    // Unpacks the encoded string table into MESSAGES.
    static {
        String[] strings = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer: while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(toKeyedChars(chunk));
                switch (stage) {
                    case 0:
                        {
                            strings[count++] = decoded;
                            if ((pos += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(pos);
                                break;
                            }
                            MESSAGES = strings;
                            DB_TYPE_ORACLE = strings[11];
                            DB_TYPE_SQLSERVER = strings[16];
                            break outer;
                        }
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '<';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 219;
                    break;
                case 2:
                    key = 156;
                    break;
                case 3:
                    key = 170;
                    break;
                case 4:
                    key = 132;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
