package scanclient.gui.release;

import com.jidesoft.popup.JidePopup;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IReleaseConfigurationPanel;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ReleaseParam;

/**
 * Панель для заведения параметров перемещения файлов
 */
public class FileMoveSetupPanel extends PanelEx implements IReleaseConfigurationPanel {
    private static Logger logger = Logger.getLogger(FileMoveSetupPanel.class);

    private static final String[] STRINGS;
    private static final String[] VARIABLE_STRINGS;

    static {
        String[] strings = new String[24];
        int count = decodeChunks("", '\u0006', 83, false, strings, 0);
        decodeChunks("", '\u0017', 71, false, strings, count);
        STRINGS = strings;
        String[] variableStrings = new String[3];
        decodeChunks("", '\u0002', 62, true, variableStrings, 0);
        VARIABLE_STRINGS = variableStrings;
    }

    private static final String PARAM_MOVE_FROM = STRINGS[3];
    private static final String PARAM_MOVE_TO = STRINGS[1];
    private static final String PARAM_DELETE_GENERATED_FILES = STRINGS[4];

    private boolean isDestination = false;
    private ReleaseParam.Def moveFromParam = null;
    private ReleaseParam.Def moveToParam = null;
    private ReleaseParam.Def delGeneratedFilesParam = null;
    private IInfoProvider infoProvider = null;

    public FileMoveSetupPanel() {
        initComponents();
        translate();
    }

    /**
     * Decodes a packed table of strings: the first chunk has the given length,
     * every following chunk is preceded by a char holding its length.
     */
    private static int decodeChunks(String packed, int firstLength, int base, boolean popupKeys,
            String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key = popupKeys ? popupKey(i) : panelKey(i);
                chars[i] = (char) (chars[i] ^ (base ^ key));
            }
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static int panelKey(int index) {
        switch (index % 7) {
            case 0:
                return 127;
            case 1:
                return 25;
            case 2:
                return 126;
            case 3:
                return 35;
            case 4:
                return 3;
            case 5:
                return 37;
            default:
                return 65;
        }
    }

    private static int popupKey(int index) {
        switch (index % 7) {
            case 0:
                return 11;
            case 1:
                return 75;
            case 2:
                return 6;
            case 3:
                return 60;
            case 4:
                return 19;
            case 5:
                return 31;
            default:
                return 87;
        }
    }

    @Override
    public void init(List<ReleaseParam.Def> params, boolean isDestination, IServerValidator srvValidator, IInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
        this.isDestination = isDestination;
        Map<String, ReleaseParam.Def> paramsMap = new HashMap();
        for (ReleaseParam.Def paramDef : params) {
            paramsMap.put(paramDef.getName(), paramDef);
        }
        ReleaseParam.Def deleteGFParam = paramsMap.get(STRINGS[8]);
        if (deleteGFParam == null) {
            ReleaseParam deleteParam = new ReleaseParam();
            deleteParam.setName(PARAM_DELETE_GENERATED_FILES);
            deleteParam.setDisplayName(STRINGS[9]);
            deleteParam.setValue(STRINGS[10]);
            deleteParam.setRequired(false);
            deleteParam.setInit(false);
            deleteParam.setPassword(false);
            deleteParam.setOverridable(true);
            params.add(deleteParam.getDef());
        }

        for (ReleaseParam.Def param : params) {
            if (param.getName().equals(STRINGS[13])) {
                moveFromParam = param;
                moveFromTF.setText(param.getValue());
            } else if (param.getName().equals(STRINGS[0])) {
                moveToParam = param;
                moveToTF.setText(param.getValue());
            } else if (param.getName().equals(PARAM_DELETE_GENERATED_FILES)) {
                delGeneratedFilesParam = param;
                boolean value = ReleaseParam.asBoolean(param.getValue(), false);
                chkDeleteGeneratedFiles.setSelected(value);
            }
        }
    }

    @Override
    public Map<ReleaseParam.Def, String> getValues() {
        Map<ReleaseParam.Def, String> values = new HashMap();
        values.put(moveFromParam, moveFromTF.getText().trim());
        values.put(moveToParam, moveToTF.getText().trim());
        boolean isChecked = chkDeleteGeneratedFiles.isSelected();
        values.put(delGeneratedFilesParam, Boolean.toString(isChecked));
        return values;
    }

    @Override
    public boolean useComponentsAnnotations() {
        return false;
    }

    @Override
    public void setEnabledComponent(String compName, boolean value) {
        if (compName.equals(PARAM_MOVE_FROM)) {
            moveFromLbl.setEnabled(value);
            moveFromTF.setEnabled(value);
            moveFromVarBtn.setEnabled(value);
        } else if (compName.equals(PARAM_MOVE_TO)) {
            moveToLbl.setEnabled(value);
            moveToTF.setEnabled(value);
            moveToVarBtn.setEnabled(value);
        } else if (compName.equals(PARAM_DELETE_GENERATED_FILES)) {
            chkDeleteGeneratedFiles.setEnabled(value);
        }
    }

    @Override
    public boolean validateRC() {
        boolean isMoveNeeded;
        if (isDestination) {
            boolean hasRemoteFrom = moveFromTF.isEnabled();
            boolean hasRemoteTo = moveToTF.isEnabled();
            isMoveNeeded = hasRemoteFrom || hasRemoteTo;
        } else {
            String from = moveFromTF.getText().trim();
            String to = moveToTF.getText().trim();
            isMoveNeeded = !from.equals("") || !to.equals("");
        }
        boolean isDeleteGeneratedNeeded = chkDeleteGeneratedFiles.isSelected();
        if (isMoveNeeded && isDeleteGeneratedNeeded) {
            String caption = getTransMsg(STRINGS[6], new Object[0]);
            String message = getTransMsg(STRINGS[14], new Object[0]);
            JOptionPane.showMessageDialog(this, message, caption, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!(isMoveNeeded) && !(isDeleteGeneratedNeeded) && !isDestination) {
            String caption = getTransMsg(STRINGS[23], new Object[0]);
            String message = getTransMsg(STRINGS[22], new Object[0]);
            JOptionPane.showMessageDialog(this, message, caption, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (isMoveNeeded) {
            if (moveFromTF.getText().trim().equals("") || moveToTF.getText().trim().equals("")) {
                String caption = getTransMsg(STRINGS[23], new Object[0]);
                String message = getTransMsg(STRINGS[2], new Object[0]);
                JOptionPane.showMessageDialog(this, message, caption, JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    public String prePublishFieldsValidate(IInfoProvider infoProvider) {
        return null;
    }

    private void displayVariablePopup(final JTextField tf, JButton btn) {
        JidePopup popup = DynaVarsTreeUtils.createPopup(infoProvider, new DynaVarsTreeUtils.INodeAction() {
            @Override
            public void pickedNode(DefaultMutableTreeNode defaultMutableTreeNode, String s) {
                int selStart = tf.getSelectionStart(),
                    selEnd = tf.getSelectionEnd();
                String tfText = tf.getText();
                String begPart = tfText.substring(0, selStart),
                        // какой текст выделен
                        selectedText = tfText.substring(selStart, selEnd),
                        endPart = tfText.substring(selEnd);
                if (begPart.endsWith(""))
                    s = "" + s + "";
                else if (!begPart.endsWith(VARIABLE_STRINGS[0]))
                    s = VARIABLE_STRINGS[1] + s + "";
                else if (!endPart.startsWith(""))
                    s = s + "";

                try {
                    if (!selectedText.equals("")) {
                        tf.getDocument().remove(selStart, selEnd - selStart);
                    }
                    tf.getDocument().insertString(tf.getCaretPosition(), s, null);
                } catch (BadLocationException ex) {
                    logger.error(VARIABLE_STRINGS[2] + ex);
                }
            }
        }, new DynaVarsTreeUtils.NODE[] {
                DynaVarsTreeUtils.NODE.PARENTREF,
                DynaVarsTreeUtils.NODE.COMMONVARS,
                DynaVarsTreeUtils.NODE.IDXFIELDS,
                DynaVarsTreeUtils.NODE.OUTVARS
        }
        );
        popup.setOwner(btn);
        popup.showPopup();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        moveFromLbl = new JLabel();
        moveToLbl = new JLabel();
        moveToTF = new JTextField();
        moveFromTF = new JTextField();
        moveFromVarBtn = new JButton();
        moveToVarBtn = new JButton();
        chkDeleteGeneratedFiles = new JCheckBox();

        moveFromLbl.setText(STRINGS[5]);
        moveFromLbl.setName(STRINGS[18]);

        moveToLbl.setText(STRINGS[12]);
        moveToLbl.setName(STRINGS[20]);

        moveFromVarBtn.setFont(moveFromVarBtn.getFont().deriveFont(moveFromVarBtn.getFont().getSize()-1f));
        moveFromVarBtn.setIcon(new ImageIcon(getClass().getResource(STRINGS[11])));
        moveFromVarBtn.setText(STRINGS[19]);
        moveFromVarBtn.setHorizontalTextPosition(SwingConstants.LEADING);
        moveFromVarBtn.setMargin(new Insets(2, 2, 2, 2));
        moveFromVarBtn.setName(STRINGS[21]);
        moveFromVarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveFromVarBtnActionPerformed(evt);
            }
        });

        moveToVarBtn.setFont(moveToVarBtn.getFont().deriveFont(moveToVarBtn.getFont().getSize()-1f));
        moveToVarBtn.setIcon(new ImageIcon(getClass().getResource(STRINGS[15])));
        moveToVarBtn.setText(STRINGS[17]);
        moveToVarBtn.setHorizontalTextPosition(SwingConstants.LEADING);
        moveToVarBtn.setMargin(new Insets(2, 2, 2, 2));
        moveToVarBtn.setName(STRINGS[7]);
        moveToVarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveToVarBtnActionPerformed(evt);
            }
        });

        chkDeleteGeneratedFiles.setText(STRINGS[16]);
        chkDeleteGeneratedFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkDeleteGeneratedFilesActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(moveToLbl)
                                        .addComponent(moveFromLbl))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(moveToTF)
                                        .addComponent(moveFromTF))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(moveToVarBtn, GroupLayout.Alignment.TRAILING)
                                        .addComponent(moveFromVarBtn, GroupLayout.Alignment.TRAILING)))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(chkDeleteGeneratedFiles, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(moveFromLbl)
                                        .addComponent(moveFromTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(moveFromVarBtn))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(moveToLbl)
                                        .addComponent(moveToTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(moveToVarBtn))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkDeleteGeneratedFiles)
                                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void moveFromVarBtnActionPerformed(ActionEvent evt) {
        displayVariablePopup(moveFromTF, moveFromVarBtn);
    }

    private void moveToVarBtnActionPerformed(ActionEvent evt) {
        displayVariablePopup(moveToTF, moveToVarBtn);
    }

    private void chkDeleteGeneratedFilesActionPerformed(ActionEvent evt) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel moveFromLbl;
    private JTextField moveFromTF;
    private JButton moveFromVarBtn;
    private JLabel moveToLbl;
    private JTextField moveToTF;
    private JButton moveToVarBtn;
    private JCheckBox chkDeleteGeneratedFiles;
    // End of variables declaration//GEN-END:variables
}
