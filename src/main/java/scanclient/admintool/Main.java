/*
 * Runs the admin tool's start-up workflow through start. It reads opt-out flags, may redirect
 * console output to log files, stores the run mode, and then checks, on the calling thread behind
 * a wait dialog, whether database initialisation, a schema upgrade or licence acquisition is
 * outstanding. It then hands the results to the Swing event thread, which runs the needed wizards
 * in a fixed order (database, upgrade, licence). Next it may offer to restart services, and
 * finally it opens the main window or exits. The static mode and inDevEnv fields set in start are
 * what the static query methods read later. MC supplies every message text used here.
 */
package scanclient.admintool;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import scanclient.admintool.gui.GenericWizardDialog;
import scanclient.admintool.gui.MainWindow;
import scanclient.admintool.gui.PleaseWaitDialog;
import scanclient.admintool.gui.database.MainDatabasePanel;
import scanclient.admintool.gui.database.NewDbOracleWizardDriver;
import scanclient.admintool.gui.database.NewDbSqlServerWizardDriver;
import scanclient.admintool.gui.database.UpgradeSchemaWizardDriver;
import scanclient.admintool.gui.licensing.AcquireLicenseWizardDriver;

import daltetec.branding.Brand;
import daltetec.util.AntScriptRunner;

/**
 * Application that is used to inspect the scanclient configuration and
 * activate the application licensing.
 * 
 * <p>
 * The application behaves differently depending on the {@link Mode} in which
 * it is run. Upon startup, if the database configuration, a database schema
 * upgrade or the licensing configuration is outstanding, the wizards to do
 * this are shown. Errors are displayed in message boxes. If new configuration
 * was done, the user may be asked whether the affected services should be
 * restarted. Afterwards the main window is shown, unless the command line
 * options ask to skip it.
 * </p>
 */
public class Main
{
    /**
     * Reading MC.messages here makes MC's static initializer run while Main itself is being
     * initialised, so all three message tables are filled before any method of Main executes.
     */
    static final String ARG_MODE = MC.messages[ 5 ];
    
    /**
     * Mode specifying where the application is run from.
     */
    private static Mode mode;
    
    /**
     * Whether the tool is run in the development environment (determined from
     * a system property).
     */
    private static boolean inDevEnv;
    
    /**
     * Product name (initialized when needed).
     */
    private static String productName;
    
    /**
     * Main method.
     * 
     * @param args ignored
     */
    public static void main( String[] args )
    {
        // Exits with status 1 so the calling process sees a failure; the real workflow is reached
        // only through start.
        System.out.println( MC.messages[ 1 ] );
        System.exit( 1 );
    }
    
    /**
     * Start method.  Handles main process control: runs outstanding db schema
     * upgrades and licensing configuration before invoking main window (if
     * applicable).
     * 
     * @param cmdlineMode command line mode argument
     * @param cmdlineArgs command line arguments
     */
    public static void start( String cmdlineMode, String[] cmdlineArgs )
    {
        // Stays null unless the mode is Full or ReleaseD and a current configuration exists; a
        // null value later suppresses the upgrade check at start-up.
        DbConfiguration dbconfig = null;
        // Stays null whenever hasLicensingConfiguration is false, and is handed on as is to the
        // licence wizard and MainWindow.
        LicensingMgmt.LicensingConfiguration licconfig = null;
        boolean optNoMainWindow, optDefaultDbConfig, optNoUpgrade,
                upgradeDbSchema, hasLicenseConfig, initDbSchema, initLicServer;
        boolean redirectedOutput;
        // Bit flags OR-ed into msgButtons so that one confirmation can cover both restarts; for
        // example, both services running gives 0x1 | 0x2 = 0x3, and each bit is then tested
        // separately.
        int WEBSERVER = 0x1, DAEMON = 0x2;
    
        // opt-out preprocessing...
        {
            // Each argument is lowercased and trimmed, so matching ignores case and surrounding
            // blanks; contains then needs whole-argument equality, and a repeated flag counts
            // once. cmdlineArgs must be non-null.
            List<String> cArgs = new ArrayList<String>( cmdlineArgs.length );
            for ( String s : cmdlineArgs )
                cArgs.add( s.toLowerCase().trim() );
            
            // The three flags only record presence; any other argument is ignored by this method.
            optNoMainWindow = cArgs.contains( MC.messages[ 18 ] );
            optDefaultDbConfig = cArgs.contains( MC.messages[ 11 ] );
            optNoUpgrade = cArgs.contains( MC.messages[ 8 ] );
        }
    
        // Records whether System.out and System.err were replaced, so the outer catch knows
        // whether a separate error log still has to be written.
        redirectedOutput = false;
        try
        {
            {
                // Output is redirected unless the property named by messages[12], or the default
                // messages[15] when that property is absent, parses as true; parseBoolean accepts
                // only "true", ignoring case. Both files are opened for appending and autoflush.
                if ( !Boolean.parseBoolean( System.getProperty( MC.messages[ 12 ], MC.messages[ 15 ] ) ) )
                {
                    System.setOut( new PrintStream( new FileOutputStream( MC.messages[ 13 ], true ), true ) );
                    System.setErr( new PrintStream( new FileOutputStream( MC.messages[ 14 ], true ), true ) );
                    redirectedOutput = true;
                }
            }
                
            // Writes a timestamp to both streams, so each run's entries can be told apart in the
            // appended logs.
            System.out.println( "" + new Date() );
            System.err.println( "" + new Date() );
        
            // mode must be assigned before the code below, because hasLicensingConfiguration and
            // isIttcLsMode read this field.
            mode = Mode.valueOfIgnoreCase( cmdlineMode );
            {
                System.out.println( MC.messages[ 4 ] + mode.name() );
                
                final String p = System.getProperty( MC.messages[ 12 ] );
                // Unlike the parseBoolean test above, this is an exact, case-sensitive comparison
                // with messages[9]; an absent property gives false.
                inDevEnv = ( p != null && p.equals( MC.messages[ 9] ) );
            }
                
            // initialize ServiceMgmt
            ServiceMgmt.initialize();

            // initialize look-and-feel...
            try
            {
                // A failure to set the system look and feel is only logged, and Swing keeps its
                // default look.
                UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            }
            catch ( Exception e )
            {
                e.printStackTrace( System.err );
            }
            
            // The dialog is modal, so setVisible(true) blocks; running it through invokeLater
            // keeps this thread free for the slow checks below. A modal dialog pumps events while
            // shown, which lets the later runnable hide it.
            final PleaseWaitDialog pwDialog = new PleaseWaitDialog( null, true );
            SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            pwDialog.setLocationRelativeTo( null );
                            pwDialog.setVisible( true );
                        }
                    } );
            
            // initialize database if not initialized...
            
            initDbSchema = false;
            // Only Full and ReleaseD load a database configuration; in other modes dbconfig stays
            // null, so neither initialisation nor upgrade can be triggered.
            if ( mode == Mode.Full || mode == Mode.ReleaseD )
            {
                dbconfig = DbConfigurationMgmt.loadCurrentConfiguration();
                if ( dbconfig == null )
                 // initialization
                    initDbSchema = true;
            }
            
            // Only an already existing configuration can set this below; after a fresh
            // initialisation, the need to upgrade is re-evaluated on the event thread.
            upgradeDbSchema = false;  // never during initialization
        
            // initialize component configuration if not initialized...

            initLicServer = false;
            {
                // The result depends only on mode and, for TrxHtml, on whether the licensing
                // script exists.
                hasLicenseConfig = hasLicensingConfiguration();
                if ( hasLicenseConfig )
                {
                    licconfig = LicensingMgmt.checkLicensing();
                    // Only NotInited and NoLicense schedule the licence wizard. An exception from
                    // checkLicensing here reaches the outer catch, which aborts start-up with an
                    // error dialog.
                    if ( licconfig.status == LicensingMgmt.LicensingStatus.NotInited
                            || licconfig.status == LicensingMgmt.LicensingStatus.NoLicense )
                        initLicServer = true;
                }
            }
        
            // ... at appropriate times, do upgrades vs. initialization.

            try
            {
                // The upgrade check needs an existing configuration and no opt-out flag. The
                // event-thread check after a fresh initialisation does not consult optNoUpgrade.
                if ( dbconfig != null
                        && !optNoUpgrade
                        && DbConfigurationMgmt.schemaMustBeUpgraded( dbconfig ) )
                    upgradeDbSchema = true;
            }
            catch ( final AntScriptRunner.AntException ex )
            {
                // A failed check is logged and reported, and start-up continues with
                // upgradeDbSchema false. invokeAndWait blocks this thread until the message is
                // dismissed, and pwDialog as owner places it over the wait dialog.
                ex.printStackTrace( System.err );
                SwingUtilities.invokeAndWait(
                        new Runnable()
                        {
                            public void run()
                            {
                                JOptionPane.showMessageDialog(
                                        pwDialog,
                                        MC.dialogMessages[ 0 ] + ex.getCause().toString(),
                                        MC.dialogMessages[ 1 ],
                                        JOptionPane.ERROR_MESSAGE );
                            }
                        } );
            }
        
            // Anonymous classes can capture only final locals, so the computed results are copied
            // into final variables for the event-thread runnable.
            final boolean upgradeDbFinal = upgradeDbSchema;
            final DbConfiguration dbconfigFinal = dbconfig;
            final LicensingMgmt.LicensingConfiguration licconfigFinal = licconfig;
            final boolean initDbSchemaFinal = initDbSchema;
            final boolean initLicServerFinal = initLicServer;
            
            // Everything from here on runs later on the event thread. start returns right after
            // scheduling, so exceptions inside this runnable are not handled by the outer catch.
            SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            boolean dbinitialized, licenseadded;
                            DbConfiguration working_dbconfig;
                            boolean working_upgradeDbSchema;
                            LicensingMgmt.LicensingConfiguration working_licconfig;
                            int msgButtons;
        
                            // Hiding the wait dialog ends its modal loop before any wizard or
                            // message appears.
                            pwDialog.setVisible( false );

                            dbinitialized = false;
                            licenseadded = false;
                            // Starts as the start-up licensing result; it is replaced only after a
                            // completed licence wizard, and finally passed to MainWindow.
                            working_licconfig = licconfigFinal;
                            
                            // The introductory message and the wizards appear only when at least
                            // one task is outstanding; otherwise control goes straight to the exit
                            // or main-window step.
                            if ( initDbSchemaFinal || upgradeDbFinal || initLicServerFinal )
                            {
                                String dbType;
                                
                                working_dbconfig = dbconfigFinal;
                                working_upgradeDbSchema = upgradeDbFinal;
                                JOptionPane.showMessageDialog(
                                        null,
                                        MC.wizardMessages[ 14 ] + getProductName() + MC.wizardMessages[ 10 ],
                                        getProductName() + MC.wizardMessages[ 5 ],
                                        JOptionPane.INFORMATION_MESSAGE );
                                if ( initDbSchemaFinal )
                                {
                                    // With the default-configuration flag, the type is forced to
                                    // wizardMessages[3], the same value the first wizard branch
                                    // tests, so no type dialog is shown. A null result from the
                                    // dialog skips database setup silently.
                                    if ( optDefaultDbConfig )
                                        dbType = MC.wizardMessages[ 3 ];
                                    else
                                        dbType = MainDatabasePanel.showDbTypeDialog( null );
                                    if ( dbType != null )
                                    {
                                        try
                                        {
                                            DbConfiguration template_dbconfig;
                                            NewDbSqlServerWizardDriver driver1;
                                            NewDbOracleWizardDriver driver2;
                                            Dialog dlg;
                                            
                                            // The default configuration is used only with the
                                            // flag; otherwise a template is built for the chosen
                                            // type.
                                            template_dbconfig = ( optDefaultDbConfig
                                                    ? DbConfigurationMgmt.getDefaultConfiguration()
                                                    : DbConfigurationMgmt.newTemplateConfiguration( dbType ) );
                                            // A type that matches neither branch leaves
                                            // dbinitialized false, which leads to the warning
                                            // below.
                                            if ( dbType.equals( MC.wizardMessages[ 3 ] ) )
                                            {
                                                // SQL Server
                                                driver1 = new NewDbSqlServerWizardDriver( template_dbconfig, optDefaultDbConfig, false );
                                                // GenericWizardDialog is modal, so setVisible
                                                // returns only after the wizard closes, and
                                                // isWizardCompleted then reflects the user's
                                                // outcome.
                                                dlg = new GenericWizardDialog( null, true, driver1 );
                                                dlg.setLocationRelativeTo( null );
                                                dlg.setVisible( true );
                                                if ( driver1.isWizardCompleted() )
                                                    dbinitialized = true;
                                            }
                                            else if ( dbType.equals( MC.wizardMessages[ 16 ] ) )
                                            {
                                                // Oracle
                                                driver2 = new NewDbOracleWizardDriver( template_dbconfig );
                                                dlg = new GenericWizardDialog( null, true, driver2 );
                                                dlg.setLocationRelativeTo( null );
                                                dlg.setVisible( true );
                                                if ( driver2.isWizardCompleted() )
                                                    dbinitialized = true;
                                            }
                                            if ( dbinitialized )
                                            {
                                                // The configuration the wizard just saved is
                                                // reloaded, because a freshly created schema may
                                                // itself need an upgrade; in that case the upgrade
                                                // wizard below uses this reloaded configuration.
                                                working_dbconfig = DbConfigurationMgmt.loadCurrentConfiguration();
                                                try
                                                {
                                                    if ( working_dbconfig != null
                                                            && DbConfigurationMgmt.schemaMustBeUpgraded( working_dbconfig ) )
                                                        working_upgradeDbSchema = true;
                                                }
                                                catch ( final AntScriptRunner.AntException ex )
                                                {
                                                    ex.printStackTrace( System.err );
                                                    // On failure the upgrade decision keeps its earlier
                                                    // value, which is false after a fresh
                                                    // initialisation, so no upgrade wizard follows.
                                                    JOptionPane.showMessageDialog(
                                                        null,
                                                        MC.wizardMessages[ 9 ] + ex.getCause().toString(),
                                                        MC.wizardMessages[ 18 ],
                                                        JOptionPane.ERROR_MESSAGE );
                                                }
                                            }
                                            else
                                            {
                                                // Reached when the wizard was not completed or the
                                                // type matched no branch.
                                                JOptionPane.showMessageDialog(
                                                    null,
                                                    MC.wizardMessages[ 12 ] + getProductName() + MC.wizardMessages[ 11 ],
                                                    MC.wizardMessages[ 8 ],
                                                    JOptionPane.WARNING_MESSAGE );
                                            }
                                        }
                                        catch ( Exception ex )
                                        {
                                            // Any other failure in database setup is logged and
                                            // shown; the flow still continues to the upgrade and
                                            // licence steps.
                                            ex.printStackTrace( System.err );
                                            JOptionPane.showMessageDialog(
                                                    null,
                                                    MC.wizardMessages[ 0 ] + ex,
                                                    MC.wizardMessages[ 6 ],
                                                    JOptionPane.ERROR_MESSAGE );
                                        }
                                    }
                                }
                                // Runs both for an upgrade found at start-up and for one found
                                // right after initialisation; working_dbconfig holds whichever
                                // configuration applies.
                                if ( working_upgradeDbSchema )
                                {
                                    try
                                    {
                                        UpgradeSchemaWizardDriver driver;
                                        Dialog dlg;
                                        
                                        driver = new UpgradeSchemaWizardDriver( working_dbconfig );
                                        dlg = new GenericWizardDialog( null, true, driver );
                                        dlg.setLocationRelativeTo( null );
                                        dlg.setVisible( true );
                                        // An incomplete upgrade only produces a warning; the
                                        // licence step and the main window still follow.
                                        if ( !driver.isWizardCompleted() )
                                            JOptionPane.showMessageDialog(
                                                null,
                                                MC.wizardMessages[ 13 ] + getProductName() + MC.wizardMessages[ 7 ],
                                                MC.wizardMessages[ 1 ],
                                                JOptionPane.WARNING_MESSAGE );
                                    }
                                    catch ( final AntScriptRunner.AntException ex )
                                    {
                                        ex.printStackTrace( System.err );
                                        JOptionPane.showMessageDialog(
                                            null,
                                            MC.wizardMessages[ 15 ] + ex.getCause().toString(),
                                            MC.wizardMessages[ 18 ],
                                            JOptionPane.ERROR_MESSAGE );
                                    }
                                }
                                // The decision comes only from the start-up licensing status;
                                // working_licconfig is still the start-up result here.
                                if ( initLicServerFinal )
                                {
                                    AcquireLicenseWizardDriver driver;
                                    Dialog dlg;
                                    
                                    driver = new AcquireLicenseWizardDriver( working_licconfig );                                        
                                    dlg = new GenericWizardDialog( null, true, driver );
                                    dlg.setLocationRelativeTo( null );
                                    dlg.setVisible( true );
                                    if ( driver.isWizardCompleted() )
                                    {
                                        try
                                        {
                                            // licenseadded is set before the re-check, so the
                                            // restart prompt is still considered if checkLicensing
                                            // throws; working_licconfig then keeps its old value.
                                            licenseadded = true;
                                            working_licconfig = LicensingMgmt.checkLicensing();
                                        }
                                        catch ( AntScriptRunner.AntException ex )
                                        {
                                            ex.printStackTrace( System.err );
                                            JOptionPane.showMessageDialog(
                                                null,
                                                MC.wizardMessages[ 4 ] + ex,
                                                MC.wizardMessages[ 6 ],
                                                JOptionPane.ERROR_MESSAGE );
                                        }
                                    }
                                    else
                                        JOptionPane.showMessageDialog(
                                            null,
                                            MC.wizardMessages[ 17 ],
                                            MC.wizardMessages[ 2 ],
                                            JOptionPane.WARNING_MESSAGE );
                                }
        
                                // Restarts are offered after a new database, or after a new
                                // licence in any mode except Standalone; an upgrade alone never
                                // triggers this step. Example: Standalone with only a licence
                                // added shows nothing. Without a ServiceMgmt instance, only a
                                // restart message is shown.
                                if ( dbinitialized || ( licenseadded && mode != Mode.Standalone ) )
                                {
                                    // print appropriate message about restarting services...
                                    if ( ServiceMgmt.getInstance() != null )
                                    {
                                        // In licensing-server mode only IttcLicServer is
                                        // considered. Short-circuit evaluation shows the
                                        // confirmation only when that service is installed and
                                        // running.
                                        if ( isIttcLsMode() )
                                        {
                                            // want to know whether LicSrv is installed, started...
                                            if ( ( ServiceMgmt.getInstance().serviceExists( ServiceMgmt.Service.IttcLicServer )
                                                    && ServiceMgmt.getInstance().serviceRunning( ServiceMgmt.Service.IttcLicServer ) )
                                                    && ( MainWindow.confirmServiceRestart( null ) ) )
                                                MainWindow.restartServices( ServiceMgmt.Service.IttcLicServer );
                                        }
                                        else
                                        {
                                            // want to know whether WebServer, ReleaseSrv are installed, started...
                                            msgButtons = 0x0;
                                            // The web server is flagged only when it is both
                                            // installed and running.
                                            if ( ServiceMgmt.getInstance().serviceExists( ServiceMgmt.Service.WebServer )
                                                    && ServiceMgmt.getInstance().serviceRunning( ServiceMgmt.Service.WebServer ) )
                                                msgButtons |= WEBSERVER;
                                            // The release daemon is flagged when installed and
                                            // either running or the main window is skipped, so a
                                            // stopped daemon is still offered for restart when the
                                            // tool exits straight after the wizards.
                                            if ( ServiceMgmt.getInstance().serviceExists( ServiceMgmt.Service.ReleaseDaemon )
                                                    && ( ServiceMgmt.getInstance().serviceRunning( ServiceMgmt.Service.ReleaseDaemon )
                                                            || optNoMainWindow ) )
                                                msgButtons |= DAEMON;
                                            // One confirmation covers every flagged service, and
                                            // none is shown when nothing was flagged. For example,
                                            // msgButtons 0x2 restarts only the release daemon.
                                            if ( msgButtons != 0x0 && MainWindow.confirmServiceRestart( null ) )
                                            {
                                                // Each bit is tested independently, so the web
                                                // server is restarted before the release daemon when
                                                // both are flagged.
                                                if ( ( msgButtons & WEBSERVER ) != 0x0 )
                                                    MainWindow.restartServices( ServiceMgmt.Service.WebServer );
                                                if ( ( msgButtons & DAEMON ) != 0x0 )
                                                    MainWindow.restartServices( ServiceMgmt.Service.ReleaseDaemon );
                                            }
                                        }
                                    }
                                    else
                                        // no service management
                                        MainWindow.showRestartMessage( null );
                                }
                            }
        
                            // Exits with status 0 after the wizards, whether or not they were
                            // completed.
                            if ( optNoMainWindow )
                                System.exit( 0 );
        
                            {
                                // licconfig may be null in modes without licensing, or may be the
                                // refreshed result after a licence was added.
                                final MainWindow mainWindow = new MainWindow( working_licconfig );
                                mainWindow.setLocationRelativeTo( null );
                                mainWindow.setVisible( true );
                            }
                        }
                    } );
        }
        catch ( Exception ex )
        {
            // This catch covers only the work done on the calling thread. When output was not
            // redirected, the stack trace is also appended, after a blank line and a timestamp, to
            // the file named by messages[0].
            ex.printStackTrace( System.err );
            if ( !redirectedOutput )
            {
                final File errlog = new File( MC.messages[ 0 ] );
                try
                {
                    // Failing to open or write the error log is ignored, so the error dialog below
                    // is still shown.
                    final PrintStream p = new PrintStream( new FileOutputStream( errlog, true ) );
                    p.println();
                    p.println( new Date() );
                    ex.printStackTrace( p );
                    p.flush();
                    p.close();
                }
                catch ( IOException exx )
                {
                }
            }
            
            // The dialog is shown from the calling thread; the event-thread workflow is not
            // scheduled in this case, so neither wizards nor the main window appear.
            JOptionPane.showMessageDialog(
                    null,
                    MC.messages[ 10 ] + ex.toString(),
                    MC.messages[ 16 ],
                    JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Outputs usage information to System.out.
     * 
     * @param message optional message to output prior to help text
     */
    static void printUsage( String message )
    {
        // A null or empty message prints nothing extra; the three usage lines always follow.
        if ( message != null && !message.isEmpty() )
            System.out.println( message );
        System.out.println( MC.messages[ 7 ] );
        System.out.println( MC.messages[ 3 ] );
        System.out.println( MC.messages[  2 ] );
    }

    /**
     * Returns {@code true} if the tool is being run in the development
     * environment.
     * 
     * @return {@code true} if the tool is being run in the development
     *         environment
     */
    public static boolean isInDevEnv()
    {
        // Stays false until start has run its property check.
        return inDevEnv;
    }

    /**
     * Gets the application mode.
     * 
     * @return the application mode that was passed in upon startup
     */
    public static Mode getMode()
    {
        // Returns null before start has assigned the mode.
        return mode;
    }
    
    /**
     * Gets whether the program is running in licensing server mode.
     * 
     * <ul>
     * <li>{@link Mode#IttcLs}: yes</li>
     * <li>{@link Mode#TrxHtml}: only if the licensing script exists</li>
     * <li>{@link Mode#Full}: no</li>
     * <li>{@link Mode#Standalone}: no</li>
     * <li>{@link Mode#ReleaseD}: no</li>
     * </ul>
     * 
     * @return {@code true} if the program is running in licensing server mode
     */
    public static boolean isIttcLsMode()
    {
        // The script's existence is checked only in TrxHtml mode, thanks to short-circuiting, and
        // it is checked again on every call, so the answer can change while the tool runs.
        return ( mode == Mode.IttcLs
                || ( mode == Mode.TrxHtml
                        && LicensingMgmt.getLicensingScript().exists() ) );
    }

    /**
     * Gets whether the program is running in released component mode.
     * 
     * <ul>
     * <li>{@link Mode#ReleaseD}: yes</li>
     * <li>everything else: no</li>
     * </ul>
     * 
     * @return {@code true} if the program is running in released component
     *         mode
     */
    public static boolean isReleasedMode()
    {
        // Before start has run, mode is null, so this returns false.
        return ( mode == Mode.ReleaseD );
    }
    
    /**
     * Gets whether the program should check/config licensing.
     * 
     * <ul>
     * <li>{@link Mode#IttcLs}: yes</li>
     * <li>{@link Mode#TrxHtml}: only if the licensing script exists</li>
     * <li>{@link Mode#Full}: yes</li>
     * <li>{@link Mode#Standalone}: yes</li>
     * <li>{@link Mode#ReleaseD}: no</li>
     * </ul>
     * 
     * @return {@code true} if the program should check/config licensing
     */
    public static boolean hasLicensingConfiguration()
    {
        // Every mode for which isIttcLsMode returns true also returns true here; Full and
        // Standalone are added on top. ReleaseD, and a null mode before start, give false.
        return ( mode == Mode.Full
                || mode == Mode.IttcLs
                || mode == Mode.Standalone
                || ( mode == Mode.TrxHtml
                        && LicensingMgmt.getLicensingScript().exists() ) );
    }

    /**
     * Gets the product name (as defined in Brand properties).
     * 
     * @return product name
     */
    public static String getProductName()
    {
        // The result is cached after the first call, including the fallback name, so the brand is
        // queried at most once on success.
        if ( productName != null )
            return productName;
        
        try
        {
            // Any exception from the brand lookup is logged, and messages[19] becomes the cached
            // name.
            productName = Brand.getInstance().getString( Brand.PRODUCT_NAME );
            System.out.println( MC.messages[ 6 ] + productName );
        }
        catch ( Exception e )
        {
            System.err.println( MC.messages[ 17 ] );
            e.printStackTrace( System.err );
            productName = MC.messages[ 19 ];
        }
        return productName;
    }

    /**
     * Holds three message tables, filled once in the static initializer from packed strings; Main
     * reads them by fixed index.
     */
    private static class MC  // message container
    {
        /**
         * Selects one of three seven-entry key tables in keyAt; WIZARD_KEYS is reached through the
         * default branch there.
         */
        private static final int MESSAGE_KEYS = 0;
        private static final int DIALOG_KEYS = 1;
        private static final int WIZARD_KEYS = 2;
        
        private static final String[] messages;
        private static final String[] dialogMessages;
        private static final String[] wizardMessages;
        
        static
        {
            String[] strs;
            int i;
            
            {
                // Two unpack calls fill one array; the second starts at the index the first
                // returned. The array length caps the total number of chunks, and an extra chunk
                // would overrun it.
                strs = new String[ 20 ];

                i = unpack( strs, 0, "", 20, MESSAGE_KEYS );
                unpack( strs, i, "", 13, MESSAGE_KEYS );
                messages = strs;
            }
            
            {
                // A single unpack call fills the two-slot dialog table.
                strs = new String[ 2 ];
                
                unpack( strs, 0, "", 77, DIALOG_KEYS );
                dialogMessages = strs;
            }
            
            {
                // As for messages, the second call continues at the index returned by the first.
                strs = new String[ 19 ];
                
                i = unpack( strs, 0, "", 64, WIZARD_KEYS );
                unpack( strs, i, "", 152, WIZARD_KEYS );
                wizardMessages = strs;
            }
        }
        
        /**
         * Decodes the chunks of a packed string into {@code strs}, starting at
         * index {@code i}. Every chunk after the first is preceded by a
         * character giving its length.
         * 
         * @return the index following the last stored string
         */
        private static int unpack( String[] strs, int i, String packed, int length, int keySet )
        {
            // pos walks through packed. The first chunk's length comes from the argument, and each
            // later length from the char just before its chunk. Example: length 5 covers positions
            // 0–4; the char at 5 gives the next length L, covering 6 to 5+L.
            int pos = 0;
            while ( true )
            {
                // The post-increment stores the chunk and then advances, so the returned i is one
                // past the last stored slot.
                strs[ i++ ] = decodeString( prepareChars( packed.substring( pos, pos + length ), keySet ), keySet );
                pos += length;
                // The loop stops once a chunk ends at or beyond the end of packed; no length char
                // follows the last chunk.
                if ( pos >= packed.length() )
                    return i;
                length = packed.charAt( pos++ );
            }
        }
        
        private static char[] prepareChars( String s, int keySet )
        {
            // A one-character chunk is XOR-ed here with the key at position 6 and then with
            // position 0 in decodeString, so it ends XOR-ed with both keys.
            char[] out = s.toCharArray();
            if ( out.length < 2 )
                out[ 0 ] ^= keyAt( keySet, 6 );
            return out;
        }

        private static String decodeString( char[] str, int keySet )
        {
            // Each char is XOR-ed in place with the key at position i mod 7, so the seven keys
            // repeat; for example, index 9 uses position 2.
            for ( int i = 0; i < str.length; ++i )
                str[ i ] ^= keyAt( keySet, i % 7 );
            
            // Interning makes equal decoded texts share a single String instance.
            return new String( str ).intern();
        }
        
        private static int keyAt( int keySet, int position )
        {
            // Returns a fixed key for the set and position; positions 6 and above fall to each
            // default, and decodeString passes only 0 to 6.
            switch ( keySet )
            {
                case MESSAGE_KEYS:
                    switch ( position )
                    {
                        case 0: return 76;
                        case 1: return 108;
                        case 2: return 209;
                        case 3: return 179;
                        case 4: return 138;
                        case 5: return 220;
                        default: return 142;
                    }
                case DIALOG_KEYS:
                    switch ( position )
                    {
                        case 0: return 62;
                        case 1: return 240;
                        case 2: return 166;
                        case 3: return 77;
                        case 4: return 100;
                        case 5: return 122;
                        default: return 4;
                    }
                default:
                    switch ( position )
                    {
                        case 0: return 162;
                        case 1: return 93;
                        case 2: return 62;
                        case 3: return 100;
                        case 4: return 241;
                        case 5: return 9;
                        default: return 196;
                    }
            }
        }
    }
}
