/*
 * Tells the user on the Swing event thread how a schema upgrade run ended, after
 * UpgradeSchemaTaskRunner has run its tasks and queued this object with
 * SwingUtilities.invokeLater. The constructor keeps the runner's three results. run then picks
 * exactly one branch: already upgraded, failure or success. It shows a dialog on the driver's
 * process panel and then either closes the wizard or resets its buttons. The dialog texts come
 * from a static table filled once, when the class loads, through toMaskedChars and decode.
 */
package scanclient.admintool.gui.database;

import javax.swing.JOptionPane;

import scanclient.admintool.gui.WizardGuiDriver;

class UpgradeResultNotifier implements Runnable {
  /**
   * run tests this flag before errorMsg, so when it is true any error is not shown.
   */
  final boolean alreadyUpgraded;
  /**
   * A non-null errorMsg marks a failure. failedTask names the action that threw, or is null when
   * the failure is not tied to one task, such as a verify step that finds the expected property
   * missing.
   */
  final String errorMsg, failedTask;
  final UpgradeSchemaTaskRunner taskRunner;

  UpgradeResultNotifier(UpgradeSchemaTaskRunner taskRunner, boolean res, String errorTask,
      String task) {
    this.taskRunner = taskRunner;
    this.alreadyUpgraded = res;
    this.errorMsg = errorTask;
    this.failedTask = task;
  }

  @Override
  public void run() {
    if (alreadyUpgraded) {
      JOptionPane.showMessageDialog(taskRunner.driver.processPanel, messages[0],
          messages[5], 
          JOptionPane.INFORMATION_MESSAGE);
      // This will close down the wizard
      taskRunner.driver.wizardGui.doAction(WizardGuiDriver.WizardActionType.CLOSE, null);
    } else if (errorMsg != null) {
      // With a known task, the text joins two table entries around the task name and then appends
      // the error.
      if (failedTask != null) {
        JOptionPane.showMessageDialog(taskRunner.driver.processPanel,
            new StringBuilder().append(messages[1]).append(failedTask)
                .append(messages[3]).append(errorMsg).toString(), 
            messages[4], JOptionPane.ERROR_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(taskRunner.driver.processPanel, messages[7]
            + errorMsg, messages[4], JOptionPane.ERROR_MESSAGE);
      }
      // On failure the wizard stays open; SET_BUTTONS with the value 10 changes its buttons
      // instead of closing it.
      taskRunner.driver.wizardGui.doAction(WizardGuiDriver.WizardActionType.SET_BUTTONS,
          Integer.valueOf(10));
    } else {
      JOptionPane.showMessageDialog(taskRunner.driver.processPanel, messages[6],
          messages[2], JOptionPane.INFORMATION_MESSAGE);
      // Only the success branch marks the wizard completed before closing it; the already-upgraded
      // branch closes without setting the flag.
      taskRunner.driver.wizardCompleted = true;
      // This will close down the wizard
      taskRunner.driver.wizardGui.doAction(WizardGuiDriver.WizardActionType.CLOSE, null);
    }
  }

  private static final String[] messages;

  // Decodes the obfuscated string table.
  static {
    // Eight slots, one for each message index that run reads, 0 through 7.
    String[] strings = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 'T';
    int pos = -1;
    outer: while (true) {
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        // Each chunk passes through toMaskedChars and then decode, and the result is stored at the
        // next index; the char that follows a chunk gives the length of the next one.
        String decoded = decode(toMaskedChars(chunk));
        switch (pass) {
          case 0:
            strings[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            messages = strings;
            break outer;
          default:
            strings[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '#';
            pos = -1;
            break;
        }
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      // A one-character chunk gets an extra XOR before decode.
      chars[0] ^= 0xc1;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 242;
          break;
        case 1:
          key = 195;
          break;
        case 2:
          key = 47;
          break;
        case 3:
          key = 29;
          break;
        case 4:
          key = 125;
          break;
        case 5:
          key = 32;
          break;
        default:
          key = 193;
          break;
      }
      // Each char is XORed with a key picked by its position modulo 7, so applying the routine
      // twice restores the input.
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
