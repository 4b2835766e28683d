/*
 * Leads the user through three steps: which objects to drop, the administrator's login, and a
 * progress view. Next on the credentials step builds the task list from the confirm panel's
 * choices, shows it, disables every button and runs the tasks on a worker thread. That thread
 * drives the drop targets through one AdminToolAntScriptRunner and deletes the configuration last.
 * It reports each task's state to the progress panel and hands the outcome back to the event
 * thread, which either closes the wizard or offers Back and Close.
 */
package scanclient.admintool.gui.database;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.DbConfiguration;
import scanclient.admintool.DbConfigurationMgmt;
import scanclient.admintool.gui.ProcessProgressPanel;
import scanclient.admintool.gui.WizardGuiDriver;
import scanclient.util.EncryptUtils;

/**
 * Wizard dropping the database of a configuration: what to drop (the schema always, the user
 * and the database on request), the administrator's credentials, then the drop targets of the
 * database script; at the end the configuration is deleted.
 */
public class DropDbWizardDriver extends WizardGuiDriver {

	private static final String STEP_CONFIRM = "confirm";
	private static final String STEP_CREDENTIALS = "credentials";
	private static final String STEP_PROGRESS = "progress";

	static final String TARGET_DROP_SCHEMA = "drop-schema";
	static final String TARGET_DROP_USER = "drop-user";
	static final String TARGET_DROP_DATABASE = "drop-database";

	private static final String TASK_SCHEMA = "Drop the schema";
	private static final String TASK_USER = "Drop the user";
	private static final String TASK_DATABASE = "Drop the database";
	private static final String TASK_CONFIG = "Delete the configuration";

	private final DbConfiguration dbConfig;
	private final String configName;
	/**
	 * Decides whether the active configuration or the one named configName is deleted at the end.
	 */
	private final boolean isActive;

	private final DropDbConfirmPanel confirmPanel = new DropDbConfirmPanel();
	private final AdminCredentialsPanel credentialsPanel;
	private final ProcessProgressPanel progressPanel = new ProcessProgressPanel("Dropping the database", 4);

	/**
	 * @param dbConfig the configuration of the database
	 * @param configName name of the configuration (for one that is not the active one)
	 * @param isActive whether it is the active configuration
	 */
	public DropDbWizardDriver(DbConfiguration dbConfig, String configName, boolean isActive) {
		this.dbConfig = dbConfig;
		this.configName = configName;
		this.isActive = isActive;
		String user = dbConfig.getProperty(DbConfiguration.PROPERTY_DB_USER);
		credentialsPanel = new AdminCredentialsPanel(user);
		confirmPanel.setSchemaName(dbConfig.getProperty(DbConfiguration.PROPERTY_DB_SCHEMA));
		confirmPanel.setUserName(user);
		confirmPanel.setDatabaseName(dbConfig.getProperty(DbConfiguration.PROPERTY_DB_NAME));
		confirmPanel.setPreChecked(true, false, false);
		// Matches the first entry of getSteps, so the first Next click is judged as coming from
		// the confirm step.
		currentStep = STEP_CONFIRM;
	}

	/** Whether the database was dropped. */
	public boolean wizardCompleted() {
		return wizardCompleted;
	}

	@Override
	public String getDialogTitle() {
		return "Drop Database";
	}

	@Override
	public WizardStep[] getSteps() {
		return new WizardStep[] { new WizardStep(confirmPanel, STEP_CONFIRM), new WizardStep(credentialsPanel, STEP_CREDENTIALS),
				new WizardStep(progressPanel, STEP_PROGRESS) };
	}

	@Override
	public WizardAction nextClicked() {
		if (STEP_CONFIRM.equals(currentStep)) {
			return stepAction(STEP_CREDENTIALS);
		}
		// Invalid credentials return null, so the wizard stays on the credentials step.
		if (STEP_CREDENTIALS.equals(currentStep) && credentialsPanel.providedInfoIsValid()) {
			return startDrop(credentialsPanel.getAdminUser(), credentialsPanel.getAdminPwd());
		}
		return null;
	}

	@Override
	public WizardAction backClicked() {
		if (STEP_CREDENTIALS.equals(currentStep)) {
			return stepAction(STEP_CONFIRM);
		}
		// after a failed drop
		return STEP_PROGRESS.equals(currentStep) ? stepAction(STEP_CREDENTIALS) : null;
	}

	private WizardAction startDrop(final String adminUser, final String adminPwd) {
		final List<String> tasks = new ArrayList<String>();
		// The schema is always dropped first and the configuration always deleted last, so the
		// configuration is removed only once every chosen drop has succeeded.
		tasks.add(TASK_SCHEMA);
		if (confirmPanel.getDropUser()) {
			tasks.add(TASK_USER);
		}
		if (confirmPanel.getDropDatabase()) {
			tasks.add(TASK_DATABASE);
		}
		tasks.add(TASK_CONFIG);
		progressPanel.setTasks(tasks.toArray(new String[tasks.size()]));
		// The step is shown and all buttons are disabled (flags 0) before the thread starts, so
		// nothing can be clicked while the tasks run.
		wizardGui.doAction(stepAction(STEP_PROGRESS));
		wizardGui.doAction(WizardActionType.SET_BUTTONS, Integer.valueOf(0));
		new Thread(() -> runTasks(tasks, adminUser, adminPwd), "drop-database").start();
		return new WizardAction(WizardActionType.GO_BUSY, null);
	}

	private void runTasks(List<String> tasks, String adminUser, String adminPwd) {
		// Holds the task in progress, so a failure can mark that row Failed and name it in the
		// message.
		String task = null;
		Exception error = null;
		AdminToolAntScriptRunner runner = null;
		try {
			// If the runner cannot be created, task is still null: no row is marked, and the
			// message is just the exception.
			runner = new AdminToolAntScriptRunner(DbConfigurationMgmt.DBCONFIG_SCRIPT, "dropdb.log", 4);
			runner.setProperties(dbConfig.getProperties());
			runner.setProperty(DbConfiguration.PROPERTY_DB_ADMIN_USER, adminUser);
			// The script gets the configuration's own properties plus the administrator's login,
			// with the password encrypted by EncryptUtils.encryptString.
			runner.setProperty(DbConfiguration.PROPERTY_DB_ADMIN_PWD, EncryptUtils.encryptString(adminPwd));
			// An exception ends the loop, so later tasks stay Waiting; for example, a failed
			// schema drop leaves the configuration in place.
			for (String t : tasks) {
				task = t;
				progressPanel.setTaskRunning(t);
				if (t.equals(TASK_SCHEMA)) {
					runner.runTarget(TARGET_DROP_SCHEMA);
				} else if (t.equals(TASK_USER)) {
					runner.runTarget(TARGET_DROP_USER);
				} else if (t.equals(TASK_DATABASE)) {
					runner.runTarget(TARGET_DROP_DATABASE);
				} else if (isActive) {
					DbConfigurationMgmt.deleteActiveConfiguration();
				} else {
					DbConfigurationMgmt.deleteConfiguration(configName);
				}
				progressPanel.setTaskCompleted(t);
			}
			// Cleared so that a non-null task after the loop always means that task failed.
			task = null;
		} catch (Exception e) {
			e.printStackTrace(System.err);
			error = e;
			if (task != null) {
				progressPanel.setTaskFailed(task);
			}
		} finally {
			if (runner != null) {
				// finish runs whether the tasks succeeded or not, and gets the error or null.
				runner.finish(error);
			}
		}
		final Exception failure = error;
		final String failedTask = task;
		// Dialogs and wizard actions are run on the event thread, since this method runs on the
		// worker.
		SwingUtilities.invokeLater(() -> {
			wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
			if (failure != null) {
				JOptionPane.showMessageDialog(progressPanel, (failedTask != null ? failedTask + " failed: " : "") + failure,
						getDialogTitle(), JOptionPane.ERROR_MESSAGE);
				// Flags 10 are 2 plus 8: Back, which leads back to the credentials step, and
				// Close.
				wizardGui.doAction(WizardActionType.SET_BUTTONS, Integer.valueOf(10));
			} else {
				JOptionPane.showMessageDialog(progressPanel, "The database was dropped.", getDialogTitle(),
						JOptionPane.INFORMATION_MESSAGE);
				// Set before CLOSE so that code reading wizardCompleted after the window closes
				// sees the success.
				wizardCompleted = true;
				wizardGui.doAction(WizardActionType.CLOSE, null);
			}
		});
	}
}
