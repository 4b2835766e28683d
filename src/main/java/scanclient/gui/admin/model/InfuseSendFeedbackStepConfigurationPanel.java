/*
 * Edits the script of one workflow step through a single script editor that fills the panel.
 * initialize checks the step's activity and configuration type, then loads the stored script or a
 * default one when none is stored. saveStepConfiguration writes the editor text back, creating a
 * configuration only when needed. All names and messages come from panelStrings, which the static
 * initializer fills once when the class loads.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import javax.swing.GroupLayout;

import scanclient.gui.JavascriptEditorPanel;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.workflow.InfuseSendFeedbackStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

/**
 * Step configuration panel for the "Send Feedback" step type in an Infuse workflow
 */
public class InfuseSendFeedbackStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel, ThemableComponent
{
    private JavascriptEditorPanel pnlScript;

    @Override
    public void applyTheme(GuiTheme theme)
    {
        pnlScript.applyTheme(theme);
    }

    public InfuseSendFeedbackStepConfigurationPanel()
    {
        initComponents();
        translate();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {

        pnlScript = new JavascriptEditorPanel();

        setName(panelStrings[2]); // NOI18N

        pnlScript.setName(panelStrings[0]); // NOI18N

        // The editor's maximum size is Short.MAX_VALUE in both directions, so it stretches to fill
        // the whole panel.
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
    // </editor-fold>

    @Override
    public void initialize(Step step, IJob dataProvider)
    {
        // The activity must equal table entry 4; otherwise entry 1 is formatted with the step's
        // simple class name and its activity.
        if(!step.getActivity().equals(panelStrings[4])) // NOI18N
            throw new RuntimeException(String.format(panelStrings[1], step.getClass().getSimpleName(), step.getActivity()));

        // This cast assumes a StepImpl; any other Step implementation throws ClassCastException
        // here.
        StepConfigurationImpl stepConfig = ((StepImpl)step).getConfiguration();
        // A missing configuration is accepted, and only a configuration of another class is
        // rejected.
        if(stepConfig != null && !(stepConfig instanceof InfuseSendFeedbackStepConfiguration))
            throw new RuntimeException(panelStrings[3]); // NOI18N

        InfuseSendFeedbackStepConfiguration config = (InfuseSendFeedbackStepConfiguration) stepConfig;

        String script = config == null ? null : config.getScript();

        // Both a null script and an empty one fall back to the InfuseSendFeedback default.
        if(script == null || script.isEmpty())
            script = ScriptEnvironmentFactory.getScript(DefaultScript.InfuseSendFeedback);

        pnlScript.setScript(script);
    }

    @Override
    public boolean isPanelValid()
    {
        // Any editor text, including empty text, is accepted.
        return true;
    }

    @Override
    public void saveStepConfiguration(Step step)
    {
        String script = pnlScript.getScript();

        // A configuration of another class would make this cast throw.
        InfuseSendFeedbackStepConfiguration config = (InfuseSendFeedbackStepConfiguration) ((StepImpl)step).getConfiguration();

        // For example, a step with no configuration and an empty editor is left without one. A
        // step that already has a configuration gets even empty text stored.
        if(config == null && script != null && !script.isEmpty())
        {
            config = new InfuseSendFeedbackStepConfiguration();
            ((StepImpl)step).setConfiguration(config);
        }

        if(config != null)
            config.setScript(script);
    }

    /**
     * Entries 0 to 4 are read by this class.
     */
    private static final String[] panelStrings;

    // Decodes the string table; each chunk of a packed string is preceded by its length
    static
    {
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\t';
        int key = 9;
        int offset = -1;
        boolean lastPart = false;

        for (;;)
        {
            offset++;
            // offset starts at -1, so the first chunk covers positions 0 to 8 when the length is
            // 9.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                // The mask cycles through seven values by position, so index 7 reuses the mask of
                // index 0.
                switch (index % 7)
                {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                // Each character is XORed with key ^ mask, which combines the per-pass key with
                // the positional mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();

            // Afterwards offset points at the next chunk's length character, which the increment
            // at the loop top then skips.
            offset += chunkLength;
            if (offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            // Once the second packed string is used up the loop ends. Until then it switches to
            // that string with length 'B' (66) and key 32.
            if (lastPart)
                break;

            packed = "";
            packedLength = packed.length();
            chunkLength = 'B';
            key = 32;
            offset = -1;
            lastPart = true;
        }

        // count must not pass 5, or the store into strings would fail.
        panelStrings = strings;
    }

}
