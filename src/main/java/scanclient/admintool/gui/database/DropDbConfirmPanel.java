package scanclient.admintool.gui.database;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DropDbConfirmPanel extends javax.swing.JPanel
{
    private JCheckBox checkDatabase;
    private JCheckBox checkSchema;
    private JCheckBox checkUser;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;

    private static final String[] labels;

    // Decodes the label texts from length-prefixed chunks of the encoded strings.
    static
    {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
        int pos = -1;
        outer: while (true)
        {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true)
            {
                String value = decodeString(toCharBuffer(chunk));
                switch (pass)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength)
                        {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength)
                        {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u000f';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }


    public DropDbConfirmPanel()
    {
        initComponents();

        checkSchema.setEnabled(false);
    }


    public void setSchemaName(String schemaName)
    {
        checkSchema.setText(labels[0] + schemaName + "");
    }

    public void setUserName(String userName)
    {
        checkUser.setText(labels[2] + userName + "");
    }

    public void setDatabaseName(String databaseName)
    {
        checkDatabase.setText(labels[6] + databaseName + "");
    }

    
    public void setPreChecked(boolean schema, boolean user, boolean database) {
        checkDatabase.setSelected(database);
        checkSchema.setSelected(schema);
        checkUser.setSelected(user);
    }


    public boolean getDropUser()
    {
        return checkUser.isSelected();
    }

    public boolean getDropDatabase()
    {
        return checkDatabase.isSelected();
    }

    private void initComponents()
    {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel1 = new JPanel();
        checkSchema = new JCheckBox();
        checkUser = new JCheckBox();
        checkDatabase = new JCheckBox();
        jPanel2 = new JPanel();

        setLayout(new GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText(labels[1]);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 0);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText(labels[4]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 24, 0, 12);
        add(jLabel2, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        checkSchema.setText(labels[5]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 6, 0);
        jPanel1.add(checkSchema, gridBagConstraints);

        checkUser.setText(labels[3]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 6, 0);
        jPanel1.add(checkUser, gridBagConstraints);

        checkDatabase.setText(labels[7]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(checkDatabase, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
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
        add(jPanel2, gridBagConstraints);
    }

    private static char[] toCharBuffer(String input)
    {
        char[] b = input.toCharArray();

        if (b.length < 2)
        {
            b[0] ^= 0x84;
        }

        return b;
    }

    // XORs each character with a key chosen by its position modulo 7.
    private static String decodeString(char[] input)
    {
        char[] b = input;

        for (int pos = 0; pos < b.length; pos++)
        {
            int size;

            switch (pos % 7) {
                case 0:
                    size = 83;
                    break;

                case 1:
                    size = 123;
                    break;

                case 2:
                    size = 64;
                    break;

                case 3:
                    size = 30;
                    break;

                case 4:
                    size = 64;
                    break;

                case 5:
                    size = 148;
                    break;

                default:
                    size = 132;
                    break;
            }
            b[pos] = (char) (b[pos] ^ size);
        }
        return (new String(b)).intern();
    }

}
