package scanclient.admintool.gui.database;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AdminCredentialsPanel extends JPanel {

    private JCheckBox checkDefaultCreds;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPasswordField tfAdminPwd;
    private JTextField tfAdminUser;

    private final String dbUser;

    public AdminCredentialsPanel(String dbUser) {
        this.dbUser = dbUser;
        initComponents();

        checkDefaultCreds.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                if (checkDefaultCreds.isSelected()) {
                    tfAdminUser.setText(defaults[0]);
                    tfAdminPwd.setText(defaults[1]);

                    tfAdminUser.setEnabled(false);
                    tfAdminPwd.setEnabled(false);
                } else {
                    tfAdminUser.setText("");
                    tfAdminPwd.setText("");

                    tfAdminUser.setEnabled(true);
                    tfAdminPwd.setEnabled(true);
                }
            }

            private static final String[] defaults;

            // Unpacks the encoded default user name and password.
            static {
                String[] ds = new String[2];
                int count = 0;
                String packed = "";
                int length = packed.length();
                char chunkLength = '\u0002';
                int pos = -1;
                while (true) {
                    pos++;
                    String decoded = decodeDefaultXor(toDefaultXorChars(packed.substring(pos, pos + chunkLength)));
                    ds[count++] = decoded;
                    if ((pos += chunkLength) >= length) {
                        break;
                    }
                    chunkLength = packed.charAt(pos);
                }
                defaults = ds;
            }

            private static char[] toDefaultXorChars(String s) {
                char[] res = s.toCharArray();
                if (res.length < 2) {
                    res[0] ^= 0xf4;
                }
                return res;
            }

            private static String decodeDefaultXor(char[] chars) {
                int len = chars.length;
                char[] result = chars;
                for (int i = 0; i < len; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 5;
                            break;
                        case 1:
                            key = 253;
                            break;
                        case 2:
                            key = 149;
                            break;
                        case 3:
                            key = 210;
                            break;
                        case 4:
                            key = 240;
                            break;
                        case 5:
                            key = 55;
                            break;
                        default:
                            key = 244;
                            break;
                    }
                    result[i] = (char) (result[i] ^ key);
                }
                return new String(result).intern();
            }

        });
    }

    public String getAdminUser() {
        return tfAdminUser.getText();
    }

    public String getAdminPwd() {
        return new String(tfAdminPwd.getPassword());
    }

    public boolean providedInfoIsValid() {
        String adminUser = tfAdminUser.getText();
        if (adminUser.equalsIgnoreCase(dbUser)) {
            int c = JOptionPane.showConfirmDialog(this, messages[3],
                    messages[6], JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (c != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        String adminPwd = new String(tfAdminPwd.getPassword());
        if (adminUser.equals("") || adminPwd.equals("")) {
            JOptionPane.showMessageDialog(this, messages[0], messages[7],
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        tfAdminUser = new JTextField();
        jLabel4 = new JLabel();
        tfAdminPwd = new JPasswordField();
        checkDefaultCreds = new JCheckBox();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();

        setLayout(new GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText(messages[9]);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 0);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText(messages[4]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 24, 0, 0);
        add(jLabel2, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        jLabel3.setText(messages[5]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(jLabel3, gridBagConstraints);

        tfAdminUser.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        jPanel1.add(tfAdminUser, gridBagConstraints);

        jLabel4.setText(messages[1]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        jPanel1.add(jLabel4, gridBagConstraints);

        tfAdminPwd.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 0, 0);
        jPanel1.add(tfAdminPwd, gridBagConstraints);

        checkDefaultCreds.setText(messages[2]);
        checkDefaultCreds.setToolTipText(messages[8]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 0);
        jPanel1.add(checkDefaultCreds, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 24, 0, 0);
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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        add(jPanel2, gridBagConstraints);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 12);
        add(jPanel3, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

private static final String[] messages;

// Unpacks the encoded UI messages from two packed sources.
static {
    String[] ms = new String[10];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char chunkLength = 'O';
    int pos = -1;
    outer:
    while (true) {
        pos++;
        String chunk = packed.substring(pos, pos + chunkLength);
        int part = -1;
        while (true) {
            String decoded = decodeXor(toXorChars(chunk));
            switch (part) {
                case 0:
                    ms[count++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    messages = ms;
                    break outer;
                default:
                    ms[count++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    length = packed.length();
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

private static char[] toXorChars(String s)
{
    char[] res = s.toCharArray();
    if(res.length < 2) {
        res[0] ^= 158;
    }
    return res;
}
private static String decodeXor(char[] chars) {
  int len = chars.length;
  char[] result = chars;
  for (int i = 0; i < len; i++) {
      result[i] ^= (char) (
                  i % 7 == 0
                  ? 231
                  : (i % 7 == 1
                    ? 96
                    : (i % 7 == 2
                      ? 92
                      : (i % 7 == 3
                        ? 14
                        : (i % 7 == 4
                          ? 115
                          : (i % 7 == 5
                            ? 193
                            : 158
                          )
                        )
                      )
                    )
                  )
                );
  }
  return new String(result).intern();
}

}
