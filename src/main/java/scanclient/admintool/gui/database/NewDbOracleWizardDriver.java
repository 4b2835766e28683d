/*
 * Drives a five-step Swing wizard that collects Oracle connection and authentication details,
 * checks them against a live database over JDBC, and then creates, initializes and saves a
 * database configuration. nextClicked and backClicked move between steps by comparing currentStep
 * with the step id strings. step1AcquireOracleProperties fills dbConfig and the dbAlreadyExists
 * and showSaveAsPanel flags that the later steps read. step2PerformTasks hands the work to
 * DatabaseTasksRunner on a new thread, and TaskResultReporter reports the result back on the Event
 * Dispatch Thread. Step ids, property keys and most messages come from string tables built in
 * static initializers.
 */
package scanclient.admintool.gui.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.DbConfiguration;
import scanclient.admintool.DbConfigurationMgmt;
import scanclient.admintool.Main;
import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.GenericInfoPanel;
import scanclient.admintool.gui.MainWindow;
import scanclient.admintool.gui.ProcessProgressPanel;
import scanclient.admintool.gui.WizardGuiDriver;
import scanclient.util.StringUtils;

import daltetec.util.AntScriptRunner;

import scanserver.util.hibernate.JdbcAuthUtil;

/**
 * Keeps the wizard's state between button clicks, so each handler depends on fields set by earlier
 * steps, mainly by step1AcquireOracleProperties.
 */
public class NewDbOracleWizardDriver extends NewDbWizardDriverBase {

	/**
	 * Table of 58 strings read at fixed indices throughout the outer class; the index is the only
	 * link between a use site and its text, so reordering entries changes every lookup.
	 */
	private static final String[] stringTable;
	static {
		// Splits the packed text into length-prefixed chunks: the first chunk's length is given up
		// front, and after each chunk the next character of the packed text is read as the length
		// of the following chunk. Each chunk is decoded and stored in the next table slot, in
		// order. When the first packed string is used up, the default branch switches to the
		// second string with its own starting length, and from then on pass 0 handles the end of
		// input.
		final String[] table = new String[58];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = (char) 14;
		int pos = -1;
		outer: while (true) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				// pass is -1 for chunks of the first packed string and 0 for the second, so the
				// same decode call serves both and only the end-of-string handling differs.
				final String decoded = decode(toChars(chunk));
				switch (pass) {
					case 0:
						table[count++] = decoded;
						// This break only leaves the switch, so the code below reads the next
						// chunk of the second string; break outer ends the whole parse after its
						// last chunk.
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						table[count++] = decoded;
						// continue outer restarts at the top, whose pos++ skips the length
						// character just read.
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						// switch to the second packed string
						packed = "";
						packedLength = "".length();
						chunkLength = ',';
						pos = -1;
						break;
				}
				// Skips the length character before taking the next chunk; right after the switch
				// this moves pos from -1 to 0.
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		stringTable = table;
		// Step and task ids are blank finals, so they must be assigned exactly once, here, after
		// the whole table has been filled.
		STEP_INTRO = stringTable[7];
		STEP_SUMMARY = stringTable[18];
		TASK_SAVE_DB_CONFIG = stringTable[45];
		STEP_SAVE = stringTable[26];
		STEP_PROGRESS = stringTable[13];
		TASK_CREATE_SCHEMA = stringTable[5];
		STEP_ORACLE_PROPERTIES = stringTable[50];
		TASK_INITIALIZE_SCHEMA = stringTable[52];
	}

	/**
	 * Step ids are matched with equals in nextClicked and backClicked; task names are the entries
	 * passed to progressPanel.setTasks in step2PerformTasks.
	 */
	private static final String
		STEP_INTRO,
		STEP_ORACLE_PROPERTIES,
		STEP_SAVE,
		STEP_SUMMARY,
		STEP_PROGRESS,
		TASK_CREATE_SCHEMA,
		TASK_INITIALIZE_SCHEMA,
		TASK_SAVE_DB_CONFIG;

	/**
	 * Configuration being built: filled by step1AcquireOracleProperties and performDatabaseChecks,
	 * read back by prepareSummaryPanel, then passed to the Ant runner and saved by
	 * DatabaseTasksRunner on its worker thread.
	 */
	final DbConfiguration dbConfig;

	private final GenericInfoPanel introPanel;
	private final OracleInfoPanel oracleInfoPanel;
	private final NewDbSaveConfigPanel savePanel;
	private final NewDbSummaryPanel summaryPanel;
	/**
	 * Shared with DatabaseTasksRunner, which marks tasks running, completed or failed from its
	 * worker thread, and with TaskResultReporter, which uses it as the parent of its dialogs.
	 */
	final ProcessProgressPanel progressPanel;

	// set when the database already exists; the "create schema" and
	// "initialize schema" tasks are then skipped
	boolean dbAlreadyExists = false;

	// set when a current configuration exists, so the save-as step is shown
	private boolean showSaveAsPanel = false;
	/**
	 * Copied from the panel in step1AcquireOracleProperties; decides both which properties are
	 * stored and which branch prepareSummaryPanel takes.
	 */
	private boolean useCustomUrl;

	/**
	 * Only builds panels and text; nothing touches the database until the user leaves the
	 * properties step. The wizard starts at the intro step.
	 */
	public NewDbOracleWizardDriver(final DbConfiguration dbConfig) {
		this.introPanel = new GenericInfoPanel();
		this.oracleInfoPanel = new OracleInfoPanel();
		this.savePanel = new NewDbSaveConfigPanel();
		this.summaryPanel = new NewDbSummaryPanel();
		this.progressPanel = new ProcessProgressPanel(stringTable[38],
			5);

		this.dbConfig = dbConfig;

		this.introPanel.setHeading(stringTable[43]);
		// The intro text places the product name from Main twice between three table entries.
		this.introPanel.setText(stringTable[39]
			+ Main.getProductName() + stringTable[25]
			+ Main.getProductName() + stringTable[2]);
		this.currentStep = STEP_INTRO;
	}

	@Override
	public String getDialogTitle() {
		return stringTable[12];
	}

	@Override
	public WizardGuiDriver.WizardStep[] getSteps() {
		// A new array is built on each call, but it wraps the same five panel instances, so what
		// the user entered stays in the panels when moving back and forth.
		final WizardGuiDriver.WizardStep steps[] = new WizardGuiDriver.WizardStep[] {
			new WizardGuiDriver.WizardStep(this.introPanel, STEP_INTRO),
			new WizardGuiDriver.WizardStep(this.oracleInfoPanel, STEP_ORACLE_PROPERTIES),
			new WizardGuiDriver.WizardStep(this.savePanel, STEP_SAVE),
			new WizardGuiDriver.WizardStep(this.summaryPanel, STEP_SUMMARY),
			new WizardGuiDriver.WizardStep(this.progressPanel, STEP_PROGRESS)
		};

		return steps;
	}

	/**
	 * Returns null when the current step has no forward move, such as the progress step; the
	 * summary step's handler also returns null because it navigates through wizardGui itself.
	 */
	@Override
	public WizardGuiDriver.WizardAction nextClicked() {
		WizardGuiDriver.WizardAction action = null;

		if (this.currentStep.equals(STEP_INTRO)) {
			action = stepAction(STEP_ORACLE_PROPERTIES);
		} else if (this.currentStep.equals(STEP_ORACLE_PROPERTIES)) {
			action = step1AcquireOracleProperties();
		} else if (this.currentStep.equals(STEP_SAVE)) {
			action = stepOptionalSaveAs(this.savePanel, this.dbConfig,
				STEP_SUMMARY);
		} else if (this.currentStep.equals(STEP_SUMMARY)) {
			action = step2PerformTasks();
		}

		return action;
	}

	@Override
	public WizardGuiDriver.WizardAction backClicked() {
		WizardGuiDriver.WizardAction action = null;

		if (this.currentStep.equals(STEP_PROGRESS)) {
			action = stepAction(STEP_SUMMARY);
		} else if (this.currentStep.equals(STEP_SUMMARY)) {
			// Mirrors the forward path: the save step is visited only when
			// step1AcquireOracleProperties found a current configuration, so otherwise going back
			// from the summary skips it.
			action = stepAction(showSaveAsPanel ? STEP_SAVE : STEP_ORACLE_PROPERTIES);
		} else if (this.currentStep.equals(STEP_SAVE)) {
			action = stepAction(STEP_ORACLE_PROPERTIES);
		} else if (this.currentStep.equals(STEP_ORACLE_PROPERTIES)) {
			action = stepAction(STEP_INTRO);
		}

		return action;
	}

	/**
	 * True while no save-as target has been chosen, that is, while saveConfigAs is null.
	 */
	@SuppressWarnings("unused")
	public boolean savedAsActive() {
		return (this.saveConfigAs == null);
	}

	/**
	 * Validates the panel, builds the JDBC URL and connection properties, probes the database, and
	 * only then records the settings in dbConfig and picks the next step. Returning null keeps the
	 * wizard on this step, which happens on invalid input, a failed check or a failure loading the
	 * current configuration.
	 */
	private WizardGuiDriver.WizardAction step1AcquireOracleProperties() {
		if (!this.oracleInfoPanel.providedInfoIsValid()) { return null; }

		this.useCustomUrl = this.oracleInfoPanel.isUseCustomUrl();

		final String host;
		final String sid;
		final String serviceName;
		final int listenerPort;
		final String authId;
		final String creds;
		final String ticket;
		final String krbConf;
		final JdbcAuthUtil.AuthType authType;
		final Properties props;
		final String url;
		final String existingDbInfo;

		// Set for Kerberos and Os authentication, so performDatabaseChecks also runs its user
		// query; for Native it stays false.
		boolean shouldTestAuthNewUser = false;
		authId = this.oracleInfoPanel.getAuthId();
		creds = this.oracleInfoPanel.getCreds();
		authType = this.oracleInfoPanel.getAuthType();

		// Properties are collected locally so that they reach dbConfig only after
		// performDatabaseChecks returns without throwing.
		props = new Properties();
		// Two keys get the same auth type value; under Native the same id and credentials are
		// likewise stored under two key pairs, keeping both sets of settings identical.
		props.setProperty(stringTable[35], authType.getValue()); 
		props.setProperty(stringTable[53], authType.getValue());
		if (authType == JdbcAuthUtil.AuthType.Native) {
			props.setProperty(stringTable[24],  authId);
			props.setProperty(stringTable[47], creds);
			props.setProperty(stringTable[28],  authId);
			props.setProperty(stringTable[22], creds);
		} else if (authType == JdbcAuthUtil.AuthType.Kerberos) {
			ticket = this.oracleInfoPanel.getTicket();
			krbConf = this.oracleInfoPanel.getKrbConf();

			// Kerberos keys are composed as prefix, auth type value and suffix, for two prefixes
			// with the same four suffixes, giving eight entries whose values match per suffix.
			props.setProperty(stringTable[29] + authType.getValue() + "" + stringTable[51], stringTable[49]);
			props.setProperty(stringTable[29] + authType.getValue() + "" + stringTable[10], stringTable[9]);
			props.setProperty(stringTable[29] + authType.getValue() + "" + stringTable[37], ticket);
			props.setProperty(stringTable[29] + authType.getValue() + "" + stringTable[54], krbConf);
			props.setProperty(stringTable[33] + authType.getValue() + "" + stringTable[51], stringTable[49]);
			props.setProperty(stringTable[33] + authType.getValue() + "" + stringTable[10], stringTable[9]);
			props.setProperty(stringTable[33] + authType.getValue() + "" + stringTable[37], ticket);
			props.setProperty(stringTable[33] + authType.getValue() + "" + stringTable[54], krbConf);

			shouldTestAuthNewUser = true;
		} else if (authType == JdbcAuthUtil.AuthType.Os ){
			shouldTestAuthNewUser = true;
		}

		host = this.oracleInfoPanel.getHost();
		serviceName = this.oracleInfoPanel.getServiceName();
		sid = this.oracleInfoPanel.getSID();
		listenerPort = this.oracleInfoPanel.getListenerPort();
		// a SID without a port falls back to the default listener port
		final String listPort = 
				(!StringUtils.nullOrEmpty(sid) && listenerPort == 0)? ":1521" : ((listenerPort != 0) ? ":" + listenerPort : "");
		// Example: with a SID set and port 0, listPort is ":1521"; with port 1522 it is ":1522"
		// whether or not a SID is set; with no SID and port 0 it is empty. The URL joins the
		// prefix, host, listPort, service name and SID with no separators added here.
		url = (this.useCustomUrl)
			? this.oracleInfoPanel.getCustomUrl()
			: stringTable[32] 
				+ host + listPort + serviceName + sid;

		try {
			existingDbInfo = performDatabaseChecks(url, props, shouldTestAuthNewUser);
		} catch (Exception e) {			
			// Any exception from the checks, including those thrown when a probe query returns no
			// row, is logged together with the URL and shown with its cause.
			System.err.println(String.format(stringTable[56], url));
			e.printStackTrace(System.err);
			JOptionPane.showMessageDialog(this.oracleInfoPanel, 
					stringTable[6] + e.getCause(),
					stringTable[48], JOptionPane.ERROR_MESSAGE);			
			return null;			
		}
		
		// Copies every collected connection property into dbConfig.
		final Enumeration<?> propsE = props.propertyNames();
		while(propsE.hasMoreElements()){
			final String prop = (String)propsE.nextElement();
			this.dbConfig.setProperty(prop, props.getProperty(prop));
		}
		
		// A custom URL is stored whole together with a flag entry; otherwise the parts are stored
		// separately, listPort with its leading colon, and prepareSummaryPanel reads them back.
		if(this.useCustomUrl){
			this.dbConfig.setProperty(stringTable[30], url);
			this.dbConfig.setProperty(stringTable[11], stringTable[9]);
		}else{
			this.dbConfig.setProperty(stringTable[44], host);
			this.dbConfig.setProperty(stringTable[19], serviceName);
			this.dbConfig.setProperty(stringTable[36], sid);
			this.dbConfig.setProperty(stringTable[14], listPort);
	
		}
		
		// A non-null result means the first probe query found a row; the flag later drops the
		// create and initialize tasks and changes the summary message.
		if (existingDbInfo != null) {
			this.dbAlreadyExists = true;
			this.dbConfig.setProperty(stringTable[57], existingDbInfo);
		}
		
		// Whether the save step is shown depends on whether a current configuration can be loaded;
		// a load failure keeps the wizard on this step.
		try {
			this.showSaveAsPanel = (DbConfigurationMgmt
				.loadCurrentConfiguration() != null);
		} catch (final Exception e) {
			e.printStackTrace(System.err);
			JOptionPane.showMessageDialog(this.oracleInfoPanel, 
				stringTable[40]
					+ e, stringTable[48], JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		// The summary is prepared here only when the save step is skipped.
		final String nextStep;
		if (this.showSaveAsPanel) {
			nextStep = STEP_SAVE;
		} else {
			prepareSummaryPanel();
			nextStep = STEP_SUMMARY;
		}
		return stepAction(nextStep);
	}
	
	/**
	 * Opens one connection with properties derived from props by JdbcAuthUtil, runs up to three
	 * queries on one Statement, and closes the statement and the connection in finally blocks on
	 * every path. Returns the first column of the second query when the first query has a row,
	 * otherwise null. Exceptions from connecting or querying propagate to the caller.
	 */
	private String performDatabaseChecks(final String url,
			final Properties props, 
			final boolean shouldTestUser) throws SQLException, Exception{
		String existingDbInfo = null;
		
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(url, JdbcAuthUtil
				.getAuthMiriRiaUserProperties(props));
			
			Statement stmt = conn.createStatement();
			try {
				// Only whether this query returns any row matters; its result set is closed right
				// after the check.
				ResultSet rs = stmt.executeQuery(stringTable[31]);
				final boolean firstQueryHasRow;					
				try {
					firstQueryHasRow = rs.next();
				} finally {
					try {
						rs.close();
					} catch (final Exception e) {
						e.printStackTrace(System.err);
					}
				}

				// When the first query found a row, the second must return one too, or the whole
				// check fails.
				if (firstQueryHasRow) {
					rs = stmt.executeQuery(stringTable[34]);
					if (rs.next()) {
						existingDbInfo = rs.getString(1);
					} else {
						throw new Exception(stringTable[3]);
					}
				}
				// The user query's first column is written into dbConfig directly, before the
				// caller copies its own properties; a query without a row fails the check.
				if(shouldTestUser){
					rs = stmt.executeQuery(stringTable[27]);
					if(rs.next()){
						final String queriedValue = rs.getString(1);
						dbConfig.setProperty(stringTable[21], queriedValue);
					}else{
						throw new Exception(stringTable[55]);
					}
				}
			} finally {
				try {
					stmt.close();
				} catch (final Exception e) {
					// log the close failure but keep going
					e.printStackTrace(System.err);
				}
			}
		} finally {
			// conn stays null when getConnection throws, so the close is skipped.
			if (conn != null) {
				try {
					conn.close();
				} catch (final Exception e) {
					// silently drop JDBC connection shutdown exceptions
				}
			}
		}
		return existingDbInfo;
	}

	/**
	 * Builds the task list, moves to the progress step, sets the buttons and busy state, and
	 * starts the worker. Example: for an existing database the list holds only the save task;
	 * otherwise it holds create, initialize and save, in the order DatabaseTasksRunner runs those
	 * steps.
	 */
	private WizardGuiDriver.WizardAction step2PerformTasks() {
		final List<String> taskList = new ArrayList<String>(3);

		// build up the task list
		if (!this.dbAlreadyExists) {
			taskList.add(TASK_CREATE_SCHEMA);
			taskList.add(TASK_INITIALIZE_SCHEMA);
		}
		taskList.add(TASK_SAVE_DB_CONFIG);

		this.progressPanel.setTasks(taskList.toArray(new String[taskList.size()]));

		// move forward and disable the controls, then start the progress panel
		this.wizardGui.doAction(stepAction(STEP_PROGRESS));
		this.wizardGui.doAction(WizardGuiDriver.WizardActionType.SET_BUTTONS,
			Integer.valueOf(0));
		this.wizardGui.doAction(WizardGuiDriver.WizardActionType.GO_BUSY, null);

		// The Ant targets and the save run off the Event Dispatch Thread so the dialog keeps
		// repainting; results come back through SwingUtilities.invokeLater.
		new Thread(new DatabaseTasksRunner(this)).start();

		// Navigation has already gone through wizardGui, so no further action is returned.
		return null;
	}

	/**
	 * Assembles the summary from the values stored in dbConfig rather than from the panel, so it
	 * shows what will be saved; the auth type is parsed from dbConfig's admin user type.
	 */
	@Override
	protected void prepareSummaryPanel() {
		final JdbcAuthUtil.AuthType authType = JdbcAuthUtil.AuthType
			.parseValue(this.dbConfig.getaAuthAdminUserType());
		final StringBuilder sb = new StringBuilder(stringTable[17]);

		if (this.useCustomUrl) {
			sb.append(stringTable[46]);
		} else {
			final String host = this.dbConfig.getProperty(stringTable[44]);
			final String serviceName = this.dbConfig.getProperty(stringTable[19]);
			final String sid = this.dbConfig.getProperty(stringTable[36]);
			final String port = this.dbConfig.getProperty(stringTable[14]);
			sb.append(stringTable[15]).append(host)
				.append(stringTable[0]);
			// substring(1) drops the first character of each stored part; for the port that is the
			// colon added in step1AcquireOracleProperties, so ":1521" shows as 1521. Empty parts
			// are left out.
			if(!serviceName.equals(""))sb.append(stringTable[20])
				.append(serviceName.substring(1)).append(stringTable[0]);
			if(!sid.equals(""))sb.append(stringTable[1])
				.append(sid.substring(1)).append(stringTable[0]);
			if(!port.equals(""))sb.append(stringTable[23])
				.append(port.substring(1)).append(stringTable[0]);
		}
		sb.append(stringTable[4]).append(
			authType.getDescr()).append(stringTable[0]);
		// Only Native authentication shows a user name, read from one of the keys the auth id was
		// stored under.
		if (authType == JdbcAuthUtil.AuthType.Native) {
			sb
				.append(stringTable[41])
				.append(this.dbConfig.getProperty(stringTable[28])).append(stringTable[0]);
		}
		sb.append(stringTable[16]);
		this.summaryPanel.setSummary(sb.toString());

		// The message follows dbAlreadyExists, the same flag that decides whether the create and
		// initialize tasks run.
		if (this.dbAlreadyExists) {
			this.summaryPanel
				.setMessage(stringTable[8]);
		} else {
			this.summaryPanel
				.setMessage(stringTable[42]);
		}
	}

	/**
	 * Prepares a chunk for decode; a one-character chunk gets an extra XOR on its only character
	 * before the positional keys are applied.
	 */
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of seven fixed keys chosen by its position modulo 7,
	 * and returns the interned result so equal strings share one instance.
	 */
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 7) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 232;
					break;
				case 3:
					key = 18;
					break;
				case 4:
					key = 100;
					break;
				case 5:
					key = 252;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Does the database work on a background thread: the Ant create and initialize targets when
	 * the database is new, then the configuration save, which is skipped once an earlier task has
	 * recorded a failure. failedTask names the task most recently started, so an error can be tied
	 * to it, and the outcome goes to TaskResultReporter on the Event Dispatch Thread.
	 */
	private static class DatabaseTasksRunner implements Runnable {

		final NewDbOracleWizardDriver driver;

		DatabaseTasksRunner(final NewDbOracleWizardDriver driver) {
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
				// The runner receives all dbConfig properties before any target runs.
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
					// A property produced by the first target is copied back into dbConfig, so the
					// later save includes it.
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
						// With a save-as target chosen, an alternate configuration is written;
						// otherwise dbConfig is saved as the current configuration.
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
					// A non-Ant exception is wrapped, so the cause taken below is the original
					// exception.
					if (e instanceof AntScriptRunner.AntException) {
						t = e;
					} else {
						t = new Exception(e);
					}
				}
			}

			// Only the cause travels to the reporter, which shows the error dialog when it is
			// non-null and otherwise takes the success path.
			final Throwable cause = t != null ? t.getCause() : null;
			SwingUtilities.invokeLater(new TaskResultReporter(this, cause, failedTask));
		}

		/**
		 * The runner's own string table, built by the same chunk scheme with its own lengths and
		 * keys; its indices are unrelated to the outer table's.
		 */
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

		/**
		 * Same positional XOR scheme as the outer decode, with a different set of seven keys.
		 */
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

		/**
		 * Runs on the Event Dispatch Thread after the worker ends: on error it shows the failed
		 * task and message and sets the buttons again; on success it offers to restart running
		 * services, marks the wizard completed and closes it.
		 */
		private static class TaskResultReporter implements Runnable {

			/**
			 * Three messages read from a single packed string; with no second string, the loop
			 * stops as soon as pos reaches the end.
			 */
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

			final DatabaseTasksRunner owner;

			TaskResultReporter(final DatabaseTasksRunner owner,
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
						// A service counts only when it both exists and runs; each running one is
						// restarted, and only after the user confirms.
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
						// Without a ServiceMgmt instance no service state can be checked, so the
						// restart message is shown instead.
						MainWindow.showRestartMessage(owner.driver.progressPanel);
					}


					// wizardCompleted is set before CLOSE so it is already true when the dialog
					// closes.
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
	}
}
