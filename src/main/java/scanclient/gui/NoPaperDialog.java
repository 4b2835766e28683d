package scanclient.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import daltetec.gui.components.DialogEx;

public class NoPaperDialog extends DialogEx {

    private static final String[] strings;

    // Decodes the packed string table used by this dialog.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\r';
        int pos = -1;
        int seed = 54;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 17;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            seed = 83;
            lastBlock = true;
        }
        strings = decoded;
    }
    
    /** Creates new form NoPaperDialog */
    public NoPaperDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        translate();
    }

    public NoPaperDialog(Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        translate();
    }

    public NoPaperDialog(Component owner, boolean modal) {
        super(SwingUtilities.getWindowAncestor(owner), modal);
        initComponents();
        translate();
    }
    
    @Override
    public void translate() {
        super.translate();
        setTitle(getTransMsg(strings[8], new Object[0]));
    }

    /** Creates the dialog's components and lays them out. */
    private void initComponents() {

        lblStatus = new JLabel();
        lblNotice = new JLabel();
        cmdFinished = new JButton();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName(strings[0]);

        lblStatus.setFont(lblStatus.getFont().deriveFont(lblStatus.getFont().getStyle() | Font.BOLD, lblStatus.getFont().getSize()+1));
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(NoPaperDialog.class);
        lblStatus.setText(resourceMap.getString(strings[1], new Object[0]));
        lblStatus.setName(strings[4]);

        lblNotice.setFont(lblNotice.getFont().deriveFont(lblNotice.getFont().getSize()+1f));
        lblNotice.setText(resourceMap.getString(strings[3], new Object[0]));
        lblNotice.setName(strings[2]);

        cmdFinished.setText(resourceMap.getString(strings[6], new Object[0]));
        cmdFinished.setName(strings[7]);
        cmdFinished.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFinishedActionPerformed(evt);
            }
        });

        jSeparator1.setName(strings[5]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdFinished))
                    .addComponent(jSeparator1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(186, 186, 186))
                    .addComponent(lblNotice))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblStatus)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblNotice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdFinished)
                .addContainerGap())
        );

        pack();
    }

    private void cmdFinishedActionPerformed(ActionEvent evt) {
        setVisible(false);
    }


    private JButton cmdFinished;
    private JSeparator jSeparator1;
    private JLabel lblNotice;
    private JLabel lblStatus;

}
