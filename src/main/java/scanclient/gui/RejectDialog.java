package scanclient.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import daltetec.gui.components.DialogEx;

public class RejectDialog extends DialogEx {

    public boolean OK=false;
    /** Creates new form RejectDialog */
    public RejectDialog(Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        translate();
        getRootPane().setDefaultButton(this.cmdOK);
    }

    public String getNote(){
        return this.txtNote.getText();
    }
    public void setNote(String note){
        this.txtNote.setText(note);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdCancel;
    private JButton cmdOK;
    private JButton jButton1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel lblReason;
    private JLabel lblReject;
    private JTextArea txtNote;
    // End of variables declaration//GEN-END:variables

    private static final String[] resourceKeys;

    // Resource keys are stored encoded and decoded chunk by chunk when the class loads
    static {
        String[] keys = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u000e';
        int position = -1;
        int seed = 46;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            keys[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                resourceKeys = keys;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            seed = 18;
            secondPart = true;
        }
    }

    private void initComponents() {
        jButton1 = new JButton();
        lblReject = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtNote = new JTextArea();
        jPanel1 = new JPanel();
        cmdCancel = new JButton();
        cmdOK = new JButton();
        lblReason = new JLabel();

        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(RejectDialog.class);
        jButton1.setText(resourceMap.getString(resourceKeys[12]));
        jButton1.setName(resourceKeys[6]);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString(resourceKeys[9])); // NOI18N
        setName(resourceKeys[4]); // NOI18N

        lblReject.setFont(lblReject.getFont().deriveFont(lblReject.getFont().getSize() + 1f));
        lblReject.setIcon(resourceMap.getIcon(resourceKeys[14])); // NOI18N
        lblReject.setText(resourceMap.getString(resourceKeys[3])); // NOI18N
        lblReject.setName(resourceKeys[15]); // NOI18N

        jScrollPane1.setName(resourceKeys[1]); // NOI18N

        txtNote.setColumns(20);
        txtNote.setRows(5);
        txtNote.setName(resourceKeys[7]); // NOI18N
        jScrollPane1.setViewportView(txtNote);

        jPanel1.setName(resourceKeys[5]); // NOI18N

        cmdCancel.setText(resourceMap.getString(resourceKeys[11])); // NOI18N
        cmdCancel.setName(resourceKeys[13]); // NOI18N
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceMap.getString(resourceKeys[8])); // NOI18N
        cmdOK.setName(resourceKeys[10]); // NOI18N
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(265, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        lblReason.setText(resourceMap.getString(resourceKeys[0])); // NOI18N
        lblReason.setName(resourceKeys[2]); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblReject)
                .addContainerGap(131, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblReason)
                .addContainerGap(198, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblReject)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addComponent(lblReason)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void cmdOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
        this.OK=true;
 	this.setVisible(false);
    }//GEN-LAST:event_cmdOKActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        this.OK=false;
 	this.setVisible(false);
    }//GEN-LAST:event_cmdCancelActionPerformed
    
}
