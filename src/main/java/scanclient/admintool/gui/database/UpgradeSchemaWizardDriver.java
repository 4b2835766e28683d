/*
 * Runs an introduction step, an optional credentials step and a progress step, then hands the
 * upgrade to an UpgradeSchemaTaskRunner on a thread of its own. The credentials step exists only
 * when the configuration lacks an administrator user or password, and getSteps, Next and Back all
 * depend on that one flag. The task list depends on whether a checked service is running when the
 * upgrade starts. The runner receives this driver, whose package-private fields hold the
 * configuration, the entered login and the progress panel.
 */
package scanclient.admintool.gui.database;

import java.util.ArrayList;
import java.util.List;

import scanclient.admintool.DbConfiguration;
import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.GenericInfoPanel;
import scanclient.admintool.gui.ProcessProgressPanel;
import scanclient.admintool.gui.WizardGuiDriver;

import daltetec.util.AntScriptRunner;

/**
 * Wizard upgrading the database schema of a configuration to the version of this installation:
 * an introduction, the administrator's credentials when the configuration holds none, then the
 * upgrade tasks (run by {@link UpgradeSchemaTaskRunner}, stopping and restarting the running
 * services around it).
 */
public class UpgradeSchemaWizardDriver extends WizardGuiDriver {

	private static final String STEP_INTRO = "intro";
	private static final String STEP_CREDENTIALS = "credentials";
	private static final String STEP_PROGRESS = "progress";

	final DbConfiguration dbConfig;
	/** True when the administrator's credentials must be asked for. */
	final boolean credsRequired;
	/**
	 * Set only on Next from the credentials step; when the configuration has its own login they
	 * stay null.
	 */
	String dbAdminUser;
	String dbAdminUserPwd;

	private final GenericInfoPanel introPanel = new GenericInfoPanel();
	private final AdminCredentialsPanel credentialsPanel;
	/**
	 * Five rows, the most tasks startUpgrade can list.
	 */
	final ProcessProgressPanel processPanel = new ProcessProgressPanel("Upgrading the database schema", 5);

	/**
	 * @param dbConfig the configuration of the database to upgrade
	 * @throws AntScriptRunner.AntException when the database script cannot be used
	 */
	public UpgradeSchemaWizardDriver(DbConfiguration dbConfig) throws AntScriptRunner.AntException {
		this.dbConfig = dbConfig;
		String admin = dbConfig.getProperty(DbConfiguration.PROPERTY_DB_ADMIN_USER);
		String adminPwd = dbConfig.getProperty(DbConfiguration.PROPERTY_DB_ADMIN_PWD);
		// An empty value counts as missing, so a configuration with a user but a blank password
		// still asks for the login.
		credsRequired = admin == null || admin.isEmpty() || adminPwd == null || adminPwd.isEmpty();
		credentialsPanel = new AdminCredentialsPanel(dbConfig.getProperty(DbConfiguration.PROPERTY_DB_USER));
		introPanel.setHeading("Upgrade the database schema");
		introPanel.setText("<html>The database schema must be upgraded to the version of this installation.<br>Running services are stopped during the upgrade and started again afterwards."
				+ "<br>Please back up the database before you go on.</html>");
		currentStep = STEP_INTRO;
	}

	@Override
	public String getDialogTitle() {
		return "Database Schema Upgrade";
	}

	@Override
	public WizardStep[] getSteps() {
		List<WizardStep> steps = new ArrayList<WizardStep>();
		steps.add(new WizardStep(introPanel, STEP_INTRO));
		if (credsRequired) {
			steps.add(new WizardStep(credentialsPanel, STEP_CREDENTIALS));
		}
		steps.add(new WizardStep(processPanel, STEP_PROGRESS));
		return steps.toArray(new WizardStep[steps.size()]);
	}

	@Override
	public WizardAction nextClicked() {
		if (STEP_INTRO.equals(currentStep) && credsRequired) {
			return stepAction(STEP_CREDENTIALS);
		}
		if (STEP_CREDENTIALS.equals(currentStep)) {
			if (!credentialsPanel.providedInfoIsValid()) {
				return null;
			}
			dbAdminUser = credentialsPanel.getAdminUser();
			dbAdminUserPwd = credentialsPanel.getAdminPwd();
		}
		// Reached from the intro step when no credentials are needed, or after valid ones were
		// stored.
		if (STEP_INTRO.equals(currentStep) || STEP_CREDENTIALS.equals(currentStep)) {
			return startUpgrade();
		}
		return null;
	}

	@Override
	public WizardAction backClicked() {
		if (STEP_CREDENTIALS.equals(currentStep)) {
			return stepAction(STEP_INTRO);
		}
		// After a failed upgrade, Back leads to the credentials step, or to the intro when that
		// step is not in the wizard.
		if (STEP_PROGRESS.equals(currentStep)) {
			// after a failed upgrade
			return stepAction(credsRequired ? STEP_CREDENTIALS : STEP_INTRO);
		}
		return null;
	}

	/** Shows the tasks and runs them in a thread of their own. */
	private WizardAction startUpgrade() {
		String[] names = UpgradeSchemaTaskRunner.taskNames();
		boolean restart = servicesRunning();
		List<String> tasks = new ArrayList<String>();
		// The second and fifth names are listed only when a service is running; with none running,
		// the list is the first, third and fourth.
		tasks.add(names[0]);
		if (restart) {
			tasks.add(names[1]);
		}
		tasks.add(names[2]);
		tasks.add(names[3]);
		if (restart) {
			tasks.add(names[4]);
		}
		processPanel.setTasks(tasks.toArray(new String[tasks.size()]));
		wizardGui.doAction(stepAction(STEP_PROGRESS));
		// All buttons are disabled (flags 0) before the thread starts.
		wizardGui.doAction(WizardActionType.SET_BUTTONS, Integer.valueOf(0));
		Thread t = new Thread(new UpgradeSchemaTaskRunner(this, tasks), "schema-upgrade");
		t.start();
		return new WizardAction(WizardActionType.GO_BUSY, null);
	}

	private static boolean servicesRunning() {
		ServiceMgmt sm = ServiceMgmt.getInstance();
		// Without a service manager no service counts as running, so the optional tasks are left
		// out.
		if (sm == null) {
			return false;
		}
		for (ServiceMgmt.Service s : new ServiceMgmt.Service[] { ServiceMgmt.Service.WebServer, ServiceMgmt.Service.ReleaseDaemon }) {
			// Only the web server and the release daemon are checked; serviceExists comes first,
			// so a service that is not installed is never queried.
			if (sm.serviceExists(s) && sm.serviceRunning(s)) {
				return true;
			}
		}
		return false;
	}
}
