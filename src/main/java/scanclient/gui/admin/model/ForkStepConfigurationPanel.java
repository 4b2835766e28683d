package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.ForkStep;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.model.workflow.ForkStepImpl;

public class ForkStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel {
    public ForkStepConfigurationPanel() {
        initComponents();
        translate();
    }

    @Override
    public void translate() {
        super.translate();
        radDocument.setText(GuiConfig.getTransMsg(labelStrings[2], labelStrings[11]));
        radFolder.setText(GuiConfig.getTransMsg(labelStrings[8], labelStrings[12]));
    }

    // *** variables for designer
    private ButtonGroup grpLevel;
    private JLabel lblForkLevel;
    private JRadioButton radDocument;
    private JRadioButton radFolder;

    private void initComponents() {
        grpLevel = new ButtonGroup();
        lblForkLevel = new JLabel();
        radDocument = new JRadioButton();
        radFolder = new JRadioButton();

        lblForkLevel.setText(labelStrings[0]);
        lblForkLevel.setName(labelStrings[6]); // NOI18N

        grpLevel.add(radDocument);
        radDocument.setText(labelStrings[4]);
        radDocument.setName(labelStrings[5]); // NOI18N

        grpLevel.add(radFolder);
        radFolder.setText(labelStrings[7]);
        radFolder.setName(labelStrings[9]); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lblForkLevel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(radFolder)
                                        .addComponent(radDocument))
                                .addGap(0, 239, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblForkLevel)
                                        .addComponent(radDocument))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radFolder)
                                .addGap(0, 110, Short.MAX_VALUE))
        );
    }

    /**
     * Initialize the panel to edit the given step.
     *
     * @param step The step whose properties are edited
     * @param job  Optional job which can be used to infer the document metadata and enhance the editing possibilities
     * @throws NullPointerException if step is null
     * @throws RuntimeException     if step is not a {@link ForkStepImpl} or has an unsupported fork level
     */
    @Override
    public void initialize(Step step, IJob job) {
        if (step == null)
            throw new NullPointerException(labelStrings[10]);
        if (!(step instanceof ForkStepImpl))
            throw new RuntimeException(labelStrings[3]);
        ForkStepImpl forkStep = (ForkStepImpl) step;
        switch (forkStep.getForkLevel()) {
        case Document:
            this.radDocument.setSelected(true);
            break;
        case Folder:
            this.radFolder.setSelected(true);
            break;
        default: throw new RuntimeException(labelStrings[1] + forkStep.getForkLevel());
        }
    }

    /**
     * Returns true if the panel is into a valid state
     *
     * @return a boolean
     */
    @Override
    public boolean isPanelValid() {
        // no constraints here
        return true;
    }

    /**
     * Performs the actual saving of properties from the controls to the specified step object,
     * which is expected to be a {@link ForkStepImpl}.
     *
     * @param step a WorkflowStep object
     */
    @Override
    public void saveStepConfiguration(Step step) {
        ForkStepImpl forkStep = (ForkStepImpl) step;
        if (radDocument.isSelected())
            forkStep.setForkLevel(ForkStep.ForkLevel.Document);
        else if (radFolder.isSelected())
            forkStep.setForkLevel(ForkStep.ForkLevel.Folder);
    }
    private static final String[] labelStrings;

    // Decodes the string table of this class
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000b';
        int pos = -1;
        int key = 60;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u000f';
            pos = -1;
            key = 93;
            lastBlock = true;
        }
        labelStrings = decoded;
    }
}
