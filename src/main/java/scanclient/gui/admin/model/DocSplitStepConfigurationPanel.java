/*
 * Edits the settings of a document split workflow step in a four-tab Swing panel: options, error
 * handling, a table that maps extracted document types to form types, and a script editor. The
 * host calls setParentDialog and initData first. Then initialize copies a
 * DocSplitStepConfiguration into the widgets and the inner TableModel, and isPanelValid followed
 * by saveStepConfiguration writes them back. The table shows TableModel through a quick filter
 * field wrapped in a sortable model, so every view row must be converted with
 * TableModelWrapperUtils before it indexes TableModel rows. Known types come from the selected
 * DocSplitProfile and custom types are free text rows; switching to a profile with different known
 * types rebuilds the table.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import scanclient.gui.JavascriptEditorPanel;
import scanclient.gui.utils.RecognitionProfileComboBox;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DocSplitProfile;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;
import scanclient.model.index.RecognitionProfile;
import scanclient.tc.model.objectimpl.TCObject;
import scanclient.util.StringUtils;

import daltetec.docsplit.DocumentSplitUtils;
import daltetec.docsplit.ExtractedDocumentType;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.gui.utils.IndexClassInfoProviderImpl;
import daltetec.gui.utils.LocalizedQuickTableFilterField;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.ImageChoice;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.DocSplitStepConfiguration;
import daltetec.model.workflow.DocSplitStepConfiguration.DocumentSelection;
import daltetec.model.workflow.OnStepError;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

/**
 * This panel is used for document split steps
 *
 */
public class DocSplitStepConfigurationPanel extends PanelEx
        implements IWorkflowStepConfigurationPanel, IGlobalEntitiesAwareComponent, ThemableComponent {

    /**
     * Owner handed to the profile administration dialog that cmdProfilesActionPerformed opens.
     */
    private EntityDialog parentDialog;
    /**
     * Shared setup data set by initData. Both initialize and the profile dialog read its
     * recognitionProfiles list, so initData must run before initialize.
     */
    private ObservableJobSetupData allData;
    /**
     * Unfiltered, unsorted data behind tblDocType. Indexes into it are model rows, not the view
     * rows the table reports.
     */
    private TableModel model;
    /**
     * Combo used as the cell editor of column 1. Its model is replaced in initialize with the form
     * types of the job.
     */
    private ITComboBox formTypeEditorCombo;
    private TableCellEditor formTypeEditor;
    /**
     * Holds the NO_FORM_TYPE sentinel first, then every non-deleted form type of the job. It also
     * serves as the lookup list for findFormTypeByTypeUuid.
     */
    private DefaultComboBoxModel formTypesModel;
    /**
     * Profile whose known types the table currently shows. A new combo choice is compared against
     * it, and it is put back in the combo if the user declines the change.
     */
    private DocSplitProfile currentProfile;
    /**
     * True while the profile combo is being repopulated, so that cmbProfileActionPerformed ignores
     * any action events fired during the refill.
     */
    private boolean muteProfileChangeListener = false;

    // Encoded string table, decoded once on class initialization
    private static final String[] STRINGS;

    static {
        // Table of 103 entries, referenced by index throughout the panel as translation keys and
        // defaults, component names, message patterns and icon resource paths.
        String[] strings = new String[103];
        // The first run returns the next free index. The second run continues filling from that
        // index, so both runs share one array without overlap.
        int count = decodeStrings("", '\u0010', 3, new int[] {111, 29, 72, 127, 13, 28, 106}, strings, 0);
        decodeStrings("", '9', 94, new int[] {111, 29, 72, 127, 13, 28, 106}, strings, count);
        STRINGS = strings;
    }

    /**
     * Sentinel meaning no form type. It heads both the editor combo and the popup menu, and
     * TableModel.setValueAt recognises it by identity and stores null in its place. Its toString
     * gives the translated text.
     */
    private static final Object NO_FORM_TYPE = new Object() {
        private static final String[] TEXT = new String[2];

        static {
            // Fills both TEXT entries, which toString uses as translation key and default text.
            decodeStrings("", '\u0019', 78, new int[] {96, 73, 37, 102, 84, 110, 3}, TEXT, 0);
        }

        @Override
        public String toString() {
            return GuiConfig.getTransMsg(TEXT[0], TEXT[1]);
        }
    };

    /**
     * Creates new form DocSplitStepConfigurationPanel
     */
    public DocSplitStepConfigurationPanel() {
        // initComponents must run before translate, because translate sets texts on the components
        // that initComponents creates.
        initComponents();
        translate();
        model = new TableModel();
        // Model chain: TableModel feeds the filter field, and the filter field's display model is
        // wrapped in a SortableTableModel that the table shows. Sorting and filtering therefore
        // change view row numbers but never the TableModel rows.
        filterField.setTableModel(model);
        SortableTableModel displayTableModel = new SortableTableModel(filterField.getDisplayTableModel());
        tblDocType.setModel(displayTableModel);
        SwingUtils.prepareJTable(tblDocType);
        tblDocType.setIntercellSpacing(new Dimension(1, 1));
        ((JideTable) tblDocType).setNestedTableHeader(true);
        tblDocType.getTableHeader().setReorderingAllowed(false);

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object v,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                // Display with bold font if the value is one of the custom ones
                boolean bold = true;
                // The object is swapped for its name before calling super, so the label shows the
                // type name rather than the object's toString.
                if (v instanceof ExtractedDocumentType) {
                    v = ((ExtractedDocumentType)v).getDocumentTypeName();
                    bold = false;
                }
                Component defValue =
                        super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
                defValue.setFont(defValue.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
                return defValue;
            }
        };
        tblDocType.getColumnModel().getColumn(0).setCellRenderer(renderer);

        formTypesModel = new DefaultComboBoxModel();
        formTypeEditorCombo = new ITComboBox(formTypesModel);
        formTypeEditorCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The sentinel and null render as the no-form-type text, and a FormType renders as
                // its class name plus form type name.
                String s = formTypeToString(value);
                return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
            }
            
        });
        formTypeEditor = new DefaultCellEditor(formTypeEditorCombo);
        tblDocType.getColumnModel().getColumn(1).setCellEditor(formTypeEditor);
        // Column 1 takes its text from formTypeToString. Its font follows the row kind, bold for
        // custom rows, so both cells of a custom row look alike.
        DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object v,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                v = formTypeToString(v);
                // The row is a view row, the model needs the actual row
                int modelRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
                // If the conversion reports no model row (a negative value), the view row is used
                // as it is.
                boolean bold = !model.isKnownDocumentType(modelRow >= 0 ? modelRow : row);
                Component defValue =
                        super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
                defValue.setFont(defValue.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
                return defValue;
            }
        };
        tblDocType.getColumnModel().getColumn(1).setCellRenderer(renderer2);
        // The delete and clear buttons depend on the selection, so their state is refreshed on
        // every selection change.
        tblDocType.getSelectionModel().addListSelectionListener(ev -> setTableButtonStates());
        ChangeListener l = this::selectedTabChanged;
        tabPane.getModel().addChangeListener(l);
    }

    @Override
    public void translate() {
        // These texts are set after the superclass translation, so they decide the final captions.
        // The image selection panel, the error panel and the popup menu translate themselves.
        super.translate();
        tabPane.setTitleAt(tabPane.indexOfComponent(tabOptions),
                GuiConfig.getTransMsg(STRINGS[23], STRINGS[25]));
        tabPane.setTitleAt(tabPane.indexOfComponent(tabScript),
                GuiConfig.getTransMsg(STRINGS[74], STRINGS[46]));
        cmdProfiles.setText(GuiConfig.getTransMsg(STRINGS[54], STRINGS[32]));
        lblProfile.setText(GuiConfig.getTransMsg(STRINGS[68], STRINGS[91]));
        lblDocSelection.setText(GuiConfig.getTransMsg(STRINGS[73], STRINGS[25]));
        radAllDocs.setText(GuiConfig.getTransMsg(STRINGS[67], STRINGS[25]));
        radNoFormType.setText(GuiConfig.getTransMsg(STRINGS[27], STRINGS[25]));
        chkMaxPages.setText(GuiConfig.getTransMsg(STRINGS[69], STRINGS[25]));
        lblMaxPages.setText(GuiConfig.getTransMsg(STRINGS[66], STRINGS[25]));
        lblImageSelection.setText(GuiConfig.getTransMsg(STRINGS[90], STRINGS[81]));
        pnlImageSelection.translate();
        pnlErrorHandling.translate();
        GuiConfig.translate(popupTable, getTransSectionName());
    }

    /**
     * Only the script editor receives the theme; the other child components are left as they are.
     */
    @Override
    public void applyTheme(GuiTheme theme) {
        // Pass through to subcomponents that have themes
        pnlScript.applyTheme(theme);        
    }

    /**
     * Maps the stored selection mode onto the two radio buttons. Any other DocumentSelection value
     * throws a RuntimeException with the value appended to the message.
     */
    private void setDocumentSelection(DocumentSelection docSelection) {
        if (docSelection == DocumentSelection.ALL) {
            radAllDocs.setSelected(true);
        } else if (docSelection == DocumentSelection.NO_FORM_TYPE) {
            radNoFormType.setSelected(true);
        } else {
            throw new RuntimeException(STRINGS[39] + docSelection);
        }
    }

    /**
     * Reverse of setDocumentSelection. Both radios share grpDocSelection and radAllDocs starts
     * selected, so the exception covers only the case where neither radio is selected.
     */
    private DocumentSelection getDocumentSelection() {
        if (radAllDocs.isSelected()) {
            return DocumentSelection.ALL;
        } else if (radNoFormType.isSelected()) {
            return DocumentSelection.NO_FORM_TYPE;
        } else {
            throw new RuntimeException(STRINGS[64]);
        }
    }

    private void setRecognitionProfiles(final List<RecognitionProfile> profiles) {
        // The flag is reset in finally, so a failure while populating cannot leave profile changes
        // ignored for good.
        muteProfileChangeListener = true;
        try {
            // Only docsplit profiles
            List<RecognitionProfile> list = profiles.stream()
                    .filter(prof -> prof instanceof DocSplitProfile)
                    .collect(Collectors.toList());
            cmbProfile.populateRecognitionProfiles(list);
        }
        finally {
            muteProfileChangeListener = false;
        }
    }

    @Override
    public void setParentDialog(EntityDialog dialog) {
        parentDialog = dialog;
    }

    @Override
    public void initData(ObservableJobSetupData allData) {
        this.allData = allData;
    }

    @Override
    public void initialize(Step step, IJob ijob) {
        // Rejects a step of any other activity, with a message naming the step's class and its
        // activity.
        if (!step.getActivity().equals(STRINGS[21])) {
            throw new RuntimeException(String.format(STRINGS[88],
                    step.getClass().getSimpleName(),
                    step.getActivity()));
        }
        StepImpl s = (StepImpl) step;
        StepConfigurationImpl scfg = s.getConfiguration();
        // A missing configuration is allowed and is replaced by a new default one; a configuration
        // of another type throws.
        if (scfg != null && !(scfg instanceof DocSplitStepConfiguration)) {
            throw new RuntimeException(STRINGS[42]);
        }
        DocSplitStepConfiguration cfg = (DocSplitStepConfiguration) scfg;
        if (cfg == null) {
            cfg = new DocSplitStepConfiguration();
        }
        
        // The job is reached through the TCObject wrapper, so ijob must be a TCObject that wraps a
        // Job.
        Job job = (Job) ((TCObject)ijob).getWrappedObject();
        // Set all docsplit profiles in global profile combo
        setRecognitionProfiles(allData.recognitionProfiles);

        // Prepare docclass/index menu
        formTypesModel = new DefaultComboBoxModel();
        // The sentinel goes in first so the editor combo and the popup menu both offer no form
        // type at the top. Choosing it in the menu calls assignFormType with null.
        formTypesModel.addElement(NO_FORM_TYPE);
        JMenuItem mi = new JMenuItem(NO_FORM_TYPE.toString());
        mi.addActionListener(ev -> assignFormType(ev, null));
        mnuSetFormType.add(mi);
        // Document classes are sorted by name, and so are the non-deleted form types inside each
        // class, so the menu is alphabetical at both levels. Each form type is also added to
        // formTypesModel, so the menu and the cell editor offer the same set.
        List<DocumentClass> dcList = new ArrayList<>(job.getDocumentClasses());
        Collections.sort(dcList, (dc1, dc2) -> dc1.getName().compareTo(dc2.getName()));
        for (DocumentClass dc : dcList) {
            JMenu subMenu = new JMenu(dc.getName());
            mnuSetFormType.add(subMenu);
            List<FormType> ftl = new ArrayList<>(dc.getNonDeletedFormTypes());
            Collections.sort(ftl, (ft1, ft2) -> ft1.getName().compareTo(ft2.getName()));
            for (FormType ft : ftl) {
                JMenuItem formTypeItem = new JMenuItem(ft.getName());
                formTypeItem.addActionListener(ev -> assignFormType(ev, ft));
                subMenu.add(formTypeItem);
                formTypesModel.addElement(ft);
            }
        }
        // Installs the freshly built model in the editor combo. The field refers to the same
        // model, and findFormTypeByTypeUuid searches it.
        formTypeEditorCombo.setModel(formTypesModel);

        currentProfile = cfg.getProfile();
        cmbProfile.setRecognitionProfile(currentProfile);
        setDocumentSelection(cfg.getDocumentSelection());
        // Confidence is stored as a fraction and shown as a whole percent: 0.75 becomes 75, and
        // the int cast drops any fractional part.
        spnConfidence.setValue((int)(100 * cfg.getMinConfidence()));
        chkSplit.setSelected(cfg.isSplit());
        chkClassify.setSelected(cfg.isClassify());
        chkRerunMapping.setSelected(cfg.isRerunMapping());
        chkUseScript.setSelected(cfg.isUseScript());
        // A positive first-pages count turns the limit on and loads the spinner. Zero or less
        // means no limit and leaves the spinner at its previous value.
        if (cfg.getFirstNPages() > 0) {
            chkMaxPages.setSelected(true);
            spnMaxPages.setValue(cfg.getFirstNPages());
        }
        else {
            chkMaxPages.setSelected(false);
        }
        // Called with a null event to match the enabled state of the spinner and its label to the
        // checkbox just set, because setSelected fires no action event.
        chkMaxPagesActionPerformed(null);

        // The variables action of the image selection panel offers nodes built from the job's
        // batch index class: clear, parent reference, common variables and the index fields of all
        // classes.
        IndexClassInfoProviderImpl imgInfoProvider = new IndexClassInfoProviderImpl(job.getBatchIndexClass());
        DynaVarsTreeUtils.NODE[] which = new DynaVarsTreeUtils.NODE[] {
                DynaVarsTreeUtils.NODE.CLEAR,
                DynaVarsTreeUtils.NODE.PARENTREF,
                DynaVarsTreeUtils.NODE.COMMONVARS,
                DynaVarsTreeUtils.NODE.IDXFIELDS_ALLCLASSES
        };
        pnlImageSelection.installVariablesAction(imgInfoProvider, which);
        
        ImageChoice imgCh = cfg.getImageChoice();
        pnlImageSelection.setImageChoice(imgCh);

        // Common step options
        boolean retryEnabled = (cfg != null && cfg.getMaxStepAttempts() <= 0) ? false : true;
        // Stored attempts include the first try, so retries are attempts minus one: 3 attempts
        // give 2 retries. With attempts of zero or less, retry is off and the retry field shows 2.
        int numRetries = (cfg.getMaxStepAttempts() > 0) ? (cfg.getMaxStepAttempts() - 1) : 2;
        int waitCycle = cfg.getRetryIntervalSec();
        OnStepError oe = cfg.getOnError();
        pnlErrorHandling.set(retryEnabled, numRetries, waitCycle, oe);
        
        // An empty stored script is replaced by a default. For a branching step, the skip-index or
        // branch default script and a newline come first, followed by the document split default.
        String script = cfg.getScript();
        if (script == null || script.isEmpty()) {
            script = "";
            if (step instanceof BranchingStepImpl) {
                if (WorkflowUtils.isBranchStep_IndexOrExport(s)) {
                    script += ScriptEnvironmentFactory.getScript(DefaultScript.WorkflowSkipIndex) + "\n";
                }
                else {
                    script += ScriptEnvironmentFactory.getScript(DefaultScript.Branch) + "\n";
                }
            }
            script += ScriptEnvironmentFactory.getScript(DefaultScript.DocumentSplit);
        }
        pnlScript.setScript(script);
        // The table must be filled after formTypesModel is built, since stored mappings are
        // resolved by UUID against that model.
        model.initialize(job, cfg);
        // The button states are refreshed because the model now holds new rows and any old custom
        // rows are gone.
        setTableButtonStates();
    }
    
    @Override
    public boolean isPanelValid() {
        
        // Profile must be selected
        if (cmbProfile.getRecognitionProfile() == null) {
            // A missing profile shows a message and fails validation before the split, classify
            // and script options are checked.
            JOptionPane.showMessageDialog(this, 
                    GuiConfig.getTransMsg(STRINGS[19], STRINGS[55]));
            return false;
        }
        // Either split or classification/script must be selected
        if (chkClassify.isSelected()) {
            // OK
        }
        else if (chkSplit.isSelected()) {
            // OK
        }
        else if (chkUseScript.isSelected()) {
            // OK
        }
        else {
            // Reached only when split, classify and use script are all off. The message is built
            // from a pattern filled with the three translated option names.
            String msg = getTransMsg(STRINGS[47], new Object[] {
                    getTransMsg(STRINGS[30]),
                    getTransMsg(STRINGS[34]),
                    getTransMsg(STRINGS[86])});
            JOptionPane.showMessageDialog(this, msg);
            return false;
        }
        return true;
    }

    @Override
    public void saveStepConfiguration(Step step) {
        // The step must be a StepImpl whose configuration, if present, is a
        // DocSplitStepConfiguration.
        StepImpl s = (StepImpl) step;
        DocSplitStepConfiguration docSplitConfiguration = (DocSplitStepConfiguration) s.getConfiguration();
        // A step without a configuration gets a new one only if the filled object does not report
        // itself as empty, so an untouched step keeps none. An existing configuration is updated
        // in place.
        if (docSplitConfiguration == null) {
            docSplitConfiguration = new DocSplitStepConfiguration();
            saveConfiguration(docSplitConfiguration);
            if (!docSplitConfiguration.isEmptyConfiguration()) {
                s.setConfiguration(docSplitConfiguration);
            }
        }
        else {
            saveConfiguration(docSplitConfiguration);
        }
    }

    private void saveConfiguration(DocSplitStepConfiguration cfg) {
        // The cast holds for any profile chosen from the filtered list; when no profile is chosen,
        // null passes through the cast.
        RecognitionProfile profile = (DocSplitProfile) cmbProfile.getRecognitionProfile();
        cfg.setProfile((DocSplitProfile) profile);
        cfg.setDocumentSelection(getDocumentSelection());
        // The spinner ranges from 0 to 100, so a value of 75 is stored as 0.75f.
        int confidence = (Integer)spnConfidence.getValue();  // gives percentage
        cfg.setMinConfidence(confidence / 100.0f);
        cfg.setSplit(chkSplit.isSelected());
        cfg.setClassify(chkClassify.isSelected());
        cfg.setRerunMapping(chkRerunMapping.isSelected());
        cfg.setUseScript(chkUseScript.isSelected());
        // Zero is stored when the limit is off. The spinner minimum of 1 keeps an active limit
        // positive.
        int nPages = (chkMaxPages.isSelected()) ? (Integer) spnMaxPages.getValue() : 0;
        cfg.setFirstNPages(nPages);

        // The image choice is saved in its encoded string form.
        String imgEncoded = pnlImageSelection.getImageChoice().encode();
        cfg.setImageChoiceString(imgEncoded);

        String s = pnlScript.getScript();
        // A null script, or one equal to the OCR default script, is stored as an empty string.
        if (s == null || s.equals(ScriptEnvironmentFactory.getScript(DefaultScript.OCR))) {
            s = "";
        }
        cfg.setScript(s);
        
        // Delete existing mapping. If this is new, it will be empty. If not, we will collect 
        // all values from the table.
        cfg.clearMappings();
        // Each row with a nonblank type name and a form type becomes one mapping from the name to
        // the form type UUID. Custom names are trimmed and rows without a form type are skipped.
        // For example, a custom row "  Invoice " with a form type stores "Invoice" with that form
        // type's UUID.
        for (int ir = 0; ir < model.getRowCount(); ir++) {
            Object o = model.getValueAt(ir, 0);
            String type = null;
            if (o instanceof ExtractedDocumentType) {
                type = ((ExtractedDocumentType)o).getDocumentTypeName();
            }
            else if (o instanceof String) {
                type = ((String) o).trim();
            }
            FormType ft = (FormType) model.getValueAt(ir, 1);
            if (!StringUtils.nullOrEmpty(type) && ft != null) {
                cfg.addMapping(type, ft.getTypeUuid());
            }
        }
    }

    /**
     * Anything that is not a FormType, including null and NO_FORM_TYPE, gives the no-form-type
     * text. A FormType is formatted with its document class name and its own name as the two
     * pattern arguments.
     */
    private String formTypeToString(Object ft) {
        FormType formType = ft instanceof FormType ? (FormType) ft : null;
        return (formType == null)
                ? NO_FORM_TYPE.toString()
                : String.format(STRINGS[5], formType.getDocClass().getName(), formType.getName());
    }

    /**
     * Gives the filter field the same text the renderers show, so filtering matches what the user
     * sees. It returns type names, formatted form types, toString for other values and an empty
     * string for null.
     */
    private String convertTableElementToString(Object s) {
        if (s instanceof ExtractedDocumentType) {
            s = ((ExtractedDocumentType) s).getDocumentTypeName();
        }
        else if (s instanceof FormType) {
            s = formTypeToString(s);
        }
        else {
            s = (s != null)? s.toString() : "";
        }
        return (String) s;
    }

    private void selectedTabChanged(ChangeEvent ev) {
        // Nothing to do yet when the mapping tab is selected.
        if (tabPane.getSelectedComponent() == tabMapping) {
        }
    }

    private void prepareForPopup(final MouseEvent ev) {
        // If selection does not contain the popup row, select that row only.
        int row = tblDocType.rowAtPoint(ev.getPoint());
        if (row >= 0) {
            if (!tblDocType.isRowSelected(row)) {
                tblDocType.getSelectionModel().setSelectionInterval(row, row);
            }
        }
        // A popup click outside all rows when nothing is selected leaves no target, so no popup
        // opens.
        int[] selectedRows = tblDocType.getSelectedRows();
        if (selectedRows == null || selectedRows.length == 0) {
            return;
        }
        SwingUtils.showPopup(popupTable, ev.getComponent(), ev.getX(), ev.getY());
    }

    /**
     * Called by the popup menu items with the chosen form type, or with null from the no-form-type
     * item. Every selected row receives the same value.
     */
    private void assignFormType(ActionEvent ev, FormType ft) {
        int selectedRows[] = tblDocType.getSelectedRows();
        if (selectedRows == null || selectedRows.length == 0) {
            return;
        }
        List<FormType> selectedFormTypes = new ArrayList<>(selectedRows.length);
        for (int selRow : selectedRows) {
            // selRow is a row of the sorted/filtered table, convert it to the model row.
            int actualRow = TableModelWrapperUtils.getActualRowAt(tblDocType.getModel(), selRow);
            // TableModel.setValueAt fires no event, so the cell update is fired here to repaint
            // the change.
            model.setValueAt(ft, actualRow, 1);
            model.fireTableCellUpdated(actualRow, 1);
        }
    }

    private FormType findFormTypeByTypeUuid(String typeUuid) {
        // Look up the form type with the given type UUID among all known form types.
        if (!StringUtils.nullOrEmpty(typeUuid)) {
            // Linear scan of the combo model. The NO_FORM_TYPE sentinel fails the instanceof test
            // and is skipped. A null or empty UUID, or one with no match, gives null.
            for (int ift = 0; ift < formTypesModel.getSize(); ift++) {
                Object o = formTypesModel.getElementAt(ift);
                if (o instanceof FormType) {
                    FormType ft = (FormType) o;
                    if (ft.getTypeUuid().equals(typeUuid)) {
                        return ft;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes a model row and converts it to its view row before selecting that row and scrolling it
     * into view.
     */
    private void setSelectedRow(int modelRow) {
        int row = TableModelWrapperUtils.getRowAt(tblDocType.getModel(), modelRow);
        tblDocType.getSelectionModel().setSelectionInterval(row, row);
        tblDocType.scrollRowToVisible(row);
    }

    /**
     * Delete is enabled only while the selection contains at least one custom row. Clear is
     * enabled whenever any custom row exists, whether selected or not.
     */
    private void setTableButtonStates() {
        List<Integer> selectedRows = getSelectedCustomRows();
        cmdDeleteCustom.setEnabled(selectedRows.size() > 0);
        cmdClearCustom.setEnabled(model.getCustomRowCount() > 0);
    }

    // Convert selected rows in the table to actual model rows, for custom entries
    private List<Integer> getSelectedCustomRows() {
        int selectedRows[] = tblDocType.getSelectedRows();
        List<Integer> modelRows = new ArrayList<>(selectedRows.length);
        for (int row : selectedRows) {
            // The value is read with the view row, because tblDocType's model is the sorted and
            // filtered view.
            Object o = tblDocType.getModel().getValueAt(row, 0);
            if (o instanceof String) {
                // Custom row
                int actualRow = TableModelWrapperUtils.getActualRowAt(tblDocType.getModel(), row);
                // Rows that have no model row (-1) are dropped.
                if (actualRow != -1) {
                    modelRows.add(actualRow);
                }
            }
        }
        return modelRows;
    }

    /**
     * Two-column model with one Object[] {type, formType} per row. Known rows are built first from
     * the profile, and custom rows are always appended after them.
     */
    class TableModel extends AbstractTableModel {

        // Data structure for the table model. The first column is java.lang.Object,
        // it is either ExtractedDocumentType (for known types) or a String (for new types).
        // The second column contains a FormType for the mapping.
        private List<String> columns = new ArrayList<>();
        private List<Object[]> rows = new ArrayList<>();

        /**
         * Keys for the two column headers at indexes 0 and 1, and the duplicate message at index
         * 2.
         */
        private static final String[] MODEL_STRINGS = new String[3];

        static {
            decodeStrings("", '\u0017', 52, new int[] {39, 89, 115, 115, 86, 84, 58}, MODEL_STRINGS, 0);
        }
        
        public TableModel() {
            // Header texts are translated once, at construction.
            columns.add(getTransMsg(MODEL_STRINGS[0]));
            columns.add(getTransMsg(MODEL_STRINGS[1]));
        }

        // Initialize the data model with the configuration in the step.
        public void initialize(Job job, DocSplitStepConfiguration cfg) {
            // Rows are rebuilt from the profile's known types, and each stored mapping is then
            // laid over them.
            DocSplitProfile profile = (cfg != null)? cfg.getProfile() : null;
            buildRowsForKnownTypes(profile);
            if (cfg != null) {
                // Example: with known types A and B and mappings {B: u1, C: u2}, row B gets the
                // form type of u1, and a custom row C is appended with the form type of u2. A
                // mapping whose UUID matches no current form type is dropped.
                cfg.getMappingDef().forEach((String extractedDocType, String formTypeUuid) -> {
                    FormType ft = findFormTypeByTypeUuid(formTypeUuid);
                    // If the formtype no longer exists, ignore the mapping
                    if (ft != null) {
                        int irow = findExtractedDocumentTypeIndex(extractedDocType);
                        if (irow >= 0) {
                            rows.get(irow)[1] = ft;
                        }
                        else {
                            // New entry
                            rows.add(new Object[] { extractedDocType, ft });
                        }
                    }
                });
            }
            fireTableDataChanged();
        }

        /**
         * Only known rows are searched, so a stored mapping name never matches an existing custom
         * String row.
         */
        private int findExtractedDocumentTypeIndex(String extractedDocType) {
            for (int irow = 0; irow < rows.size(); irow++) {
                Object o = rows.get(irow)[0];
                if (o instanceof ExtractedDocumentType) {
                    ExtractedDocumentType docType = (ExtractedDocumentType) o;
                    if (docType.getDocumentTypeName().equals(extractedDocType)) {
                        // Already in table
                        return irow;
                    }
                }
            }
            return -1;
        }

        /**
         * Expects a model row; the column 1 renderer converts its view row before calling this.
         */
        private boolean isKnownDocumentType(int irow) {
            return (rows.get(irow)[0] instanceof ExtractedDocumentType);
        }

        // Notification from the panel that the profile was changed.
        // Rebuild the table from scratch in that case.
        public void setProfile(DocSplitProfile profile) {
            // Rebuilding discards the custom rows along with every form type assignment.
            buildRowsForKnownTypes(profile);
            fireTableDataChanged();
        }
        
        // Replace all rows with the known types from the profile.
        private void buildRowsForKnownTypes(DocSplitProfile profile) {
            // Clears all rows, custom ones included, then adds one unmapped row per known type of
            // the profile, in the order DocumentSplitUtils returns them.
            rows.clear();
            // Add all known types
            for (ExtractedDocumentType docType : DocumentSplitUtils.getKnownDocumentTypes(profile)) {
                rows.add(new Object[] { docType, null });
            }
        }
        
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return columns.get(column);
        }
    
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Any column index other than 0 and 1 yields null.
            if (columnIndex == 0) {
                // Object or String
                return rows.get(rowIndex)[0];
            }
            if (columnIndex == 1) {
                // must be FormType
                return rows.get(rowIndex)[1];
            }
            return null;
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // Only the custom rows can be edited
                return !isKnownDocumentType(rowIndex);   // 1st column editable
            }
            // Column 1 is editable in every row, known or custom.
            return (columnIndex == 1);  // 2nd column editable
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // A duplicate name is refused with a message and the row keeps its old value.
            // Otherwise the value is stored as given, without trimming.
            if (columnIndex == 0) {
                if (isDuplicate(value, rowIndex)) {
                    // Do not add, already present
                    JOptionPane.showMessageDialog(DocSplitStepConfigurationPanel.this,
                            getTransMsg(MODEL_STRINGS[2], value));
                    return;
                }
                rows.get(rowIndex)[0] = value;
            }
            else if (columnIndex == 1) {
                // The sentinel and any value that is not a FormType clear the mapping by storing
                // null.
                FormType ft = (value == NO_FORM_TYPE)
                        ? null
                        : ((value instanceof FormType) ? (FormType) value : null);
                rows.get(rowIndex)[1] = ft;
            }
        }

        /**
         * True once any row has a form type. A profile change asks for confirmation only in that
         * case.
         */
        public boolean hasNonNullValues() {
            for (Object[] row : rows) {
                if (row[1] != null) {
                    return true;
                }
            }
            return false;
        }

        // Check if value to be set at rowIndex is already present somewhere in the other rows.
        public boolean isDuplicate(Object v, int rowIndex) {
            // Strings are trimmed before comparison, and a blank value is never a duplicate, so
            // several empty custom rows may coexist. Example: typing " Invoice " while a known
            // type Invoice exists counts as a duplicate.
            if (v instanceof String) {
                v = ((String)v).trim();
                if (StringUtils.nullOrEmpty((String)v)) {
                    // Empty values are not duplicates
                    return false;
                }
            }
            // The row being edited is skipped, so re-entering a row's own name is not a duplicate.
            for (int ir = 0; ir < rows.size(); ir++) {
                if (ir == rowIndex) {
                    // Skip row that we are updating with new value
                    continue;
                }
                Object rv = rows.get(ir)[0];
                if (rv instanceof ExtractedDocumentType) {
                    ExtractedDocumentType docType = (ExtractedDocumentType) rv;
                    if (docType.getDocumentTypeName().equals(v)) {
                        // Already in table
                        return true;
                    }
                }
                else if (rv instanceof String) {
                    if (rv.equals(v)) {
                        // Already in table
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Counts the rows whose type is a String, that is, the custom rows.
         */
        public int getCustomRowCount() {
            int nrows = 0;
            for (Object[] row : rows) {
                if (row[0] instanceof String) {
                    ++nrows;
                }
            }
            return nrows;
        }

        /**
         * A new custom row starts with an empty name and no form type, and is appended after all
         * existing rows.
         */
        public void addRow() {
            Object[] row = new Object[]{"", null};
            rows.add(row);
            int rownum = rows.size() - 1;
            fireTableRowsInserted(rownum, rownum);
        }
        
        public void removeRows(List<Integer> rowNumbers) {
            // Assume all rows to be erased are custom rows; remove from the highest index down
            rowNumbers = new ArrayList<>(rowNumbers);
            Collections.sort(rowNumbers);
            for (int ir = rowNumbers.size() - 1; ir >= 0; ir--) {
                int rownum = rowNumbers.get(ir);
                rows.remove(rownum);
            }
            fireTableDataChanged();
        }

        public void removeAllCustomTypes() {
            // Removing through the iterator avoids index shifting while scanning. Known rows and
            // their mappings stay.
            Iterator<Object[]> it = rows.iterator();
            while (it.hasNext()) {
                Object[] row = it.next();
                if (row[0] instanceof String) {
                    it.remove();
                }
            }
            fireTableDataChanged();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        grpDocSelection = new ButtonGroup();
        popupTable = new JPopupMenu();
        mnuSetFormType = new JMenu();
        tabPane = new JTabbedPane();
        tabOptions = new JPanel();
        lblProfile = new JLabel();
        cmbProfile = new RecognitionProfileComboBox();
        cmdProfiles = new JButton();
        lblDocSelection = new JLabel();
        radAllDocs = new JRadioButton();
        radNoFormType = new JRadioButton();
        lblMinConfidence = new JLabel();
        spnConfidence = new JSpinner();
        chkSplit = new JCheckBox();
        chkClassify = new JCheckBox();
        chkRerunMapping = new JCheckBox();
        chkUseScript = new JCheckBox();
        chkMaxPages = new JCheckBox();
        spnMaxPages = new JSpinner();
        lblMaxPages = new JLabel();
        lblImageSelection = new JLabel();
        pnlImageSelection = new PageImageSelectionPanel();
        jSeparator1 = new JSeparator();
        lblDefaultActions = new JLabel();
        lblPercent = new JLabel();
        tabErrorOptions = new JPanel();
        pnlErrorHandling = new StepErrorHandlingPanel();
        tabMapping = new JPanel();
        lblDocTypeMap = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblDocType = new SortableTable();
        jPanel1 = new JPanel();
        // The filter field converts cell values through convertTableElementToString, so known
        // types, custom names and form types are matched by their displayed text.
        filterField = new LocalizedQuickTableFilterField() {
            @Override
            protected String convertElementToString(Object o) {
                return convertTableElementToString(o);
            }
        };
        jToolBar1 = new JToolBar();
        cmdAddCustom = new JButton();
        cmdDeleteCustom = new JButton();
        cmdClearCustom = new JButton();
        jScrollPane3 = new JScrollPane();
        txtNote = new JTextArea();
        tabScript = new JPanel();
        pnlScript = new JavascriptEditorPanel();

        // Right-click popup for the table. initialize fills mnuSetFormType with the no-form-type
        // item and the class submenus.
        popupTable.setName(STRINGS[11]);

        mnuSetFormType.setText(STRINGS[48]);
        mnuSetFormType.setName(STRINGS[92]);
        popupTable.add(mnuSetFormType);

        tabPane.setName(STRINGS[50]);
        tabPane.setOpaque(true);

        tabOptions.setName(STRINGS[96]);
        tabOptions.setOpaque(false);

        lblProfile.setText(STRINGS[71]);
        lblProfile.setName(STRINGS[77]);

        cmbProfile.setName(STRINGS[98]);
        cmbProfile.setShowProfileType(true);
        // Profile choices go through cmbProfileActionPerformed, which may ask before rebuilding
        // the mapping table.
        cmbProfile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbProfileActionPerformed(evt);
            }
        });

        cmdProfiles.setText(STRINGS[36]);
        cmdProfiles.setName(STRINGS[40]);
        cmdProfiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdProfilesActionPerformed(evt);
            }
        });

        lblDocSelection.setText(STRINGS[79]);
        lblDocSelection.setName(STRINGS[62]);

        // Both radios share one group and radAllDocs starts selected, so exactly one selection
        // mode is active.
        grpDocSelection.add(radAllDocs);
        radAllDocs.setSelected(true);
        radAllDocs.setText(STRINGS[76]);
        radAllDocs.setName(STRINGS[43]);
        radAllDocs.setOpaque(false);

        grpDocSelection.add(radNoFormType);
        radNoFormType.setText(STRINGS[18]);
        radNoFormType.setName(STRINGS[24]);
        radNoFormType.setOpaque(false);

        lblMinConfidence.setText(STRINGS[99]);
        lblMinConfidence.setName(STRINGS[0]);

        // Confidence in whole percent from 0 to 100 in steps of 1; saveConfiguration divides the
        // value by 100.
        spnConfidence.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        spnConfidence.setName(STRINGS[97]);

        chkSplit.setText(STRINGS[89]);
        chkSplit.setName(STRINGS[1]);
        chkSplit.setOpaque(false);

        chkClassify.setText(STRINGS[59]);
        chkClassify.setName(STRINGS[15]);
        chkClassify.setOpaque(false);
        // Classify controls whether rerun mapping can be set.
        chkClassify.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkClassifyActionPerformed(evt);
            }
        });

        chkRerunMapping.setText(STRINGS[101]);
        chkRerunMapping.setName(STRINGS[60]);
        chkRerunMapping.setOpaque(false);

        chkUseScript.setText(STRINGS[22]);
        chkUseScript.setName(STRINGS[10]);
        chkUseScript.setOpaque(false);

        chkMaxPages.setText(STRINGS[82]);
        chkMaxPages.setName(STRINGS[63]);
        chkMaxPages.setOpaque(false);
        chkMaxPages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkMaxPagesActionPerformed(evt);
            }
        });

        // At least one page and no upper bound. The spinner stays disabled until chkMaxPages is
        // checked.
        spnMaxPages.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        spnMaxPages.setEnabled(false);
        spnMaxPages.setName(STRINGS[85]);

        lblMaxPages.setText(STRINGS[95]);
        lblMaxPages.setName(STRINGS[44]);

        lblImageSelection.setText(STRINGS[6]);
        lblImageSelection.setName(STRINGS[94]);

        pnlImageSelection.setName(STRINGS[35]);
        pnlImageSelection.setOpaque(false);

        jSeparator1.setName(STRINGS[84]);

        lblDefaultActions.setText(STRINGS[52]);
        lblDefaultActions.setName(STRINGS[38]);

        lblPercent.setText("");
        lblPercent.setName(STRINGS[83]);

        // Options tab, top to bottom: profile row, selection radios, page limit, image selection,
        // separator, then the default actions (split, classify, rerun mapping indented under
        // classify, confidence) and the script checkbox.
        GroupLayout tabOptionsLayout = new GroupLayout(tabOptions);
        tabOptions.setLayout(tabOptionsLayout);
        tabOptionsLayout.setHorizontalGroup(
            tabOptionsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lblProfile)
                            .addComponent(lblDocSelection))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(tabOptionsLayout.createSequentialGroup()
                                        .addComponent(cmbProfile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(cmdProfiles))
                                    .addGroup(tabOptionsLayout.createSequentialGroup()
                                        .addComponent(radNoFormType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 282, Short.MAX_VALUE)))
                                .addGap(5, 5, 5))
                            .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addComponent(radAllDocs)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addComponent(chkMaxPages)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(spnMaxPages, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblMaxPages)
                        .addGap(0, 0, Short.MAX_VALUE))))
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(chkRerunMapping))
                    .addComponent(chkClassify)
                    .addComponent(chkSplit)
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addComponent(lblMinConfidence)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(spnConfidence, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblPercent)))
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(pnlImageSelection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addComponent(lblImageSelection)
                        .addGap(0, 442, Short.MAX_VALUE))
                    .addComponent(jSeparator1))
                .addContainerGap())
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(chkUseScript)
                    .addComponent(lblDefaultActions))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The profile and selection labels share one width, so the fields after them line up.
        tabOptionsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblDocSelection, lblProfile});

        tabOptionsLayout.setVerticalGroup(
            tabOptionsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblProfile)
                    .addComponent(cmbProfile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdProfiles))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(radAllDocs)
                    .addComponent(lblDocSelection))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(radNoFormType, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(tabOptionsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(spnMaxPages, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblMaxPages))
                    .addComponent(chkMaxPages))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblImageSelection)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlImageSelection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblDefaultActions)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(chkSplit)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkClassify)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkRerunMapping)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(tabOptionsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblMinConfidence)
                    .addComponent(spnConfidence, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblPercent))
                .addGap(18, 18, 18)
                .addComponent(chkUseScript)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tabs are added in the order options, error handling, mapping, script.
        tabPane.addTab(STRINGS[2], tabOptions);

        tabErrorOptions.setName(STRINGS[49]);
        tabErrorOptions.setOpaque(false);

        pnlErrorHandling.setName(STRINGS[72]);

        GroupLayout tabErrorOptionsLayout = new GroupLayout(tabErrorOptions);
        tabErrorOptions.setLayout(tabErrorOptionsLayout);
        tabErrorOptionsLayout.setHorizontalGroup(
            tabErrorOptionsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(tabErrorOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlErrorHandling, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        tabErrorOptionsLayout.setVerticalGroup(
            tabErrorOptionsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(tabErrorOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlErrorHandling, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(246, Short.MAX_VALUE))
        );

        tabPane.addTab(STRINGS[20], tabErrorOptions);

        tabMapping.setName(STRINGS[75]);
        tabMapping.setOpaque(false);

        lblDocTypeMap.setText(STRINGS[41]);
        lblDocTypeMap.setName(STRINGS[28]);

        jScrollPane1.setName(STRINGS[65]);
        jScrollPane1.setViewportView(null);

        tblDocType.setFillsViewportHeight(true);
        tblDocType.setName(STRINGS[78]);
        // The popup trigger is checked on both press and release, since platforms differ in which
        // of the two events is the trigger.
        tblDocType.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                tblDocTypeMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                tblDocTypeMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(tblDocType);

        jPanel1.setName(STRINGS[16]);
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new GridBagLayout());

        filterField.setHintText(STRINGS[45]);
        filterField.setLabelText("");
        filterField.setName(STRINGS[102]);
        filterField.setShowMismatchColor(true);
        // Wildcards and a mismatch color are enabled for the table filter.
        filterField.setWildcardEnabled(true);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(filterField, gridBagConstraints);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName(STRINGS[29]);
        jToolBar1.setOpaque(false);

        // Toolbar buttons, in order: add a custom row, delete selected custom rows, clear all
        // custom rows. Icons are loaded as class resources.
        cmdAddCustom.setIcon(new ImageIcon(getClass().getResource(STRINGS[12])));
        cmdAddCustom.setFocusable(false);
        cmdAddCustom.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdAddCustom.setName(STRINGS[13]);
        cmdAddCustom.setOpaque(false);
        cmdAddCustom.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdAddCustom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddCustomActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdAddCustom);

        cmdDeleteCustom.setIcon(new ImageIcon(getClass().getResource(STRINGS[70])));
        cmdDeleteCustom.setFocusable(false);
        cmdDeleteCustom.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdDeleteCustom.setName(STRINGS[37]);
        cmdDeleteCustom.setOpaque(false);
        cmdDeleteCustom.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdDeleteCustom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteCustomActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdDeleteCustom);

        cmdClearCustom.setIcon(new ImageIcon(getClass().getResource(STRINGS[3])));
        cmdClearCustom.setFocusable(false);
        cmdClearCustom.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdClearCustom.setName(STRINGS[8]);
        cmdClearCustom.setOpaque(false);
        cmdClearCustom.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdClearCustom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearCustomActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdClearCustom);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel1.add(jToolBar1, gridBagConstraints);

        jScrollPane3.setBorder(null);
        jScrollPane3.setName(STRINGS[14]);

        // Read-only note shown below the table.
        txtNote.setEditable(false);
        txtNote.setColumns(20);
        txtNote.setRows(1);
        txtNote.setText(STRINGS[51]);
        txtNote.setName(STRINGS[80]);
        jScrollPane3.setViewportView(txtNote);

        GroupLayout tabMappingLayout = new GroupLayout(tabMapping);
        tabMapping.setLayout(tabMappingLayout);
        tabMappingLayout.setHorizontalGroup(
            tabMappingLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(tabMappingLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabMappingLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
                    .addGroup(tabMappingLayout.createSequentialGroup()
                        .addComponent(lblDocTypeMap)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane3))
                .addContainerGap())
        );
        tabMappingLayout.setVerticalGroup(
            tabMappingLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(tabMappingLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblDocTypeMap)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        tabPane.addTab(STRINGS[87], tabMapping);

        tabScript.setName(STRINGS[17]);

        pnlScript.setName(STRINGS[7]);

        GroupLayout tabScriptLayout = new GroupLayout(tabScript);
        tabScript.setLayout(tabScriptLayout);
        tabScriptLayout.setHorizontalGroup(
            tabScriptLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 566, Short.MAX_VALUE)
            .addGroup(tabScriptLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(pnlScript, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE))
        );
        tabScriptLayout.setVerticalGroup(
            tabScriptLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 445, Short.MAX_VALUE)
            .addGroup(tabScriptLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(pnlScript, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE))
        );

        tabPane.addTab(STRINGS[57], tabScript);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 571, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(tabPane))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 473, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(tabPane))
        );
    }

    /**
     * The spinner and its label follow the checkbox. initialize also calls this with a null event.
     */
    private void chkMaxPagesActionPerformed(ActionEvent evt) {
        spnMaxPages.setEnabled(chkMaxPages.isSelected());
        lblMaxPages.setEnabled(chkMaxPages.isSelected());
    }

    private void tblDocTypeMousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            prepareForPopup(evt);
        }
    }

    private void tblDocTypeMouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            prepareForPopup(evt);
        }
    }

    private void cmdProfilesActionPerformed(ActionEvent evt) {
        // Opens the global entity admin dialog on recognition profiles, with the current profile
        // preselected. The code after setVisible reads the combo again.
        GlobalEntityAdminDialog dialog = new GlobalEntityAdminDialog(parentDialog, true);
        dialog.loadData(allData, RecognitionProfile.class);
        dialog.setSelectedEntities(Arrays.asList(cmbProfile.getRecognitionProfile()));
        dialog.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);

        // The profile chosen before the dialog is reselected by indexOf in the refreshed list. If
        // it was removed, nothing is selected.
        RecognitionProfile currProfile = cmbProfile.getRecognitionProfile();
        // May have been changed or deleted, refresh all profiles
        setRecognitionProfiles(allData.recognitionProfiles);
        // If still in the list, select it as the active one
        int irow = allData.recognitionProfiles.indexOf(currProfile);
        cmbProfile.setRecognitionProfile((irow >= 0)? allData.recognitionProfiles.get(irow) : null);
    }

    private void cmbProfileActionPerformed(ActionEvent evt) {
        // Check if document types need to be wiped out
        if (muteProfileChangeListener) {
            return;
        }
        DocSplitProfile newProf = (DocSplitProfile) cmbProfile.getRecognitionProfile();
        // Only a change in the list of known types matters. Switching to a profile with the same
        // types keeps the table and its mappings.
        if (DocumentSplitUtils.knownDocumentTypesAreEqual(currentProfile, newProf)) {
            // No change in profile known types list
            return;
        }
        // The decision is run later on the event queue, after the current combo event completes.
        // The question is asked only when some row has a form type; otherwise answer stays 0 and
        // the change is applied without asking.
        SwingUtilities.invokeLater(() -> {
            int answer = 0;
            if (model.hasNonNullValues()) {
                answer = JOptionPane.showConfirmDialog(DocSplitStepConfigurationPanel.this,
                        getTransMsg(STRINGS[31]),
                        GuiConfig.getTransMsg(STRINGS[26], STRINGS[100]), // title
                        JOptionPane.YES_NO_OPTION);
            }
            // 0 equals YES_OPTION, so Yes rebuilds the table and records the new profile, while No
            // puts the previous profile back in the combo.
            if (answer == 0) {
                model.setProfile(newProf);
                currentProfile = newProf;
            }
            else {
                cmbProfile.setRecognitionProfile(currentProfile);
            }
        });
    }

    private void chkClassifyActionPerformed(ActionEvent evt) {
        if (chkClassify.isSelected()) {
            // Enable rerun mapping option
            chkRerunMapping.setEnabled(true);
        }
        else {
            // Disable and clear rerun mapping option
            chkRerunMapping.setEnabled(false);
            // Unchecking classify also clears rerun mapping, so the hidden option cannot remain
            // set.
            chkRerunMapping.setSelected(false);
        }
    }

    private void cmdAddCustomActionPerformed(ActionEvent evt) {
        // An open editor is stopped first, so its pending value is committed to its own row before
        // the new row is added.
        if (tblDocType.isEditing()) {
            tblDocType.getCellEditor().stopCellEditing();
        }
        model.addRow();
        // The new row is selected by its model index. If the filter hides it, the view row is -1
        // and no editing starts.
        setSelectedRow(model.getRowCount() - 1);
        int row = TableModelWrapperUtils.getRowAt(tblDocType.getModel(), model.getRowCount() - 1);
        if (row == -1) {
            // new row hidden by the filter
            return;
        }
        // Editing starts in the name column and the editor component takes focus, so the user can
        // type the name at once.
        tblDocType.editCellAt(row, 0);
        Component editor = tblDocType.getCellEditor(row, 0)
                .getTableCellEditorComponent(tblDocType, "", false, row, 0);
        editor.requestFocus();
    }

    private void cmdDeleteCustomActionPerformed(ActionEvent evt) {
        // Only the selected custom rows are removed; known rows in the selection are ignored.
        List<Integer> rownums = getSelectedCustomRows();
        if (rownums.isEmpty()) {
            return;
        }
        // An open edit is committed before confirming, so the model is not changed under an active
        // editor.
        if (tblDocType.isEditing()) {
            tblDocType.getCellEditor().stopCellEditing();
        }
        
        int res = JOptionPane.showOptionDialog(this, // parent
                getTransMsg(STRINGS[61], rownums.size()),
                GuiConfig.getTransMsg(STRINGS[93], STRINGS[9]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                GuiConfig.getTransArr(STRINGS[53], STRINGS[9], 2),
                GuiConfig.getTransMsg(STRINGS[56], STRINGS[9])
                );
        // OK_OPTION has the same value as YES_OPTION, so only the first option button confirms the
        // deletion.
        if (res != JOptionPane.OK_OPTION) {
            return;
        }
        model.removeRows(rownums);
    }

    private void cmdClearCustomActionPerformed(ActionEvent evt) {
        // The confirmation message carries the number of custom rows that will be removed.
        int count = model.getCustomRowCount();
        if (count <= 0) {
            return;
        }
        if (tblDocType.isEditing()) {
            tblDocType.getCellEditor().stopCellEditing();
        }

        int res = JOptionPane.showOptionDialog(this, // parent
                getTransMsg(STRINGS[4], count),
                GuiConfig.getTransMsg(STRINGS[93], STRINGS[9]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                GuiConfig.getTransArr(STRINGS[58], STRINGS[9], 2),
                GuiConfig.getTransMsg(STRINGS[33], STRINGS[9])
                );
        if (res != JOptionPane.OK_OPTION) {
            return;
        }
        model.removeAllCustomTypes();
    }

    // Decodes length-prefixed, XOR-masked strings from data into target, starting at index start.
    // Returns the index following the last decoded string.
    private static int decodeStrings(String data, int firstLength, int seed, int[] mask, String[] target, int start) {
        // The first chunk is firstLength chars long. The char that follows each chunk gives the
        // next chunk's length and is then skipped by pos++.
        int index = start;
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with seed XOR mask[j % 7], so the mask repeats every seven
                // chars within a chunk.
                chars[j] = (char) (chars[j] ^ (seed ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            // Decoding ends when a chunk reaches the end of data, and the next free index is
            // returned.
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
        }
    }


    // Variables declaration
    private JCheckBox chkClassify;
    private JCheckBox chkMaxPages;
    private JCheckBox chkRerunMapping;
    private JCheckBox chkSplit;
    private JCheckBox chkUseScript;
    /**
     * Profile selector, limited to doc split profiles by setRecognitionProfiles.
     */
    private RecognitionProfileComboBox cmbProfile;
    private JButton cmdAddCustom;
    private JButton cmdClearCustom;
    private JButton cmdDeleteCustom;
    private JButton cmdProfiles;
    /**
     * Sits between TableModel and the sortable model that the table displays.
     */
    private LocalizedQuickTableFilterField filterField;
    private ButtonGroup grpDocSelection;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JToolBar jToolBar1;
    private JLabel lblDefaultActions;
    private JLabel lblDocSelection;
    private JLabel lblDocTypeMap;
    private JLabel lblImageSelection;
    private JLabel lblMaxPages;
    private JLabel lblMinConfidence;
    private JLabel lblPercent;
    private JLabel lblProfile;
    /**
     * Filled by initialize with the no-form-type item and one submenu per document class.
     */
    private JMenu mnuSetFormType;
    private StepErrorHandlingPanel pnlErrorHandling;
    private PageImageSelectionPanel pnlImageSelection;
    private JavascriptEditorPanel pnlScript;
    private JPopupMenu popupTable;
    private JRadioButton radAllDocs;
    private JRadioButton radNoFormType;
    private JSpinner spnConfidence;
    private JSpinner spnMaxPages;
    private JPanel tabErrorOptions;
    private JPanel tabMapping;
    private JPanel tabOptions;
    private JTabbedPane tabPane;
    private JPanel tabScript;
    /**
     * Its view rows differ from TableModel rows once the table is sorted or filtered.
     */
    private SortableTable tblDocType;
    private JTextArea txtNote;
    // End of variables declaration
}
