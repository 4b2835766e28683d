package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.workflow.ServerScriptStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

public class ServerScriptStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel, ThemableComponent
{
    /** Encoded texts, decoded once when the class is loaded. */
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[5];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\t', '\u001c' };
        int[] keys = { 81, 122 };
        int[] mask = { 13, 7, 52, 53, 116, 23, 107 };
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
    }

    public ServerScriptStepConfigurationPanel()
    {
        initComponents();
        translate();
    }

    /**
     * Initialize the user form with the workflow step configuration values.
     *
     * @param step workflow step
     * @param job job using the step configuration
     */
    @Override
    public void initialize(Step step, IJob job)
    {
        if (!step.getActivity().equals(STRINGS[1]))
            throw new RuntimeException(String.format(STRINGS[2], step.getClass().getSimpleName(), step.getActivity()));

        StepConfigurationImpl config = ((StepImpl) step).getConfiguration();
        if (config != null)
        {
            if (!(config instanceof ServerScriptStepConfiguration))
                throw new RuntimeException(STRINGS[4]);
        }

        ServerScriptStepConfiguration ss = (ServerScriptStepConfiguration) config;
        String script = ss != null ? ss.getScript() : null;
        if (script == null || script.isEmpty())
            script = ScriptEnvironmentFactory.getScript(DefaultScript.Server);
        pnlScript.setScript(script);
    }

    /**
     * This panel has nothing to validate.
     * @return always {@code true}.
     */
    @Override
    public boolean isPanelValid()
    {
        return true;
    }

    /**
     * Save the workflow configuration from the workflow step configuration.
     * <p>
     * Only the script is saved on the step configuration.
     * @param step step to save configuration on.
     */
    @Override
    public void saveStepConfiguration(Step step)
    {
        String script = pnlScript.getScript();
        ServerScriptStepConfiguration config = (ServerScriptStepConfiguration) ((StepImpl) step).getConfiguration();
        if (config == null && script != null && !script.isEmpty())
        {
            config = new ServerScriptStepConfiguration();
            ((StepImpl) step).setConfiguration(config);
        }
        if (config != null)
            config.setScript(script);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        pnlScript = new scanclient.gui.JavascriptEditorPanel();

        setName(STRINGS[3]); // NOI18N

        pnlScript.setName(STRINGS[0]); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlScript, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }


    private scanclient.gui.JavascriptEditorPanel pnlScript;
}
