/*
 * Lets the user move a set of batches to one workflow step. setBatches must be called before the
 * dialog is shown. It drops new batches from a private copy, runs AllowedStepsLoader under a
 * WaitDialog to get the steps for the remaining batches, and fills the combo with sorted StepItem
 * entries after an empty-name first entry. OK sends the selected step name to the server for the
 * kept batches, shows any failures, sets OK and hides the dialog; Cancel disposes it with OK still
 * false. UI strings come from a table built once in the static initializer.
 */
package scanclient.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.comm.BatchInfo;
import scanclient.gui.utils.NotificationController;
import scanclient.util.Holder;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.WaitDialog;
import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.utils.ErrorHandler;

public class BatchChangeStepDialog extends DialogEx {

  /**
   * Becomes true only after the server update in cmdOKActionPerformed returns without throwing;
   * callers read it once the dialog is closed.
   */
  public boolean OK = false;
  /**
   * Private copy of the batches with new ones removed, filled by setBatches and read by
   * AllowedStepsLoader and the OK handler.
   */
  Set<BatchInfo> batches = null;
  private JButton cmdCancel;
  private JButton cmdOK;
  private JLabel lblStep;
  private JLabel lblTitle;
  static Logger logger = Logger.getLogger(BatchChangeStepDialog.class);
  private ITComboBox cmbSteps;
  private JSeparator jSeparator1;
  private JPanel jPanel1;
  private JLabel lblNewBatchWarning;
  private static final String[] messages;

  // Strings are stored as length-prefixed, XOR-encoded chunks in two packed parts.
  static {
    // Has 29 slots for the strings of both parts together; messages is indexed by these positions.
    String[] decoded = new String[29];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0012';
    int pos = -1;
    int key = 61;
    boolean lastPart = false;
    // Each pass reads one chunk. pos++ steps over the length char before the chunk, or from -1 to
    // 0 for the first chunk. Each char is XORed with key combined with a mask chosen by index mod
    // 7. The char after a chunk gives the next chunk's length. When the first part runs out, the
    // second part is loaded with its own key and first length, and the loop ends after that part.
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7)
        {
        case 0: 
          mask = 111;
          break;
        case 1: 
          mask = 79;
          break;
        case 2: 
          mask = 97;
          break;
        case 3: 
          mask = 59;
          break;
        case 4: 
          mask = 104;
          break;
        case 5: 
          mask = 43;
          break;
        default: 
          mask = 45;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\b';
      pos = -1;
      key = 103;
      lastPart = true;
    }
    messages = decoded;
  }

  public BatchChangeStepDialog(Window parent, boolean modal) {
    super(parent, modal);
    initComponents();
    getRootPane().setDefaultButton(cmdOK);
    // Shows a StepItem by translatedName instead of toString, which also holds the raw step name;
    // other values render as they are.
    cmbSteps.setRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        return super.getListCellRendererComponent(list, (value instanceof BatchChangeStepDialog.StepItem) ? ((StepItem)value).translatedName : value, index, isSelected, cellHasFocus);
      }
    });
    translate();
  }

  public void setBatches(Set<BatchInfo> batches)
    throws Exception
  {
    // The copy lets new batches be removed without touching the caller's set; the title below
    // still counts the caller's set, new batches included.
    this.batches = new HashSet(batches);
    this.lblTitle.setText(getTransMsg(messages[23], new Object[] { Integer.valueOf(batches.size()) }));

    int newBatchesCount = 0;
    // Iterator.remove is used because removing from the set inside a for-each would throw
    // ConcurrentModificationException.
    for (Iterator i = this.batches.iterator(); i.hasNext(); ) {
      BatchInfo batch = (BatchInfo)i.next();
      if (batch.isNewBatch()) {
        newBatchesCount++;
        i.remove();
      }
    }

    logger.debug(String.format(messages[28], new Object[] { Integer.valueOf(batches.size()), Integer.valueOf(this.batches.size()) }));
    // With no batch left, the method returns before any server call, so the warning panel and
    // combo stay as initComponents set them.
    if (this.batches.isEmpty()) {
      return;
    }

    // The panel shows only when a batch was dropped: for example, 5 selected with 2 new leaves 3
    // kept and a warning formatted with 2.
    this.jPanel1.setVisible(newBatchesCount > 0);
    this.lblNewBatchWarning.setText(getTransMsg(messages[3], new Object[] { Integer.valueOf(newBatchesCount) }));

    Map commonStepNames = new HashMap();
    Holder workflowsDifferH = new Holder(Boolean.FALSE);
    try {
      AllowedStepsLoader steps = new AllowedStepsLoader(this, workflowsDifferH, commonStepNames);
      // Once this returns, commonStepNames and workflowsDifferH hold whatever the loader wrote.
      WaitDialog.displayEDT(steps, SwingUtilities.getWindowAncestor(this), getTransMsg(messages[12], new Object[0]), null, true);
    }
    catch (Exception e)
    {
      // On failure OK is disabled so nothing can be submitted without step data, the error is
      // shown, and the exception is rethrown to the caller.
      this.cmdOK.setEnabled(false);
      ErrorHandler.handleError(SwingUtilities.getWindowAncestor(this), getTransMsg(messages[0], new Object[0]), e);
      throw e;
    }

    Set steps = new HashSet();
    // Each map key becomes the step name sent to the server; each value goes to
    // GuiConfig.getTranslatedString to get the label shown.
    for (Iterator i = commonStepNames.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry item = (Map.Entry)i.next();
      steps.add(new StepItem((String)item.getKey(), GuiConfig.getTranslatedString((String)item.getValue(), messages[18])));
    }

    logger.debug(String.format(messages[25], new Object[] { StringUtils.listToString("", steps) }));
    // With no step to offer, the user is warned and OK is disabled, and the combo keeps its
    // initial contents.
    if (steps.isEmpty()) {
      NotificationController.showWarningNotification(getTransMsg(messages[11], new Object[0]), getTransMsg(messages[7], new Object[0]), this);

      this.cmdOK.setEnabled(false);
      return;
    }

    // The holder starts as FALSE. When it is true, the user is warned but can still pick a step.
    if (((Boolean)workflowsDifferH.get()).booleanValue()) {
      NotificationController.showWarningNotification(getTransMsg(messages[16], new Object[0]), getTransMsg(messages[6], new Object[0]), this);
    }

    StepItem[] stepsA = (StepItem[])steps.toArray(new StepItem[steps.size()]);
    // Sorted by translated label, since the HashSet gives no order.
    Arrays.sort(stepsA, new Comparator<StepItem>()
    {
      public int compare(BatchChangeStepDialog.StepItem o1, BatchChangeStepDialog.StepItem o2)
      {
        return o1.translatedName.compareTo(o2.translatedName);
      }
    });
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    // The empty-name entry goes first, and DefaultComboBoxModel selects the first element added,
    // so it is the default selection.
    model.addElement(new StepItem("", GuiConfig.getTransMsg(messages[26], messages[19], new Object[0])));
    for (StepItem item : stepsA) {
      model.addElement(item);
    }
    this.cmbSteps.setModel(model);
  }

  private void initComponents()
  {
    this.cmdOK = new JButton();
    this.cmdCancel = new JButton();
    this.jSeparator1 = new JSeparator();
    this.jPanel1 = new JPanel();
    // Minimum size is held at preferred size so GroupLayout never squeezes the warning text below
    // its full width.
    this.lblNewBatchWarning = new JLabel()
    {
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    this.lblTitle = new JLabel();
    this.lblStep = new JLabel();
    this.cmbSteps = new ITComboBox();

    // Closing from the window frame disposes the dialog as Cancel does, leaving OK false.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setName(messages[8]);

    this.cmdOK.setText(messages[9]);
    this.cmdOK.setName(messages[13]);
    this.cmdOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        BatchChangeStepDialog.this.cmdOKActionPerformed(evt);
      }
    });
    this.cmdCancel.setText(messages[21]);
    this.cmdCancel.setName(messages[20]);
    this.cmdCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        BatchChangeStepDialog.this.cmdCancelActionPerformed(evt);
      }
    });
    this.jSeparator1.setName(messages[4]);

    this.jPanel1.setName(messages[2]);

    this.lblNewBatchWarning.setText(messages[15]);
    this.lblNewBatchWarning.setName(messages[22]);

    GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
    this.jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.lblNewBatchWarning)
      );

    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.lblNewBatchWarning)
      );

    this.lblTitle.setText(messages[24]);
    this.lblTitle.setName(messages[27]);

    this.lblStep.setText(messages[1]);
    this.lblStep.setName(messages[5]);

    this.cmbSteps.setMinimumSize(new Dimension(300, 20));
    this.cmbSteps.setName(messages[14]);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // In these groups -1 is GroupLayout.DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 lets a
    // component or gap stretch. The combo and warning panel widen with the dialog while OK and
    // Cancel stay right-aligned.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
      .addGap(10, 10, 10)
      .addComponent(this.lblStep)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this.cmbSteps, -1, -1, 32767))
      .addComponent(this.jSeparator1)
      .addComponent(this.jPanel1, -1, -1, 32767)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
      .addGap(0, 0, 32767)
      .addComponent(this.cmdOK)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this.cmdCancel))
      .addGroup(layout.createSequentialGroup()
      .addComponent(this.lblTitle)
      .addGap(0, 0, 32767)))
      .addContainerGap())
      );

    // Vertically the panel and combo keep their preferred height. The gap above the separator,
    // from 18 up to 32767, takes any extra height so the buttons sit at the bottom.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addComponent(this.lblTitle)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this.jPanel1, -2, -1, -2)
      .addGap(9, 9, 9)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.lblStep)
      .addComponent(this.cmbSteps, -2, -1, -2))
      .addGap(18, 18, 32767)
      .addComponent(this.jSeparator1, -2, -1, -2)
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.cmdCancel)
      .addComponent(this.cmdOK))
      .addContainerGap())
      );

    // Sets the initial size; the position stays at the origin unless a caller moves it.
    setBounds(0, 0, 491, 188);
  }

  private void cmdOKActionPerformed(ActionEvent evt)
  {
    try
    {
      List error;
      try {
        // The finally block restores the default cursor even when the update throws.
        setCursor(AppConfig.waitCursor);
        // Choosing the first entry sends its empty step name.
        String stepName = ((StepItem)this.cmbSteps.getSelectedItem()).stepName;
        // The returned list goes to BatchOpFailedDialog, which decides from it whether to show
        // failures.
        error = AppConfig.getServer().updateBatches(this.batches, stepName, null, -1, null);
      }
      finally {
        setCursor(AppConfig.defaultCursor);
      }
      BatchOpFailedDialog.displayIfNeeded(this, getTransMsg(messages[17], new Object[0]), this.batches, error);
      this.OK = true;
      // The dialog is hidden instead of disposed, so the caller can still read OK after it closes.
      setVisible(false);
    }
    catch (Exception e) {
      // Any exception, including one from the server update, is shown and the dialog stays open
      // with OK unchanged.
      ErrorHandler.handleError(this, getTransMsg(messages[10], new Object[0]), e);
    }
  }

  private void cmdCancelActionPerformed(ActionEvent evt) {
    dispose();
  }

  /**
   * Combo entry pairing a step name sent to the server with its display label; equality and
   * hashing depend on the step name alone.
   */
  static class StepItem
  {
    public String stepName;
    public String translatedName;
    private static final String[] labels;

    // Strings are stored as length-prefixed, XOR-encoded chunks.
    static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0011';
      int pos = -1;
      while (true) {
        pos++;
        char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
        for (int index = 0; index < chars.length; index++) {
          int mask;
          switch (index % 7)
          {
          case 0: 
            mask = 116;
            break;
          case 1: 
            mask = 107;
            break;
          case 2: 
            mask = 38;
            break;
          case 3: 
            mask = 61;
            break;
          case 4: 
            mask = 40;
            break;
          case 5: 
            mask = 107;
            break;
          default: 
            mask = 41;
          }
          chars[index] = (char) (chars[index] ^ (94 ^ mask));
        }
        decoded[count++] = new String(chars).intern();
        if ((pos += chunkLength) < packedLength) {
          chunkLength = packed.charAt(pos);
          continue;
        }
        break;
      }
      labels = decoded;
    }

    public StepItem(String stepName, String translatedName) {
      this.stepName = stepName;
      this.translatedName = translatedName;
    }

    public String toString() {
      // The combo renderer does not use this text; it shows translatedName.
      return labels[1] + this.stepName + labels[0] + this.translatedName + "";
    }

    public int hashCode()
    {
      // Hashes only stepName to match equals; a null name adds 0.
      int hash = 7;
      hash = 79 * hash + (this.stepName != null ? this.stepName.hashCode() : 0);
      return hash;
    }

    public boolean equals(Object obj)
    {
      if (this == obj) return true;
      if (obj == null) return false;
      // Comparing exact classes means a subclass instance never equals a StepItem.
      if (getClass() != obj.getClass()) return false;
      StepItem other = (StepItem)obj;
      return (this.stepName == null) ? other.stepName == null : this.stepName.equals(other.stepName);
    }
  }
}
