package scanclient.gui.release;

import com.miriria.tc.model.object.NuanceOcrConfig;
import com.miriria.tc.model.object.NuanceOcrConfig.NuanceOcrEngine;
import com.miriria.tc.model.object.NuanceOcrConfig.NuanceOcrLangMode;
import com.miriria.tc.model.object.NuanceOcrConfig.NuanceOcrLanguage;
import com.jidesoft.popup.JidePopup;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;

import scanclient.gui.utils.CustomizedCheckBoxListComboBox;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.model.release.IInfoProvider;

public class ReleaseImagesNuanceSetupDialog extends DialogEx {

    private boolean ok = false;

    private IInfoProvider infoProvider;

    /** Creates new form ReleaseImagesNuanceSetupDialog */
    public ReleaseImagesNuanceSetupDialog(Dialog parent,
                                          boolean isModal) {
        super(parent, isModal);
        initComponents();

        ((TitledBorder)jPanel4.getBorder()).setTitle(getTransMsg(stringTable[40]));
        ((TitledBorder)jPanel3.getBorder()).setTitle(getTransMsg(stringTable[16]));

        List<NuanceOcrLanguage> allLangs = new ArrayList<NuanceOcrLanguage>(NuanceOcrLanguage.getAllLanguages());
        Collections.sort(allLangs, new Comparator<NuanceOcrLanguage>() {
            public int compare(NuanceOcrLanguage o1, NuanceOcrLanguage o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });

        Vector<NuanceOcrLanguage> allLangsVector = new Vector<NuanceOcrLanguage>(allLangs);
        thisLangCB.setModel(new DefaultComboBoxModel<NuanceOcrLanguage>(allLangsVector));
        thisLangCB.setSelectedIndex(-1);

        Vector<Object> allLangSets = new Vector<Object>();
        allLangSets.addAll(NuanceOcrLanguage.getLanguageSets());
        allLangSets.addAll(allLangs);
        detectLangCB.setModel(new DefaultComboBoxModel<Object>(allLangSets));
        detectLangCB.setSelectedIndex(-1);

        Vector<NuanceOcrLanguage> latinLangs = new Vector<NuanceOcrLanguage>(allLangs);
        latinLangs.removeAll(NuanceOcrLanguage.getAsianLanguages());
        multiLangCB.setModel(new DefaultComboBoxModel<NuanceOcrLanguage>(latinLangs));
        multiLangCB.setSelectedIndex(-1);

        translate();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                            SETTERS, GETTERS //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void setConfig(NuanceOcrConfig config,
                   IInfoProvider infoProvider) {

        this.infoProvider = infoProvider;
        if(config != null) {

            NuanceOcrLanguage[] langs = null;
            if(config.getMode() == NuanceOcrLangMode.MULTI_LANG || config.getMode() == NuanceOcrLangMode.SINGLE_LANG_AUTO)
                langs = config.getLanguages().toArray(new NuanceOcrLanguage[config.getLanguages().size()]);

            if(config.getMode() == NuanceOcrLangMode.MULTI_LANG) {
                multiLangRB.setSelected(true);
                multiLangCB.setSelectedObjects(langs);
            }
            else {
                oneLangRB.setSelected(true);
                if(config.getMode() == NuanceOcrLangMode.SINGLE_LANG) {
                    thisLangRB.setSelected(true);
                    thisLangCB.setSelectedItem(config.getLanguages().get(0));
                }
                else if(config.getMode() == NuanceOcrLangMode.SINGLE_LANG_AUTO) {
                    detectLangRB.setSelected(true);
                    detectLangCB.setSelectedObjects(langs);
                }
                else if(config.getMode() == NuanceOcrLangMode.SINGLE_LANG_EXPR) {
                    exprRB.setSelected(true);
                    exprTF.setText(config.getSingleLangExpression());
                }
                else
                    throw new RuntimeException(stringTable[8] + config.getMode());
            }

            NuanceOcrEngine engine = config.getEngine();
            if(engine == null || engine == NuanceOcrEngine.DEFAULT)
                defaultEngineRB.setSelected(true);
            else if(engine == NuanceOcrEngine.ACCURATE)
                accurateEngineRB.setSelected(true);
            else
                throw new RuntimeException(stringTable[13] + engine);
        }
        else {
            oneLangRB.setSelected(true);
            thisLangRB.setSelected(true);
            thisLangCB.setSelectedItem(NuanceOcrLanguage.LANG_ENG);
            defaultEngineRB.setSelected(true);
        }

        ocrModeChanged();
    }

    NuanceOcrConfig getConfig() {
        NuanceOcrConfig config = new NuanceOcrConfig();

        if(multiLangRB.isSelected()) {
            config.setMode(NuanceOcrLangMode.MULTI_LANG);

            Object[] langs = multiLangCB.getSelectedObjects();
            List<NuanceOcrLanguage> langsList = new ArrayList<NuanceOcrLanguage>(langs.length);
            for(Object lang : langs)
                langsList.add((NuanceOcrLanguage)lang);

            config.setLanguages(langsList);
        }
        else if(thisLangRB.isSelected()) {
            config.setMode(NuanceOcrLangMode.SINGLE_LANG);
            config.setLanguages(
                    Arrays.asList(
                            new NuanceOcrLanguage[] {
                                    (NuanceOcrLanguage)thisLangCB.getSelectedObjects()[0]
                            }
                    )
            );
        }
        else if(detectLangRB.isSelected()) {
            config.setMode(NuanceOcrLangMode.SINGLE_LANG_AUTO);

            Object[] langs = detectLangCB.getSelectedObjects();
            List<NuanceOcrLanguage> langsList = new ArrayList<NuanceOcrLanguage>(langs.length);
            for(Object lang : langs)
                langsList.add((NuanceOcrLanguage)lang);

            config.setLanguages(langsList);
        }
        else if(exprRB.isSelected()) {
            config.setMode(NuanceOcrLangMode.SINGLE_LANG_EXPR);
            config.setSingleLangExpression(exprTF.getText());
        }
        else
            throw new RuntimeException(stringTable[24]);

        NuanceOcrEngine engine = NuanceOcrEngine.DEFAULT;
        if(accurateEngineRB.isSelected())
            engine = NuanceOcrEngine.ACCURATE;
        config.setEngine(engine);

        return config;
    }

    public boolean isOk() {
        return ok;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                     WIDGETS //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        cmdCancel = new JButton();
        cmdOK = new JButton();
        jPanel3 = new JPanel();
        defaultEngineRB = new JRadioButton();
        lblDefaultEngine = new JLabel();
        accurateEngineRB = new JRadioButton();
        lblAccurateEngine = new JLabel();
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();
        thisLangRB = new JRadioButton();
        thisLangCB = new CustomizedCheckBoxListComboBox();
        detectLangRB = new JRadioButton();
        detectLangCB = new CustomizedCheckBoxListComboBox();
        exprRB = new JRadioButton();
        exprTF = new JTextField();
        exprBtn = new JButton();
        oneLangRB = new JRadioButton();
        multiLangRB = new JRadioButton();
        jPanel2 = new JPanel();
        multiLangLbl = new JLabel();
        multiLangCB = new CustomizedCheckBoxListComboBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName(stringTable[30]); // NOI18N

        cmdCancel.setText(stringTable[35]); // NOI18N
        cmdCancel.setName(stringTable[47]); // NOI18N
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(stringTable[42]); // NOI18N
        cmdOK.setName(stringTable[22]); // NOI18N
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        jPanel3.setBorder(BorderFactory.createTitledBorder(stringTable[2])); // NOI18N
        jPanel3.setName(stringTable[0]); // NOI18N

        buttonGroup3.add(defaultEngineRB);
        defaultEngineRB.setText(stringTable[29]); // NOI18N
        defaultEngineRB.setName(stringTable[44]); // NOI18N

        lblDefaultEngine.setFont(lblDefaultEngine.getFont().deriveFont(lblDefaultEngine.getFont().getStyle() | Font.ITALIC));
        lblDefaultEngine.setText(stringTable[18]); // NOI18N
        lblDefaultEngine.setName(stringTable[27]); // NOI18N

        buttonGroup3.add(accurateEngineRB);
        accurateEngineRB.setText(stringTable[45]); // NOI18N
        accurateEngineRB.setName(stringTable[23]); // NOI18N

        lblAccurateEngine.setFont(lblAccurateEngine.getFont().deriveFont(lblAccurateEngine.getFont().getStyle() | Font.ITALIC));
        lblAccurateEngine.setText(stringTable[26]); // NOI18N
        lblAccurateEngine.setName(stringTable[43]); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(defaultEngineRB)
                                        .addComponent(accurateEngineRB)
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addGap(21, 21, 21)
                                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(lblDefaultEngine)
                                                        .addComponent(lblAccurateEngine))))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(defaultEngineRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(lblDefaultEngine)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(accurateEngineRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(lblAccurateEngine))
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder(stringTable[20])); // NOI18N
        jPanel4.setName(stringTable[36]); // NOI18N

        jPanel1.setName(stringTable[17]); // NOI18N

        buttonGroup2.add(thisLangRB);
        thisLangRB.setText(stringTable[12]); // NOI18N
        thisLangRB.setName(stringTable[3]); // NOI18N
        thisLangRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                thisLangRBActionPerformed(evt);
            }
        });

        thisLangCB.setEditable(false);
        thisLangCB.setName(stringTable[1]); // NOI18N
        thisLangCB.setSelectionMode(0);

        buttonGroup2.add(detectLangRB);
        detectLangRB.setText(stringTable[10]); // NOI18N
        detectLangRB.setName(stringTable[15]); // NOI18N
        detectLangRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                detectLangRBActionPerformed(evt);
            }
        });

        detectLangCB.setEditable(false);
        detectLangCB.setName(stringTable[48]); // NOI18N

        buttonGroup2.add(exprRB);
        exprRB.setText(stringTable[33]); // NOI18N
        exprRB.setName(stringTable[21]); // NOI18N
        exprRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exprRBActionPerformed(evt);
            }
        });

        exprTF.setName(stringTable[14]); // NOI18N

        exprBtn.setFont(exprBtn.getFont().deriveFont(exprBtn.getFont().getSize() - 1f));
        exprBtn.setIcon(new ImageIcon(getClass().getResource(stringTable[31]))); // NOI18N
        exprBtn.setText(stringTable[32]); // NOI18N
        exprBtn.setHorizontalTextPosition(SwingConstants.LEADING);
        exprBtn.setMargin(new Insets(2, 2, 2, 2));
        exprBtn.setName(stringTable[19]); // NOI18N
        exprBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exprBtnActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(thisLangRB)
                                        .addComponent(exprRB)
                                        .addComponent(detectLangRB))
                                .addContainerGap())
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(detectLangCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(exprTF)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(exprBtn))
                                        .addComponent(thisLangCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(thisLangRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(thisLangCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(exprRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(exprTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(exprBtn))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(detectLangRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(detectLangCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        buttonGroup1.add(oneLangRB);
        oneLangRB.setText(stringTable[39]); // NOI18N
        oneLangRB.setName(stringTable[5]); // NOI18N
        oneLangRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                oneLangRBActionPerformed(evt);
            }
        });

        buttonGroup1.add(multiLangRB);
        multiLangRB.setText(stringTable[7]); // NOI18N
        multiLangRB.setName(stringTable[28]); // NOI18N
        multiLangRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                multiLangRBActionPerformed(evt);
            }
        });

        jPanel2.setName(stringTable[41]); // NOI18N

        multiLangLbl.setText(stringTable[6]); // NOI18N
        multiLangLbl.setName(stringTable[34]); // NOI18N

        multiLangCB.setEditable(false);
        multiLangCB.setName(stringTable[9]); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(multiLangLbl)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(multiLangCB, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(multiLangLbl)
                                .addComponent(multiLangCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(oneLangRB)
                                        .addComponent(multiLangRB)
                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                .addGap(21, 21, 21)
                                                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(oneLangRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(multiLangRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(cmdOK)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cmdCancel))
                                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(cmdCancel)
                                        .addComponent(cmdOK))
                                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void oneLangRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_oneLangRBActionPerformed
        ocrModeChanged();
    }//GEN-LAST:event_oneLangRBActionPerformed

    private void multiLangRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_multiLangRBActionPerformed
        ocrModeChanged();
    }//GEN-LAST:event_multiLangRBActionPerformed

    private void thisLangRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_thisLangRBActionPerformed
        singleLangModeChanged();
    }//GEN-LAST:event_thisLangRBActionPerformed

    private void detectLangRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_detectLangRBActionPerformed
        singleLangModeChanged();
    }//GEN-LAST:event_detectLangRBActionPerformed

    private void exprBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exprBtnActionPerformed
        JidePopup popup = DynaVarsTreeUtils.createPopup(infoProvider, new DynaVarsTreeUtils.INodeAction() {
            public void pickedNode(DefaultMutableTreeNode selNode, String selNodeStr) {
                int selStart = exprTF.getSelectionStart();
                int selEnd = exprTF.getSelectionEnd();
                String text = exprTF.getText();
                String textBefore = text.substring(0, selStart);
                String textSel = text.substring(selStart, selEnd);
                String textAfter = text.substring(selEnd);
                if(textBefore.endsWith("")){
                    selNodeStr = "" + selNodeStr + "";
                } else {
                    if(textBefore.endsWith(nodeActionStringTable[0])){
                        if(textAfter.startsWith("")){
                            // nothing to append
                        } else {
                            selNodeStr = selNodeStr + "";
                        }
                    } else {
                        selNodeStr = nodeActionStringTable[2] + selNodeStr + "";
                    }
                }
                try{
                    if(!textSel.equals("")){
                        exprTF.getDocument().remove(selStart, selEnd - selStart);
                    }
                    exprTF.getDocument().insertString(exprTF.getCaretPosition(), selNodeStr, null);
                } catch(BadLocationException ex){
                    System.err.println(nodeActionStringTable[1] + ex);
                }
            }
        }, new DynaVarsTreeUtils.NODE[] {DynaVarsTreeUtils.NODE.PARENTREF, DynaVarsTreeUtils.NODE.COMMONVARS,
                DynaVarsTreeUtils.NODE.IDXFIELDS_ALLCLASSES, DynaVarsTreeUtils.NODE.OUTVARS});

        popup.setOwner(exprBtn);
        popup.showPopup();
    }//GEN-LAST:event_exprBtnActionPerformed

    private void exprRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exprRBActionPerformed
        singleLangModeChanged();
    }//GEN-LAST:event_exprRBActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
	setVisible(false);
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
        if(oneLangRB.isSelected() && thisLangRB.isSelected() && thisLangCB.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(
                    this,
                    getTransMsg(stringTable[11]),
                    getTransMsg(stringTable[37]),
                    JOptionPane.WARNING_MESSAGE
            );
            thisLangCB.requestFocus();
            return;
        }

        if(oneLangRB.isSelected() && detectLangRB.isSelected() && detectLangCB.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(
                    this,
                    getTransMsg(stringTable[4]),
                    getTransMsg(stringTable[25]),
                    JOptionPane.WARNING_MESSAGE
            );
            detectLangCB.requestFocus();
            return;
        }

        if(oneLangRB.isSelected() && exprRB.isSelected() && exprTF.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(
                    this,
                    getTransMsg(stringTable[46]),
                    getTransMsg(stringTable[25]),
                    JOptionPane.WARNING_MESSAGE
            );
            exprTF.requestFocus();
            return;
        }

        if(!oneLangRB.isSelected() && multiLangCB.getSelectedIndices().length < 2) {
            JOptionPane.showMessageDialog(
                    this,
                    getTransMsg(stringTable[38]),
                    getTransMsg(stringTable[25]),
                    JOptionPane.WARNING_MESSAGE
            );
            multiLangCB.requestFocus();
            return;
        }

        this.ok = true;
        setVisible(false);
    }//GEN-LAST:event_cmdOKActionPerformed

    private void singleLangModeChanged() {
        boolean thisLangSel = thisLangRB.isSelected();
        boolean detectLangSel = detectLangRB.isSelected();
        thisLangCB.setEnabled(thisLangSel);
        detectLangCB.setEnabled(detectLangSel);
        exprTF.setEnabled(!thisLangSel && !detectLangSel);
        exprBtn.setEnabled(!thisLangSel && !detectLangSel);
    }

    private void ocrModeChanged() {
        boolean oneLangSel = oneLangRB.isSelected();
        boolean thisLangSel = thisLangRB.isSelected();
        boolean detectLangSel = detectLangRB.isSelected();
        boolean exprSel = exprRB.isSelected();

        if(!thisLangSel && !detectLangSel && !exprSel) {
            thisLangRB.setSelected(true);
            thisLangSel = true;
        }

        thisLangRB.setEnabled(oneLangSel);
        thisLangCB.setEnabled(oneLangSel && thisLangSel);
        detectLangRB.setEnabled(oneLangSel);
        detectLangCB.setEnabled(oneLangSel && detectLangSel);
        exprRB.setEnabled(oneLangSel);
        exprTF.setEnabled(oneLangSel && !thisLangSel && !detectLangSel);
        exprBtn.setEnabled(oneLangSel && !thisLangSel && !detectLangSel);
        multiLangLbl.setEnabled(!oneLangSel);
        multiLangCB.setEnabled(!oneLangSel);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JRadioButton accurateEngineRB;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JButton cmdCancel;
    private JButton cmdOK;
    private JRadioButton defaultEngineRB;
    private CustomizedCheckBoxListComboBox detectLangCB;
    private JRadioButton detectLangRB;
    private JButton exprBtn;
    private JRadioButton exprRB;
    private JTextField exprTF;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JLabel lblAccurateEngine;
    private JLabel lblDefaultEngine;
    private CustomizedCheckBoxListComboBox multiLangCB;
    private JLabel multiLangLbl;
    private JRadioButton multiLangRB;
    private JRadioButton oneLangRB;
    private CustomizedCheckBoxListComboBox thisLangCB;
    private JRadioButton thisLangRB;
    // End of variables declaration//GEN-END:variables

    private static final String[] stringTable;

    // Decodes the dialog's string table from its packed form.
    static {
        String[] table = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        decode:
        while (true) {
            int key = 103;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 87;
                            break;
                        case 1:
                            mask = 30;
                            break;
                        case 2:
                            mask = 99;
                            break;
                        case 3:
                            mask = 108;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 49;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break decode;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue decode;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 53;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        stringTable = table;
    }

    private static final String[] nodeActionStringTable;

    // Decodes the strings used when a picked node is inserted into the expression field.
    static {
        String[] table = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int key = 8;
            for (int idx = 0; idx < chars.length; idx++) {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        nodeActionStringTable = table;
    }
}
