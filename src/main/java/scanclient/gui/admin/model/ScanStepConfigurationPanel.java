package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.ScanStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

public class ScanStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel, ThemableComponent
{
    /** Encoded texts, decoded once when the class is loaded. */
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[24];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\'', '\u0007' };
        int[] keys = { 41, 105 };
        int[] mask = { 58, 109, 8, 110, 55, 111, 100 };
        for (int blob = 0; blob < blobs.length; blob++)
        {
            String data = blobs[blob];
            int length = firstLengths[blob];
            int pos = 0;
            while (true)
            {
                // Each entry is its length char followed by the XOR-encoded text
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++)
                    chars[j] = (char) (chars[j] ^ (keys[blob] ^ mask[j % 7]));
                strings[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length())
                    break;
                length = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = strings;
    }

    @Override
    public void applyTheme(GuiTheme theme)
    {
        pnlScript.applyTheme(theme);
        pnlReview.applyTheme(theme);
    }

    @Override
    public void translate()
    {
        super.translate();
        tabPane.setTitleAt(tabPane.indexOfComponent(tabOptions), GuiConfig.getTransMsg(STRINGS[8], STRINGS[23], new Object[0]));
        tabPane.setTitleAt(tabPane.indexOfComponent(tabReview), GuiConfig.getTransMsg(STRINGS[14], STRINGS[5], new Object[0]));
        tabPane.setTitleAt(tabPane.indexOfComponent(tabScript), GuiConfig.getTransMsg(STRINGS[21], STRINGS[13], new Object[0]));
    }

    /**
     * Create scan step configuration panel.
     */
    public ScanStepConfigurationPanel()
    {
        initComponents();
        translate();
    }

    /**
     * Initialize the user form with the workflow step configuration values.
     *
     * @param step step configuration
     * @param job job using the step configuration
     */
    @Override
    public void initialize(Step step, IJob job)
    {
        if (step == null)
            throw new NullPointerException(STRINGS[0]);

        if (!(step.getActivity().equals(STRINGS[1]) ||
              step.getActivity().equals(STRINGS[19])))
            throw new RuntimeException(STRINGS[3]);

        StepConfigurationImpl config = ((StepImpl) step).getConfiguration();
        if (config != null)
        {
            if (!(config instanceof ScanStepConfiguration))
                throw new RuntimeException(STRINGS[12]);
        }

        ScanStepConfiguration ss = (ScanStepConfiguration) config;
        chkForceIndex.setSelected(ss != null ? ss.isForceIndexingOnSameWorkstation() : false);
        pnlReview.initialize(config, (StepImpl) step, job);
        if (step instanceof BranchingStepImpl)
        {
            String script = ss != null ? ss.getScript() : null;
            if (script == null || script.isEmpty())
                script = ScriptEnvironmentFactory.getScript(DefaultScript.Branch);
            pnlScript.setScript(script);
        }
        else
        {
            tabPane.remove(tabScript);
        }
    }

    /**
     * Check whether the review settings of the panel are valid.
     * @return {@code true} if the validation checks pass, {@code false} otherwise.
     */
    @Override
    public boolean isPanelValid()
    {
        if (!pnlReview.isPanelValid())
            return false;

        return true;
    }

    /**
     * Save the workflow configuration from the workflow step configuration.
     * <p>
     * Save the configuration on the step.
     * @param step step to save configuration on.
     */
    @Override
    public void saveStepConfiguration(Step step)
    {
        ScanStepConfiguration ss = new ScanStepConfiguration();
        ss.setForceIndexingOnSameWorkstation(chkForceIndex.isSelected());
        pnlReview.saveStepConfiguration(ss, (StepImpl) step);
        if (step instanceof BranchingStepImpl)
            ss.setScript(pnlScript.getScript());

        ScanStepConfiguration config = (ScanStepConfiguration) ((StepImpl) step).getConfiguration();
        if (config != null)
        {
            config.setForceIndexingOnSameWorkstation(chkForceIndex.isSelected());
            if (step instanceof BranchingStepImpl)
                config.setScript(pnlScript.getScript());
            pnlReview.saveStepConfiguration(config, (StepImpl) step);
            return;
        }

        // If nothing was set, don't bother creating a configuration object
        if (ss.isEmptyConfiguration())
            return;

        // Set the configuration object
        ((StepImpl) step).setConfiguration(ss);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        tabPane = new javax.swing.JTabbedPane();
        tabOptions = new javax.swing.JPanel();
        chkForceIndex = new javax.swing.JCheckBox();
        lblForceIndexHelp = new javax.swing.JLabel();
        tabReview = new javax.swing.JPanel();
        pnlReview = new scanclient.gui.admin.model.StepReviewPanel();
        tabScript = new javax.swing.JPanel();
        pnlScript = new scanclient.gui.JavascriptEditorPanel();

        tabPane.setName(STRINGS[9]); // NOI18N

        tabOptions.setName(STRINGS[6]); // NOI18N
        tabOptions.setOpaque(false);

        chkForceIndex.setText(STRINGS[16]); // NOI18N
        chkForceIndex.setName(STRINGS[11]); // NOI18N
        chkForceIndex.setOpaque(false);

        lblForceIndexHelp.setFont(lblForceIndexHelp.getFont().deriveFont(lblForceIndexHelp.getFont().getSize()-1f));
        lblForceIndexHelp.setText(STRINGS[10]); // NOI18N
        lblForceIndexHelp.setName(STRINGS[18]); // NOI18N

        javax.swing.GroupLayout tabOptionsLayout = new javax.swing.GroupLayout(tabOptions);
        tabOptions.setLayout(tabOptionsLayout);
        tabOptionsLayout.setHorizontalGroup(
            tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chkForceIndex)
                    .addGroup(tabOptionsLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(lblForceIndexHelp)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        tabOptionsLayout.setVerticalGroup(
            tabOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkForceIndex)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblForceIndexHelp)
                .addContainerGap(201, Short.MAX_VALUE))
        );

        tabPane.addTab(STRINGS[22], tabOptions); // NOI18N

        tabReview.setName(STRINGS[17]); // NOI18N
        tabReview.setOpaque(false);

        pnlReview.setName(STRINGS[7]); // NOI18N

        javax.swing.GroupLayout tabReviewLayout = new javax.swing.GroupLayout(tabReview);
        tabReview.setLayout(tabReviewLayout);
        tabReviewLayout.setHorizontalGroup(
            tabReviewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabReviewLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlReview, javax.swing.GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                .addContainerGap())
        );
        tabReviewLayout.setVerticalGroup(
            tabReviewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabReviewLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlReview, javax.swing.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
                .addContainerGap())
        );

        tabPane.addTab(STRINGS[4], tabReview); // NOI18N

        tabScript.setName(STRINGS[20]); // NOI18N
        tabScript.setOpaque(false);

        pnlScript.setName(STRINGS[15]); // NOI18N

        javax.swing.GroupLayout tabScriptLayout = new javax.swing.GroupLayout(tabScript);
        tabScript.setLayout(tabScriptLayout);
        tabScriptLayout.setHorizontalGroup(
            tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 374, Short.MAX_VALUE)
            .addGroup(tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE))
        );
        tabScriptLayout.setVerticalGroup(
            tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 246, Short.MAX_VALUE)
            .addGroup(tabScriptLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE))
        );

        tabPane.addTab(STRINGS[2], tabScript); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabPane)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabPane)
        );
    }


    private javax.swing.JCheckBox chkForceIndex;
    private javax.swing.JLabel lblForceIndexHelp;
    private scanclient.gui.admin.model.StepReviewPanel pnlReview;
    private scanclient.gui.JavascriptEditorPanel pnlScript;
    private javax.swing.JPanel tabOptions;
    private javax.swing.JTabbedPane tabPane;
    private javax.swing.JPanel tabReview;
    private javax.swing.JPanel tabScript;
}
