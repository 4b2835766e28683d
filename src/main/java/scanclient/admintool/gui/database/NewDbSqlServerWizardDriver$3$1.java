/*
 * Runs on the Swing event thread after the setup work in NewDbSqlServerWizardDriver$3 has
 * finished, and reports the outcome of that work. When there is an error, it shows an error dialog
 * naming the failed task and resets the wizard's buttons instead of closing the wizard. On
 * success, it either offers to restart the web server and release daemon services or shows an
 * information dialog, then marks the wizard completed and closes it.
 */
package scanclient.admintool.gui.database;

import javax.swing.JOptionPane;

import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.MainWindow;
import scanclient.admintool.gui.WizardGuiDriver;

class NewDbSqlServerWizardDriver$3$1 implements Runnable {
	final Throwable error;
	final String failedTask;
	final NewDbSqlServerWizardDriver$3 outer;
	
	NewDbSqlServerWizardDriver$3$1(NewDbSqlServerWizardDriver$3 outerInstance, Throwable error, String failedTask) {
		this.outer = outerInstance;
		this.error = error;
		this.failedTask = failedTask;
	}

	@Override
	public void run() {
		// The caller has already replaced the error with its cause where one exists; failedTask is
		// read only on this branch, and wizardCompleted stays false here.
		if (this.error != null) {
			JOptionPane.showMessageDialog(this.outer.driver.progressPanel,
					new StringBuilder().append(messages[1]).append(this.failedTask).append(messages[0]).append(this.error.getMessage()).toString(),
					messages[2],
					JOptionPane.ERROR_MESSAGE);
			this.outer.driver.wizardGui.doAction(WizardGuiDriver.WizardActionType.SET_BUTTONS, Integer.valueOf(10));
		} else {
			if (this.outer.driver.restartServices) {
				if (ServiceMgmt.getInstance() != null) {
					// A service counts only if it both exists and is running, so a stopped service
					// is never restarted; the short-circuit keeps serviceRunning from being asked
					// about a missing service.
					boolean webServer =
						(ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.WebServer)) &&
						(ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.WebServer));

					boolean relDaemon =
						(ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.ReleaseDaemon)) &&
						(ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.ReleaseDaemon));
	
					// The confirmation prompt appears only when at least one service qualifies,
					// and each qualifying service is then restarted with its own call.
					if ((webServer || relDaemon) && MainWindow.confirmServiceRestart(this.outer.driver.progressPanel)) {
						if (webServer)
							MainWindow.restartServices(ServiceMgmt.Service.WebServer);

						if (relDaemon)
							MainWindow.restartServices(ServiceMgmt.Service.ReleaseDaemon);
					}
				} else {
					// No service management available.
					MainWindow.showRestartMessage(this.outer.driver.progressPanel);
				}
			} else {
				// Just show a message.
				JOptionPane.showMessageDialog(this.outer.driver.progressPanel,
						messages[4],
						messages[3],
						JOptionPane.INFORMATION_MESSAGE);
			}
			// Reached on every success branch, including when the user declines the restart or no
			// service qualifies.
			this.outer.driver.wizardCompleted = true;
			this.outer.driver.wizardGui.doAction(WizardGuiDriver.WizardActionType.CLOSE, null);
		}
	}
	
	private static final String[] messages;
	// Decodes the obfuscated strings.
	static
	{
	  // Five slots match the indices 0 to 4 that run reads. Every chunk after the first is
	  // preceded by one character whose code gives its length, and pos++ steps over it: with a
	  // first length of 6, the chunk spans 0 to 5, the length character sits at 6 and the next
	  // chunk starts at 7.
	  String[] decoded = new String[5];
	  int decodedCount = 0;
	  String data = "";
	  int dataLength = data.length();
	  int chunkLength = 6;
	  int pos = -1;
	  boolean secondPart = false;
	  while (true) {
	    pos++;
	    decoded[decodedCount++] = decrypt(unmask(data.substring(pos, pos + chunkLength)));
	    if ((pos += chunkLength) < dataLength) {
	      chunkLength = data.charAt(pos);
	      continue;
	    }
	    if (secondPart) {
	      break;
	    }
	    secondPart = true;
	    data = "";
	    dataLength = data.length();
	    chunkLength = 7;
	    pos = -1;
	  }
	  messages = decoded;
	}

	/**
	 * Only a one-character string gets this extra XOR; longer strings pass through unchanged.
	 */
	private static char[] unmask(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0x62;
	  }
	  return chars;
	}

	/**
	 * Each character is XORed with a key chosen by its index mod 7, so the keys repeat every seven
	 * characters (index 8 uses the same key as index 1); the result is interned.
	 */
	private static String decrypt(char[] chars) {
	  for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 7) {
	      case 0:
	        key = 215;
	        break;
	      case 1:
	        key = 4;
	        break;
	      case 2:
	        key = 55;
	        break;
	      case 3:
	        key = 240;
	        break;
	      case 4:
	        key = 100;
	        break;
	      case 5:
	        key = 251;
	        break;
	      default:
	        key = 98;
	        break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	  }
	  return new String(chars).intern();
	}
}
