/*
 * Queries the server for the workflow steps allowed for a dialog's batches, as a WaitDialog task.
 * It copies the returned step-name map into a map the dialog owns and passes the dialog's holder
 * to the server so the server can set a flag in it. The dialog reads both after the wait ends.
 */
package scanclient.gui;

import java.util.Map;

import scanclient.AppConfig;
import scanclient.util.Holder;

import daltetec.gui.WaitDialog;

class AllowedStepsLoader
  implements WaitDialog.Runnable
{
  /**
   * Supplies the batches sent to the server and the logger used for the debug line.
   */
  final private BatchChangeStepDialog owner;
  final private Map commonStepNames;
  final private Holder workflowsDifferH;
  private static final String debugFormat;
  public void run(WaitDialog dialog)
  {
    try
    {
      Holder workflowStepNamesH = new Holder(null);
      // The server writes into the holders; workflowsDifferH belongs to the caller, so any flag
      // the server sets here is seen by the dialog.
      AppConfig.getServer().getAllowedStepsForProcesses(this.owner.batches, workflowStepNamesH, this.workflowsDifferH);
      // A null result leaves commonStepNames as the caller passed it.
      if (workflowStepNamesH.get() != null) {
        this.commonStepNames.putAll((Map)workflowStepNamesH.get());
      }
      this.owner.logger.debug(String.format(debugFormat, new Object[] { Integer.valueOf(this.commonStepNames.size()), this.workflowsDifferH.get() }));
    }
    catch (Exception e)
    {
      // Checked exceptions are wrapped so they leave run unchecked; runtime exceptions pass
      // through unchanged.
      throw ((e instanceof RuntimeException) ? (RuntimeException)e : new RuntimeException(e));
    }
  }
  // The format string is stored XOR-encoded.
  static {
    char[] chars = "".toCharArray();
    // Each char is XORed with 102 combined with one of seven masks, picked by its index mod 7.
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7)
      {
      case 0: 
        mask = 59;
        break;
      case 1: 
        mask = 67;
        break;
      case 2: 
        mask = 41;
        break;
      case 3: 
        mask = 96;
        break;
      case 4: 
        mask = 71;
        break;
      case 5: 
        mask = 41;
        break;
      default: 
        mask = 124;
      }
      chars[index] = (char) (chars[index] ^ (102 ^ mask));
    }
    debugFormat = new String(chars).intern();
  }
  AllowedStepsLoader(BatchChangeStepDialog owner, Holder workflowsDifferH, Map commonStepNames) {
    this.owner = owner;
    this.workflowsDifferH = workflowsDifferH;
    this.commonStepNames = commonStepNames;
  }
}
