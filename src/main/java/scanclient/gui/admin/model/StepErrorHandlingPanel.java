/*
 * A Swing panel that edits how a workflow step reacts to errors: whether and how often to retry,
 * the delay between retries, and the outcome once retries run out. Callers load a step's settings
 * with set() and read them back through the three getters. The retry checkbox drives both the
 * enabled state of the retry controls and whether the getters report real values or -1. Labels
 * come from the STRINGS table built in the static initializer, and translate() later replaces the
 * radio texts with messages from GuiConfig.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.model.workflow.OnStepError;

public class StepErrorHandlingPanel extends PanelEx {

    /**
     * Holds the three radio buttons so that selecting one clears the others, which lets
     * getOnStepError test them in turn.
     */
    private ButtonGroup grpError;

    private JLabel lblErrorHandling;
    private JLabel lblOnPermanentError;
    private JLabel lblRetries;
    private JLabel lblRetryDelay;
    private JLabel lblSeconds;
    private JRadioButton radOnErrorAbort;
    private JRadioButton radOnErrorContinue;
    private JRadioButton radOnErrorScript;
    private JSpinner spnRetries;
    private JSpinner spnRetryDelay;
    private JCheckBox chkRetry;

    /**
     * After construction the panel shows retry enabled, 2 retries, a 30 second delay and abort
     * selected.
     */
    public StepErrorHandlingPanel() {
        initComponents();
    }

    @Override
    public void translate() {
        // The superclass runs first; only the radio texts are then replaced, each looked up by two
        // STRINGS entries with no message arguments.
        super.translate();
        radOnErrorAbort.setText(GuiConfig.getTransMsg(STRINGS[25], STRINGS[0], new Object[0]));
        radOnErrorContinue.setText(GuiConfig.getTransMsg(STRINGS[9], STRINGS[24], new Object[0]));
        radOnErrorScript.setText(GuiConfig.getTransMsg(STRINGS[2], STRINGS[24], new Object[0]));
    }

    /**
     * The ints are boxed to Integer, the same type the spinner models hold, so the (int) casts in
     * the getters keep working after a call here.
     */
    public void set(boolean retry, int retries, int retryDelay, OnStepError onError) {
        chkRetry.setSelected(retry);
        spnRetries.setValue(retries);
        spnRetryDelay.setValue(retryDelay);
        // setSelected fires no action event, so the handler is called directly to bring the retry
        // controls' enabled state in line with the new checkbox value.
        chkRetryActionPerformed(null);

        // Null or any other constant reaches the final branch and throws, with the value appended
        // to STRINGS[12].
        if (onError == OnStepError.ABORT) radOnErrorAbort.setSelected(true);
        else if (onError == OnStepError.CONTINUE) radOnErrorContinue.setSelected(true);
        else if (onError == OnStepError.SCRIPT) radOnErrorScript.setSelected(true);
        else throw new RuntimeException(STRINGS[12]+onError);
    }

    /**
     * Returns -1 while retry is unchecked, whatever the spinner shows; for example, unchecked with
     * the spinner at 2 gives -1.
     */
    public int getRetries() {
        return chkRetry.isSelected() ? (int) spnRetries.getValue() : -1;
    }

    /**
     * The delay is in seconds, the unit shown by lblSeconds beside the spinner, with -1 while
     * retry is unchecked.
     */
    public int getRetryInterval() {
        return chkRetry.isSelected() ? (int) spnRetryDelay.getValue() : -1;
    }

    /**
     * The group plus the default abort selection normally keeps exactly one button selected; the
     * exception covers the case where none is.
     */
    public OnStepError getOnStepError() {
        if (radOnErrorAbort.isSelected()) return OnStepError.ABORT;
        else if (radOnErrorContinue.isSelected()) return OnStepError.CONTINUE;
        else if (radOnErrorScript.isSelected()) return OnStepError.SCRIPT;
        else throw new RuntimeException(STRINGS[4]);
    }

    /**
     * This method is called from within the constructor to initialize
     * the form.
     */
    private void initComponents() {

        grpError = new ButtonGroup();
        lblErrorHandling = new JLabel();
        chkRetry = new JCheckBox();
        lblRetries = new JLabel();
        spnRetries = new JSpinner();
        lblRetryDelay = new JLabel();
        spnRetryDelay = new JSpinner();
        lblOnPermanentError = new JLabel();
        radOnErrorAbort = new JRadioButton();
        radOnErrorContinue = new JRadioButton();
        radOnErrorScript = new JRadioButton();
        lblSeconds = new JLabel();

        setOpaque(false);

        lblErrorHandling.setText(STRINGS[18]);
        lblErrorHandling.setName(STRINGS[23]); // NOI18N

        // Starts checked, which matches the retry controls being enabled by default.
        chkRetry.setSelected(true);
        chkRetry.setText(STRINGS[6]);
        chkRetry.setName(STRINGS[11]); // NOI18N
        chkRetry.setOpaque(false);
        // Fires only on user clicks or doClick, not on setSelected, which is why set() calls the
        // handler itself.
        chkRetry.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkRetryActionPerformed(evt);
            }
        });

        lblRetries.setText(STRINGS[22]);
        lblRetries.setName(STRINGS[15]); // NOI18N

        // Starts at 2, ranging from 1 to 1000 in steps of 1.
        spnRetries.setModel(new SpinnerNumberModel(2, 1, 1000, 1));
        spnRetries.setName(STRINGS[1]); // NOI18N

        lblRetryDelay.setText(STRINGS[20]);
        lblRetryDelay.setName(STRINGS[14]); // NOI18N

        // Starts at 30 seconds, ranging from 10 to 3600 in steps of 1.
        spnRetryDelay.setModel(new SpinnerNumberModel(30, 10, 3600, 1));
        spnRetryDelay.setName(STRINGS[19]); // NOI18N

        lblOnPermanentError.setText(STRINGS[17]);
        lblOnPermanentError.setName(STRINGS[7]); // NOI18N

        grpError.add(radOnErrorAbort);
        // Makes abort the default outcome, so getOnStepError has an answer before set() is ever
        // called.
        radOnErrorAbort.setSelected(true);
        radOnErrorAbort.setText(STRINGS[10]);
        radOnErrorAbort.setName(STRINGS[21]); // NOI18N
        radOnErrorAbort.setOpaque(false);

        grpError.add(radOnErrorContinue);
        radOnErrorContinue.setText(STRINGS[26]);
        radOnErrorContinue.setName(STRINGS[5]); // NOI18N
        radOnErrorContinue.setOpaque(false);

        grpError.add(radOnErrorScript);
        radOnErrorScript.setText(STRINGS[16]);
        radOnErrorScript.setName(STRINGS[3]); // NOI18N
        radOnErrorScript.setOpaque(false);

        lblSeconds.setText(STRINGS[13]);
        lblSeconds.setName(STRINGS[8]); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The retry rows sit in a non-resizable parallel group indented 10 and then 21 pixels,
        // with the retries spinner fixed at 58 wide; lblSeconds follows the wider of the two rows.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lblErrorHandling)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(chkRetry)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblRetryDelay)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(spnRetryDelay))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblRetries)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(spnRetries, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSeconds))
                    .addComponent(lblOnPermanentError)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(radOnErrorContinue)
                            .addComponent(radOnErrorAbort)
                            .addComponent(radOnErrorScript)))))
        );
        // Each label and spinner row is baseline-aligned, and lblSeconds shares the delay row;
        // larger unrelated gaps separate the heading, the retry section and the outcome section.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblErrorHandling)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkRetry)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblRetries)
                    .addComponent(spnRetries, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblRetryDelay)
                    .addComponent(spnRetryDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSeconds))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblOnPermanentError)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radOnErrorAbort)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radOnErrorContinue)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radOnErrorScript))
        );
    }

    /**
     * The event is never read, so the null passed from set() is harmless.
     */
    private void chkRetryActionPerformed(ActionEvent evt) {
        boolean selected = chkRetry.isSelected();
        lblRetries.setEnabled(selected);
        spnRetries.setEnabled(selected);
        lblRetryDelay.setEnabled(selected);
        spnRetryDelay.setEnabled(selected);
        lblSeconds.setEnabled(selected);
    }

    /**
     * Filled once by the static initializer with 27 entries, indexed by every label, name and
     * message above.
     */
    private static final String[] STRINGS;

    // Decodes the length-prefixed string table in two blocks, each with its own key.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int pos = -1;
        // The first block uses key 106, and the second block switches to 73.
        int key = 106;
        boolean secondBlock = false;
        while (true) {
            // Skips the character at pos, which holds the length of the chunk that follows.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles with period 7 over the position within the chunk, and each char
                // is XORed with key^mask; for example, with key 106, j=0 uses 106^90=48 and j=8
                // uses 106^19=121.
                switch (j % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Each decoded chunk fills the next slot, so the chunk order in the data fixes the
            // STRINGS indices.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if data remains, the character there gives the next chunk's
            // length.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Leaves the loop once the second block runs out of data.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            // Resets the state for the second block, whose first chunk is 20 chars long.
            chunkLength = '\u0014';
            pos = -1;
            key = 73;
            secondBlock = true;
        }
        // Publishes the table only after both blocks are decoded.
        STRINGS = decoded;
    }
}
