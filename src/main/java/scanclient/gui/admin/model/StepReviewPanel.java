package scanclient.gui.admin.model;

import com.miriria.tc.model.object.Allowance;
import com.miriria.tc.model.object.IJob;
import com.jidesoft.grid.JideTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import scanclient.model.Job;
import scanclient.model.RejectedNodesHandling;
import scanclient.model.ReviewAvailability;
import scanclient.model.index.IndexStepConf;
import scanclient.tc.model.objectimpl.TCObject;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.ReviewStepConfiguration;
import daltetec.model.workflow.ScanStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;

/**
 * Displays the review configuration of a scan/index step.
 */
public class StepReviewPanel extends PanelEx implements ThemableComponent {

    /**
     * Special object used to represent a "none" step selection
     */
    private static final Object NO_STEP = new Object() {

        private static final String[] strings;

        // Decodes the obfuscated string table.
        static {
            String[] decoded = new String[2];
            int index = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = '\u000b';
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0: key = 63; break;
                        case 1: key = 69; break;
                        case 2: key = 76; break;
                        case 3: key = 103; break;
                        case 4: key = 57; break;
                        case 5: key = 98; break;
                        default: key = 40; break;
                    }
                    chars[j] = (char) (chars[j] ^ (44 ^ key));
                }
                decoded[index++] = new String(chars).intern();
                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                } else {
                    break;
                }
            }
            strings = decoded;
        }

        public String toString() {
            return GuiConfig.getTransMsg(strings[0], strings[1], new Object[0]);
        }
    };

    /**
     * Special object used to represent the fallthrough entry in the table model
     */
    private static final Object ALL_REASONS = new Object() {

        private static final String[] strings;

        // Decodes the obfuscated string table.
        static {
            String[] decoded = new String[2];
            int index = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = '\u000f';
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0: key = 93; break;
                        case 1: key = 9; break;
                        case 2: key = 54; break;
                        case 3: key = 16; break;
                        case 4: key = 62; break;
                        case 5: key = 109; break;
                        default: key = 36; break;
                    }
                    chars[j] = (char) (chars[j] ^ (40 ^ key));
                }
                decoded[index++] = new String(chars).intern();
                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                } else {
                    break;
                }
            }
            strings = decoded;
        }

        public String toString() {
            return GuiConfig.getTransMsg(strings[1], strings[0], new Object[0]);
        }
    };

    /**
     * Table model that backs the review-next-step table.
     */
    class TableModel extends AbstractTableModel {

        private List<String> columns = new ArrayList<String>();
        private List<Object> reasons = new ArrayList<Object>();
        private Map<Object, StepImpl> steps = new HashMap<Object, StepImpl>();

        private static final String[] strings;

        // Decodes the obfuscated string table.
        static {
            String[] decoded = new String[2];
            int index = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = '\u000f';
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0: key = 10; break;
                        case 1: key = 94; break;
                        case 2: key = 97; break;
                        case 3: key = 45; break;
                        case 4: key = 103; break;
                        case 5: key = 62; break;
                        default: key = 92; break;
                    }
                    chars[j] = (char) (chars[j] ^ (98 ^ key));
                }
                decoded[index++] = new String(chars).intern();
                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                } else {
                    break;
                }
            }
            strings = decoded;
        }

        public TableModel() {
            columns.add(getTransMsg(strings[1], new Object[0]));
            columns.add(getTransMsg(strings[0], new Object[0]));
        }

        /**
         * Initializes the model based on the given review step configuration, and clears out any
         * previous configuration that might exist.
         */
        public void initialize(Job job, BranchingStepImpl bstep, ReviewStepConfiguration conf) {
            reasons.clear();
            steps.clear();

            Map<String, String> stepMap = (conf != null) ? conf.getRejectionReasonMap() : null;

            reasons.add(ALL_REASONS); // The "All reasons" entry must always be first.
            String stepName = (conf != null) ? conf.getRejectionDefaultStep() : null;
            StepImpl step = (stepName != null) ? bstep.getBranchStepByName(stepName) : null;
            steps.put(ALL_REASONS, step);

            List<String> rejectionReasons = (conf != null) ? conf.getRejectReasonsList() : null;
            if (rejectionReasons != null) {
                for (String rejReason : rejectionReasons) {
                    reasons.add(rejReason);
                    stepName = (stepMap != null) ? stepMap.get(rejReason) : null;
                    step = (stepName != null) ? bstep.getBranchStepByName(stepName) : null;
                    steps.put(rejReason, step);
                }
            }
            fireTableDataChanged();
        }

        public int getRowCount() {
            return steps.size();
        }

        public int getColumnCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return columns.get(column);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return reasons.get(rowIndex);
            } else if (columnIndex == 1) {
                Object reason = reasons.get(rowIndex);
                return steps.get(reason);
            }

            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 1);
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            if (column == 1) {
                Object reason = reasons.get(row);
                if (aValue == NO_STEP) {
                    aValue = null;
                }
                steps.put(reason, (StepImpl) aValue);
                fireTableCellUpdated(row, column);
            }
        }

        /**
         * Clears out all selected steps, but keeps all reasons in the model.
         */
        public void clearAllSteps() {
            for (Object reason : reasons) {
                steps.put(reason, null);
            }
            fireTableRowsDeleted(0, reasons.size() - 1);
        }

        /**
         * Removes reasons not in the given list and adds any missing ones. If a reason is removed,
         * the steps that map to that reason in the model are also removed.
         */
        public void updateReasons(List<String> updatedReasons) {
            Iterator<Object> iter = reasons.iterator();
            while (iter.hasNext()) {
                Object reasonObj = iter.next();
                if (reasonObj == ALL_REASONS) {
                    continue;
                }

                String reason = (String) reasonObj;
                if (!updatedReasons.contains(reason)) {
                    iter.remove();
                    steps.remove(reason);
                }
            }

            for (String updatedReason : updatedReasons) {
                if (!steps.containsKey(updatedReason)) {
                    reasons.add(updatedReason);
                    steps.put(updatedReason, null);
                }
            }

            fireTableDataChanged();
        }

    }

    
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        lblReview = new JLabel();
        cmbReview = new ITComboBox();
        lblRejectedNodes = new JLabel();
        cmbRejectedNodes = new ITComboBox();
        jScrollPane1 = new JScrollPane();
        tbl = new JideTable();
        lblMapNote = new JLabel();
        chkUseMap = new JCheckBox();
        pnlAccept = new ReviewReasonsPanel();
        pnlReject = new ReviewReasonsPanel();
        jSeparator1 = new JSeparator();
        lblUnmappedStep = new JLabel();
        lblDefStep = new JLabel();

        setOpaque(false);

        lblReview.setText(strings[2]);
        lblReview.setName(strings[15]);

        cmbReview.setName(strings[6]);
        cmbReview.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmbReviewActionPerformed(evt);
            }
        });

        lblRejectedNodes.setText(strings[21]);
        lblRejectedNodes.setName(strings[16]);

        cmbRejectedNodes.setName(strings[5]);
        cmbRejectedNodes.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmbRejectedNodesActionPerformed(evt);
            }
        });

        jScrollPane1.setName(strings[3]);

        tbl.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        tbl.setName(strings[1]);
        tbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(tbl);

        lblMapNote.setText(strings[13]);
        lblMapNote.setName(strings[9]);

        chkUseMap.setText(strings[10]);
        chkUseMap.setName(strings[0]);
        chkUseMap.setOpaque(false);
        chkUseMap.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chkUseMapActionPerformed(evt);
            }
        });

        pnlAccept.setName(strings[22]);
        pnlAccept.setOpaque(false);

        pnlReject.setName(strings[17]);
        pnlReject.setOpaque(false);

        jSeparator1.setOrientation(JSeparator.VERTICAL);
        jSeparator1.setName(strings[18]);

        lblUnmappedStep.setText(strings[4]);
        lblUnmappedStep.setName(strings[25]);

        lblDefStep.setText(strings[7]);
        lblDefStep.setName(strings[24]);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(pnlReject, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(pnlAccept, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lblReview)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmbReview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .addComponent(lblMapNote)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lblRejectedNodes)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmbRejectedNodes, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(chkUseMap))
                        .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(lblUnmappedStep)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblDefStep, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblReview)
                                .addComponent(cmbReview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                                .addComponent(pnlReject, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                                .addComponent(pnlAccept, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblRejectedNodes)
                                .addComponent(cmbRejectedNodes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(chkUseMap)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblMapNote)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblUnmappedStep)
                                .addComponent(lblDefStep))));
    }

    private void chkUseMapActionPerformed(ActionEvent evt) {
        updateTableState();
    }

    private void cmbRejectedNodesActionPerformed(ActionEvent evt) {
        boolean control = cmbRejectedNodes.getSelectedItem() != RejectedNodesHandling.NEVER;
        chkUseMap.setEnabled(control);
        if (!control) {
            chkUseMap.setSelected(false);
        }
        updateTableState();
    }

    private void cmbReviewActionPerformed(ActionEvent evt) {
        updateReasonPanelsState();
        boolean enabled = (cmbReview.getSelectedItem() == ReviewAvailability.EDIT);
        pnlReject.setEnabled(enabled);
        pnlAccept.setEnabled(enabled);
    }

    private JCheckBox chkUseMap;
    private ITComboBox cmbRejectedNodes;
    private ITComboBox cmbReview;

    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel lblDefStep;
    private JLabel lblMapNote;
    private JLabel lblRejectedNodes;
    private JLabel lblReview;
    private JLabel lblUnmappedStep;
    private ReviewReasonsPanel pnlAccept;
    private ReviewReasonsPanel pnlReject;
    private JideTable tbl;

    private TableModel stepsModel;
    private ITComboBox stepCombo;
    private Job job;
    private StepImpl step;


    /** Creates new form StepReviewPanel */
    public StepReviewPanel() {
        initComponents();

        pnlReject.setForReject(true);
        pnlAccept.setForReject(false);

        DefaultComboBoxModel rm = new DefaultComboBoxModel();
        rm.addElement(ReviewAvailability.VIEW);
        rm.addElement(ReviewAvailability.EDIT);
        rm.addElement(ReviewAvailability.NONE);
        cmbReview.setModel(rm);

        DefaultComboBoxModel hm = new DefaultComboBoxModel();
        hm.addElement(RejectedNodesHandling.ALWAYS);
        hm.addElement(RejectedNodesHandling.NEVER);
        hm.addElement(RejectedNodesHandling.ALL_UPDATED);
        cmbRejectedNodes.setModel(hm);

        stepsModel = new TableModel();
        tbl.setModel(stepsModel);
        SwingUtils.prepareJTable(tbl);
        tbl.setIntercellSpacing(new Dimension(1, 1));
        tbl.setNestedTableHeader(true);
        tbl.getTableHeader().setReorderingAllowed(false);

        DefaultTableCellRenderer stepRenderer = new DefaultTableCellRenderer() {

            private static final String TRANSLATION_KEY;

            // Decodes the obfuscated string.
            static {
                char[] chars = "".toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0: key = 40; break;
                        case 1: key = 97; break;
                        case 2: key = 117; break;
                        case 3: key = 77; break;
                        case 4: key = 31; break;
                        case 5: key = 77; break;
                        default: key = 35; break;
                    }
                    chars[j] = (char) (chars[j] ^ (96 ^ key));
                }
                TRANSLATION_KEY = new String(chars).intern();
            }

            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {

                if (value instanceof StepImpl) {
                    value = GuiConfig.getTranslatedString(((StepImpl) value).getNameForDisplay(), TRANSLATION_KEY);
                } else if (value == NO_STEP) {
                    value = "";
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
        tbl.getColumnModel().getColumn(1).setCellRenderer(stepRenderer);

        stepCombo = new ITComboBox();
        stepCombo.setRenderer(new DefaultListCellRenderer() {

            private static final String TRANSLATION_KEY;

            // Decodes the obfuscated string.
            static {
                char[] chars = "".toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0: key = 120; break;
                        case 1: key = 3; break;
                        case 2: key = 5; break;
                        case 3: key = 102; break;
                        case 4: key = 117; break;
                        case 5: key = 92; break;
                        default: key = 85; break;
                    }
                    chars[j] = (char) (chars[j] ^ (14 ^ key));
                }
                TRANSLATION_KEY = new String(chars).intern();
            }

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof StepImpl) {
                    value = GuiConfig.getTranslatedString(((StepImpl) value).getNameForDisplay(), TRANSLATION_KEY);
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        DefaultCellEditor stepEditor = new DefaultCellEditor(stepCombo);
        tbl.getColumnModel().getColumn(1).setCellEditor(stepEditor);

        pnlReject.addReasonsModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                // add/remove entries that don't exist in the updated reasons.
                List<String> updatedReasons = pnlReject.getReviewReasons();
                stepsModel.updateReasons(updatedReasons);
            }
        });

        // Keeps the default step label in sync with the table contents.
        stepsModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                updateNextStep();
            }
        });

        translate();
    }


    @Override
    public void applyTheme(GuiTheme theme) {
        pnlReject.applyTheme(theme);
        pnlAccept.applyTheme(theme);
    }


    @Override
    public void translate() {
        super.translate();

        pnlReject.translate();
        pnlAccept.translate();
    }


    /**
     * Initializes the panel with the given step configuration, according to its type.
     */
    public void initialize(StepConfigurationImpl conf, StepImpl s, IJob j) {
        job = (Job) ((TCObject) j).getWrappedObject();
        step = s;

        ReviewStepConfiguration rconf = getReviewStepConfiguration(conf);

        ReviewAvailability ra = (rconf != null) ? rconf.getReviewAvailability() : null;
        RejectedNodesHandling rh = (rconf != null) ? rconf.getRejectedNodesHandling() : null;
        if (ra == null) {
            ra = ReviewAvailability.VIEW;
        }
        if (rh == null) {
            rh = RejectedNodesHandling.ALL_UPDATED;
        }

        cmbReview.setSelectedItem(ra);
        pnlReject.setReviewConfiguration((rconf != null) ? rconf.getRejectReasonsList() : null,
                (rconf != null) ? rconf.getRejectFreeTextAllowance() : null);
        pnlAccept.setReviewConfiguration((rconf != null) ? rconf.getAcceptReasonsList() : null,
                (rconf != null) ? rconf.getAcceptFreeTextAllowance() : null);
        cmbRejectedNodes.setSelectedItem(rh);

        if (s instanceof BranchingStepImpl) {
            BranchingStepImpl bstep = (BranchingStepImpl) s;

            chkUseMap.setEnabled(true);
            chkUseMap.setSelected(!ReviewStepConfiguration.useScriptToDetermineNextStep(rconf));
            stepsModel.initialize(job, bstep, rconf);

            stepCombo.addItem(NO_STEP);
            for (StepImpl substep : bstep.getBranchSteps()) {
                stepCombo.addItem(substep);
            }
        } else {
            chkUseMap.setEnabled(false);
            chkUseMap.setSelected(false);
            chkUseMap.setVisible(false);
            jScrollPane1.setVisible(false);
            lblMapNote.setVisible(false);
            lblUnmappedStep.setVisible(false);
            lblDefStep.setVisible(false);
        }

        updateReasonPanelsState();
        updateTableState();
    }


    /**
     * Sets the information in this panel into the given step configuration object.
     */
    public void saveStepConfiguration(StepConfigurationImpl stepConf, StepImpl step) {
        pnlAccept.stopEditing();
        pnlReject.stopEditing();

        ReviewAvailability ra = (ReviewAvailability) cmbReview.getSelectedItem();
        RejectedNodesHandling rh = (RejectedNodesHandling) cmbRejectedNodes.getSelectedItem();
        ReviewStepConfiguration rConf = null;

        if (stepConf instanceof ScanStepConfiguration) {
            ScanStepConfiguration scanConf = (ScanStepConfiguration) stepConf;
            rConf = scanConf.getReviewConfiguration();
            if (rConf == null) {
                rConf = new ReviewStepConfiguration();
                scanConf.setReviewConfiguration(rConf);
            }
        } else if (stepConf instanceof IndexStepConf) {
            IndexStepConf idxConf = (IndexStepConf) stepConf;
            rConf = idxConf.getReviewConfiguration();
            if (rConf == null) {
                rConf = new ReviewStepConfiguration();
                idxConf.setReviewConfiguration(rConf);
            }
        } else {
            throw new RuntimeException(strings[19]);
        }

        rConf.setReviewAvailability(ra);
        rConf.setRejectReasonsList(pnlReject.isEnabled() ? pnlReject.getReviewReasons() : null);
        rConf.setRejectFreeTextAllowance(pnlReject.isEnabled() ? pnlReject.getFreeTextAllowance() : Allowance.ALLOW);
        rConf.setAcceptReasonsList(pnlAccept.isEnabled() ? pnlAccept.getReviewReasons() : null);
        rConf.setAcceptFreeTextAllowance(pnlAccept.isEnabled() ? pnlAccept.getFreeTextAllowance() : Allowance.ALLOW);

        rConf.setRejectedNodesHandling(rh);
        Map<String, String> rejectionMap = rConf.getRejectionReasonMap();
        if (rejectionMap == null) {
            rejectionMap = new HashMap<String, String>();
            rConf.setRejectionReasonMap(rejectionMap);
        }

        rejectionMap.clear();
        rConf.setRejectionDefaultStep(null);
        if (step instanceof BranchingStepImpl) {
            for (int i = 0; i < stepsModel.getRowCount(); i++) {
                Object reasonObj = stepsModel.getValueAt(i, 0);
                StepImpl targetStep = (StepImpl) stepsModel.getValueAt(i, 1);
                String targetStepName = (targetStep != null) ? targetStep.getName() : null;

                if (reasonObj == ALL_REASONS) {
                    rConf.setRejectionDefaultStep(targetStepName);
                } else if (reasonObj instanceof String && targetStepName != null) {
                    rejectionMap.put((String) reasonObj, targetStepName);
                }
            }
        }
    }


    /**
     * Checks whether this panel's inputs are in a valid state, i.e., they can be used to create a
     * valid review step configuration.
     */
    public boolean isPanelValid() {
        if (chkUseMap.isSelected()) {
            StepImpl firstStep = (StepImpl) stepsModel.getValueAt(0, 1);
            if (firstStep == null) {
                JOptionPane.showMessageDialog(this, getTransMsg(strings[14], new Object[0]));
                return false;
            }
        }

        if (!(step instanceof BranchingStepImpl)) {
            return true;
        }
        if (!chkUseMap.isSelected()) {
            return true;
        }

        BranchingStepImpl bstep = (BranchingStepImpl) step;
        Set<StepImpl> unmappedSteps = getUnmappedSteps();

        if (unmappedSteps.size() > 1) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[23], new Object[0]));
            return false;
        }

        if (unmappedSteps.size() == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[20], new Object[0]));
            return false;
        }

        return true;
    }


    //------------------------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------------------------
    /**
     * Updates the state of the reject/accept panels based on the value of the review availability
     * combo.
     */
    private void updateReasonPanelsState() {
        boolean enable = (cmbReview.getSelectedItem() == ReviewAvailability.EDIT);
        pnlReject.setEnabled(enable);
        pnlAccept.setEnabled(enable);
    }


    /**
     * Updates the table data model state based on the value of the "use review map" checkbox.
     */
    private void updateTableState() {
        boolean enable = (cmbRejectedNodes.getSelectedItem() != RejectedNodesHandling.NEVER && chkUseMap.isEnabled() && chkUseMap.isSelected());

        tbl.setEnabled(enable);
        tbl.getTableHeader().setEnabled(enable);

        if (!enable) {
            stepsModel.clearAllSteps();
        }

        lblMapNote.setEnabled(enable);
        lblUnmappedStep.setEnabled(enable);
        lblDefStep.setEnabled(enable);
        updateNextStep();
    }


    /**
     * Updates the "Next Step:" feedback label based on the current review step configuration
     * settings.
     */
    private void updateNextStep() {
        String stepName = null;

        if (step instanceof BranchingStepImpl && chkUseMap.isSelected()) {
            BranchingStepImpl bstep = (BranchingStepImpl) step;
            Set<StepImpl> unmappedSteps = getUnmappedSteps();
            if (unmappedSteps.size() == 1) {
                stepName = GuiConfig.getTranslatedString(unmappedSteps.iterator().next().getNameForDisplay(), strings[11]);
            }
        }

        lblDefStep.setText(stepName != null ? stepName : getTransMsg(strings[12], new Object[0]));
        lblDefStep.setForeground(stepName != null ? Color.black : Color.red);
    }


    /**
     * Returns the set of steps that are not mapped to any reason in the table model.
     */
    private Set<StepImpl> getUnmappedSteps() {
        if (!(step instanceof BranchingStepImpl) || !chkUseMap.isSelected()) {
            return null;
        }

        Set<StepImpl> stepSet = ((BranchingStepImpl) step).getBranchSteps();
        for (int i = 0; i < stepsModel.getRowCount(); i++) {
            stepSet.remove((StepImpl) stepsModel.getValueAt(i, 1));
        }
        return stepSet;
    }


    private static ReviewStepConfiguration getReviewStepConfiguration(StepConfigurationImpl stepConf) {
        if (stepConf instanceof ScanStepConfiguration) {
            return ((ScanStepConfiguration) stepConf).getReviewConfiguration();
        } else if (stepConf instanceof IndexStepConf) {
            return ((IndexStepConf) stepConf).getReviewConfiguration();
        } else if (stepConf != null) {
            throw new RuntimeException(strings[8] + stepConf.getClass());
        }
        return null;
    }


    private static final String[] strings;

    // Decodes the obfuscated string table, which is stored in two parts.
    static {
        String[] decoded = new String[26];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\t';
        int position = -1;
        int seed = 13;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0: key = 42; break;
                    case 1: key = 126; break;
                    case 2: key = 4; break;
                    case 3: key = 2; break;
                    case 4: key = 39; break;
                    case 5: key = 7; break;
                    default: key = 52; break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\n';
            position = -1;
            seed = 4;
            secondPart = true;
        }
        strings = decoded;
    }
}
