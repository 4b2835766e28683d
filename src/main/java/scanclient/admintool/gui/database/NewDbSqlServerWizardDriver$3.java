/*
 * Performs the database setup steps chosen in the SQL Server wizard, saves the resulting
 * configuration, and hands the outcome to the Swing event thread through
 * NewDbSqlServerWizardDriver$3$1. All Ant targets share one AdminToolAntScriptRunner loaded with
 * the configuration's properties. The driver's progress panel marks each step as running, then
 * completed or failed. currentTask names the step in progress so that a failure can be reported
 * against it, and a recorded Ant failure skips the save.
 */
package scanclient.admintool.gui.database;

import java.io.IOException;

import javax.swing.SwingUtilities;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.DbConfigurationMgmt;

import daltetec.util.AntScriptRunner;

class NewDbSqlServerWizardDriver$3 implements Runnable {
	final NewDbSqlServerWizardDriver driver;
	
	NewDbSqlServerWizardDriver$3(NewDbSqlServerWizardDriver driver) {
		this.driver = driver;
	}

	@Override
	public void run() {
		String currentTask = null;
		Exception exception = null;
		
		AdminToolAntScriptRunner runner = null;
						
		// The login and username steps sit inside this check, so they run only when a database,
		// schema or user is also being created.
		if (this.driver.createDatabase || this.driver.createSchema || this.driver.createUser) {
			try {
				runner = new AdminToolAntScriptRunner(DbConfigurationMgmt.DBCONFIG_SCRIPT, messages[1], 4);

				runner.setProperties(this.driver.dbConfiguration.getProperties());

				// Targets run in a fixed order: database, login, username, user, schema, then the
				// step after the schema.
				if (this.driver.createDatabase) {
					currentTask = messages[11];
					this.driver.progressPanel.setTaskRunning(messages[11]);
					runner.runTarget(messages[13]);
					this.driver.progressPanel.setTaskCompleted(messages[11]);
				}
				
				if (this.driver.createLogin) {
					currentTask = messages[12];
					this.driver.progressPanel.setTaskRunning(messages[12]);
					// The log level drops to 2 only for the login, username and user targets and
					// returns to 4 after each one; an exception skips that reset.
					runner.setLogLevel(2);
					runner.runTarget(messages[7]);
					runner.setLogLevel(4);
					this.driver.progressPanel.setTaskCompleted(messages[12]);
				}
				
				if (this.driver.generateUsername) {
					currentTask = messages[0];
					this.driver.progressPanel.setTaskRunning(messages[0]);
					runner.setLogLevel(2);
					runner.runTarget(messages[14]);
					runner.setLogLevel(4);
					this.driver.progressPanel.setTaskCompleted(messages[0]);
				}
				
				if (this.driver.createUser) {
					currentTask = messages[8];
					this.driver.progressPanel.setTaskRunning(messages[8]);
					runner.setLogLevel(2);
					runner.runTarget(messages[6]);
					runner.setLogLevel(4);
					this.driver.progressPanel.setTaskCompleted(messages[8]);
				}
				
				if (this.driver.createSchema) {
					currentTask = messages[9];
					this.driver.progressPanel.setTaskRunning(messages[9]);
					runner.runTarget(messages[3]);
					
					// Copy a property set by the script back into the configuration.
					this.driver.dbConfiguration.setProperty(messages[4], runner.getProperty(messages[4]));
					this.driver.progressPanel.setTaskCompleted(messages[9]);

					currentTask = messages[2];
					this.driver.progressPanel.setTaskRunning(messages[2]);
					runner.runTarget(messages[5]);
					this.driver.progressPanel.setTaskCompleted(messages[2]);
				}
			} catch (AntScriptRunner.AntException e) {
				e.printStackTrace(System.err);

				// Only a failure inside a named step is recorded and marked on the progress panel.
				if (currentTask != null) {
					this.driver.progressPanel.setTaskFailed(currentTask);
					exception = e;
				}
				
				if (runner != null)
					runner.finish(exception);
			}
		}
		
		if (exception == null) {
			// Clear out the ant runner.
			if (runner != null)
				runner.finish();
			
			// i.e. no errors so far
			try {
				// Set before any save work so that an IOException is reported against the save
				// step.
				currentTask = messages[10];
				
				// When the save-as panel was shown, the choice follows whether a target name was
				// given; otherwise the earlier saveAsAlternate value stands.
				if (this.driver.showSaveAsPanel) {
					this.driver.saveAsAlternate = this.driver.saveConfigAs != null;
				}
			
				this.driver.progressPanel.setTaskRunning(messages[10]);

				if (this.driver.saveAsAlternate)
					DbConfigurationMgmt.saveAlternateConfiguration(this.driver.dbConfiguration, this.driver.saveConfigAs);
				else
					DbConfigurationMgmt.saveCurrentConfiguration(this.driver.dbConfiguration);
				
				this.driver.progressPanel.setTaskCompleted(messages[10]);
			} catch (IOException e) {
				e.printStackTrace(System.err);
				this.driver.progressPanel.setTaskFailed(currentTask);
				exception = e;
			}
		}

		// On success, failedTask still holds the save step's name, but $3$1 reads it only when
		// error is non-null.
		final String failedTask = currentTask;
		// The cause is preferred so that the dialog shows the inner message; an exception wrapping
		// another exception yields the inner one, and a null exception yields null.
		final Throwable error = (exception != null) ? (exception.getCause() != null ? exception.getCause() : exception) : null;
		
		SwingUtilities.invokeLater(new NewDbSqlServerWizardDriver$3$1(this, error, failedTask));
	}
	
	private static final String[] messages;
	// Decodes the obfuscated strings.
	static
	{
	  // Fifteen slots match the indices 0 to 14 used by run. Each chunk after the first follows a
	  // one-character length prefix, and the second string starts with a length of 15.
	  String[] decoded = new String[15];
	  int decodedCount = 0;
	  String data = "";
	  int dataLength = data.length();
	  int chunkLength = 17;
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
	    chunkLength = 15;
	    pos = -1;
	  }
	  messages = decoded;
	}

	private static char[] unmask(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0xe9;
	  }
	  return chars;
	}

	/**
	 * Each key is chosen by the character's index mod 7, so the keys repeat every seven
	 * characters; the result is interned.
	 */
	private static String decrypt(char[] chars) {
	  for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 7) {
	      case 0:
	        key = 215;
	        break;
	      case 1:
	        key = 43;
	        break;
	      case 2:
	        key = 170;
	        break;
	      case 3:
	        key = 112;
	        break;
	      case 4:
	        key = 248;
	        break;
	      case 5:
	        key = 89;
	        break;
	      default:
	        key = 233;
	        break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	  }
	  return new String(chars).intern();
	}
}
