/*
 * Provides a dialog that changes the step state, priority and description of several batches in
 * one request. The caller builds it, passes the batch set to set(), shows it, and then reads the
 * public OK flag once it hides. set() enables each section's checkbox only when at least one batch
 * grants that action. Ticking a checkbox enables that section's editors. The OK button gathers
 * only the ticked values and sends them in one updateBatches call. All labels and resource keys
 * come from the strings table, which a static initializer fills when the class loads.
 */
package scanclient.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import com.miriria.workflow.Process.StepState;

import scanclient.AppConfig;
import scanclient.comm.BatchInfo;
import scanclient.model.auth.perm.BatchManagerChangeModePermission;
import scanclient.model.auth.perm.BatchManagerChangePriorityPermission;
import scanclient.model.auth.perm.BatchManagerChangePropertiesPermission;

import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.utils.ErrorHandler;

/** dialog for updates of multiple batches 
 * 
 */
public class BatchMultiUpdateDialog extends DialogEx {
  // Variables declaration - do not modify
  private javax.swing.JSeparator jSeparator1;
  private javax.swing.JButton cmdCancel;
  private javax.swing.JButton cmdOK;
  private javax.swing.JCheckBox chkMode;
  private javax.swing.JCheckBox chkPriority;
  private javax.swing.JCheckBox chkDescr;
  private ITComboBox cmbMode;
  private javax.swing.JLabel lblMode;
  private javax.swing.JLabel lblModeNote;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JLabel lblPriority;
  private javax.swing.JLabel lblPriorityNote;
  private javax.swing.JSpinner spinPriority;
  private javax.swing.JPanel pnlDescr;
  private javax.swing.JLabel lblDescr;
  private javax.swing.JTextField txtDescr;
  private javax.swing.JLabel lblDescrNote;
  private javax.swing.JLabel lblTop;
  // End of variables declaration
  public boolean OK = false;

  /**
   * Batches the dialog acts on, stored by reference in set() and passed unchanged to updateBatches
   * and BatchOpFailedDialog; translate() and the OK handler read it, so set() must run before
   * either.
   */
  private Set<BatchInfo> BIs;

  private static Logger logger = Logger.getLogger(BatchMultiUpdateDialog.class);

  /**
   * initComponents builds and lays out every control with all editors disabled; the combo box
   * model is then replaced so that the mode choices are workflow states rather than the designer's
   * placeholder strings.
   */
  public BatchMultiUpdateDialog(Window parent, boolean modal) {
    super(parent, modal);
    initComponents();
    // The OK handler casts the selected item to StepState, so this model must hold only StepState
    // values; with READY first, that is the default choice.
    cmbMode.setModel(new DefaultComboBoxModel(new Object[]{StepState.READY, StepState.ERROR}));
  }

  /**
   * Rebuilds the texts that depend on runtime data after the inherited translation has run, so
   * these two lines override whatever super.translate() set.
   */
  @Override
  public void translate() {
    super.translate();
    // Formats the heading with the batch count as its only argument, for example 5 for a set of
    // five batches; this dereferences BIs, so it needs set() to have been called.
    lblTop.setText(getTransMsg(strings[28], new Object[]{BIs.size()}));
    // Makes the priority note show the same text as the description note, whatever the resource
    // map assigned to it earlier.
    lblPriorityNote.setText(lblDescrNote.getText());
  }

  /** set which batches will be affected by the operation
   * 
   * @param BIs 
   */
  public void set(Set<BatchInfo> BIs) {
    // Each flag starts false and becomes true as soon as any one batch qualifies, so a checkbox is
    // enabled when at least one batch allows the action, not when all of them do; an empty set
    // leaves all three disabled.
    this.BIs = BIs;
    boolean canChangeMode = false;
    boolean canChangePriority = false;
    boolean canChangeProps = false;

    for (BatchInfo BI : BIs) {
      // Changing the mode needs the batch to be neither locked nor finished, while priority and
      // properties only need it unlocked; each check also asks the authorization service for the
      // batch's job instance.
      if (!BI.isLocked() && !BI.isFinished() && AppConfig.getAuthorization().hasAccessToBatchManagerActionForJob(BatchManagerChangeModePermission.INSTANCE, BI.getJobInstanceId())) {
        canChangeMode = true;
      }
      if (!BI.isLocked() && AppConfig.getAuthorization().hasAccessToBatchManagerActionForJob(BatchManagerChangePriorityPermission.INSTANCE, BI.getJobInstanceId())) {
        canChangePriority = true;
      }
      if (!BI.isLocked() && AppConfig.getAuthorization().hasAccessToBatchManagerActionForJob(BatchManagerChangePropertiesPermission.INSTANCE, BI.getJobInstanceId())) {
        canChangeProps = true;
      }
    }

    // Only the checkboxes are enabled here; their editors stay disabled until the user ticks them
    // and the matching check handler runs.
    chkMode.setEnabled(canChangeMode);
    chkPriority.setEnabled(canChangePriority);
    chkDescr.setEnabled(canChangeProps);

    // Re-run so the heading picks up the size of the new batch set.
    translate();
  }

  /**
   * Hides or shows the whole description section; while hidden, chkDescr cannot be ticked by the
   * user, so the OK handler sends no description.
   */
  public void setDescriptionPanelVisible(boolean isSet) {
    pnlDescr.setVisible(isSet);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    // Designer-built form. Every section places a checkbox on top, and under it an indented row of
    // label and editor followed by a smaller note line. Each section is a row of jPanel1's grid,
    // and the OK/Cancel buttons sit below a separator.
    jSeparator1 = new javax.swing.JSeparator();
    cmdCancel = new javax.swing.JButton();
    cmdOK = new javax.swing.JButton();
    jPanel1 = new javax.swing.JPanel();
    jPanel2 = new javax.swing.JPanel();
    lblMode = new javax.swing.JLabel();
    cmbMode = new ITComboBox();
    chkMode = new javax.swing.JCheckBox();
    lblModeNote = new javax.swing.JLabel();
    jPanel3 = new javax.swing.JPanel();
    lblPriority = new javax.swing.JLabel();
    chkPriority = new javax.swing.JCheckBox();
    spinPriority = new javax.swing.JSpinner();
    lblPriorityNote = new javax.swing.JLabel();
    pnlDescr = new javax.swing.JPanel();
    chkDescr = new javax.swing.JCheckBox();
    lblDescr = new javax.swing.JLabel();
    txtDescr = new javax.swing.JTextField();
    lblDescrNote = new javax.swing.JLabel();
    lblTop = new javax.swing.JLabel();

    // Closing the window disposes the dialog without changing OK, which stays false unless a
    // successful update set it.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Button, checkbox, label and title texts are looked up in the Swing Application Framework
    // resource map for this class, keyed by entries of the strings table.
    org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(BatchMultiUpdateDialog.class);
    setTitle(resourceMap.getString(strings[35])); // NOI18N
    setName(strings[25]); // NOI18N
    setResizable(false);

    jSeparator1.setName(strings[24]); // NOI18N

    cmdCancel.setText(resourceMap.getString(strings[10])); // NOI18N
    cmdCancel.setName(strings[42]); // NOI18N
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdCancelActionPerformed(evt);
      }
    });

    cmdOK.setText(resourceMap.getString(strings[14])); // NOI18N
    cmdOK.setName(strings[39]); // NOI18N
    cmdOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdOKActionPerformed(evt);
      }
    });

    jPanel1.setName(strings[30]); // NOI18N
    jPanel1.setLayout(new java.awt.GridBagLayout());

    jPanel2.setName(strings[22]); // NOI18N

    lblMode.setText(resourceMap.getString(strings[19])); // NOI18N
    lblMode.setEnabled(false);
    lblMode.setName(strings[37]); // NOI18N

    // These placeholder items are discarded when the constructor installs the StepState model.
    cmbMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { strings[33], strings[16], strings[5], strings[7] }));
    cmbMode.setEnabled(false);
    cmbMode.setName(strings[17]); // NOI18N

    chkMode.setText(resourceMap.getString(strings[2])); // NOI18N
    chkMode.setName(strings[32]); // NOI18N
    chkMode.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        chkModeActionPerformed(evt);
      }
    });

    // The note label is drawn one point smaller than its default font; the priority and
    // description notes repeat this.
    lblModeNote.setFont(lblModeNote.getFont().deriveFont(lblModeNote.getFont().getSize()-1f));
    lblModeNote.setText(resourceMap.getString(strings[41])); // NOI18N
    lblModeNote.setEnabled(false);
    lblModeNote.setName(strings[29]); // NOI18N

    // The 21-pixel gap indents the label, editor and note under the checkbox so they read as that
    // checkbox's options.
    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(chkMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(jPanel2Layout.createSequentialGroup()
            .addGap(21, 21, 21)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(lblModeNote)
              .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(lblMode)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbMode, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)))))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE))
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(chkMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(lblMode)
          .addComponent(cmbMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblModeNote)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE))
    );

    // The grid has four rows: the heading in row 0, mode in row 1, priority in row 2 and
    // description in row 3; each fills the full width.
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    jPanel1.add(jPanel2, gridBagConstraints);

    jPanel3.setName(strings[9]); // NOI18N

    lblPriority.setText(resourceMap.getString(strings[8])); // NOI18N
    lblPriority.setEnabled(false);
    lblPriority.setName(strings[13]); // NOI18N

    chkPriority.setText(resourceMap.getString(strings[26])); // NOI18N
    chkPriority.setName(strings[4]); // NOI18N
    chkPriority.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        chkPriorityActionPerformed(evt);
      }
    });

    // Priority starts at 1, can range from -1000 to 1000, and steps by 1.
    spinPriority.setModel(new javax.swing.SpinnerNumberModel(1, -1000, 1000, 1));
    spinPriority.setEnabled(false);
    spinPriority.setName(strings[12]); // NOI18N

    lblPriorityNote.setFont(lblPriorityNote.getFont().deriveFont(lblPriorityNote.getFont().getSize()-1f));
    lblPriorityNote.setText(resourceMap.getString(strings[34])); // NOI18N
    lblPriorityNote.setEnabled(false);
    lblPriorityNote.setName(strings[40]); // NOI18N

    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    jPanel3Layout.setHorizontalGroup(
      jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel3Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(chkPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(jPanel3Layout.createSequentialGroup()
            .addGap(21, 21, 21)
            .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(lblPriorityNote)
              .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(lblPriority)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spinPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE))
    );
    jPanel3Layout.setVerticalGroup(
      jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel3Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(chkPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(lblPriority)
          .addComponent(spinPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblPriorityNote)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE))
    );

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    jPanel1.add(jPanel3, gridBagConstraints);

    pnlDescr.setName(strings[11]); // NOI18N

    chkDescr.setText(resourceMap.getString(strings[6])); // NOI18N
    chkDescr.setName(strings[21]); // NOI18N
    chkDescr.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        chkDescrActionPerformed(evt);
      }
    });

    lblDescr.setText(resourceMap.getString(strings[36])); // NOI18N
    lblDescr.setEnabled(false);
    lblDescr.setName(strings[23]); // NOI18N

    txtDescr.setText(resourceMap.getString(strings[3])); // NOI18N
    txtDescr.setEnabled(false);
    txtDescr.setName(strings[18]); // NOI18N

    lblDescrNote.setFont(lblDescrNote.getFont().deriveFont(lblDescrNote.getFont().getSize()-1f));
    lblDescrNote.setText(resourceMap.getString(strings[0])); // NOI18N
    lblDescrNote.setEnabled(false);
    lblDescrNote.setName(strings[15]); // NOI18N

    GroupLayout pnlDescrLayout = new GroupLayout(pnlDescr);
    pnlDescr.setLayout(pnlDescrLayout);
    pnlDescrLayout.setHorizontalGroup(
      pnlDescrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(pnlDescrLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(pnlDescrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(chkDescr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(pnlDescrLayout.createSequentialGroup()
            .addGap(21, 21, 21)
            .addGroup(pnlDescrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(pnlDescrLayout.createSequentialGroup()
                .addComponent(lblDescrNote)
                .addGap(0, 0, java.lang.Short.MAX_VALUE))
              .addGroup(pnlDescrLayout.createSequentialGroup()
                .addComponent(lblDescr)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtDescr)))))
        .addContainerGap())
    );
    pnlDescrLayout.setVerticalGroup(
      pnlDescrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(pnlDescrLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(chkDescr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlDescrLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(lblDescr)
          .addComponent(txtDescr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblDescrNote)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE))
    );

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    jPanel1.add(pnlDescr, gridBagConstraints);

    // This resource text is replaced in translate() by the formatted heading that includes the
    // batch count.
    lblTop.setText(resourceMap.getString(strings[38])); // NOI18N
    lblTop.setName(strings[1]); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    // Leaves five pixels under the heading before the first section.
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    jPanel1.add(lblTop, gridBagConstraints);

    // The buttons are right-aligned by a stretchable leading gap, and jPanel1 takes any extra
    // space above the separator.
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jSeparator1)
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(0, 0, java.lang.Short.MAX_VALUE)
            .addComponent(cmdOK)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cmdCancel))
          .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, java.lang.Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(cmdCancel)
          .addComponent(cmdOK))
        .addContainerGap())
    );

    // Fixed size of 291 by 363 pixels; the dialog cannot be resized, and passing null centres it
    // on the screen.
    setSize(new java.awt.Dimension(291, 363));
    setLocationRelativeTo(null);
  }//GEN-END:initComponents

  /**
   * Hides the dialog without disposing it and marks it as cancelled, so the caller sees OK as
   * false.
   */
  private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
    OK = false;
    setVisible(false);
  }//GEN-LAST:event_cmdCancelActionPerformed

  /**
   * Collects only the ticked fields. An unticked mode stays null, an unticked priority stays -1
   * and an unticked description stays null. If nothing is ticked it shows a message and keeps the
   * dialog open; otherwise it sends everything in a single server call.
   */
  private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
    String state = null;
    int priority = -1;
    boolean doit = false;

    String description = null;
    if (chkMode.isSelected()) {
      doit = true;
      // The enum constant's name is sent, for example "ERROR" when ERROR is selected.
      state = ((StepState)cmbMode.getSelectedItem()).name();
    }

    if (chkPriority.isSelected()) {
      doit = true;
      // The spinner model holds a Number, so intValue() gives the chosen priority, for example 5.
      priority = ((Number)spinPriority.getModel().getValue()).intValue();
    }

    if (chkDescr.isSelected()) {
      doit = true;
      String val = txtDescr.getText();
      // Surrounding whitespace is trimmed, so "  scan run " is sent as "scan run"; a text of only
      // spaces becomes the empty string rather than null.
      description = (val == null) ? "" : val.trim();
    }

    // Showing this message returns without touching OK, and the user can tick a section and press
    // OK again.
    if (!doit) {
      JOptionPane.showMessageDialog(this, getTransMsg(strings[20], new Object[0]));
      return;
    }

    try {
      // The inner finally puts the default cursor back before the outer catch shows any error, so
      // the busy cursor never stays after a failure.
      try {
        setCursor(AppConfig.busyCursor);
        // The server returns the jobs in which nothing changed, and this list goes straight to the
        // failure dialog together with the full batch set.
        List jobsWithNoChanges = AppConfig.getServerConnection().updateBatches(this.BIs, null, state, priority, description);
        // The failure dialog is shown only when its own check finds something to report; after it
        // returns, this dialog still closes as successful.
        BatchOpFailedDialog.displayIfNeeded(this, getTransMsg(strings[27], new Object[0]), this.BIs, jobsWithNoChanges);
      } finally {
        setCursor(AppConfig.defaultCursor);
      }
      // OK is set only after both calls above return without throwing, so any exception leaves the
      // flag as it was and the dialog open.
      OK = true;

      setVisible(false);
    } catch (Exception ex) {
      // Errors from the update or from the failure dialog are reported against this dialog, and
      // the user can retry or cancel.
      ErrorHandler.handleError(BatchMultiUpdateDialog.this, getTransMsg(strings[31], new Object[0]), ex);
      return;
    }
  }//GEN-LAST:event_cmdOKActionPerformed

  /**
   * Ticking the checkbox enables the mode label, note and combo box; unticking disables them
   * again, though the last chosen value stays in the combo box.
   */
  private void chkModeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkModeActionPerformed
    boolean checked = chkMode.isSelected();
    lblMode.setEnabled(checked);
    lblModeNote.setEnabled(checked);
    cmbMode.setEnabled(checked);
  }//GEN-LAST:event_chkModeActionPerformed

  /**
   * Toggles only the priority label and spinner; the priority note keeps the disabled state set in
   * initComponents.
   */
  private void chkPriorityActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkPriorityActionPerformed
    boolean checked = chkPriority.isSelected();
    lblPriority.setEnabled(checked);
    spinPriority.setEnabled(checked);
}//GEN-LAST:event_chkPriorityActionPerformed

  /**
   * Toggles the description label and field; the description note stays disabled whatever the
   * checkbox state.
   */
  private void chkDescrActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkDescrActionPerformed
    boolean checked = chkDescr.isSelected();
    lblDescr.setEnabled(checked);
    txtDescr.setEnabled(checked);
}//GEN-LAST:event_chkDescrActionPerformed


  // string table used by this dialog, decoded once when the class is loaded
  private static final String[] strings;

  static {
    // There are 43 slots, matching the highest index used, strings[42]; the two calls below fill
    // them one after another.
    String[] decoded = new String[43];
    int count = 0;
    // Each call returns the next free index, and the second call starts writing where the first
    // stopped.
    count = decodeStrings("", 17, 92, decoded, count);
    count = decodeStrings("", 16, 63, decoded, count);
    strings = decoded;
  }

  /** decodes length-prefixed segments of data into target, starting at index count;
   * the first segment has length firstLength, every later one is preceded by its length
   */
  private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
    // The first segment's length is passed in; every later length is the single character that
    // follows the previous segment.
    int length = firstLength;
    int pos = 0;
    while (true) {
      // Characters of one segment are read from the current position; i restarts at 0 for every
      // segment, so the mask pattern restarts too.
      char[] chars = data.substring(pos, pos + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        // Each character is XORed with the call's key combined with a per-position mask; with key
        // 92 and i = 8, maskFor gives 11 and the factor is 92 ^ 11 = 87.
        chars[i] = (char) (chars[i] ^ (key ^ maskFor(i)));
      }
      // Interning lets equal decoded texts share one String instance across the program.
      target[count++] = new String(chars).intern();
      pos += length;
      // Decoding ends exactly when the position reaches the end of the data, and the count
      // returned is one past the last slot written.
      if (pos >= data.length()) {
        return count;
      }
      // A char used as an int gives the next segment's length; the position then moves past that
      // length character to the segment's first character.
      length = data.charAt(pos);
      pos++;
    }
  }

  /**
   * Returns one of seven values picked by index modulo 7, so the masks repeat every seven
   * characters; for example, index 9 gives 9 % 7 = 2 and returns 23.
   */
  private static int maskFor(int index) {
    switch (index % 7) {
      case 0:
        return 105;
      case 1:
        return 11;
      case 2:
        return 23;
      case 3:
        return 106;
      case 4:
        return 28;
      case 5:
        return 40;
      default:
        return 62;
    }
  }
}
