package scanclient.admintool.gui.database;

import javax.swing.JOptionPane;

import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.MainWindow;
import scanclient.admintool.gui.WizardGuiDriver;

class NewDbOracleWizardDriver$1$1 implements Runnable {

	private static final String[] messageStrings;
	static {
		final String[] table = new String[3];
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		char chunkLength = (char) 6;
		int pos = -1;
		while (true) {
			pos++;
			final String decoded = decode(toChars(packed.substring(pos, pos + chunkLength)));
			table[count++] = decoded;
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messageStrings = table;
	}

	final Throwable error;
	final String failedTask;

	final NewDbOracleWizardDriver$1 owner;

	NewDbOracleWizardDriver$1$1(final NewDbOracleWizardDriver$1 owner,
		final Throwable error, final String failedTask) {
		this.owner = owner;
		this.error = error;
		this.failedTask = failedTask;
	}

	@Override
	public void run() {
		if (this.error != null) {
			JOptionPane.showMessageDialog(this.owner.driver.progressPanel,
				messageStrings[2]
					+ this.failedTask
					+ messageStrings[0]
					+ this.error.getMessage(),
					messageStrings[1], JOptionPane.ERROR_MESSAGE);

			// on failure, re-enable the dialog buttons
			this.owner.driver.wizardGui.doAction(
				WizardGuiDriver.WizardActionType.SET_BUTTONS, Integer
					.valueOf(10));
		} else {
			// offer to restart running services, then close the dialog
			if (ServiceMgmt.getInstance() != null){
				boolean serverRunning =
					ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.WebServer) 
					&& ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.WebServer);
				boolean serviceRunning =
					ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.ReleaseDaemon) 
					&& ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.ReleaseDaemon);
			
				if ((serverRunning || serviceRunning)
					&& MainWindow.confirmServiceRestart(owner.driver.progressPanel)) {
					if (serverRunning) {
						MainWindow.restartServices(ServiceMgmt.Service.WebServer);
					}
					if (serviceRunning) {
						MainWindow.restartServices(ServiceMgmt.Service.ReleaseDaemon);
					}
				}
			} else {
				MainWindow.showRestartMessage(owner.driver.progressPanel);
			}
			

			this.owner.driver.wizardCompleted = true;
			this.owner.driver.wizardGui.doAction(
				WizardGuiDriver.WizardActionType.CLOSE, null);
		}

	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 7) {
				case 0:
					key = 147;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 182;
					break;
				case 4:
					key = 208;
					break;
				case 5:
					key = 196;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
