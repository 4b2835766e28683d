package scanclient.gui.admin.auth;

import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

import scanclient.model.auth.LicenseGroup;
import scanclient.model.auth.ObservableAuthData;

public class LicenseGroupEditDialog extends AuthObjectDialog<LicenseGroup> {
    //////////////////////////////////////////////////////////////////////////////
    private static Logger logger = Logger.getLogger(LicenseGroupEditDialog.class);

    //////////////////////////////////////////////////////////////////////////////
    private final String MULTIPLE_VALUES;

    //////////////////////////////////////////////////////////////////////////////
    private List<LicenseGroup> licenseGroups = null;
    private final ObservableAuthData allData;

    //////////////////////////////////////////////////////////////////////////////
    // Construction
    //////////////////////////////////////////////////////////////////////////////
    public LicenseGroupEditDialog(java.awt.Window parent, boolean modal, ObservableAuthData allData) {
        super(parent, modal);
        this.allData = allData;
        initComponents();
        translate();
        MULTIPLE_VALUES = getTransMsg(resourceKeys[11]);
        getRootPane().setDefaultButton(cmdOK);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Dialog-specific setting-up methods
    //////////////////////////////////////////////////////////////////////////////
    public void setLicenseGroups(List<LicenseGroup> licenseGroups, boolean newObject) {
        this.licenseGroups = licenseGroups;
        newObjectMode = multiObjectMode = false;
        if (licenseGroups.isEmpty()) {
            return;
        }
        if (licenseGroups.size() == 1) {
            // single item (new object or not)
            LicenseGroup lg = licenseGroups.get(0);
            newObjectMode = newObject;
            if (newObjectMode) {
                setTitle(getTransMsg(resourceKeys[16]));
            } else {
                setTitle(getTransMsg(resourceKeys[9], lg.getName()));
            }
            txtName.setText(lg.getName());
            txtDescription.setText(lg.getDescription());
            spinMaxUsers.setValue(lg.getMaxUsers());
            chkActive.setSelected(lg.isActive());
        } else {
            // multi-object mode
            multiObjectMode = true;
            StringBuilder sb = new StringBuilder();
            for (LicenseGroup g : licenseGroups) {
                if (sb.length() > 0) {
                    sb.append(resourceKeys[1]);
                }
                sb.append(g.getName());
            }
            String allNames = sb.toString();
            setTitle(getTransMsg(resourceKeys[3], allNames));
            // disable all fields but set title and values
            txtName.setText(MULTIPLE_VALUES);
            txtName.setEnabled(false);
            txtDescription.setText(MULTIPLE_VALUES);
            txtDescription.setEnabled(false);
            spinMaxUsers.setEnabled(false);
            chkActive.setEnabled(false);
        }
    }

    public List<LicenseGroup> getLicenseGroups() {
        return licenseGroups;
    }

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        if(txtName.isEnabled()) {
            String s = txtName.getText();
            if (s != null) s = s.trim();
            if (s == null || s.isEmpty()) {
                JOptionPane.showMessageDialog(this, getTransMsg(resourceKeys[26]));
                txtName.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void saveSingleObject(LicenseGroup obj) {
        if (txtName.isEnabled()) {
            String s = txtName.getText();
            if (s != null) s = s.trim();
            obj.setName(s);
        }
        if (txtDescription.isEnabled()) {
            String s = txtDescription.getText();
            if (s != null) s = s.trim();
            obj.setDescription(s);
        }
        if(spinMaxUsers.isEnabled()) {
            obj.setMaxUsers(((Number)spinMaxUsers.getValue()).intValue());
        }
        if (chkActive.isEnabled()) {
            obj.setActive(chkActive.isSelected());
        }
    }

    @Override
    protected boolean validateSingleObject(LicenseGroup obj) {
        // check name (no matter if we are updating an object or not, the name must be unique)
        String name = obj.getName();
        for (LicenseGroup c : allData.licenseGroups) {
            if (name.equalsIgnoreCase(c.getName())) {
                if (obj.getUuid().equals(c.getUuid())) continue; // we are editing this same item again
                JOptionPane.showMessageDialog(this, getTransMsg(resourceKeys[2]));
                return false;
            }
        }
        // returning true as we haven't found validation errors at this point
        return true;
    }

    @Override
    protected boolean isObjectModified(LicenseGroup modelObj, LicenseGroup updatedObj) {
        return !modelObj.equalsWithLicenseGroup(updatedObj);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Generated Code
    //////////////////////////////////////////////////////////////////////////////
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlGeneral = new JPanel();
        lblName = new JLabel();
        txtName = new JTextField();
        lblDescription = new JLabel();
        txtDescription = new JTextField();
        lblMax = new JLabel();
        spinMaxUsers = new JSpinner();
        lblNotice = new javax.swing.JLabel();
        chkActive = new JCheckBox();
        pnlButton = new JPanel();
        cmdCancel = new JButton();
        cmdOK = new JButton();
        jSeparator2 = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(resourceKeys[18]); // NOI18N

        pnlGeneral.setName(resourceKeys[15]); // NOI18N

        lblName.setText(resourceKeys[27]);
        lblName.setName(resourceKeys[8]); // NOI18N

        txtName.setName(resourceKeys[5]); // NOI18N

        lblDescription.setText(resourceKeys[7]);
        lblDescription.setName(resourceKeys[24]); // NOI18N

        txtDescription.setName(resourceKeys[19]); // NOI18N

        lblMax.setText(resourceKeys[13]);
        lblMax.setName(resourceKeys[12]); // NOI18N

        spinMaxUsers.setModel(new SpinnerNumberModel(0, 0, null, 1));
        spinMaxUsers.setName(resourceKeys[6]); // NOI18N

        lblNotice.setFont(lblNotice.getFont().deriveFont(lblNotice.getFont().getSize() - 1f));
        lblNotice.setText(resourceKeys[23]);
        lblNotice.setName(resourceKeys[25]); // NOI18N

        chkActive.setSelected(true);
        chkActive.setText(resourceKeys[21]);
        chkActive.setName(resourceKeys[10]); // NOI18N

        GroupLayout pnlGeneralLayout = new GroupLayout(pnlGeneral);
        pnlGeneral.setLayout(pnlGeneralLayout);
        pnlGeneralLayout.setHorizontalGroup(
                pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlGeneralLayout.createSequentialGroup()
                                .addGroup(pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lblName)
                                        .addComponent(lblDescription)
                                        .addComponent(lblMax))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlGeneralLayout.createSequentialGroup()
                                                .addComponent(spinMaxUsers, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblNotice)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 95, Short.MAX_VALUE)
                                                .addComponent(chkActive))
                                        .addComponent(txtName)
                                        .addComponent(txtDescription))));
        pnlGeneralLayout.setVerticalGroup(
                pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlGeneralLayout.createSequentialGroup()
                                .addGroup(pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblName)
                                        .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(txtDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblDescription))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlGeneralLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(spinMaxUsers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblMax)
                                        .addComponent(chkActive)
                                        .addComponent(lblNotice))));

        pnlButton.setName(resourceKeys[22]); // NOI18N

        cmdCancel.setText(resourceKeys[14]);
        cmdCancel.setName(resourceKeys[4]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
                                        @Override
                                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                            cmdCancelActionPerformed(evt);
                                        }
                                    }
        );

        cmdOK.setText(resourceKeys[20]);
        cmdOK.setName(resourceKeys[17]); // NOI18N
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
                                    @Override
                                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                                        cmdOKActionPerformed(evt);
                                    }
                                }
        );

        jSeparator2.setName(resourceKeys[0]); // NOI18N

        GroupLayout pnlButtonLayout = new GroupLayout(pnlButton);
        pnlButton.setLayout(pnlButtonLayout);
        pnlButtonLayout.setHorizontalGroup(
                pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlButtonLayout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(cmdOK)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdCancel))
                        .addComponent(jSeparator2)
        );
        pnlButtonLayout.setVerticalGroup(
                pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addGroup(pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cmdCancel)
                                        .addComponent(cmdOK))
                        )
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(pnlGeneral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(pnlButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pnlGeneral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
        handleOKEvent(evt, licenseGroups);
    }//GEN-LAST:event_cmdOKActionPerformed

    private javax.swing.JCheckBox chkActive;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblMax;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblNotice;
    private javax.swing.JPanel pnlButton;
    private javax.swing.JPanel pnlGeneral;
    private javax.swing.JSpinner spinMaxUsers;
    private javax.swing.JTextField txtDescription;
    private javax.swing.JTextField txtName;

    private static final String[] resourceKeys;

    // decodes the string table: each entry is prefixed by its length, the first part uses key 37, the second key 28
    static {
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            key = 28;
            secondPart = true;
        }
        resourceKeys = decoded;
    }
}
