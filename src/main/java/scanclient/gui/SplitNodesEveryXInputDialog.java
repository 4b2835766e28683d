package scanclient.gui;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;

public class SplitNodesEveryXInputDialog extends DialogEx {

    private static int DEFAULT_X;
    private static int MIN_X;
    private static int MAX_X;
    private static String PREF_SPLIT_DOC_EVERY_X_PAGES;
    private boolean OK = false;
    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = 'U';
        int pos = -1;
        chunks: while (true) {
            int key = 42;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 88;
                            break;
                        case 2:
                            mask = 112;
                            break;
                        case 3:
                            mask = 34;
                            break;
                        case 4:
                            mask = 127;
                            break;
                        case 5:
                            mask = 69;
                            break;
                        default:
                            mask = 78;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        DEFAULT_X = 10;
                        MIN_X = 1;
                        MAX_X = Integer.MAX_VALUE;
                        PREF_SPLIT_DOC_EVERY_X_PAGES = strings[14];
                        break chunks;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue chunks;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 74;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /** Creates new form SplitNodesEveryXInputDialog */
    public SplitNodesEveryXInputDialog(java.awt.Window parent, String title, boolean modal) {
        super(parent, title, modal);
        initComponents();
        spnX.setModel(new SpinnerNumberModel(DEFAULT_X, MIN_X, MAX_X, 1));
        this.getRootPane().setDefaultButton(cmdOK);
        translate();
    }

    @Override
    public void translate() {
        super.translate();
        lbl2.setText(GuiConfig.getTransMsg(strings[1], strings[4], new Object[0]));
    }

    /** shows a dialog to get the number of pages
    @param parent the parent window
    @param message the dialog title
    @return -1 if no split action should be done, otherwise the number of pages to split off
     */
    public static int show(java.awt.Window parent, String message) {
        SplitNodesEveryXInputDialog dialog = new SplitNodesEveryXInputDialog(parent, message, true);
        try {
            int pages = Integer.parseInt(
                    GuiConfig.getUserPreference(PREF_SPLIT_DOC_EVERY_X_PAGES,
                    Integer.toString(DEFAULT_X))); //default value as fallback
            dialog.spnX.setValue(pages);
        } catch (Exception ex) {
        }
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        if (dialog.OK) {
            int res = (Integer) dialog.spnX.getValue();
            GuiConfig.saveUserPreference(PREF_SPLIT_DOC_EVERY_X_PAGES, Integer.toString(res));
            return res;
        }
        return -1;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        lbl1 = new javax.swing.JLabel();
        spnX = new javax.swing.JSpinner();
        lbl2 = new javax.swing.JLabel();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(strings[8]); // NOI18N

        cmdOK.setText(strings[2]); // NOI18N
        cmdOK.setName(strings[6]); // NOI18N
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(strings[9]); // NOI18N
        cmdCancel.setName(strings[3]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        lbl1.setText(strings[0]); // NOI18N
        lbl1.setName(strings[10]); // NOI18N

        spnX.setMinimumSize(new java.awt.Dimension(50, 20));
        spnX.setName(strings[7]); // NOI18N
        spnX.setPreferredSize(new java.awt.Dimension(50, 20));

        lbl2.setText(strings[5]); // NOI18N
        lbl2.setName(strings[12]); // NOI18N

        filler1.setName(strings[11]); // NOI18N

        filler2.setName(strings[13]); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lbl1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lbl2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(filler1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filler2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbl1)
                    .addComponent(spnX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cmdOK)
                            .addComponent(cmdCancel))
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(filler2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(22, 22, 22))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(21, 21, 21))))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {lbl1, lbl2, spnX});

        pack();
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        OK = true;
        this.setVisible(false);
}

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
}

    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.JLabel lbl1;
    private javax.swing.JLabel lbl2;
    private javax.swing.JSpinner spnX;
}
