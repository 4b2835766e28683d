/*
 * A Swing panel that edits the settings of one extraction step in a workflow: whether to skip
 * fields that already hold a value, which page images to use, what to do on an extraction error,
 * how pages are registered, and a script. The workflow editor calls initialize to load the step's
 * ExtractionStepConfiguration (or defaults) into the controls, isPanelValid to check the image
 * selection, and saveStepConfiguration to write the controls back to the step. All texts,
 * component names and error messages come from the uiStrings table, which the static initializer
 * fills when the class loads, before any constructor runs.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import scanclient.gui.JavascriptEditorPanel;
import scanclient.model.Job;
import scanclient.tc.model.objectimpl.TCJob;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.gui.utils.IndexClassInfoProviderImpl;
import daltetec.model.ImageChoice;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.ExtractionStepConfiguration;
import daltetec.model.workflow.OnStepError;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

/**
 * Holds two tabs, one with the option controls and one with the script editor; themes reach only
 * the script editor.
 */
public class ExtractionStepConfigurationPanel extends PanelEx
        implements IWorkflowStepConfigurationPanel, ThemableComponent {

    /**
     * Mirrors the skip-fields-with-value flag; initialize selects it when the step has no
     * configuration yet.
     */
    private javax.swing.JCheckBox chkSkip;
    /**
     * Groups the three on-error buttons so at most one is selected; the abort button starts
     * selected.
     */
    private javax.swing.ButtonGroup grpContinueOnErr;
    /**
     * Groups the three page-registration buttons the same way; the mandatory button starts
     * selected.
     */
    private javax.swing.ButtonGroup grpReg;
    private javax.swing.JLabel lblImageSelection;
    private javax.swing.JLabel lblOnError;
    private javax.swing.JLabel lblRegPolicy;
    /**
     * Edits the image choice; its check() result is the only thing isPanelValid looks at.
     */
    private PageImageSelectionPanel pnlImageSelection;
    /**
     * Script editor shown on the second tab; its text becomes the configuration's script on save.
     */
    private JavascriptEditorPanel pnlScript;
    private javax.swing.JRadioButton radOnErrorAbort;
    private javax.swing.JRadioButton radOnErrorContinue;
    private javax.swing.JRadioButton radOnErrorScript;
    private javax.swing.JRadioButton radRegDisabled;
    private javax.swing.JRadioButton radRegMandatory;
    private javax.swing.JRadioButton radRegOptional;
    private javax.swing.JPanel tabOptions;
    private javax.swing.JTabbedPane tabPane;
    private javax.swing.JPanel tabScript;

    /** Creates new form ExtractionStepConfigurationPanel. */
    public ExtractionStepConfigurationPanel() {
        // initComponents has to run first, because translate works on tabPane, lblImageSelection
        // and pnlImageSelection, which are null until they are created there.
        initComponents();
        translate();
    }

    @Override
    public void translate() {
        // The parent's translation runs first, then this method overrides the script tab title and
        // the image label with texts from GuiConfig.getTransMsg, each built from two table
        // entries.
        super.translate();

        // The script tab is looked up by its component rather than by a fixed index, so the title
        // lands on the right tab even if the tab order changes.
        tabPane.setTitleAt(
                tabPane.indexOfComponent(tabScript),
                GuiConfig.getTransMsg(
                        uiStrings[9],
                        uiStrings[18]
                )
        );

        lblImageSelection.setText(
                GuiConfig.getTransMsg(
                        uiStrings[37],
                        uiStrings[17]
                )
        );
        // The image selection panel translates its own labels.
        pnlImageSelection.translate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyTheme(GuiTheme theme) {
        // pass down
        pnlScript.applyTheme(theme);
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every component is created before any is configured, because the layouts below refer to
        // all of them.
        grpReg = new javax.swing.ButtonGroup();
        grpContinueOnErr = new javax.swing.ButtonGroup();
        tabPane = new javax.swing.JTabbedPane();
        tabOptions = new javax.swing.JPanel();
        chkSkip = new javax.swing.JCheckBox();
        lblRegPolicy = new javax.swing.JLabel();
        radRegMandatory = new javax.swing.JRadioButton();
        radRegOptional = new javax.swing.JRadioButton();
        radRegDisabled = new javax.swing.JRadioButton();
        radOnErrorAbort = new javax.swing.JRadioButton();
        radOnErrorContinue = new javax.swing.JRadioButton();
        radOnErrorScript = new javax.swing.JRadioButton();
        lblOnError = new javax.swing.JLabel();
        lblImageSelection = new javax.swing.JLabel();
        pnlImageSelection = new PageImageSelectionPanel();
        tabScript = new javax.swing.JPanel();
        pnlScript = new JavascriptEditorPanel();

        // Component names, like the visible texts, are taken from fixed slots of the uiStrings
        // table.
        tabPane.setName(uiStrings[34]); // NOI18N

        tabOptions.setName(uiStrings[23]); // NOI18N
        tabOptions.setOpaque(false);

        chkSkip.setText(uiStrings[0]); // NOI18N
        chkSkip.setName(uiStrings[31]); // NOI18N
        chkSkip.setOpaque(false);

        lblRegPolicy.setText(uiStrings[16]); // NOI18N
        lblRegPolicy.setInheritsPopupMenu(false);
        lblRegPolicy.setName(uiStrings[11]); // NOI18N

        // The button is added to its group before being selected, so the group records it as the
        // selected member.
        grpReg.add(radRegMandatory);
        radRegMandatory.setSelected(true);
        radRegMandatory.setText(uiStrings[21]); // NOI18N
        radRegMandatory.setName(uiStrings[29]); // NOI18N
        radRegMandatory.setOpaque(false);

        grpReg.add(radRegOptional);
        radRegOptional.setText(uiStrings[19]); // NOI18N
        radRegOptional.setName(uiStrings[13]); // NOI18N
        radRegOptional.setOpaque(false);

        grpReg.add(radRegDisabled);
        radRegDisabled.setText(uiStrings[35]); // NOI18N
        radRegDisabled.setName(uiStrings[4]); // NOI18N
        radRegDisabled.setOpaque(false);

        grpContinueOnErr.add(radOnErrorAbort);
        // Selecting abort here only sets the starting state; initialize replaces it with the
        // step's stored or default choice.
        radOnErrorAbort.setSelected(true);
        radOnErrorAbort.setText(uiStrings[7]); // NOI18N
        radOnErrorAbort.setName(uiStrings[25]); // NOI18N
        radOnErrorAbort.setOpaque(false);

        grpContinueOnErr.add(radOnErrorContinue);
        radOnErrorContinue.setText(uiStrings[12]); // NOI18N
        radOnErrorContinue.setName(uiStrings[2]); // NOI18N
        radOnErrorContinue.setOpaque(false);

        grpContinueOnErr.add(radOnErrorScript);
        radOnErrorScript.setText(uiStrings[32]); // NOI18N
        radOnErrorScript.setName(uiStrings[27]); // NOI18N
        radOnErrorScript.setOpaque(false);

        lblOnError.setText(uiStrings[22]); // NOI18N
        lblOnError.setName(uiStrings[36]); // NOI18N

        lblImageSelection.setText(uiStrings[6]); // NOI18N
        lblImageSelection.setName(uiStrings[33]); // NOI18N

        pnlImageSelection.setName(uiStrings[3]); // NOI18N
        pnlImageSelection.setOpaque(false);

        // Stacks the options top to bottom: skip box, image label and image panel, the on-error
        // label with its three buttons, then the registration label with its three buttons. The
        // radio buttons are indented by 10 or 12 pixels, and the image panel is indented by 10 and
        // stretches to the full width.
        javax.swing.GroupLayout tabOptionsLayout = new javax.swing.GroupLayout(tabOptions);
        tabOptions.setLayout(tabOptionsLayout);
        tabOptionsLayout.setHorizontalGroup(
                tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(tabOptionsLayout
                                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                                .addGroup(tabOptionsLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(chkSkip)
                                                        .addComponent(lblRegPolicy)
                                                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                                                .addGap(10, 10, 10)
                                                                .addGroup(tabOptionsLayout
                                                                        .createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                                        .addComponent(radRegOptional)
                                                                        .addComponent(radRegMandatory)
                                                                        .addComponent(radRegDisabled)))
                                                        .addComponent(lblOnError)
                                                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                                                .addGap(12, 12, 12)
                                                                .addGroup(tabOptionsLayout
                                                                        .createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                                        .addComponent(radOnErrorScript)
                                                                        .addComponent(radOnErrorContinue)
                                                                        .addComponent(radOnErrorAbort))))
                                                .addGap(170, 228, Short.MAX_VALUE))
                                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                                .addGroup(tabOptionsLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                                                .addComponent(lblImageSelection)
                                                                .addGap(0, 0, Short.MAX_VALUE))
                                                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                                                .addGap(10, 10, 10)
                                                                .addComponent(pnlImageSelection,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)))
                                                .addContainerGap()))));
        // The vertical order set here decides where each control appears, independent of the order
        // in the horizontal group; the trailing gap of at least 226 pixels keeps the controls at
        // the top.
        tabOptionsLayout.setVerticalGroup(
                tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(tabOptionsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chkSkip)
                                .addGap(18, 18, 18)
                                .addComponent(lblImageSelection)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlImageSelection, javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(lblOnError)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radOnErrorAbort)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radOnErrorContinue)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radOnErrorScript)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lblRegPolicy)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radRegMandatory)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radRegOptional)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radRegDisabled)
                                .addContainerGap(226, Short.MAX_VALUE)));

        // The options tab is added first, so it opens as the first tab.
        tabPane.addTab(uiStrings[28], tabOptions); // NOI18N

        tabScript.setName(uiStrings[24]); // NOI18N

        pnlScript.setName(uiStrings[20]); // NOI18N

        javax.swing.GroupLayout tabScriptLayout = new javax.swing.GroupLayout(tabScript);
        tabScript.setLayout(tabScriptLayout);
        // The script editor fills its tab in both directions, with 511 by 585 pixels as its
        // preferred size.
        tabScriptLayout.setHorizontalGroup(
                tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 511, Short.MAX_VALUE)
                        .addGroup(tabScriptLayout
                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, 511,
                                        Short.MAX_VALUE)));
        tabScriptLayout.setVerticalGroup(
                tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 585, Short.MAX_VALUE)
                        .addGroup(tabScriptLayout
                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, 585,
                                        Short.MAX_VALUE)));

        tabPane.addTab(uiStrings[1], tabScript); // NOI18N

        // The tab pane fills the whole panel, with 613 pixels as its preferred height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(tabPane));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(tabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE));
    }

    // - IWorkflowStepConfigurationPanel

    @Override
    public void initialize(Step step, IJob job) {
        // Only steps whose activity matches one table entry are accepted; any other step fails
        // with a message formatted from the step's simple class name and its activity.
        if (!step.getActivity().equals(uiStrings[26])) {
            throw new RuntimeException(String.format(
                    uiStrings[5],
                    step.getClass().getSimpleName(),
                    step.getActivity()));
        }

        // config to display
        StepConfigurationImpl cfgImpl = ((StepImpl) step).getConfiguration();
        // A null configuration is allowed and means all defaults; a configuration of any other
        // type fails.
        if (cfgImpl != null && !(cfgImpl instanceof ExtractionStepConfiguration)) {
            throw new RuntimeException(uiStrings[8]);
        }
        // After the check above, the cast cannot fail, but extractionConfig may still be null,
        // which is why every read below tests it.
        ExtractionStepConfiguration extractionConfig = (ExtractionStepConfiguration) cfgImpl;

        // set GUI
        chkSkip.setSelected(extractionConfig != null
                ? extractionConfig.isSkipFieldsWithValue()
                : true);

        // images
        Job currentJob = ((TCJob) job).getWrappedObject();
        // The job is cast to TCJob to reach the wrapped Job, so this panel works only with TCJob
        // instances; the provider is built from the batch index class of that job.
        IndexClassInfoProviderImpl iclp = new IndexClassInfoProviderImpl(  // informs the panel about what it could use
                currentJob.getBatchIndexClass()
        );
        // Limits the variable tree to four node kinds: clear, parent reference, common variables
        // and index fields of all classes.
        DynaVarsTreeUtils.NODE[] ownVars = new DynaVarsTreeUtils.NODE[]  // set of GUI elements to display in the tree
                {
                        DynaVarsTreeUtils.NODE.CLEAR,
                        DynaVarsTreeUtils.NODE.PARENTREF,
                        DynaVarsTreeUtils.NODE.COMMONVARS,
                        DynaVarsTreeUtils.NODE.IDXFIELDS_ALLCLASSES,};

        // The variables action is installed on the image panel before its current choice is set
        // from the configuration.
        pnlImageSelection.installVariablesAction(iclp, ownVars);  // image selection panel
        // With no configuration, a null image choice is handed to the panel.
        ImageChoice ic = extractionConfig != null ?
                extractionConfig.getImageChoice()
                : null;
        pnlImageSelection.setImageChoice(ic);

        // The error policy falls back to the class default both when there is no configuration and
        // when the stored value is null.
        OnStepError ose = extractionConfig != null ?
                extractionConfig.getOnExtractionError()
                : null;
        if (ose == null) {
            ose = ExtractionStepConfiguration.DEF_EXTRACTIONERROR;
        }

        // Each known policy selects exactly one button; any other value fails, and the message
        // ends with that value.
        if (ose == OnStepError.ABORT) {
            radOnErrorAbort.setSelected(true);
        } else if (ose == OnStepError.CONTINUE) {
            radOnErrorContinue.setSelected(true);
        } else if (ose == OnStepError.SCRIPT) {
            radOnErrorScript.setSelected(true);
        } else {
            throw new RuntimeException(uiStrings[10] + ose);
        }

        // Page registration follows the same pattern: stored value, else the class default, mapped
        // to one of the three buttons.
        ExtractionStepConfiguration.RegisterPages rp = extractionConfig != null ?
                extractionConfig.getRegisterPages()
                : null;
        if (rp == null) {
            rp = ExtractionStepConfiguration.DEF_REGISTERPAGES;
        }

        if (rp == ExtractionStepConfiguration.RegisterPages.MANDATORY) {
            radRegMandatory.setSelected(true);
        } else if (rp == ExtractionStepConfiguration.RegisterPages.OPTIONAL) {
            radRegOptional.setSelected(true);
        } else if (rp == ExtractionStepConfiguration.RegisterPages.DISABLED) {
            radRegDisabled.setSelected(true);
        } else {
            throw new RuntimeException(uiStrings[14] + rp);
        }

        // A null or empty stored script is replaced by default text, so the editor never opens
        // empty for such a step.
        String script = (extractionConfig != null ? extractionConfig.getScript() : null);
        if ((script == null) || (script.isEmpty())) {
            script = "";
            // For example, a branching step that WorkflowUtils counts as an index-or-export branch
            // gets the WorkflowSkipIndex default, a newline, then the Extraction default; another
            // branching step gets the Branch default in place of the first part; a plain step gets
            // only the Extraction default.
            if (step instanceof BranchingStepImpl) {
                if (WorkflowUtils.isBranchStep_IndexOrExport((StepImpl) step)) {
                    script += ScriptEnvironmentFactory.getScript(DefaultScript.WorkflowSkipIndex) + "\n";
                } else {
                    script += ScriptEnvironmentFactory.getScript(DefaultScript.Branch) + "\n";
                }
            }
            script += ScriptEnvironmentFactory.getScript(DefaultScript.Extraction);
        }
        pnlScript.setScript(script);
    }

    @Override
    public boolean isPanelValid() {
        // Only the image selection is validated; the radio groups and the check box need no
        // checking here.
        boolean pnlImageSelAndCheckOK = pnlImageSelection.check();
        if (!pnlImageSelAndCheckOK) {
            return false;
        }

        return true;
    }

    @Override
    public void saveStepConfiguration(Step step) {
        // Collect parameters.
        ExtractionStepConfiguration cfgNew_Param = new ExtractionStepConfiguration();
        // A new configuration is filled from the controls first; it is attached only when the step
        // has none, and otherwise serves as a carrier for the chosen values.
        cfgNew_Param.setSkipFieldsWithValue(chkSkip.isSelected());
        cfgNew_Param.setImageChoiceString(
                pnlImageSelection.getImageChoice().encode());

        OnStepError onErrorToSave = null;
        if (radOnErrorAbort.isSelected()) {
            onErrorToSave = OnStepError.ABORT;
        } else if (radOnErrorContinue.isSelected()) {
            onErrorToSave = OnStepError.CONTINUE;
        } else if (radOnErrorScript.isSelected()) {
            onErrorToSave = OnStepError.SCRIPT;
        } else {
            // Reached only if no on-error button is selected; the save stops with an exception.
            throw new RuntimeException(uiStrings[15]);
        }
        cfgNew_Param.setOnExtractionError(onErrorToSave);

        ExtractionStepConfiguration.RegisterPages registerPagesToSave = null;
        if (radRegMandatory.isSelected()) {
            registerPagesToSave = ExtractionStepConfiguration.RegisterPages.MANDATORY;
        } else if (radRegOptional.isSelected()) {
            registerPagesToSave = ExtractionStepConfiguration.RegisterPages.OPTIONAL;
        } else if (radRegDisabled.isSelected()) {
            registerPagesToSave = ExtractionStepConfiguration.RegisterPages.DISABLED;
        } else {
            // Reached only if no registration button is selected; the save stops with an
            // exception.
            throw new RuntimeException(uiStrings[30]);
        }
        cfgNew_Param.setRegisterPages(registerPagesToSave);

        String s = pnlScript.getScript();
        // A script equal to the plain Extraction default is stored as empty, so saving an
        // unchanged plain step gives the same empty script that initialize started from. A
        // branching step's combined default text differs from this default and is saved as
        // written.
        if ((s == null) || (s.equals(ScriptEnvironmentFactory.getScript(DefaultScript.Extraction)))) {
            s = "";
        }
        cfgNew_Param.setScript(s);

        // Compare with (or assign to) old stepconfiguration.
        ExtractionStepConfiguration cfgOld = (ExtractionStepConfiguration)
                ((StepImpl) step).getConfiguration();
        // With no existing configuration, the new one is attached only if it differs from a fresh
        // default configuration, so a step left at its defaults keeps no configuration object.
        if (cfgOld == null) {
            ExtractionStepConfiguration defConfig = new ExtractionStepConfiguration();
            boolean isEqual = cfgNew_Param.equalsWithStepConfiguration(defConfig);
            if (!isEqual) {
                ((StepImpl) step).setConfiguration(cfgNew_Param);
            }
        } else {
            // An existing configuration is updated in place, field by field, so the step keeps the
            // same object and the new configuration built above is dropped; the image choice is
            // encoded a second time from the panel.
            cfgOld.setSkipFieldsWithValue(chkSkip.isSelected());
            cfgOld.setImageChoiceString(pnlImageSelection.getImageChoice().encode());
            cfgOld.setOnExtractionError(onErrorToSave);
            cfgOld.setRegisterPages(registerPagesToSave);
            cfgOld.setScript(s);
        }
    }

    /**
     * Holds every text, name and message this panel uses, read by fixed index; it is assigned
     * once, when the class loads.
     */
    private static final String[] uiStrings;

    // Decodes the string table when the class is loaded.
    static {
        // The table has 38 slots; count is the next free slot and rises by one for each chunk that
        // is read.
        String[] decoded = new String[38];
        int count = 0;
        // First source: each chunk is preceded by one char whose numeric value gives the chunk's
        // length; the first chunk's length comes from chunkLength instead.
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '3';
        int pos = -1;
        // Each turn of the outer loop reads one chunk of the first source, which uses key 58; pos
        // first skips the length char, then the chunk is cut out.
        outer: while (true) {
            int key = 58;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            // pass -1 marks a chunk from the first source and 0 a chunk from the second; it picks
            // the branch taken once a chunk is fully processed.
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                while (true) {
                    if (charCount <= charIndex) {
                        // intern() makes identical entries share one String instance.
                        String value = new String(chars).intern();
                        switch (currentPass) {
                            case 0:
                                decoded[count++] = value;
                                // For a second-source chunk, pos moves past the chunk; if more
                                // text follows, the next length is read and the loop goes on with
                                // key 94, otherwise the whole loop ends.
                                if ((pos += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(pos);
                                    break;
                                }
                                break outer;
                            default:
                                // For a first-source chunk, the next length is read and the outer
                                // loop starts again; at the end of the first source, the second
                                // source with its own length takes over, and the first chunk
                                // length becomes '\n'.
                                decoded[count++] = value;
                                if ((pos += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(pos);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = ""
                                        .length();
                                chunkLength = '\n';
                                pos = -1;
                                break;
                        }
                        // From here on, key 94 and pass 0 stay in effect until the second source
                        // is used up.
                        key = 94;
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        pass = 0;
                        break;
                    }
                    int mask;
                    // The mask cycles through seven values by position; for example, char index 8
                    // gives 8 % 7 = 1, so mask 62, and with key 58 each char is XORed with 58 ^ 62
                    // = 4.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 29;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 121;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 9;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 100;
                            break;
                    }
                    // Each char is XORed with key ^ mask; at index 0 in the first source that is
                    // 58 ^ 29 = 39.
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                }
            }
        }
        // The final field is assigned only after the loop finishes, so every other member sees the
        // complete table.
        uiStrings = decoded;
    }
}
