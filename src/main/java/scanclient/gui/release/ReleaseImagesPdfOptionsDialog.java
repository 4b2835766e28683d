/*
 * A dialog that wraps a ReleaseImagesPdfOptionsPanel with OK and Cancel buttons and takes its
 * permissions from any EntityDialog that encloses it. Construction order matters: the components
 * must exist before init, translate and the panel's set call can use them. A caller then passes
 * parameter definitions through setConfig, shows the dialog, and reads the edited values back
 * through getValues. OK records the OK flag and disposes, while Cancel only disposes. The four
 * EntityDialog persistence hooks throw when called.
 */
package scanclient.gui.release;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import scanclient.gui.admin.model.EntityDialog;
import scanclient.model.ObservableJobSetupData;

import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ReleaseDestination;
import daltetec.model.release.ReleaseParam;

public class ReleaseImagesPdfOptionsDialog extends EntityDialog<ReleaseDestination> {

    /**
     * Label and name table filled once by the static initializer below; each use reads a fixed
     * slot from 0 to 8.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this dialog.
    static {
        // Slots are filled in order through count, so the chunks read across both passes must
        // number at most nine or the array store throws.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        int chunkLength = '\t';
        int key = 19;
        int index = -1;
        boolean secondPart = false;
        // Each pass first steps over one character, which is the length prefix of the next chunk,
        // then decodes that many characters; e.g. with initial length 9 and a prefix char of value
        // 5 at index 9, chunks are chars 0 to 8 and then 10 to 14.
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            // The second data block with its own key and first length is read once; reaching its
            // end stops the loop.
            if (secondPart) {
                break;
            }
            data = "";
            length = ""
                    .length();
            chunkLength = '\u0012';
            key = 21;
            index = -1;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven values by position;
     * e.g. position 8 gives 8 % 7 = 1, mask 117, and with key 19 the XOR value is 19 ^ 117 = 102.
     * The result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /** Creates new form ReleaseImagesPdfOptionsDialog */
    public ReleaseImagesPdfOptionsDialog(Window owner, boolean modal,ObservableJobSetupData allData) {
        super(owner, modal);
        this.allData=allData;
        initComponents();
        // Searches the containment hierarchy; without an EntityDialog ancestor, modifications are
        // allowed and no notification string is passed.
        EntityDialog edAnc=(EntityDialog)SwingUtilities.getAncestorOfClass(EntityDialog.class, this);
        init(false, edAnc!=null ? edAnc.isAllowModifications():true, edAnc!=null ? edAnc.getNotificationString():null);
        translate();
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(cmdOK);
        pnlOptions.set(allData);
    }


    /**
     * Only the map's keys are read: they go to the panel as a list in the map's iteration order,
     * and the values are ignored.
     */
    public void setConfig(Map<ReleaseParam.Def, String> tmp,boolean isDestination,IServerValidator serverValidator, IInfoProvider infoProvider) {
        pnlOptions.init(new ArrayList<ReleaseParam.Def>(tmp.keySet()), isDestination, serverValidator, infoProvider);
        for(ReleaseParam.Def pp : tmp.keySet()) {
            ReleaseParam p=pp.getWrappedParameter();
            // Init and non-overridable parameters receive isDestination unchanged, while
            // overridable ones get its negation; e.g. an overridable, non-init parameter with
            // isDestination true passes false.
            if(p.isInit()) {
                 ReleaseSetupHostDialog.setEnabledPropertyComponents(pnlOptions, p.getName(),isDestination);
            } else if(!p.isOverridable()) {
                ReleaseSetupHostDialog.setEnabledPropertyComponents(pnlOptions, p.getName(),isDestination);
            } else {
                ReleaseSetupHostDialog.setEnabledPropertyComponents(pnlOptions, p.getName(),!isDestination);
            }
        }
    }


    /**
     * Returns whatever the panel holds, so it reflects edits only after setConfig has initialized
     * the panel.
     */
    public  Map<ReleaseParam.Def, String> getValues() {
        return pnlOptions.getValues();
    }


	@SuppressWarnings("unchecked")
    private void initComponents() {
        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        pnlOptions = new scanclient.gui.release.ReleaseImagesPdfOptionsPanel();

        // Closing the window this way bypasses cmdOKActionPerformed, so the OK flag stays as it
        // was, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(STRINGS[4]);

        cmdOK.setText(STRINGS[5]);
        cmdOK.setName(STRINGS[8]);
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override

			public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(STRINGS[2]);
        cmdCancel.setName(STRINGS[0]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override

			public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jSeparator1.setName(STRINGS[3]);

        pnlOptions.setName(STRINGS[6]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The options panel fills the width, starting at 556 and able to grow, and the buttons sit
        // right-aligned below the separator.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel))
                    .addComponent(pnlOptions, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
    		// The flag is set before dispose so that a caller waiting on a modal dialog sees it
    		// once the dialog closes.
    		OK=true;
            dispose();
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JSeparator jSeparator1;
    private scanclient.gui.release.ReleaseImagesPdfOptionsPanel pnlOptions;
    /**
     * Stored and handed to the panel in the constructor; no other code in this class reads it.
     */
    private  ObservableJobSetupData allData;

    /**
     * Gives the superclass access to the OK button.
     */
    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    /**
     * This hook and the three after it are not supported here: each throws
     * UnsupportedOperationException, with slot 1 as the message for validateSingleObject and slot
     * 7 for the rest.
     */
    @Override
    protected boolean checkDialog() {
        throw new UnsupportedOperationException(STRINGS[7]);
    }

    @Override
    protected void saveSingleObject(ReleaseDestination obj) {
        throw new UnsupportedOperationException(STRINGS[7]);
    }

    @Override
    protected boolean validateSingleObject(ReleaseDestination obj) {
        throw new UnsupportedOperationException(STRINGS[1]);
    }

    @Override
    protected boolean isObjectModified(ReleaseDestination backup, ReleaseDestination object) {
        throw new UnsupportedOperationException(STRINGS[7]);
    }
}
