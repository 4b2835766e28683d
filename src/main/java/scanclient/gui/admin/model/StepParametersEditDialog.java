package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.tc.model.objectimpl.TCContext;

import daltetec.gui.GuiConfig;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.RuntimeEnv;
import daltetec.model.workflow.ForkStepImpl;
import daltetec.model.workflow.StepImpl;

public class StepParametersEditDialog extends EntityDialog<StepImpl> implements ThemableComponent
{
    private static Logger logger;
    private ObservableJobSetupData allData = null;
    private StepImpl originalStep = null;
    private StepImpl workingStep = null;
    private IWorkflowStepConfigurationPanel cPanel = null;
    private JButton cmdCancel;
    private JButton cmdOK;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel lblActivity;
    private JLabel lblDisplayName;
    private JLabel lblName;
    private JLabel lblStepActivity;
    private JLabel lblStepDisplayName;
    private JLabel lblStepName;
    private JLabel lblStepType;
    private JLabel lblType;
    private JLabel lblWorkflowStep;
    private JPanel pnlBottomButtons;
    private JPanel pnlStepConf;
    private JPanel pnlTop;

    public StepParametersEditDialog(java.awt.Window parent, boolean modal,
                                    ObservableJobSetupData allData,
                                    boolean newObjectMode,
                                    boolean multiObjectMode,
                                    String title)
    {
        super(parent, modal);
        this.allData = allData;

        initComponents();

        init(newObjectMode, multiObjectMode, title);

        translate();

        getRootPane().setDefaultButton(cmdOK);
    }
    
    @Override
    public void applyTheme(GuiTheme theme)
    {
        if (cPanel instanceof ThemableComponent)
        {
            try
            {
                ((ThemableComponent) cPanel).applyTheme(theme);
            }
            catch (Exception ex)
            {
                logger.warn(String.format(lookupStrings[43], cPanel.getClass().getName()));
            }
        }
    }
    
    public void setStep(StepImpl step, Job job)
    {
        if (step == null)
        {
            return;
        }

        this.originalStep = step;
        Job workingJob = job.backup();

        workingStep = workingJob.getWorkflow().getStepByUuid(originalStep.getUuid());

        // reset data
        newObjectMode = false;
        multiObjectMode = false;

        lblStepType.setText(GuiConfig.getTranslatedString(workingStep.getClass().getSimpleName(), lookupStrings[6]));
        lblStepName.setText(workingStep.getName());
        lblStepDisplayName.setText(GuiConfig.getTranslatedString(workingStep.getDisplayName(), lookupStrings[2]));
        lblStepActivity.setText(GuiConfig.getTranslatedString(workingStep.getActivity(), lookupStrings[26]));

        cPanel = createConfigurationPanel(workingStep);
        if (cPanel instanceof IGlobalEntitiesAwareComponent)
        {
            ((IGlobalEntitiesAwareComponent) cPanel).setParentDialog(this);
            ((IGlobalEntitiesAwareComponent) cPanel).initData(allData);
        }

        cPanel.initialize(workingStep, (IJob) new TCContext.TCROContext(RuntimeEnv.client).getTCNode(workingJob));

        JPanel p = (JPanel) cPanel;
        p.applyComponentOrientation(getComponentOrientation());

        pnlStepConf.removeAll();
        pnlStepConf.add(p, lookupStrings[18]);

        pack();
    }

    public static IWorkflowStepConfigurationPanel createConfigurationPanel(StepImpl step)
    {
        IWorkflowStepConfigurationPanel result = null;

        String activity = step.getActivity();

        if (step instanceof ForkStepImpl)
        {
            result = new ForkStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[27]) ||
            activity.equals(lookupStrings[12]))
        {
            result = new ScanStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[19]))
        {
            result = new IndexingStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[7]))
        {
            result = new ExportStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[44]))
        {
            result = new ServerScriptStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[28]))
        {
            result = new ExtractionStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[4]))
        {
            result = new OCRStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[29]))
        {
            result = new ClassificationStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[5]))
        {
            result = new ImageEnhancementStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[21]))
        {
            result = new InfuseSendFeedbackStepConfigurationPanel();
        }
        else if (activity.equals(lookupStrings[14]))
        {
            result = new DocSplitStepConfigurationPanel();
        }
        else
        {
            String configurationHelperClass = step.getConfigurationHelperClass();
            if (configurationHelperClass != null && !configurationHelperClass.isEmpty())
            {
                try
                {
                    Class theClass = Class.forName(configurationHelperClass);
                    if (theClass != null)
                    {
                        Object obj = theClass.newInstance();
                        if (obj instanceof IWorkflowStepConfigurationPanel && obj instanceof JPanel)
                        {
                            result = (IWorkflowStepConfigurationPanel) obj;
                        }
                    }
                }
                catch (Exception ex)
                {
                    logger.error(lookupStrings[40] + step.getName(), ex);
                }
            }
        }

        if (result == null)
        {
            result = new WorkflowStepConfigurationDefaultPanel();
        }

        return result;
    }

    private void initComponents() {
        pnlBottomButtons = new JPanel();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        pnlTop = new JPanel();
        lblWorkflowStep = new JLabel();
        lblType = new JLabel();
        lblStepType = new JLabel();
        lblName = new JLabel();
        lblStepName = new JLabel();
        lblDisplayName = new JLabel();
        lblStepDisplayName = new JLabel();
        lblActivity = new JLabel();
        lblStepActivity = new JLabel();
        pnlStepConf = new JPanel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        String s[] = StepParametersEditDialog.lookupStrings;

        setName(s[9]); // NOI18N

        pnlBottomButtons.setName(s[41]); // NOI18N

        cmdOK.setText(s[3]); // NOI18N
        cmdOK.setName(s[42]); // NOI18N
        cmdOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(s[23]); // NOI18N
        cmdCancel.setName(s[33]); // NOI18N
        cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout pnlBottomButtonsLayout = new GroupLayout(pnlBottomButtons);
        pnlBottomButtons.setLayout(pnlBottomButtonsLayout);
        pnlBottomButtonsLayout.setHorizontalGroup(
            pnlBottomButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBottomButtonsLayout.createSequentialGroup()
                .addContainerGap(291, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel))
        );
        pnlBottomButtonsLayout.setVerticalGroup(
            pnlBottomButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBottomButtonsLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(pnlBottomButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdOK)
                    .addComponent(cmdCancel))
                .addGap(0, 0, 0))
        );

        pnlTop.setName(s[45]); // NOI18N
        pnlTop.setLayout(new GridBagLayout());

        lblWorkflowStep.setFont(lblWorkflowStep.getFont().deriveFont(lblWorkflowStep.getFont().getSize()+2f));
        lblWorkflowStep.setText(s[34]); // NOI18N
        lblWorkflowStep.setName(s[30]); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlTop.add(lblWorkflowStep, gridBagConstraints);

        lblType.setText(s[17]); // NOI18N
        lblType.setName(s[32]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlTop.add(lblType, gridBagConstraints);

        lblStepType.setText(s[24]); // NOI18N
        lblStepType.setName(s[0]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        pnlTop.add(lblStepType, gridBagConstraints);

        lblName.setText(s[11]); // NOI18N
        lblName.setName(s[35]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlTop.add(lblName, gridBagConstraints);

        lblStepName.setText(s[10]); // NOI18N
        lblStepName.setName(s[16]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        pnlTop.add(lblStepName, gridBagConstraints);

        lblDisplayName.setText(s[39]); // NOI18N
        lblDisplayName.setName(s[22]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlTop.add(lblDisplayName, gridBagConstraints);

        lblStepDisplayName.setText(s[36]); // NOI18N
        lblStepDisplayName.setName(s[15]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        pnlTop.add(lblStepDisplayName, gridBagConstraints);

        lblActivity.setText(s[13]); // NOI18N
        lblActivity.setName(s[37]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlTop.add(lblActivity, gridBagConstraints);

        lblStepActivity.setText(s[25]); // NOI18N
        lblStepActivity.setName(s[31]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        pnlTop.add(lblStepActivity, gridBagConstraints);

        pnlStepConf.setName(s[20]); // NOI18N
        pnlStepConf.setLayout(new BorderLayout());

        jSeparator1.setName(s[8]); // NOI18N

        jSeparator2.setName(s[1]); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlTop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlBottomButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlStepConf, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator2)
                    .addComponent(jSeparator1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlStepConf, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBottomButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        handleOKEvent(evt, Arrays.asList(originalStep));
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        OK = false;
        setVisible(false);
    }

    @Override
    protected JButton getOKButton()
    {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog()
    {
        boolean check = cPanel.isPanelValid();
        if(check == false)
        {
            return false;
        }

        return true;
    }

    @Override
    protected void saveSingleObject(StepImpl obj)
    {
        obj.setAllowConfiguration(true);
        cPanel.saveStepConfiguration(obj);
    }

    @Override
    protected boolean validateSingleObject(StepImpl obj)
    {
        if (!obj.hasRequiredScript())
        {
            JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[38]));
            return false;
        }
        
        return true;
    }

    @Override
    protected boolean isObjectModified(StepImpl origObj, StepImpl newObj)
    {
        return !origObj.equalsWithStep(newObj, null);
    }

    protected boolean unsavedModifications()
    {
        StepImpl backup = originalStep.backup();
        saveSingleObject(backup);

        return isObjectModified(originalStep, backup);
    }
    private static String[] lookupStrings;

    // decodes the packed string table used by this dialog
    static
    {
        String[] strings = new String[46];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000b';
        int index = -1;
        outer:
        while (true)
        {
            int key = 38;
            index++;
            String part = packed.substring(index, index + partLength);
            int mode = -1;
            while (true)
            {
                char[] chars = part.toCharArray();
                for (int pos = 0; pos < chars.length; pos++)
                {
                    int mask;
                    switch (pos % 7)
                    {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 74;
                        break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (mode)
                {
                case 0:
                    strings[count++] = decoded;
                    if ((index += partLength) < packedLength)
                    {
                        partLength = packed.charAt(index);
                        break;
                    }
                    lookupStrings = strings;
                    logger = Logger.getLogger(StepParametersEditDialog.class);
                    break outer;
                default:
                    strings[count++] = decoded;
                    if ((index += partLength) < packedLength)
                    {
                        partLength = packed.charAt(index);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\u001f';
                    index = -1;
                    break;
                }
                key = 67;
                index++;
                part = packed.substring(index, index + partLength);
                mode = 0;
            }
        }
    }
}
