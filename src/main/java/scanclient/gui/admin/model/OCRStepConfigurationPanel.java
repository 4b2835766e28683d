/*
 * Edits the settings of one OCR workflow step in a tabbed Swing panel: recognition profiles, a
 * script, field mappings and run options. The host calls initData first, because initialize and
 * the profile button read the shared profile list from it; initialize then copies an
 * OCRStepConfiguration (or defaults when it is null) into the controls, isPanelValid checks them,
 * and saveStepConfiguration writes them back. Profiles are chosen either as one profile plus a
 * document selection, or per row in a table of three special rows followed by document classes and
 * their form types. The mapping tab's extracted fields are rebuilt from the profiles in use each
 * time that tab is selected.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.tc.model.object.NuanceOcrConfig;
import com.miriria.tc.model.object.RecognitionEngine;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import scanclient.gui.JavascriptEditorPanel;
import scanclient.gui.admin.model.mapper.FieldAndScopes;
import scanclient.gui.admin.model.mapper.ScopedExtractedSchemaField;
import scanclient.gui.utils.RecognitionProfileComboBox;
import scanclient.gui.utils.RecognitionProfileTableCellEditor;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.OCRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.RecognitionProfileCategory;
import scanclient.tc.model.objectimpl.TCObject;

import daltetec.extract.IntelligentExtractionUtils;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ComponentUtils;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.gui.utils.IndexClassInfoProviderImpl;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.ImageChoice;
import daltetec.model.extraction.mapping.FieldMappingDefinition;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.OCRStepConfiguration;
import daltetec.model.workflow.OnStepError;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

/**
 * A panel that plugs into a step parameters dialog through IWorkflowStepConfigurationPanel,
 * receives the shared job setup data through IGlobalEntitiesAwareComponent and forwards themes to
 * two of its child panels.
 */
public class OCRStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel, IGlobalEntitiesAwareComponent, ThemableComponent 
    {
    /**
     * Holds 80 texts filled by the static block below; the code reads them by index as translation
     * keys, messages, format patterns and component names.
     */
    private final static String strings[] = new String[80];

    /**
     * Fills strings in two passes; the second pass starts at the index the first pass returned, so
     * the two runs sit back to back in one array.
     */
    static
        {
        // Seven entries, matching the i % 7 lookup in decodeString.
        int[] mask = new int[] { 93, 7, 47, 121, 104, 81, 8 };
        int next = decodeStrings("", 21, 8, mask, strings, 0);
        decodeStrings("", 17, 41, mask, strings, next);
        }

    /**
     * Identity key for table row 0, which holds the profile used for all documents; its toString
     * gives the translated label that the default renderer shows in column 0.
     */
    private final static Object ALL_DOCUMENTS = new Object() {
        // Shadows the outer strings array, so the indexes below refer to this object's two
        // entries.
        private final static String strings[] = new String[2];

        static
            {
            decodeStrings("", 25, 109, new int[] { 107, 74, 75, 40, 59, 62, 74 }, strings, 0);
            }

        @Override
        public String toString()
            {
            return "" + GuiConfig.getTransMsg(strings[1], strings[0]) + "";
            }
        };
    /**
     * Identity key for table row 1, the profile used for any document that has a form type.
     */
    private final static Object ANY_FORM_TYPE = new Object() {
        private final static String strings[] = new String[2];

        static
            {
            decodeStrings("", 25, 81, new int[] { 77, 80, 25, 82, 78, 31, 105 }, strings, 0);
            }

        @Override
        public String toString()
            {
            return "" + GuiConfig.getTransMsg(strings[1], strings[0]) + "";
            }
        };
    /**
     * Identity key for table row 2, the profile used for documents without a form type.
     */
    private final static Object NO_FORM_TYPE = new Object() {
        private final static String strings[] = new String[2];

        static
            {
            decodeStrings("", 15, 89, new int[] { 47, 113, 20, 29, 19, 107, 67 }, strings, 0);
            }

        @Override
        public String toString()
            {
            return "" + GuiConfig.getTransMsg(strings[0], strings[1]) + "";
            }
        };
    /**
     * Display value only: the profile renderer shows it for cells with no profile; it is never
     * stored in the table model.
     */
    private final static Object NO_PROFILE = new Object() {
        private final static String strings[] = new String[2];

        static
            {
            decodeStrings("", 25, 36, new int[] { 102, 20, 61, 12, 33, 126, 28 }, strings, 0);
            }

        @Override
        public String toString()
            {
            return GuiConfig.getTransMsg(strings[0], strings[1]);
            }
        };
    
    /**
     * Set by initData; its recognitionProfiles list feeds both profile combos and is the reference
     * list for removeDeletedProfiles.
     */
    private ObservableJobSetupData allData;
    /**
     * Set by setParentDialog; cast to StepParametersEditDialog in checkEscape and used as owner of
     * the profile admin dialog.
     */
    private EntityDialog parentDialog;
    
    /**
     * Backs the multi-profile table; saveConfiguration reads its rows 0 to 2 as the special rows.
     */
    private TableModel model;
    /**
     * A second combo, separate from cmbProfile, used inside the table's profile cells;
     * setRecognitionProfiles fills both with the same filtered list.
     */
    private RecognitionProfileComboBox profileEditorCombo;
    private TableCellEditor profileEditor; 
    
    /**
     * Order matters: initComponents creates every field that translate and the table setup use,
     * and the model must be installed before columns 0 and 1 are read from the column model, since
     * those two columns come from TableModel's two headers.
     */
    public OCRStepConfigurationPanel() 
        {
        initComponents();
        
        translate();
        
        model = new TableModel();
        tbl.setModel(model);
        SwingUtils.prepareJTable(tbl);
        // One pixel gaps so the grid lines between cells stay visible.
        tbl.setIntercellSpacing(new Dimension(1, 1));
        tbl.setNestedTableHeader(true);
        // Column reordering is off because renderers and editors are attached by the column
        // indexes 0 and 1.
        tbl.getTableHeader().setReorderingAllowed(false);
        {
            // Width of one text in the table font, used as the left indent of form type rows so
            // they look nested under the document class row above them.
            int childMargin = tbl.getFontMetrics(tbl.getFont()).stringWidth(strings[4]);
            DefaultTableCellRenderer formTypeRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
                    {
                    JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    // Only FormType values get the indent; special rows and document classes stay
                    // flush left.
                    if(value instanceof FormType)
                        comp.setBorder(BorderFactory.createEmptyBorder(0, childMargin, 0, 0));
                    return comp;
                    }
                }; 
            tbl.getColumnModel().getColumn(0).setCellRenderer(formTypeRenderer);
            }
        
            profileEditorCombo = new RecognitionProfileComboBox();
            profileEditorCombo.setShowProfileType(true);
            // Edits column 1 with the profile combo, so each row can pick its own profile.
            profileEditor = new RecognitionProfileTableCellEditor(profileEditorCombo);
            tbl.getColumnModel().getColumn(1).setCellEditor(profileEditor);
            DefaultTableCellRenderer profRenderer = new DefaultTableCellRenderer() {
                // Format pattern with two arguments, filled with the profile's category and its
                // name.
                private final static String pattern = decodeString("", 119, new int[] { 109, 110, 54, 53, 127, 47, 25 });
                
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
                    {
                    RecognitionProfile recognitionProfile = null;
                    if(value instanceof RecognitionProfile)
                        recognitionProfile = (RecognitionProfile)value;
                    // Any value that is not a RecognitionProfile, including null, is shown as the
                    // NO_PROFILE label.
                    if(recognitionProfile==null)
                        value = NO_PROFILE;
                    else
                        value = String.format(pattern, RecognitionProfileCategory.valueOf(recognitionProfile), recognitionProfile.getName()); 
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                };
            tbl.getColumnModel().getColumn(1).setCellRenderer(profRenderer);
            
            // Runs after initComponents so every child exists; turning off opacity lets the
            // panel's own background show through all children.
            ComponentUtils.getAllContainedComponents(this).stream().forEach(comp -> {
                if(comp instanceof JComponent)
                    ((JComponent)comp).setOpaque(false);
                });
        
            // Listens on the tab model so selectedTabChanged runs on every tab switch.
            tabPane.getModel().addChangeListener(this::selectedTabChanged);
        }

    // Decodes a sequence of XOR-masked chunks, each chunk after the first preceded by its length char; returns the next free index
    private static int decodeStrings(String data, int firstLength, int key, int[] mask, String[] target, int index)
        {
        // Worked trace with firstLength 3: pos goes -1 to 0, the chunk is characters 0 to 2, pos
        // moves to 3 where the next length character sits, and the next loop's pos++ skips it so
        // the next chunk starts at 4. The loop ends once pos reaches the end of data.
        int length = firstLength;
        int pos = -1;
        while(true)
            {
            pos++;
            target[index++] = decodeString(data.substring(pos, pos + length), key, mask);
            pos += length;
            if(pos >= data.length())
                return index;
            length = data.charAt(pos);
            }
        }

    /**
     * XORs each character with key ^ mask[i % 7], so the mask needs at least seven entries;
     * applying the same key and mask twice restores the input. The result is interned so equal
     * texts share one instance.
     */
    private static String decodeString(String data, int key, int[] mask)
        {
        char[] chars = data.toCharArray();
        for(int i=0; i<chars.length; i++)
            chars[i] = (char)(chars[i] ^ (key ^ mask[i % 7]));
        return new String(chars).intern();
        }

    /**
     * Re-applies translated texts after the superclass; the script tab is found by
     * indexOfComponent, so its title follows the tab wherever it sits.
     */
    @Override
    public void translate() 
        {
        super.translate();
        tabPane.setTitleAt(tabPane.indexOfComponent(tabScript), GuiConfig.getTransMsg(strings[31], strings[43]));
        cmdProfiles.setText(GuiConfig.getTransMsg(strings[61], strings[55]));
        lblProfile.setText(GuiConfig.getTransMsg(strings[41], strings[60]));
        lblImageSelection.setText(GuiConfig.getTransMsg(strings[44], strings[70]));
        
        // The two embedded sub-panels translate their own labels.
        pnlImageSelection.translate();
        pnlErrorHandling.translate();
        }
    
    /**
     * Passes the theme on to the script editor and the mapping tab, the two children here that
     * take a theme.
     */
    @Override
    public void applyTheme(GuiTheme theme) 
        {
        pnlScript.applyTheme(theme);
        tabMapping.applyTheme(theme);
        }

    /**
     * Keeps the two modes mutually exclusive in the UI: single-profile controls are enabled only
     * in single mode, the table and the note only in multi mode.
     */
    private void profileModeChanged()
        {
        boolean singleProfile = radSingleProfile.isSelected();
        lblProfile.setEnabled(singleProfile);
        cmbProfile.setEnabled(singleProfile);
        cmdProfiles.setEnabled(singleProfile);
        
        lblDocSelection.setEnabled(singleProfile);
        radAllDocs.setEnabled(singleProfile);
        radAnyFormType.setEnabled(singleProfile);
        radNoFormType.setEnabled(singleProfile);
        
        tbl.setEnabled(!singleProfile); 
        txtNote.setEnabled(!singleProfile);
        // clear table selection
        if(!singleProfile)
            tbl.clearSelection();
        }

    /**
     * Maps the three known enum values to their radio buttons; any other value, null included,
     * throws.
     */
    private void setDocumentSelection(OCRStepConfiguration.DocumentSelection docSelection)
        {
        if(docSelection==OCRStepConfiguration.DocumentSelection.ALL)
            radAllDocs.setSelected(true);
        else if(docSelection==OCRStepConfiguration.DocumentSelection.ANY_FORM_TYPE)
            radAnyFormType.setSelected(true);
        else if(docSelection==OCRStepConfiguration.DocumentSelection.NO_FORM_TYPE)
            radNoFormType.setSelected(true);
        else
            throw new RuntimeException(strings[16] + docSelection);
        }

    /**
     * Inverse of setDocumentSelection; throws when no radio in the group is selected, which
     * initialize prevents by selecting one in both modes.
     */
    private OCRStepConfiguration.DocumentSelection getDocumentSelection()
        {
        if(radAllDocs.isSelected())
            return OCRStepConfiguration.DocumentSelection.ALL;
        else if(radAnyFormType.isSelected())
            return OCRStepConfiguration.DocumentSelection.ANY_FORM_TYPE;
        else if(radNoFormType.isSelected())
            return OCRStepConfiguration.DocumentSelection.NO_FORM_TYPE;
        else
            throw new RuntimeException(strings[27]);
        }

    /**
     * Offers only OCRProfile entries. Profiles of engines other than OCR_NUANCE are kept; Nuance
     * profiles are dropped only when their mode parameter parses to HandwrittenText.
     */
    private void setRecognitionProfiles(List<RecognitionProfile> docClassProfileList)
        {
        List<RecognitionProfile> profiles = docClassProfileList.stream().filter(profile -> {
            if(!(profile instanceof OCRProfile))
                return false;
            if(profile.getEngine()!=RecognitionEngine.OCR_NUANCE)
                return true;
            try
                {
                // Enum valueOf throws on a null or unknown name, so a Nuance profile with a
                // missing or unreadable mode parameter falls into the catch below and is kept.
                return NuanceOcrConfig.NuanceOcrMode.valueOf(profile.getParameter(strings[56]))!=NuanceOcrConfig.NuanceOcrMode.HandwrittenText;
                }
            catch(Exception e)
                {
                // unknown mode: keep the profile
                return true;
                }
            }).collect(Collectors.toList());
        
        // Both combos get the same list so the single-profile choice and the per-row choices offer
        // identical entries.
        cmbProfile.populateRecognitionProfiles(profiles);
        profileEditorCombo.populateRecognitionProfiles(profiles);
        }

    @Override
    public void setParentDialog(EntityDialog dlg) 
        {
        this.parentDialog = dlg;
        // The dialog asks checkEscape before closing on Escape.
        this.parentDialog.canCancelByEscapePredicate = this::checkEscape;
        }
    
    /**
     * Returns true when Escape may close the dialog. With unsaved modifications it shows a yes/no
     * question, and only YES allows closing; the cast needs the parent to be a
     * StepParametersEditDialog.
     */
    private boolean checkEscape()
        {
        boolean res = true;
        StepParametersEditDialog parentDlg = (StepParametersEditDialog)parentDialog;
        
        if(parentDlg.unsavedModifications())
            res = JOptionPane.showOptionDialog(parentDlg, getTransMsg(strings[9]), getTransMsg(strings[2]), 
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, 
                    new String[] { getTransMsg(strings[77]), getTransMsg(strings[58]) }, getTransMsg(strings[50])) == JOptionPane.YES_OPTION;
        
        return res;
        }
    
    /**
     * Must run before initialize and before the profile button is used, since both read
     * allData.recognitionProfiles.
     */
    @Override
    public void initData(ObservableJobSetupData allData) 
        {
        this.allData = allData;
        }

    /**
     * Rejects a step whose activity is not the OCR activity and a configuration of another type; a
     * null configuration is accepted and means every control starts from its default.
     */
    @Override
    public void initialize(Step step, IJob job) 
        {
        if(!step.getActivity().equals(strings[49]))
            throw new RuntimeException(String.format(strings[1], step.getClass().getSimpleName(), step.getActivity()));

        StepConfigurationImpl configuration = ((StepImpl)step).getConfiguration();
        if(configuration!=null && !(configuration instanceof OCRStepConfiguration))
            throw new RuntimeException(strings[54]);
        OCRStepConfiguration ocrStepConfiguration = (OCRStepConfiguration)configuration;

        // Fills the combos before a profile is selected in cmbProfile, so the stored profile can
        // be found among its entries.
        setRecognitionProfiles(allData.recognitionProfiles);
        
        // A null document selection marks multi-profile mode, since saveConfiguration stores null
        // there; a step with no configuration gets the default selection instead.
        OCRStepConfiguration.DocumentSelection docSelection = ocrStepConfiguration!=null ? ocrStepConfiguration.getDocumentSelection() : OCRStepConfiguration.DEFAULT_DOCUMENT_SELECTION;
        if(docSelection!=null)
            {
            radSingleProfile.setSelected(true);
            setDocumentSelection(docSelection);
            cmbProfile.setRecognitionProfile(ocrStepConfiguration!=null ? ocrStepConfiguration.getProfile() : null);
            }
        else
            {
            radMultiProfile.setSelected(true);
            // A radio is still selected in multi mode so getDocumentSelection cannot throw if the
            // user later switches to single mode.
            setDocumentSelection(OCRStepConfiguration.DEFAULT_DOCUMENT_SELECTION);
            cmbProfile.setRecognitionProfile(null);
            }
        // setSelected on a radio button does not fire its action listeners, so enabled states are
        // synced by a direct call.
        profileModeChanged();
        
        // The job must be a TCObject wrapping a native Job.
        Job nativeJob = (Job)((TCObject)job).getWrappedObject();
        // TableModel.initialize appends rows without clearing, so the special rows are at indexes
        // 0 to 2 only when it runs once on a fresh model.
        model.initialize(nativeJob, ocrStepConfiguration);
        
        // A page count above zero turns the limit on; zero or less means all pages, which matches
        // the 0 that saveConfiguration stores when the box is unchecked.
        if(ocrStepConfiguration!=null && ocrStepConfiguration.getFirstNPages()>0)
            {
            chkMaxPages.setSelected(true);
            spnMaxPages.setValue(ocrStepConfiguration.getFirstNPages());
            }
        else
            chkMaxPages.setSelected(false);
        // Syncs the spinner's enabled state; the handler ignores its event, so null is passed.
        chkMaxPagesActionPerformed(null);

        // The engine is invoked unless a stored configuration turns it off.
        if(ocrStepConfiguration!=null && !ocrStepConfiguration.isInvokeEngine())
            radSkipEngine.setSelected(true);
        else
            radInvokeEngine.setSelected(true);
        
        // Overwrite wins over rerun mapping when both flags are set; with neither, existing
        // results are skipped.
        if(ocrStepConfiguration!=null && ocrStepConfiguration.isOverwriteExistingResults())
            radOverwrite.setSelected(true);
        else
        if(ocrStepConfiguration!=null && ocrStepConfiguration.isRerunMapping())
            radMappingOnly.setSelected(true);
        else
            radSkip.setSelected(true);
        // Called after the engine radios are set, so a skipped engine forces mapping-only and
        // disables the three existing-data options.
        radEngineActionPerformed();

        IndexClassInfoProviderImpl idxClassInfoProvider = new IndexClassInfoProviderImpl(nativeJob.getBatchIndexClass());
        // Variable tree nodes offered by the image selection panel's variables action.
        DynaVarsTreeUtils.NODE[] nodes = new DynaVarsTreeUtils.NODE[] { DynaVarsTreeUtils.NODE.CLEAR, DynaVarsTreeUtils.NODE.PARENTREF, DynaVarsTreeUtils.NODE.COMMONVARS, DynaVarsTreeUtils.NODE.IDXFIELDS_ALLCLASSES };
        pnlImageSelection.installVariablesAction(idxClassInfoProvider, nodes);
        ImageChoice imageChoice = ocrStepConfiguration!=null ? ocrStepConfiguration.getImageChoice() : null;
        pnlImageSelection.setImageChoice(imageChoice);

        // The stored attempt count includes the first attempt. Stored 3 gives retries on with
        // count 2; stored 0 or -1 gives retries off with 2 shown; no configuration gives retries
        // on, count 2, interval 30 seconds.
        boolean retrRetry = ocrStepConfiguration==null || ocrStepConfiguration.getMaxStepAttempts()>0;
        int retrCount = ocrStepConfiguration==null ? 2 : ocrStepConfiguration.getMaxStepAttempts()>0 ? ocrStepConfiguration.getMaxStepAttempts()-1 : 2;
        int retrInterval = ocrStepConfiguration!=null ? ocrStepConfiguration.getRetryIntervalSec() : 30;
        OnStepError onStepError = ocrStepConfiguration!=null ? ocrStepConfiguration.getOnError() : OCRStepConfiguration.DEFAULT_ON_ERROR;
        pnlErrorHandling.set(retrRetry, retrCount, retrInterval, onStepError);
        
        String script = ocrStepConfiguration!=null ? ocrStepConfiguration.getScript() : null;
        // An empty stored script is shown as the default: branching steps get a branch prefix (the
        // skip-index variant when WorkflowUtils reports an index or export branch), followed by
        // the OCR default script.
        if(script==null || script.isEmpty())
            {
            script = "";
            if(step instanceof BranchingStepImpl)
                {
                if(WorkflowUtils.isBranchStep_IndexOrExport((StepImpl)step))
                    script += ScriptEnvironmentFactory.getScript(DefaultScript.WorkflowSkipIndex) + "\n";
                else
                    script += ScriptEnvironmentFactory.getScript(DefaultScript.Branch) + "\n";
                }
            
            script += ScriptEnvironmentFactory.getScript(DefaultScript.OCR);
            }
        pnlScript.setScript(script);
        
        // Stored mappings are loaded only when present, while the target field names are always
        // rebuilt from the job's current document classes.
        FieldMappingDefinition fmd = ocrStepConfiguration!=null ? ocrStepConfiguration.getMappingDefinition() : null;
        if(fmd!=null)
            tabMapping.setMappings(fmd);
        tabMapping.setTargetNames(getFieldsForDocumentClasses(nativeJob));
        }

    /**
     * Single mode needs a chosen profile; multi mode needs at least one table row with a profile,
     * for example all rows empty shows a message and returns false; the mapping tab is checked
     * last.
     */
    @Override
    public boolean isPanelValid() 
        {
        if(radSingleProfile.isSelected() && cmbProfile.getRecognitionProfile()==null)
            {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[32]));
            return false;
            }
        else if(!radSingleProfile.isSelected())
            {
            boolean noneAssigned = true;
            for(int i=0; i<model.getRowCount(); i++)
                if(model.getValueAt(i, 1)!=null)
                    {
                    noneAssigned = false;
                    break;
                    }
            if(noneAssigned)
                {
                JOptionPane.showMessageDialog(this, getTransMsg(strings[5]));
                return false;
                }
            }

        if(!tabMapping.isPanelValid())
            return false;
        
        return true;
        }
    
    /**
     * Assumes the step holds an OCRStepConfiguration or none, which initialize checked. A new
     * configuration is attached only when isEmptyConfiguration reports false, so a step whose
     * settings all produce an empty configuration keeps no configuration object.
     */
    @Override
    public void saveStepConfiguration(Step step) 
        {
        OCRStepConfiguration ocrConfiguration = (OCRStepConfiguration)((StepImpl)step).getConfiguration();
        if(ocrConfiguration==null)
            {
            ocrConfiguration = new OCRStepConfiguration();
            saveConfiguration(ocrConfiguration);
            if(!ocrConfiguration.isEmptyConfiguration())
                ((StepImpl)step).setConfiguration(ocrConfiguration);
            }
        else
            saveConfiguration(ocrConfiguration);
        }
    
    /**
     * Copies every control into the configuration. Each mode clears the other mode's settings, so
     * initialize can tell the mode from whether the document selection is null.
     */
    private void saveConfiguration(OCRStepConfiguration ocrStepConfiguration)
        {
        if(radSingleProfile.isSelected())
            {
            ocrStepConfiguration.setProfile(cmbProfile.getRecognitionProfile());
            ocrStepConfiguration.setDocumentSelection(getDocumentSelection());

            ocrStepConfiguration.clearFormTypeProfiles();
            ocrStepConfiguration.clearDocClassProfiles();
            ocrStepConfiguration.setAnyFormTypeProfile(null);
            ocrStepConfiguration.setNoFormTypeProfile(null);
            ocrStepConfiguration.setAllDocsProfile(null);
            }
        else
            {
            ocrStepConfiguration.setProfile(null);
            ocrStepConfiguration.setDocumentSelection(null);
            
            ocrStepConfiguration.clearFormTypeProfiles();
            ocrStepConfiguration.clearDocClassProfiles();
            // Rows 0, 1 and 2 are the three special rows in the order TableModel.initialize adds
            // them.
            ocrStepConfiguration.setAllDocsProfile((RecognitionProfile)model.getValueAt(0, 1));
            ocrStepConfiguration.setAnyFormTypeProfile((RecognitionProfile)model.getValueAt(1, 1));
            ocrStepConfiguration.setNoFormTypeProfile((RecognitionProfile)model.getValueAt(2, 1));

            // Rows from index 3 are document classes and form types; rows without a profile are
            // not stored, and any other key type throws.
            for(int rix=3; rix<model.getRowCount(); rix++)
                {
                Object key = model.getValueAt(rix, 0);
                RecognitionProfile profile = (RecognitionProfile)model.getValueAt(rix, 1);
                if(profile==null)
                    continue;
                if(key instanceof FormType)
                    ocrStepConfiguration.addFormTypeProfile((FormType)key, profile);
                else
                if(key instanceof DocumentClass)
                    ocrStepConfiguration.addDocumentClassProfile((DocumentClass)key, profile);
                else
                    throw new RuntimeException(String.format(strings[22], key!=null ? key.getClass() : null));
                }
            }
        
        // Skipping the engine implies rerunning the mapping on existing results, matching the
        // mapping-only radio that radEngineActionPerformed forces.
        if(radSkipEngine.isSelected())
            {
            ocrStepConfiguration.setInvokeEngine(false);
            ocrStepConfiguration.setOverwriteExistingResults(false);
            ocrStepConfiguration.setRerunMapping(true);
            }
        else
            {
            ocrStepConfiguration.setInvokeEngine(true);
            
            if(radSkip.isSelected())
                {
                ocrStepConfiguration.setOverwriteExistingResults(false);
                ocrStepConfiguration.setRerunMapping(false);
                }
            else
                {
                if(radOverwrite.isSelected())
                    {
                    ocrStepConfiguration.setOverwriteExistingResults(true);
                    ocrStepConfiguration.setRerunMapping(false);
                    }                
                else
                    {
                    // If none of the three existing-data radios is selected, the overwrite and
                    // rerun flags keep their previous values.
                    if(radMappingOnly.isSelected())
                        {
                        ocrStepConfiguration.setOverwriteExistingResults(false);
                        ocrStepConfiguration.setRerunMapping(true);
                        }
                    }
                }
            }
        
        // Unchecked stores 0, which initialize reads back as no page limit.
        int firstNPages = !chkMaxPages.isSelected() ? 0 : ((Integer)spnMaxPages.getValue()).intValue();
        ocrStepConfiguration.setFirstNPages(firstNPages);
        // Assumes the image selection panel returns an image choice, since it is encoded without a
        // null check.
        ImageChoice imgChoice = pnlImageSelection.getImageChoice();
        ocrStepConfiguration.setImageChoiceString(imgChoice.encode());
        // With 2 retries the stored attempt count is 3; with 0 retries -1 is stored and the
        // interval reset to 30, which initialize reads back as retries off.
        int retries = pnlErrorHandling.getRetries();
        if(retries>0)
            {
            ocrStepConfiguration.setMaxStepAttempts(retries + 1); // in OCR step count = retries + initial attempt!
            ocrStepConfiguration.setRetryIntervalSec(pnlErrorHandling.getRetryInterval());
            }
        else
            {
            ocrStepConfiguration.setMaxStepAttempts(-1);
            ocrStepConfiguration.setRetryIntervalSec(30);
            }
        ocrStepConfiguration.setOnError(pnlErrorHandling.getOnStepError());

        String script = pnlScript.getScript();
        // A null script is stored as empty too; a default that starts with a branch prefix differs
        // from the plain OCR default and is stored in full.
        if(script==null || script.equals(ScriptEnvironmentFactory.getScript(DefaultScript.OCR))) // the unchanged default script is stored as empty
            script = "";
        ocrStepConfiguration.setScript(script);
        
        // An existing mapping definition is reused and filled in place; a new one is attached
        // first so saveMappingDefinition writes into the stored object.
        FieldMappingDefinition fmd = ocrStepConfiguration.getMappingDefinition();
        if(fmd==null)
            {
            fmd = new FieldMappingDefinition();
            ocrStepConfiguration.setMappingDefinition(fmd);
            }
        tabMapping.saveMappingDefinition(fmd);
        }
    
    /**
     * Collects the profiles the current mode uses; the set merges a profile that several table
     * rows share.
     */
    private Set<RecognitionProfile> getUsedProfiles()
        {
        Set<RecognitionProfile> ret = new HashSet<>();
        if(radSingleProfile.isSelected())
            {
            RecognitionProfile profile = cmbProfile.getRecognitionProfile();
            if(profile!=null)
                ret.add(profile);
            }
        else
            {
            for(int i=0; i<model.getRowCount(); i++)
                {
                RecognitionProfile profile = (RecognitionProfile)model.getValueAt(i, 1);
                if(profile!=null)
                    ret.add(profile);
                }
            }
        return ret;
        }
    
    /**
     * Runs only when the mapping tab becomes selected, so the extracted fields reflect the profile
     * choices made on the profile tab.
     */
    private void selectedTabChanged(ChangeEvent ce)
        {
        if(tabPane.getSelectedComponent()!=tabMapping)
            return;
        Map<String, ScopedExtractedSchemaField> extractedFields = new HashMap<>();
        for(RecognitionProfile profile : getUsedProfiles())
            {
            // Merges known entity names across profiles by field name. If two profiles both yield
            // a field with one name, that name gets one entry holding both fields and both profile
            // names as scopes.
            IntelligentExtractionUtils.getKnownEntityNames(profile).forEach(eef -> {
                ScopedExtractedSchemaField esf = extractedFields.get(eef.fieldName());
                if(esf==null)
                    {
                    esf = new ScopedExtractedSchemaField(eef);
                    extractedFields.put(eef.fieldName(), esf);
                    }
                else
                    esf.addField(eef);
                esf.addScope(profile.getName());
                });
            }
        tabMapping.setExtractedFields(new ArrayList<>(extractedFields.values()));
        }
    
    /**
     * Builds the mapping targets: one entry per field name over all non-deleted fields of
     * non-deleted document classes. The first Field seen for a name represents it; a name found in
     * classes A and B gets scopes A and B.
     */
    private List<FieldAndScopes> getFieldsForDocumentClasses(Job nativeJob)
        {
        Map<String, FieldAndScopes> fieldNames = new HashMap<>();
        for(DocumentClass dc : nativeJob.getDocumentClasses())
            {
            if(dc.isDeleted())
                continue;
            for(Field fld : dc.getFields())
                {
                if(fld.isDeleted())
                    continue;
                String name = fld.getName();
                FieldAndScopes fieldAndScopes = fieldNames.get(name);
                if(fieldAndScopes==null)
                    {
                    fieldAndScopes = new FieldAndScopes(fld);
                    fieldNames.put(name, fieldAndScopes);
                    }
                fieldAndScopes.addScope(dc.getName());
                }
            }
        return new ArrayList<FieldAndScopes>(fieldNames.values());
        }
    
    /**
     * Skipping the engine disables the existing-data options and selects mapping-only; choosing
     * the engine again re-enables them but leaves the selection as it was.
     */
    private void radEngineActionPerformed()
        {
        boolean skipEngine = radSkipEngine.isSelected();
        
        radSkip.setEnabled(!skipEngine);
        radOverwrite.setEnabled(!skipEngine);
        radMappingOnly.setEnabled(!skipEngine);
        if(skipEngine)
            radMappingOnly.setSelected(true);
        }
    
    /**
     * Inner class so removeDeletedProfiles can read the panel's allData. Column 0 holds the row
     * key, column 1 its profile.
     */
    @SuppressWarnings("serial")
    class TableModel extends AbstractTableModel 
        {
        private final static String strings[] = new String[2];

        static
            {
            decodeStrings("", 18, 74, new int[] { 114, 48, 41, 90, 29, 43, 91 }, strings, 0);
            }
        
        /**
         * Two translated header names; the table's column count comes from this list.
         */
        private List<String> columns = new ArrayList<>();
        /**
         * Row keys in display order: the three special objects, then each document class followed
         * by its form types.
         */
        private List rows = new ArrayList();
        /**
         * Profile per row key, with null for none; the special rows are found by identity of their
         * objects.
         */
        private Map<Object, RecognitionProfile> profiles = new HashMap<>();;

        public TableModel()
            {
            columns.add(getTransMsg(strings[1]));
            columns.add(getTransMsg(strings[0]));
            }
        
        /**
         * Adds the special rows first, so they stay at indexes 0 to 2 for saveConfiguration, then
         * the document classes in the order set by sortIndexClassesByTypeAndName.
         */
        public void initialize(Job nativeJob, OCRStepConfiguration configuration)
            {
            // prepare special items
            rows.add(ALL_DOCUMENTS);
            profiles.put(ALL_DOCUMENTS, configuration!=null ? configuration.getAllDocsProfile() : null);
            rows.add(ANY_FORM_TYPE);
            profiles.put(ANY_FORM_TYPE, configuration!=null ? configuration.getAnyFormTypeProfile() : null);
            rows.add(NO_FORM_TYPE);
            profiles.put(NO_FORM_TYPE, configuration!=null ? configuration.getNoFormTypeProfile() : null);

            List idxClasses = new ArrayList<>(nativeJob.getDocumentClasses());
            IndexingStepConfigurationPanel.sortIndexClassesByTypeAndName(idxClasses);
            for(Object ic : idxClasses)
                {
                DocumentClass dc = (DocumentClass)ic;
                // A deleted class is skipped together with its form types, so neither shows up nor
                // gets saved.
                if(dc.isDeleted())
                    continue;
                rows.add(dc);
                // Missing document class or form type maps leave the row without a profile.
                RecognitionProfile dcProfile = configuration!=null && configuration.getDocClassMap()!=null ? configuration.getDocClassMap().get(dc) : null;
                profiles.put(dc, dcProfile);
                
                // Form types follow their class directly, which is what the indent from the form
                // type renderer relies on.
                for(FormType ft : dc.getNonDeletedFormTypes())
                    {
                    rows.add(ft);
                    RecognitionProfile ftProfile = configuration!=null && configuration.getFormTypeMap()!=null ? configuration.getFormTypeMap().get(ft) : null;
                    profiles.put(ft, ftProfile);
                    }
                }
            // Tells the table the row set changed so it re-reads the row count and cells.
            fireTableDataChanged();
            }
        
        @Override
        public int getRowCount() 
            {
            return rows.size();
            }

        @Override
        public int getColumnCount() 
            {
            return columns.size();
            }
        
        @Override
        public String getColumnName(int columnIndex) 
            {
            return columns.get(columnIndex);
            }

        /**
         * Column 0 returns the row key; column 1 returns its profile or null; any other column
         * returns null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) 
            {
            if(columnIndex==0)
                return rows.get(rowIndex);
            else
            if(columnIndex==1)
                {
                Object key = rows.get(rowIndex);
                return profiles.get(key);
                }
            else
                return null;
            }
        
        /**
         * Only the profile column is editable; the row keys are fixed.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) 
            {
            return columnIndex==1;
            }
        
        /**
         * The editor's value must be a RecognitionProfile or null; null clears the row's profile.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
            {
            if(columnIndex==1)
                {
                Object key = rows.get(rowIndex);
                profiles.put(key, (RecognitionProfile)aValue);
                }
            }
        
        /**
         * Clears each row whose profile is no longer in allData.recognitionProfiles, such as a
         * profile removed in the admin dialog; rows with no profile are set to null again.
         */
        public void removeDeletedProfiles()
            {
            for(Object obj : rows)
                {
                RecognitionProfile rp = profiles.get(obj);
                if(!allData.recognitionProfiles.contains(rp))
                    profiles.put(obj, null);
                }
            fireTableDataChanged();
            }
        }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each button group makes its radios mutually exclusive: mode, document selection, engine
        // use and existing data.
        grpMode = new javax.swing.ButtonGroup();
        grpDocSelection = new javax.swing.ButtonGroup();
        grpOnError = new javax.swing.ButtonGroup();
        grpMissingData = new javax.swing.ButtonGroup();
        grpExistingData = new javax.swing.ButtonGroup();
        tabPane = new javax.swing.JTabbedPane();
        tabProfile = new javax.swing.JPanel();
        pnlExtractionProfiles = new javax.swing.JPanel();
        radSingleProfile = new javax.swing.JRadioButton();
        lblProfile = new javax.swing.JLabel();
        cmbProfile = new RecognitionProfileComboBox();
        cmdProfiles = new javax.swing.JButton();
        lblDocSelection = new javax.swing.JLabel();
        radAllDocs = new javax.swing.JRadioButton();
        radAnyFormType = new javax.swing.JRadioButton();
        radNoFormType = new javax.swing.JRadioButton();
        radMultiProfile = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        // A JideTable, which provides the nested table header set in the constructor.
        tbl = new com.jidesoft.grid.JideTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtNote = new javax.swing.JTextPane();
        tabScript = new javax.swing.JPanel();
        pnlScript = new JavascriptEditorPanel();
        tabMapping = new ExtractionRulesPanel();
        tabOptions = new javax.swing.JPanel();
        chkMaxPages = new javax.swing.JCheckBox();
        spnMaxPages = new javax.swing.JSpinner();
        lblMaxPages = new javax.swing.JLabel();
        lblMissingData = new javax.swing.JLabel();
        radInvokeEngine = new javax.swing.JRadioButton();
        radSkipEngine = new javax.swing.JRadioButton();
        lblExistingData = new javax.swing.JLabel();
        radSkip = new javax.swing.JRadioButton();
        radOverwrite = new javax.swing.JRadioButton();
        radMappingOnly = new javax.swing.JRadioButton();
        lblImageSelection = new javax.swing.JLabel();
        pnlImageSelection = new scanclient.gui.admin.model.PageImageSelectionPanel();
        pnlErrorHandling = new scanclient.gui.admin.model.StepErrorHandlingPanel();

        // Component names come from the strings array.
        tabPane.setName(strings[19]); // NOI18N

        tabProfile.setName(strings[69]); // NOI18N
        tabProfile.setOpaque(false);

        pnlExtractionProfiles.setName(strings[46]); // NOI18N
        pnlExtractionProfiles.setOpaque(false);

        grpMode.add(radSingleProfile);
        // The two mode radios are bold since they head the two profile sections.
        radSingleProfile.setFont(radSingleProfile.getFont().deriveFont(radSingleProfile.getFont().getStyle() | java.awt.Font.BOLD));
        radSingleProfile.setText(strings[53]); // NOI18N
        radSingleProfile.setName(strings[13]); // NOI18N
        radSingleProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radSingleProfileActionPerformed(evt);
            }
        });

        lblProfile.setText(strings[45]); // NOI18N
        lblProfile.setName(strings[10]); // NOI18N

        cmbProfile.setName(strings[29]); // NOI18N
        cmbProfile.setShowProfileType(true);

        cmdProfiles.setText(strings[15]); // NOI18N
        cmdProfiles.setName(strings[42]); // NOI18N
        cmdProfiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdProfilesActionPerformed(evt);
            }
        });

        lblDocSelection.setText(strings[11]); // NOI18N
        lblDocSelection.setName(strings[59]); // NOI18N

        grpDocSelection.add(radAllDocs);
        radAllDocs.setText(strings[3]); // NOI18N
        radAllDocs.setName(strings[18]); // NOI18N

        grpDocSelection.add(radAnyFormType);
        radAnyFormType.setText(strings[64]); // NOI18N
        radAnyFormType.setName(strings[12]); // NOI18N

        grpDocSelection.add(radNoFormType);
        radNoFormType.setText(strings[34]); // NOI18N
        radNoFormType.setName(strings[40]); // NOI18N

        grpMode.add(radMultiProfile);
        radMultiProfile.setFont(radMultiProfile.getFont().deriveFont(radMultiProfile.getFont().getStyle() | java.awt.Font.BOLD));
        radMultiProfile.setText(strings[35]); // NOI18N
        radMultiProfile.setName(strings[20]); // NOI18N
        radMultiProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radMultiProfileActionPerformed(evt);
            }
        });

        jScrollPane1.setName(strings[33]); // NOI18N

        tbl.setFillsViewportHeight(true);
        tbl.setName(strings[36]); // NOI18N
        jScrollPane1.setViewportView(tbl);

        jScrollPane2.setBorder(null);
        jScrollPane2.setName(strings[72]); // NOI18N

        // Read-only note shown below the table in multi mode.
        txtNote.setEditable(false);
        // The note's background color comes from the panel's resource map.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(OCRStepConfigurationPanel.class);
        txtNote.setBackground(resourceMap.getColor(strings[73])); // NOI18N
        txtNote.setBorder(null);
        txtNote.setText(strings[57]); // NOI18N
        txtNote.setName(strings[17]); // NOI18N
        jScrollPane2.setViewportView(txtNote);

        // Lays out the profile tab: single-profile controls indented under their radio, then the
        // multi-profile radio, the table that takes the free height, and the note.
        javax.swing.GroupLayout pnlExtractionProfilesLayout = new javax.swing.GroupLayout(pnlExtractionProfiles);
        pnlExtractionProfiles.setLayout(pnlExtractionProfilesLayout);
        pnlExtractionProfilesLayout.setHorizontalGroup(
            pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(pnlExtractionProfilesLayout.createSequentialGroup()
                .addGroup(pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(radSingleProfile)
                    .addGroup(pnlExtractionProfilesLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblProfile)
                            .addComponent(lblDocSelection))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlExtractionProfilesLayout.createSequentialGroup()
                                .addComponent(cmbProfile, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdProfiles))
                            .addGroup(pnlExtractionProfilesLayout.createSequentialGroup()
                                .addGroup(pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(radAllDocs)
                                    .addComponent(radAnyFormType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(radNoFormType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addComponent(radMultiProfile))
                .addContainerGap())
            .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        pnlExtractionProfilesLayout.setVerticalGroup(
            pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlExtractionProfilesLayout.createSequentialGroup()
                .addComponent(radSingleProfile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblProfile)
                    .addComponent(cmbProfile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdProfiles))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlExtractionProfilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(radAllDocs)
                    .addComponent(lblDocSelection))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radAnyFormType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radNoFormType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(radMultiProfile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        javax.swing.GroupLayout tabProfileLayout = new javax.swing.GroupLayout(tabProfile);
        tabProfile.setLayout(tabProfileLayout);
        tabProfileLayout.setHorizontalGroup(
            tabProfileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabProfileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlExtractionProfiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        tabProfileLayout.setVerticalGroup(
            tabProfileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabProfileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlExtractionProfiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Tabs are added in the order profile, script, mapping, options.
        tabPane.addTab(strings[14], tabProfile); // NOI18N

        tabScript.setName(strings[39]); // NOI18N

        pnlScript.setName(strings[65]); // NOI18N

        javax.swing.GroupLayout tabScriptLayout = new javax.swing.GroupLayout(tabScript);
        tabScript.setLayout(tabScriptLayout);
        tabScriptLayout.setHorizontalGroup(
            tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 664, Short.MAX_VALUE)
            .addGroup(tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE))
        );
        tabScriptLayout.setVerticalGroup(
            tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 606, Short.MAX_VALUE)
            .addGroup(tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, 606, Short.MAX_VALUE))
        );

        tabPane.addTab(strings[67], tabScript); // NOI18N

        tabMapping.setName(strings[47]); // NOI18N
        tabMapping.setOpaque(false);

        tabPane.addTab(strings[24], tabMapping);

        tabOptions.setName(strings[63]); // NOI18N
        tabOptions.setOpaque(false);

        chkMaxPages.setText(strings[68]); // NOI18N
        chkMaxPages.setName(strings[66]); // NOI18N
        chkMaxPages.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkMaxPagesActionPerformed(evt);
            }
        });

        // Page limit spinner starting at 1 with a minimum of 1, no maximum and step 1; it starts
        // disabled until the checkbox is selected.
        spnMaxPages.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        spnMaxPages.setEnabled(false);
        spnMaxPages.setName(strings[6]); // NOI18N

        lblMaxPages.setText(strings[23]); // NOI18N
        lblMaxPages.setName(strings[21]); // NOI18N

        lblMissingData.setText(strings[74]); // NOI18N
        lblMissingData.setName(strings[37]); // NOI18N

        // Both engine radios route to radEngineActionPerformed so the existing-data options follow
        // them.
        grpMissingData.add(radInvokeEngine);
        radInvokeEngine.setText(strings[30]); // NOI18N
        radInvokeEngine.setName(strings[51]); // NOI18N
        radInvokeEngine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radInvokeEngineActionPerformed(evt);
            }
        });

        grpMissingData.add(radSkipEngine);
        radSkipEngine.setText(strings[75]); // NOI18N
        radSkipEngine.setName(strings[79]); // NOI18N
        radSkipEngine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radSkipEngineActionPerformed(evt);
            }
        });

        lblExistingData.setText(strings[52]); // NOI18N
        lblExistingData.setName(strings[76]); // NOI18N

        grpExistingData.add(radSkip);
        radSkip.setText(strings[71]); // NOI18N
        radSkip.setName(strings[48]); // NOI18N

        grpExistingData.add(radOverwrite);
        radOverwrite.setText(strings[7]); // NOI18N
        radOverwrite.setName(strings[8]); // NOI18N

        grpExistingData.add(radMappingOnly);
        radMappingOnly.setText(strings[26]); // NOI18N
        radMappingOnly.setName(strings[25]); // NOI18N

        lblImageSelection.setText(strings[0]); // NOI18N
        lblImageSelection.setName(strings[78]); // NOI18N

        pnlImageSelection.setName(strings[38]); // NOI18N
        pnlImageSelection.setOpaque(false);

        pnlErrorHandling.setName(strings[28]); // NOI18N

        // Lays out the options tab: page limit row, engine choice, existing-data choice, image
        // selection and error handling from top to bottom.
        javax.swing.GroupLayout tabOptionsLayout = new javax.swing.GroupLayout(tabOptions);
        tabOptions.setLayout(tabOptionsLayout);
        tabOptionsLayout.setHorizontalGroup(
            tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblMissingData)
                            .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(radSkipEngine)
                                    .addComponent(radInvokeEngine))))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addComponent(chkMaxPages)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(spnMaxPages, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblMaxPages))
                            .addComponent(lblExistingData)
                            .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(radSkip)
                                    .addComponent(radOverwrite)
                                    .addComponent(radMappingOnly)))
                            .addComponent(lblImageSelection))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tabOptionsLayout.createSequentialGroup()
                        .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(pnlErrorHandling, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pnlImageSelection, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        tabOptionsLayout.setVerticalGroup(
            tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkMaxPages)
                    .addComponent(spnMaxPages, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblMaxPages))
                .addGap(18, 18, 18)
                .addComponent(lblMissingData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radInvokeEngine)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radSkipEngine)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblExistingData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radSkip)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radOverwrite)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radMappingOnly)
                .addGap(18, 18, 18)
                .addComponent(lblImageSelection)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlImageSelection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pnlErrorHandling, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tabPane.addTab(strings[62], tabOptions); // NOI18N

        // The panel holds only the tab pane, stretched to fill it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 664, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(tabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 637, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(tabPane)
                    .addGap(0, 0, 0)))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Both mode radios route to profileModeChanged.
     */
    private void radSingleProfileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radSingleProfileActionPerformed
        profileModeChanged();
    }//GEN-LAST:event_radSingleProfileActionPerformed

    private void radMultiProfileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radMultiProfileActionPerformed
        profileModeChanged();
    }//GEN-LAST:event_radMultiProfileActionPerformed

    /**
     * Opens the global profile admin dialog with the current single profile preselected, then
     * refreshes both combos and prunes the table against the possibly changed profile list.
     */
    private void cmdProfilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdProfilesActionPerformed
        GlobalEntityAdminDialog dlg = new GlobalEntityAdminDialog(parentDialog, true);
        dlg.loadData(allData, RecognitionProfile.class);
        RecognitionProfile selectedProfile = cmbProfile.getRecognitionProfile();
        // With no profile chosen this passes a list holding one null entry.
        dlg.setSelectedEntities(Arrays.asList(new RecognitionProfile[] { selectedProfile }));
        dlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dlg.pack();
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        
        // The selection is read again and located by indexOf, which uses equals, so the combo is
        // set to the list's own instance of that profile, or cleared if it is gone.
        selectedProfile = cmbProfile.getRecognitionProfile();
        setRecognitionProfiles(allData.recognitionProfiles);
        int ix = allData.recognitionProfiles.indexOf(selectedProfile);
        cmbProfile.setRecognitionProfile(ix>=0 ? allData.recognitionProfiles.get(ix) : null);
        
        // Table rows pointing at removed profiles are cleared as well.
        model.removeDeletedProfiles();
    }//GEN-LAST:event_cmdProfilesActionPerformed

    /**
     * The spinner and its label follow the checkbox; initialize calls this with a null event.
     */
    private void chkMaxPagesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkMaxPagesActionPerformed
        spnMaxPages.setEnabled(chkMaxPages.isSelected());
        lblMaxPages.setEnabled(chkMaxPages.isSelected());
    }//GEN-LAST:event_chkMaxPagesActionPerformed

    private void radInvokeEngineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radInvokeEngineActionPerformed
        radEngineActionPerformed();
    }//GEN-LAST:event_radInvokeEngineActionPerformed

    private void radSkipEngineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radSkipEngineActionPerformed
        radEngineActionPerformed();
    }//GEN-LAST:event_radSkipEngineActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkMaxPages;
    /**
     * Single-mode profile combo, filled by setRecognitionProfiles.
     */
    private RecognitionProfileComboBox cmbProfile;
    private javax.swing.JButton cmdProfiles;
    private javax.swing.ButtonGroup grpDocSelection;
    private javax.swing.ButtonGroup grpExistingData;
    private javax.swing.ButtonGroup grpMissingData;
    private javax.swing.ButtonGroup grpMode;
    private javax.swing.ButtonGroup grpOnError;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lblDocSelection;
    private javax.swing.JLabel lblExistingData;
    private javax.swing.JLabel lblImageSelection;
    private javax.swing.JLabel lblMaxPages;
    private javax.swing.JLabel lblMissingData;
    private javax.swing.JLabel lblProfile;
    private scanclient.gui.admin.model.StepErrorHandlingPanel pnlErrorHandling;
    private javax.swing.JPanel pnlExtractionProfiles;
    private scanclient.gui.admin.model.PageImageSelectionPanel pnlImageSelection;
    private JavascriptEditorPanel pnlScript;
    private javax.swing.JRadioButton radAllDocs;
    private javax.swing.JRadioButton radAnyFormType;
    private javax.swing.JRadioButton radInvokeEngine;
    private javax.swing.JRadioButton radMappingOnly;
    private javax.swing.JRadioButton radMultiProfile;
    private javax.swing.JRadioButton radNoFormType;
    private javax.swing.JRadioButton radOverwrite;
    private javax.swing.JRadioButton radSingleProfile;
    private javax.swing.JRadioButton radSkip;
    private javax.swing.JRadioButton radSkipEngine;
    private javax.swing.JSpinner spnMaxPages;
    /**
     * Mapping tab; its extracted fields come from selectedTabChanged and its target names from
     * getFieldsForDocumentClasses.
     */
    private ExtractionRulesPanel tabMapping;
    private javax.swing.JPanel tabOptions;
    private javax.swing.JTabbedPane tabPane;
    private javax.swing.JPanel tabProfile;
    private javax.swing.JPanel tabScript;
    /**
     * Multi-profile table backed by model.
     */
    private com.jidesoft.grid.JideTable tbl;
    private javax.swing.JTextPane txtNote;
    // End of variables declaration//GEN-END:variables
    }
