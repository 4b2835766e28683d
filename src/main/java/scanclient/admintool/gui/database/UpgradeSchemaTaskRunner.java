package scanclient.admintool.gui.database;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.DbConfigurationMgmt;
import scanclient.admintool.ServiceMgmt;
import scanclient.util.EncryptUtils;

import daltetec.util.AntScriptRunner;

class UpgradeSchemaTaskRunner implements Runnable {
  final UpgradeSchemaWizardDriver driver;
  final List tasks;

  UpgradeSchemaTaskRunner(UpgradeSchemaWizardDriver driver, List tasks) {
    this.driver = driver;
    this.tasks = tasks;
  }

  @Override
  public void run() {
    String errorMsg = null;
    String failedTask = null;
    boolean alreadyUpgraded = false;
    
    AdminToolAntScriptRunner antRunner = null;
    try {
      File script = DbConfigurationMgmt.DBCONFIG_SCRIPT;
      antRunner = new AdminToolAntScriptRunner(script,
          taskStrings[9],
          4);
      antRunner.setProperties(driver.dbConfig.getProperties());
      if (driver.credsRequired) {
        String encryptedDbAdminPwd = EncryptUtils.encryptString(driver.dbAdminUserPwd);
        antRunner.setProperty(taskStrings[6], driver.dbAdminUser);
        antRunner.setProperty(taskStrings[0], encryptedDbAdminPwd);
      }
      
      // Run each requested task in order.
      for (Iterator it = tasks.iterator(); it.hasNext(); ) {
        String action = (String) it.next();
        try {
          driver.processPanel.setTaskRunning(action);
          if (action.equals(taskStrings[2])) {
            // If DB is already up to date then we're done
            antRunner.runTarget(taskStrings[7]);
            if (antRunner.getProperty(taskStrings[3]) != null) {
              alreadyUpgraded = true;
              break;
            }
          } else if (action.equals(taskStrings[8])) {
            // Stop the running services
            ServiceMgmt.getInstance().stopService(ServiceMgmt.Service.WebServer);
            ServiceMgmt.getInstance().stopService(ServiceMgmt.Service.ReleaseDaemon);
          } else if (action.equals(taskStrings[10])) {
            antRunner.runTarget(taskStrings[1]);
          } else if (action.equals(taskStrings[4])) {
            // Fail if the check target did not set the expected property
            antRunner.runTarget(taskStrings[7]);
            if (antRunner.getProperty(taskStrings[3]) == null) {
              errorMsg = taskStrings[5];
              break;
            }
          } else if (action.equals(taskStrings[11])) {
            // Start the services again
            ServiceMgmt.getInstance().startService(ServiceMgmt.Service.WebServer);
            ServiceMgmt.getInstance().startService(ServiceMgmt.Service.ReleaseDaemon);
          }
          driver.processPanel.setTaskCompleted(action);
        } catch (AntScriptRunner.AntException e) {
          driver.processPanel.setTaskFailed(action);
          failedTask = action;
          throw e;
        }
      }
    } catch (AntScriptRunner.AntException e) {
      if (antRunner != null) {
        antRunner.finish(e);
      }
      e.printStackTrace(System.err);
      errorMsg = e.toString();
    }
    if (antRunner != null) {
      antRunner.finish();
    }
    
    // Finally send a message back to the AWT thread
    SwingUtilities.invokeLater(new UpgradeResultNotifier(this, alreadyUpgraded, errorMsg, failedTask));
  }

  /**
   * The tasks the runner carries out, in their order: check whether the schema is up to date,
   * stop the services, upgrade, verify, start the services.
   */
  static String[] taskNames() {
    return new String[] {taskStrings[2], taskStrings[8], taskStrings[10], taskStrings[4], taskStrings[11]};
  }

  private static final String[] taskStrings;

  // Decodes the obfuscated string table.
  static {
    String[] strings = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0014';
    int pos = -1;
    outer: while (true) {
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String decoded = decode(toMaskedChars(chunk));
        switch (pass) {
          case 0:
            strings[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            taskStrings = strings;
            break outer;
          default:
            strings[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000e';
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
      chars[0] ^= 0xe1;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 190;
          break;
        case 2:
          key = 164;
          break;
        case 3:
          key = 101;
          break;
        case 4:
          key = 162;
          break;
        case 5:
          key = 233;
          break;
        default:
          key = 225;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
