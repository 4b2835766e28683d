package scanclient.admintool.gui.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.DbConfiguration;
import scanclient.admintool.DbConfigurationMgmt;
import scanclient.admintool.Main;
import scanclient.admintool.gui.GenericInfoPanel;
import scanclient.admintool.gui.ProcessProgressPanel;
import scanclient.admintool.gui.WizardGuiDriver.WizardAction;
import scanclient.admintool.gui.WizardGuiDriver.WizardActionType;
import scanclient.admintool.gui.WizardGuiDriver.WizardStep;

import daltetec.util.AntScriptRunner.AntException;

import scanserver.util.hibernate.JdbcAuthUtil;
import scanserver.util.hibernate.JdbcAuthUtil.AuthType;

/**
 * New SQL Server database wizard.
 */
public class NewDbSqlServerWizardDriver extends NewDbWizardDriverBase {
    private static final String DEFAULT_INSTANCE;

    // wizard steps
    private static final String STEP_INTRO;
    private static final String STEP_SERVER_INFO;
    private static final String STEP_DB_INFO;
    private static final String STEP_SAVE_AS;
    private static final String STEP_SUMMARY;
    private static final String STEP_PROGRESS;

    // step tasks
    private static final String TASK_CREATE_DB;
    private static final String TASK_CREATE_LOGIN;
    private static final String TASK_GENERATE_USERNAME;
    private static final String TASK_CREATE_USER;
    private static final String TASK_CREATE_SCHEMA;
    private static final String TASK_INITIALIZE;
    private static final String TASK_SAVE_CONFIGURATION;

    private static final String TITLE_PROGRESS_PANEL;

    // all wizard panels
    private final GenericInfoPanel introPanel = new GenericInfoPanel();
    private final SqlServerInstanceInfoPanel dbServerPanel = new SqlServerInstanceInfoPanel("");
    private final SqlServerDbInfoPanel dbPanel = new SqlServerDbInfoPanel();
    private final NewDbSaveConfigPanel savePanel = new NewDbSaveConfigPanel();
    private final NewDbSummaryPanel sumPanel = new NewDbSummaryPanel();
    final ProcessProgressPanel progressPanel = new ProcessProgressPanel(TITLE_PROGRESS_PANEL, 5);

    final DbConfiguration dbConfiguration;
    private final boolean createImmediately;
    final boolean restartServices;

    // what has to be created; set by the database info step or the constructor
    boolean createDatabase;
    boolean createSchema;
    boolean createUser;
    boolean createLogin;
    boolean generateUsername;

    // configuration for the server
    private String instanceName;
    private int tcpPort;
    private String jdbcUrl;

    /** Whether the save-as step is part of the wizard. */
    boolean showSaveAsPanel = false;

    boolean saveAsAlternate = false;

    static {
        // decrypt the string table: two segments of chunks, each chunk after
        // the first one is preceded by its length
        final String[] strings = new String[83];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u001f';
        int offset = -1;
        chunks:
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int segment = -1;
            while (true) {
                String decrypted = decryptString(decryptChars(chunk));
                switch (segment) {
                    case 0:
                        strings[count++] = decrypted;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break chunks;
                    default:
                        strings[count++] = decrypted;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            continue chunks;
                        }
                        data = "";
                        length = data.length();
                        chunkLength = ':';
                        offset = -1;
                        break;
                }
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                segment = 0;
            }
        }
        encodedStrings = strings;

        String[] strings1 = NewDbSqlServerWizardDriver.encodedStrings;
        TASK_CREATE_DB = strings1[17];
        STEP_INTRO = strings1[23];
        TASK_SAVE_CONFIGURATION = strings1[78];
        STEP_SERVER_INFO = strings1[19];
        TASK_CREATE_USER = strings1[66];
        DEFAULT_INSTANCE = strings1[46];
        TASK_CREATE_LOGIN = strings1[16];
        TASK_INITIALIZE = strings1[10];
        STEP_DB_INFO = strings1[50];
        TASK_GENERATE_USERNAME = strings1[61];
        STEP_SUMMARY = strings1[37];
        TASK_CREATE_SCHEMA = strings1[73];
        STEP_PROGRESS = strings1[55];
        STEP_SAVE_AS = strings1[24];
        TITLE_PROGRESS_PANEL = strings1[65];

        SYSTEM_CATALOGS = new HashSet<String>();
        Set<String> set = NewDbSqlServerWizardDriver.SYSTEM_CATALOGS;
        String[] strings2 = NewDbSqlServerWizardDriver.encodedStrings;
        set.add(strings2[51]);
        NewDbSqlServerWizardDriver.SYSTEM_CATALOGS.add(strings2[63]);
        NewDbSqlServerWizardDriver.SYSTEM_CATALOGS.add(strings2[7]);
        NewDbSqlServerWizardDriver.SYSTEM_CATALOGS.add(strings2[5]);
    }

    private static final Set<String> SYSTEM_CATALOGS;

    /**
     * Create the database wizard driver with the given database
     * configuration. If {@code createImmediately} is set, the wizard starts
     * at the progress step and creates database, schema and user right away.
     *
     * @param restartServices whether services are restarted
     */
    public NewDbSqlServerWizardDriver(DbConfiguration dbConfiguration, boolean createImmediately, boolean restartServices)
            throws ClassNotFoundException {
        this.dbConfiguration = dbConfiguration;
        this.restartServices = restartServices;
        this.createImmediately = createImmediately;
        if (createImmediately) {
            currentStep = STEP_PROGRESS;
            createUser = true;
            createSchema = true;
            createDatabase = true;
        } else {
            currentStep = STEP_INTRO;
            introPanel.setHeading(encodedStrings[35]);
            introPanel.setText(encodedStrings[42] + Main.getProductName() + encodedStrings[60]);
        }
    }

    @Override
    public String getDialogTitle() {
        return encodedStrings[9];
    }

    @Override
    public WizardStep[] getSteps() {
        WizardStep[] steps = new WizardStep[6];
        steps[0] = new WizardStep(introPanel, STEP_INTRO);
        steps[1] = new WizardStep(dbServerPanel, STEP_SERVER_INFO);
        steps[2] = new WizardStep(dbPanel, STEP_DB_INFO);
        steps[3] = new WizardStep(savePanel, STEP_SAVE_AS);
        steps[4] = new WizardStep(sumPanel, STEP_SUMMARY);
        steps[5] = new WizardStep(progressPanel, STEP_PROGRESS);
        return steps;
    }

    @Override
    public String getInitialStep() {
        return currentStep;
    }

    @Override
    public void wizardAppearing() {
        if (createImmediately) step3PerformTasks();
    }

    @Override
    public WizardAction nextClicked() {
        if (currentStep.equals(STEP_INTRO)) {
            return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_SERVER_INFO);
        } else if (currentStep.equals(STEP_SERVER_INFO)) {
            return step1AcquireServerInfo();
        } else if (currentStep.equals(STEP_DB_INFO)) {
            return step2AcquireDbInfo();
        } else if (currentStep.equals(STEP_SAVE_AS)) {
            return stepOptionalSaveAs(savePanel, dbConfiguration, STEP_SUMMARY);
        } else if (currentStep.equals(STEP_SUMMARY)) {
            return step3PerformTasks();
        }
        return null;
    }

    @Override
    public WizardAction backClicked() {
        if (currentStep.equals(STEP_PROGRESS)) {
            return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_SERVER_INFO);
        } else if (currentStep.equals(STEP_SUMMARY)) {
            if (showSaveAsPanel) {
                return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_SAVE_AS);
            } else {
                return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_DB_INFO);
            }
        } else if (currentStep.equals(STEP_SAVE_AS)) {
            return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_DB_INFO);
        } else if (currentStep.equals(STEP_DB_INFO)) {
            return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_SERVER_INFO);
        } else if (currentStep.equals(STEP_SERVER_INFO)) {
            return new WizardAction(WizardActionType.GO_TO_STEP, currentStep = STEP_INTRO);
        }
        return null;
    }

    /**
     * Return if we are using the "save as" feature of the panel.
     *
     * @return true if save as is active
     */
    public boolean savedAsActive() {
        return !saveAsAlternate;
    }

    // initiates access and returns a busy signal
    private WizardAction step1AcquireServerInfo() {
        if (!dbServerPanel.providedInfoIsValid()) return null;

        // info that we use later also, so collect it now
        final String host = dbServerPanel.getHost();
        final String instance = dbServerPanel.getInstance();
        final int port = dbServerPanel.getPort();
        final String authId = dbServerPanel.getAuthId();
        final String creds = dbServerPanel.getCreds();
        final AuthType authType = dbServerPanel.getAuthType();

        // build up an admin properties to test them first
        final Properties adminAuth = new Properties();
        adminAuth.setProperty(encodedStrings[1], encodedStrings[6]);
        adminAuth.setProperty(encodedStrings[0], authType.getValue());

        if (authType == AuthType.Native) {
            adminAuth.setProperty(encodedStrings[53], authId);
            adminAuth.setProperty(encodedStrings[18], creds);
        } else if (authType == AuthType.Kerberos) {
            final String ticket = dbServerPanel.getTicket();
            final String krbConf = dbServerPanel.getKrbConf();
            adminAuth.setProperty(encodedStrings[3] + authType.getValue() + "" + encodedStrings[71], encodedStrings[4]);
            adminAuth.setProperty(encodedStrings[3] + authType.getValue() + "" + encodedStrings[31], encodedStrings[67]);
            adminAuth.setProperty(encodedStrings[3] + authType.getValue() + "" + encodedStrings[8], ticket);
            adminAuth.setProperty(encodedStrings[3] + authType.getValue() + "" + encodedStrings[27], krbConf);
        } else if (authType == AuthType.Os) {
            adminAuth.setProperty(encodedStrings[3] + authType.getValue() + "" + encodedStrings[71], encodedStrings[4]);
        }

        final StringBuilder url = new StringBuilder(encodedStrings[43]);
        url.append(host);
        if (!instance.equals("")) url.append("").append(instance);
        if (port != 0) url.append("").append(port);

        // do an initial check to verify the admin credentials and collect the
        // catalogs for the panel to present.  do this in another thread so
        // that the panel can show busy indicator
        new SwingWorker<ServerInfo, Void>() {
            private static final String[] workerStrings;

            static {
                // decrypt the string table of this worker
                final String[] strings = new String[9];
                int count = 0;
                String data = "";
                int length = data.length();
                char chunkLength = '\r';
                int offset = -1;
                chunks:
                while (true) {
                    offset++;
                    String chunk = data.substring(offset, offset + chunkLength);
                    int segment = -1;
                    while (true) {
                        String decrypted = decryptWorkerString(decryptWorkerChars(chunk));
                        switch (segment) {
                            case 0:
                                strings[count++] = decrypted;
                                if ((offset += chunkLength) < length) {
                                    chunkLength = data.charAt(offset);
                                    break;
                                }
                                break chunks;
                            default:
                                strings[count++] = decrypted;
                                if ((offset += chunkLength) < length) {
                                    chunkLength = data.charAt(offset);
                                    continue chunks;
                                }
                                data = "";
                                length = data.length();
                                chunkLength = '\u0005';
                                offset = -1;
                                break;
                        }
                        offset++;
                        chunk = data.substring(offset, offset + chunkLength);
                        segment = 0;
                    }
                }
                workerStrings = strings;
            }

            @Override
            protected ServerInfo doInBackground() throws Exception {
                Connection c = null;
                try {
                    c = openConnection(url.toString(), adminAuth, true);

                    ServerInfo sinfo = new ServerInfo();
                    setAdminPerms(sinfo, url.toString(), adminAuth);

                    sinfo.catalogs = getCatalogs(c);
                    sinfo.schemata = getSchemata(c, sinfo.catalogs);
                    sinfo.users    = getDbUsers(c, sinfo.schemata, sinfo.isSaLogin);
                    return sinfo;
                } finally {
                    if (c !=null) c.close();
                }
            }

            @Override
            protected void done() {
                ServerInfo sinfo = null;
                try {
                    sinfo = get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    e.printStackTrace(System.err);
                    JOptionPane.showMessageDialog(dbServerPanel,
                            workerStrings[1] + e.getCause(),
                            workerStrings[7], JOptionPane.ERROR_MESSAGE);
                    wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
                    return;
                }

                // a login without sysadmin rights must at least see some catalogs
                if (!sinfo.isSaLogin) {
                    if (sinfo.catalogs.isEmpty()) {
                        JOptionPane.showMessageDialog(dbServerPanel,
                                workerStrings[4],
                                workerStrings[7], JOptionPane.ERROR_MESSAGE);
                        wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
                        return;
                    } else {
                        JOptionPane.showMessageDialog(dbServerPanel,
                                workerStrings[6],
                                workerStrings[8], JOptionPane.INFORMATION_MESSAGE);
                    }
                }

                // store the server and the admin authentication in the configuration
                dbConfiguration.setProperty(workerStrings[3], host);
                for (Enumeration<?> e = adminAuth.propertyNames(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    dbConfiguration.setProperty(name, adminAuth.getProperty(name));
                }

                // write the instance and/or TCP port to configuration if given
                instanceName = null;
                if (!instance.equals(""))
                {
                    dbConfiguration.setProperty(workerStrings[2], "" + instance);
                    instanceName = instance;
                }

                tcpPort = 0;
                if (port != 0)
                {
                    dbConfiguration.setProperty(workerStrings[5], "" + port);
                    tcpPort = port;
                }

                jdbcUrl = url.toString();

                // proceed to the next dialog step
                dbPanel.setDatabases(sinfo.catalogs);
                dbPanel.setSchemata(sinfo.schemata);
                dbPanel.setUsers(sinfo.users);
                dbPanel.setIsAdmin(sinfo.isSaLogin);
                wizardGui.doAction(WizardActionType.GO_TO_STEP, currentStep = workerStrings[0]);
            }

            private static char[] decryptWorkerChars(String text) {
                char[] chars = text.toCharArray();
                if (chars.length < 2) chars[0] ^= 0xc1;
                return chars;
            }

            private static String decryptWorkerString(char[] chars) {
                for (int pos = 0; pos < chars.length; pos++) {
                    switch (pos % 7) {
                        case 0: chars[pos] ^= 0x8a; break;
                        case 1: chars[pos] ^= 0xfd; break;
                        case 2: chars[pos] ^= 0x24; break;
                        case 3: chars[pos] ^= 0x33; break;
                        case 4: chars[pos] ^= 0xe5; break;
                        case 5: chars[pos] ^= 0xc8; break;
                        default: chars[pos] ^= 0xc1;
                    }
                }
                return new String(chars).intern();
            }
        }.execute();

        return new WizardAction(WizardActionType.GO_BUSY, null);
    }

    // initiates access and returns a busy signal
    private WizardAction step2AcquireDbInfo() {
        if (!dbPanel.providedInfoIsValid()) return null;

        // collect the details for the panel while it is showing
        final AuthType authType = dbPanel.getAuthType();
        final boolean createNewDb = dbPanel.createNewDatabase();
        final boolean createNewSchema = createNewDb && dbPanel.createNewSchema();
        final boolean createNewLogin = createNewDb && createNewSchema && dbPanel.createNewAuthId() &&
                authType == AuthType.Native;
        final boolean createNewUser = (createNewDb && createNewSchema && dbPanel.createNewAuthId() &&
                createNewLogin) || authType == AuthType.Kerberos || authType == AuthType.Os;
        final boolean generateUN = authType != AuthType.Native;

        final String database = dbPanel.getDatabase();
        final String schema = dbPanel.getSchema();
        final String authId = dbPanel.getAuthId();
        final String creds = dbPanel.getCreds();

        // build up properties with the user credentials so we can later
        // check them
        final Properties userAuth = new Properties();
        userAuth.setProperty(encodedStrings[56], authType.getValue());

        if (authType == AuthType.Native) {
            userAuth.setProperty(encodedStrings[30], authId);
            userAuth.setProperty(encodedStrings[39], creds);
        } else if (authType == AuthType.Kerberos) {
            final String ticket = dbPanel.getTicket();
            final String krbConf = dbPanel.getKrbConf();
            userAuth.setProperty(encodedStrings[26] + authType.getValue() + "" + encodedStrings[71], encodedStrings[4]);
            userAuth.setProperty(encodedStrings[26] + authType.getValue() + "" + encodedStrings[31], encodedStrings[67]);
            userAuth.setProperty(encodedStrings[26] + authType.getValue() + "" + encodedStrings[8], ticket);
            userAuth.setProperty(encodedStrings[26] + authType.getValue() + "" + encodedStrings[27], krbConf);
        } else if (authType == AuthType.Os) {
            userAuth.setProperty(encodedStrings[26] + authType.getValue() + "" + encodedStrings[71], encodedStrings[4]);
        }

        // check the functional credentials in another thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                String error = null;
                String uuid = null;
                DatabaseInfo dbInfo = new DatabaseInfo();
                try {
                    // check that the user credentials can connect
                    if (generateUN) openConnection(jdbcUrl, userAuth, false).close();

                    // if the schema already exists, verify schema can be used
                    if (!createNewSchema) {
                        Connection dbc = openConnection(jdbcUrl, dbConfiguration.getProperties(), true);
                        try {
                            uuid = checkSchemaIsCompatible(database, schema, dbc);
                            dbInfo.chkSchemaPopulated = uuid != null;
                        } finally {
                            dbc.close();
                        }
                    }

                    // if the user already exists, verify this user can be used
                    if (!createNewUser && !createNewSchema) {
                        dbInfo.chkFunctionalCredentials = checkFunctionalUser(jdbcUrl, schema, userAuth);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                    error = e.toString();
                }

                // proceed to next step on event thread
                final String error1 = error;
                final String uuid1 = uuid;
                SwingUtilities.invokeLater(new Runnable() {
                    private static final String[] resultStrings;

                    static {
                        // decrypt the string table of this task
                        final String[] strings = new String[13];
                        int count = 0;
                        String data = "";
                        int length = data.length();
                        char chunkLength = '\u0011';
                        int offset = -1;
                        chunks:
                        while (true) {
                            offset++;
                            String chunk = data.substring(offset, offset + chunkLength);
                            int segment = -1;
                            while (true) {
                                String decrypted = decryptResultString(decryptResultChars(chunk));
                                switch (segment) {
                                    case 0:
                                        strings[count++] = decrypted;
                                        if ((offset += chunkLength) < length) {
                                            chunkLength = data.charAt(offset);
                                            break;
                                        }
                                        break chunks;
                                    default:
                                        strings[count++] = decrypted;
                                        if ((offset += chunkLength) < length) {
                                            chunkLength = data.charAt(offset);
                                            continue chunks;
                                        }
                                        data = "";
                                        length = data.length();
                                        chunkLength = '\u0011';
                                        offset = -1;
                                        break;
                                }
                                offset++;
                                chunk = data.substring(offset, offset + chunkLength);
                                segment = 0;
                            }
                        }
                        resultStrings = strings;
                    }

                    @Override
                    public void run() {
                        if (error1 != null) {
                            JOptionPane.showMessageDialog(dbPanel,
                                    resultStrings[10] + error1,
                                    resultStrings[5], JOptionPane.ERROR_MESSAGE);
                            wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
                            return;
                        }

                        // ask to confirm schema, if specified, but not defined
                        if (!createNewSchema && !dbInfo.chkSchemaPopulated) {
                            int answer = JOptionPane.showConfirmDialog(dbPanel,
                                    resultStrings[9] + Main.getProductName() + resultStrings[4],
                                    resultStrings[12], JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            if (answer != JOptionPane.OK_OPTION) {
                                wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
                                return;
                            }
                        }

                        // reject user credentials that could not be verified
                        if (!createNewUser && !dbInfo.chkFunctionalCredentials) {
                            JOptionPane.showMessageDialog(dbPanel,
                                    resultStrings[2] + authId +
                                    resultStrings[8],
                                    resultStrings[5], JOptionPane.ERROR_MESSAGE);
                            wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
                            return;
                        }

                        // commit invalidating changes at this point
                        dbConfiguration.setProperty(resultStrings[3], database);
                        dbConfiguration.setProperty(resultStrings[0], schema);
                        for (Enumeration<?> e = userAuth.propertyNames(); e.hasMoreElements();) {
                            String name = (String) e.nextElement();
                            dbConfiguration.setProperty(name, userAuth.getProperty(name));
                        }
                        if (!createNewSchema) {
                            dbConfiguration.setProperty(resultStrings[1], uuid1);
                        }

                        // remember what has to be created
                        createDatabase = createNewDb;
                        createSchema = createNewSchema;
                        createLogin = createNewLogin;
                        generateUsername = generateUN;
                        createUser = createNewUser;

                        // with an existing configuration, offer the save-as step
                        Object headConfig = null;
                        try {
                            headConfig = DbConfigurationMgmt.loadCurrentConfiguration();
                        } catch (Exception e1) {
                            e1.printStackTrace(System.err);
                            JOptionPane.showMessageDialog(dbPanel,
                                    resultStrings[6] + e1,
                                    resultStrings[5], JOptionPane.ERROR_MESSAGE);
                            wizardGui.doAction(WizardActionType.RESUME_BUSY, null);
                            return;
                        }
                        String nextStep;
                        if (headConfig != null) {
                            nextStep = resultStrings[11];
                            showSaveAsPanel = true;
                        } else {
                            prepareSummaryPanel();
                            nextStep = resultStrings[7];
                            showSaveAsPanel = saveAsAlternate = false;
                        }

                        wizardGui.doAction(WizardActionType.GO_TO_STEP, currentStep = nextStep);
                    }

                    private static char[] decryptResultChars(String text) {
                        char[] chars = text.toCharArray();
                        if (chars.length < 2) chars[0] ^= 0x61;
                        return chars;
                    }

                    private static String decryptResultString(char[] chars) {
                        for (int pos = 0; pos < chars.length; pos++) {
                            switch (pos % 7) {
                                case 0: chars[pos] ^= 0x81; break;
                                case 1: chars[pos] ^= 0x29; break;
                                case 2: chars[pos] ^= 0xf1; break;
                                case 3: chars[pos] ^= 0x40; break;
                                case 4: chars[pos] ^= 0x57; break;
                                case 5: chars[pos] ^= 0xc3; break;
                                default: chars[pos] ^= 0x61;
                            }
                        }
                        return new String(chars).intern();
                    }
                });
            }
        }).start();

        return new WizardAction(WizardActionType.GO_BUSY, null);
    }

    @Override
    protected void prepareSummaryPanel() {
        final StringBuilder summary;
        final AuthType authType = AuthType.parseValue(dbConfiguration.getaAuthUserType());
        final String authUserName = dbConfiguration.getProperty(encodedStrings[57]);
        final String authUserSchema = dbConfiguration.getProperty(encodedStrings[69]);
        final String authUserId = dbConfiguration.getProperty(encodedStrings[30]);

        summary = new StringBuilder(encodedStrings[80]);
        summary.append(encodedStrings[44]).append(dbConfiguration.getProperty(encodedStrings[49])).append(encodedStrings[34]);
        if (instanceName != null) summary.append(encodedStrings[22]).append(instanceName).append(encodedStrings[34]);
        if (tcpPort != 0) summary.append(encodedStrings[74]).append(tcpPort).append(encodedStrings[34]);
        summary.append(encodedStrings[40]).append(dbConfiguration.getProperty(encodedStrings[53])).append(encodedStrings[34]);
        summary.append(encodedStrings[70]).append(authUserName).append(encodedStrings[34]);
        summary.append(encodedStrings[62]).append(authUserSchema).append(encodedStrings[34]);
        summary.append(encodedStrings[68]).append(authType.getDescr()).append(encodedStrings[34]);
        if (authType == AuthType.Native) {
            summary.append(encodedStrings[58]).append(authUserId).append(encodedStrings[34]);
        }
        summary.append(encodedStrings[72]);

        sumPanel.setSummary(summary.toString());
        if (createDatabase || createSchema || createLogin || createUser) {
            sumPanel.setMessage(encodedStrings[12]);
        } else {
            sumPanel.setMessage(encodedStrings[13]);
        }
    }

    // initiates access and returns a busy signal
    private WizardAction step3PerformTasks() {

        // 1) Configure named tasks
        List<String> tasks = new ArrayList<String>(4);
        if (createDatabase) tasks.add(TASK_CREATE_DB);
        if (createLogin) tasks.add(TASK_CREATE_LOGIN);
        if (generateUsername) tasks.add(TASK_GENERATE_USERNAME);
        if (createUser) tasks.add(TASK_CREATE_USER);
        if (createSchema) {
            tasks.add(TASK_CREATE_SCHEMA);
            tasks.add(TASK_INITIALIZE);
        }
        tasks.add(TASK_SAVE_CONFIGURATION);
        progressPanel.setTasks(tasks.toArray(new String[tasks.size()]));

        // 2) Show the progress step, reset the buttons and go busy
        wizardGui.doAction(WizardActionType.GO_TO_STEP, currentStep = STEP_PROGRESS);
        wizardGui.doAction(WizardActionType.SET_BUTTONS, Integer.valueOf(0));
        wizardGui.doAction(WizardActionType.GO_BUSY, null);

        // 3) Start doing the work
        new Thread(new NewDbSqlServerWizardDriver$3(this)).start();

        // nothing to do for the wizard panel
        return null;
    }

    private Connection openConnection(String url, Properties props, boolean asAdmin) throws SQLException {
        final Properties jdbcProperties;
        if (asAdmin) {
            jdbcProperties = JdbcAuthUtil.getAuthAdminUserProperties(props);
        } else {
            jdbcProperties = JdbcAuthUtil.getAuthMiriRiaUserProperties(props);
        }
        return DriverManager.getConnection(url, jdbcProperties);
    }

    protected List<String> getCatalogs(Connection c) throws SQLException {
        List<String> catalogs = new ArrayList<String>();
        ResultSet rs = c.getMetaData().getCatalogs();
        try {
            while (rs.next())
                catalogs.add(rs.getString(encodedStrings[75]));
        } finally {
            rs.close();
        }

        // strip off system catalogs from the list
        for (ListIterator<String> i = catalogs.listIterator(); i.hasNext();) {
            if (SYSTEM_CATALOGS.contains(i.next())) {
                i.remove();
            }
        }

        return catalogs;
    }

    private Map<String, List<String>> getSchemata(Connection c, List<String> catalogs) throws SQLException {
        Map<String, List<String>> schemata = new HashMap<String, List<String>>(catalogs.size());
        List<String> failures = new ArrayList<String>();
        Statement s = c.createStatement();
        try {
            for (String catalog : catalogs) {
                try {
                    ResultSet rs = s.executeQuery(encodedStrings[79] + catalog + encodedStrings[77]);
                    try {
                        List<String> schema = new ArrayList<String>();
                        while (rs.next()) {
                            schema.add(rs.getString(1));
                        }
                        schemata.put(catalog, schema);
                    } finally {
                        rs.close();
                    }
                } catch (SQLException e) {
                    System.err.println(encodedStrings[33] + catalog);
                    e.printStackTrace(System.err);
                    failures.add(catalog);
                }
            }
            catalogs.removeAll(failures);
            return schemata;
        } finally {
            s.close();
        }
    }

    private Map<String, List<String>> getDbUsers(Connection c, Map<String, List<String>> schemata, boolean isSaLogin)
            throws SQLException
    {
        Map<String, List<String>> users = new HashMap<String, List<String>>(schemata.size());
        Statement s = c.createStatement();
        try {
            String query;
            for (Map.Entry<String, List<String>> e : schemata.entrySet()) {
                String catalog = e.getKey();
                List<String> value = e.getValue();
                for (String schema : value) {

                    // the query depends on the rights of the login
                    if (isSaLogin) query = encodedStrings[81] + catalog + encodedStrings[59] + schema + "";
                    else           query = encodedStrings[45] + schema + "";

                    try {
                        List<String> schemaUsers = new ArrayList<String>();
                        ResultSet rs = s.executeQuery(query);
                        try {
                            while (rs.next()) {
                                schemaUsers.add(rs.getString(1));
                            }
                            users.put(DbConfigurationMgmt.getDbSchemaKey(catalog, schema), schemaUsers);
                        } finally {
                            rs.close();
                        }
                    } catch (SQLException e2) {
                        System.err.println(encodedStrings[15] + catalog + encodedStrings[36] + schema);
                        e2.printStackTrace(System.err);
                    }
                }
            }

            // get the global list
            try {
                List<String> globalUsers = new ArrayList<String>();
                ResultSet rsG = s.executeQuery(encodedStrings[82]);
                try {
                    while (rsG.next()) {
                        globalUsers.add(rsG.getString(1));
                    }
                    users.put("", globalUsers);
                } finally {
                    rsG.close();
                }
            } catch (SQLException e) {
                System.err.println(encodedStrings[11]);
                e.printStackTrace(System.err);
            }

            return users;
        } finally {
            s.close();
        }
    }

    private String checkSchemaIsCompatible(String database, String schema, Connection c) throws SQLException {
        ResultSet rs = c.getMetaData().getTables(database,
                schema, encodedStrings[20], null);
        try {
            if (!rs.next()) return null;
        } finally {
            rs.close();
        }

        // the table exists; its first row must carry the expected value
        Statement s = c.createStatement();
        try {
            ResultSet rsv = s.executeQuery(encodedStrings[52] + database + encodedStrings[38] + schema + encodedStrings[32]);
            try {
                if (!rsv.next()) return null;

                try {
                    if (!rsv.getString(encodedStrings[25]).equals(encodedStrings[28]))
                        return null;
                } catch (SQLException e2) {
                    return null;
                }

                try {
                    return rsv.getString(encodedStrings[21]);
                } catch (SQLException e) {
                    return null;
                }
            } finally {
                rsv.close();
            }
        } finally {
            s.close();
        }
    }

    // returns whether the user may access the schema; true if no schema is given
    private boolean checkFunctionalUser(String jdbcUrl, String schema, Properties authUser)
            throws AntException
    {
        if (schema == null || schema.isEmpty()) return true;
         else return checkUserHasSchemaAccess(jdbcUrl, schema, authUser);
    }

    private static void setAdminPerms(ServerInfo sinfo, String adminServerUrl, Properties adminCredentials)
            throws AntException
    {
        AdminToolAntScriptRunner ant = null;
        try {
            ant = execGetLoginPerms(adminServerUrl, "", "", adminCredentials, true);
            sinfo.isSaLogin = encodedStrings[4].equals(ant.getProperty(encodedStrings[29]));
        } finally {
            if (ant != null) ant.finish();
        }
    }

    // returns whether the user has access to the schema
    private boolean checkUserHasSchemaAccess(String jdbcUrl, String schema, Properties credentials) throws AntException {
        AdminToolAntScriptRunner ant = null;
        try {
            ant = execGetLoginPerms(jdbcUrl, "", schema, credentials, false);
            String permSchemaDbRole = ant.getProperty(encodedStrings[76]);
            return encodedStrings[4].equals(permSchemaDbRole);
        } finally {
            if (ant != null) ant.finish();
        }
    }

    private static AdminToolAntScriptRunner execGetLoginPerms(
            String jdbcUrl, String authUserName, String schema, Properties admin,
            boolean isAdmin) throws AntException
    {
        DbConfiguration dbc = new DbConfiguration(new Properties());
        dbc.setProperty(encodedStrings[1], encodedStrings[6]);
        dbc.setProperty(encodedStrings[64], encodedStrings[41]);
        dbc.setProperty(encodedStrings[57], authUserName);
        dbc.setProperty(encodedStrings[69], schema);
        for (Enumeration<?> e = admin.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            dbc.setProperty(name, admin.getProperty(name));
        }

        String target;
        final String extraProp = "";
        if (isAdmin) {
            target = encodedStrings[48];
            dbc.setProperty(encodedStrings[14], jdbcUrl);
        } else {
            target = encodedStrings[47];
            dbc.setProperty(encodedStrings[54], jdbcUrl);
        }

        AdminToolAntScriptRunner ant = new AdminToolAntScriptRunner(DbConfigurationMgmt.DBCONFIG_SCRIPT,
                encodedStrings[2], 4);
        ant.setProperties(dbc.getProperties());
        ant.runTarget(target);
        return ant;
    }


    // helper structure
    private static class ServerInfo {
        private List<String> catalogs;
        private Map<String, List<String>> schemata;
        private Map<String, List<String>> users;
        private boolean isSaLogin;
    }
    private static class DatabaseInfo {
        boolean chkSchemaPopulated;
        boolean chkFunctionalCredentials;
    };

    private static char[] decryptChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7e;
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int $pos = 0; $pos < chars.length; $pos++) {
            switch ($pos % 7) {
                case 0: chars[$pos] ^= 0xd9; break;
                case 1: chars[$pos] ^= 0x05; break;
                case 2: chars[$pos] ^= 0xbd; break;
                case 3: chars[$pos] ^= 0x66; break;
                case 4: chars[$pos] ^= 0xc9; break;
                case 5: chars[$pos] ^= 0x75; break;
                default: chars[$pos] ^= 0x7e;
            }
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings;
}
