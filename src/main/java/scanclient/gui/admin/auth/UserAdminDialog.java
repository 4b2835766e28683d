package scanclient.gui.admin.auth;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import scanclient.model.auth.AuthUtils;
import scanclient.model.auth.ObservableAuthData;

import daltetec.gui.components.DialogEx;
import daltetec.gui.theme.GuiTheme;

public class UserAdminDialog extends DialogEx {
    private static final String[] uiStrings;
    private JButton cmdClose;
    private AuthenticatorAdminPanel pnlAuths;
    private JPanel pnlButtons;
    private UserGroupAdminPanel pnlGroups;
    private LicenseGroupAdminPanel pnlLicenseGroups;
    private PermissionAdminPanel pnlPermissions;
    private UserAdminPanel pnlUsers;
    private WindowsAuthenticatorAdminPanel pnlWinAuths;
    private JTabbedPane tabPane;

    public UserAdminDialog(Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        translate();
        getRootPane().setDefaultButton(cmdClose);
        pack();
    }

    public void applyTheme(GuiTheme theme) {
        pnlUsers.applyTheme(theme);
        pnlGroups.applyTheme(theme);
        pnlPermissions.applyTheme(theme);
        pnlLicenseGroups.applyTheme(theme);
        pnlWinAuths.applyTheme(theme);
        pnlAuths.applyTheme(theme);
    }

    public void loadData(AuthUtils.AuthData authData) {
        ObservableAuthData authData2 = new ObservableAuthData(authData);
        pnlUsers.initData(authData2);
        pnlGroups.initData(authData2);
        pnlPermissions.initData(authData2);
        pnlLicenseGroups.initData(authData2);
        pnlWinAuths.initData(authData2);
        pnlAuths.initData(authData2);
    }

    private void cmdCloseActionPerformed(ActionEvent actionEvent) {
        dispose();
    }

    private void initComponents() {
        this.tabPane = new JTabbedPane();
        this.pnlUsers = new UserAdminPanel();
        this.pnlGroups = new UserGroupAdminPanel();
        this.pnlPermissions = new PermissionAdminPanel();
        this.pnlLicenseGroups = new LicenseGroupAdminPanel();
        this.pnlWinAuths = new WindowsAuthenticatorAdminPanel();
        this.pnlAuths = new AuthenticatorAdminPanel();
        this.pnlButtons = new JPanel();
        this.cmdClose = new JButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String[] strArr = uiStrings;
        setName(strArr[2]);
        this.tabPane.setName(strArr[14]);
        this.pnlUsers.setName(strArr[12]);
        this.tabPane.addTab(strArr[13], this.pnlUsers);
        this.pnlGroups.setName(strArr[7]);
        this.pnlGroups.setOpaque(false);
        this.tabPane.addTab(strArr[4], this.pnlGroups);
        this.pnlPermissions.setName(strArr[9]);
        this.pnlPermissions.setOpaque(false);
        this.tabPane.addTab(strArr[15], this.pnlPermissions);
        this.pnlLicenseGroups.setName(strArr[6]);
        this.pnlLicenseGroups.setOpaque(false);
        this.tabPane.addTab(strArr[1], this.pnlLicenseGroups);
        this.pnlWinAuths.setName(strArr[16]);
        this.pnlWinAuths.setOpaque(false);
        this.tabPane.addTab(strArr[10], this.pnlWinAuths);
        this.pnlAuths.setName(strArr[11]);
        this.pnlAuths.setOpaque(false);
        this.tabPane.addTab(strArr[0], this.pnlAuths);
        this.pnlButtons.setName(strArr[8]);
        this.pnlButtons.setOpaque(false);
        this.cmdClose.setText(strArr[3]);
        this.cmdClose.setName(strArr[5]);
        this.cmdClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                UserAdminDialog.this.cmdCloseActionPerformed(evt);
            }
        });
        GroupLayout pnlButtonsLayout = new GroupLayout(this.pnlButtons);
        this.pnlButtons.setLayout(pnlButtonsLayout);
        pnlButtonsLayout.setHorizontalGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup().addGap(0, 0, 32767).addComponent(this.cmdClose)));
        pnlButtonsLayout.setVerticalGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.cmdClose));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, true).addComponent(this.pnlButtons, -1, -1, 32767).addComponent(this.tabPane, -1, 684, 32767)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.tabPane, -1, 479, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.pnlButtons, -2, -1, -2).addContainerGap()));
        pack();
    }

    // Decodes the UI string table from two packed blocks of length-prefixed segments.
    static {
        String[] strArr = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000e';
        int offset = -1;
        int key = 12;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strArr[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u000b';
            offset = -1;
            key = 21;
            secondBlock = true;
        }
        uiStrings = strArr;
    }
}
