package scanclient.admintool.gui.database;

import javax.swing.SwingUtilities;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.DbConfigurationMgmt;

import daltetec.util.AntScriptRunner;

class NewDbOracleWizardDriver$1 implements Runnable {

	final NewDbOracleWizardDriver driver;

	NewDbOracleWizardDriver$1(final NewDbOracleWizardDriver driver) {
		this.driver = driver;
	}

	@Override
	public void run() {
		// errors are collected here and reported later in the Event
		// Dispatch Thread
		String failedTask = null;
		Throwable t = null;

		// 1. run the Ant database script targets
		try {
			final AdminToolAntScriptRunner runner =
				new AdminToolAntScriptRunner(
					DbConfigurationMgmt.DBCONFIG_SCRIPT,
					stringTable[3],
					4);

			runner
				.setProperties(this.driver.dbConfig.getProperties());

			// run Ant targets
			if (!this.driver.dbAlreadyExists) {
				failedTask = stringTable[1];
				this.driver.progressPanel.setTaskRunning(failedTask);
				runner.runTarget(stringTable[5]);
				this.driver.dbConfig.setProperty(
					stringTable[6], runner.getProperty(stringTable[6]));
				this.driver.progressPanel.setTaskCompleted(failedTask);

				failedTask = stringTable[2];
				this.driver.progressPanel.setTaskRunning(failedTask);
				runner.runTarget(stringTable[4]);
				this.driver.progressPanel.setTaskCompleted(failedTask);
			}
		} catch (final AntScriptRunner.AntException e) {
			e.printStackTrace(System.err);
			if (failedTask != null) {
				this.driver.progressPanel.setTaskFailed(failedTask);
				t = e;
			}
		}

		// 2. save the database configuration
		if (t == null) {
			try {
				failedTask = stringTable[0];
				this.driver.progressPanel.setTaskRunning(failedTask);

				// store the database configuration file
				if (this.driver.saveConfigAs != null) {
					DbConfigurationMgmt.saveAlternateConfiguration(
						this.driver.dbConfig, this.driver.saveConfigAs);
				} else {
					DbConfigurationMgmt
						.saveCurrentConfiguration(this.driver.dbConfig);
				}

				this.driver.progressPanel.setTaskCompleted(failedTask);
			} catch (final Exception e) {
				e.printStackTrace(System.err);
				this.driver.progressPanel.setTaskFailed(failedTask);
				if (e instanceof AntScriptRunner.AntException) {
					t = e;
				} else {
					t = new Exception(e);
				}
			}
		}

		final String failedTask2 = failedTask;
		final Throwable cause = t != null ? t.getCause() : null;
		SwingUtilities.invokeLater(new NewDbOracleWizardDriver$1$1(this, cause, failedTask2));
	}

	private static final String[] stringTable;
	static {
		final String[] table = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = (char) 18;
		int pos = -1;
		outer: while (true) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				final String decoded = decode(toChars(chunk));
				switch (pass) {
					case 0:
						table[count++] = decoded;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						table[count++] = decoded;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						// switch to the second packed string
						packed = "";
						packedLength = "".length();
						chunkLength = (char) 13;
						pos = -1;
						break;
				}
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		stringTable = table;
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xe2;
		}
		return chars;
	}

	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 7) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 192;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 54;
					break;
				case 4:
					key = 1;
					break;
				case 5:
					key = 42;
					break;
				default:
					key = 226;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
