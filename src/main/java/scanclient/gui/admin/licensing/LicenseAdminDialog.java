package scanclient.gui.admin.licensing;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import daltetec.gui.components.DialogEx;

public class LicenseAdminDialog extends DialogEx {
    private JButton cmdClose;

    private LicenseAdminPanel pnlAdmin;

    public LicenseAdminDialog(Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        pnlAdmin.initialize();
        translate();
    }

    @Override
    public void translate() {
        super.translate();
        pnlAdmin.translate();
    }

    private static final String[] labels;

    // Builds the string table from length-prefixed chunks, decoding each chunk with a rolling XOR mask.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0018';
        int pos = -1;
        int key = 121;
        boolean lastPart = false;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 22;
            lastPart = true;
        }
        labels = decoded;
    }

    private static String decode(String chunk, int key) {
        int[] mask = {89, 100, 38, 88, 82, 13, 34};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    private void initComponents() {
        cmdClose = new JButton();
        pnlAdmin = new LicenseAdminPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        setTitle(labels[0]);
        setName(labels[2]);

        cmdClose.setText(labels[3]);
        cmdClose.setName(labels[4]);
        cmdClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        pnlAdmin.setName(labels[1]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 470, Short.MAX_VALUE)
                                                .addComponent(cmdClose))
                                        .addComponent(pnlAdmin, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pnlAdmin, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cmdClose)
                                .addContainerGap())
        );

        pack();
    }

    private void cmdCloseActionPerformed(ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }
}
