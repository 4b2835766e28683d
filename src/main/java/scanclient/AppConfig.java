/*
 * Holds the client's process-wide settings and context in static fields: the folder layout and the
 * two preference stores read by loadConfiguration, the application, main frame and dialog parent,
 * the one server connection that many accessor names return, and the connection and session state
 * with its listeners. Start code calls loadConfiguration and then applyConfiguration, which
 * creates the folders and loads the theme; the preference and folder getters load lazily when that
 * has not run yet. The feature switches are not cached here but asked from ConfigConst on every
 * call. Listener lists are copy-on-write, so firing walks a snapshot even while others register.
 */
package scanclient;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;

import com.jidesoft.converter.ConverterContext;
import com.miriria.tc.util.LicenseServerClient;

import daltetec.branding.Brand;
import daltetec.filter.BatchInfoFilter;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.PreferencesEx;
import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;
import daltetec.model.release.IServerValidator;
import scanclient.comm.ConfigConst;
import scanclient.gui.model.AccessRights;
import scanclient.model.ScanProfile;
import scanclient.model.auth.User;
import scanclient.model.remote.OfflineSessionManager;
import scanclient.model.remote.Remote;
import scanclient.util.CommonInitUtils;
import scanclient.util.ObjUtils;

/**
 * Configuration and context of the client: the settings read at start, the folders it works in,
 * the main frame and application, the server connection and the connection/session state.
 */
public class AppConfig {

	private static final Logger logger = Logger.getLogger(AppConfig.class);

	/**
	 * Setting keys looked up through ConfigConst; the folder keys, when set, replace the defaults
	 * built below the application folder.
	 */
	public static final String PROP_DATA_DIR = "data_dir";
	public static final String PROP_SAMPLE_PAGES_DIR = "sample_pages_dir";
	public static final String PROP_BATCH_ROOT_DIR = "batch_root_dir";
	public static final String PROP_BATCH_WORK_DIR = "batch_work_dir";
	public static final String PROP_BATCH_ARCHIVE_DIR = "batch_archive_dir";
	public static final String PROP_WATERMARK_FILE = "watermark_file";
	public static final String PROP_MD5_PASSWORD = "md5_password";
	public static final String PROP_COMPACT_MODE = "compact_mode";
	public static final String PROP_SIMPLE_MODE = "simple_mode";
	public static final String PROP_OFFLINE_MODE = "offline_mode";
	public static final String PROP_CONNECTION_MONITORING = "connection_monitoring";
	public static final String PROP_SHOW_ANNOUNCEMENTS = "show_announcements";
	public static final String PROP_ENCRYPTION = "encryption";
	public static final String PROP_OBFUSCATE_IMAGES = "obfuscate_images";
	public static final String PROP_FILE_IMPORT_DISABLED = "file_import_disabled";
	public static final String PROP_EMAIL_IMPORT_HIDDEN = "email_import_hidden";
	public static final String PROP_INDEX_SCRIPT_HIDDEN = "index_script_hidden";
	public static final String PROP_ZONE_EXTRACTION_SETUP_HIDDEN = "zone_extraction_setup_hidden";
	public static final String PROP_SAMPLE_PAGE_ADDING_DISABLED = "sample_page_adding_disabled";
	public static final String PROP_UPLOAD_SAMPLE_PAGES_ON_ADD = "upload_sample_pages_on_add";
	public static final String PROP_ALTERNATE_MEMORY_HINT = "alternate_memory_hint";
	public static final String PROP_SHOW_JAVA_VERSION = "show_java_version";
	public static final String PROP_VIEW_OPTIONS_MENU = "view_options_menu";
	public static final String PROP_LOCAL_RESOURCES = "local_resources";
	public static final String PROP_SOFTWARE_NAME = "software_name";
	/**
	 * The first store is read from the application folder, the second from the data folder, so the
	 * second follows data_dir.
	 */
	public static final String PREFS_FILE = "client.properties";
	public static final String SECONDARY_PREFS_FILE = "client_user.properties";
	/**
	 * A saved batch filter is stored under this prefix followed by the name of its
	 * BatchInfoFilter.Type constant.
	 */
	public static final String FILTER_PREFIX = "batch_filter_";

	/**
	 * The lower-case and upper-case names are aliases of just two Cursor objects, so an identity
	 * comparison gives the same answer whichever alias a caller used.
	 */
	public static final Cursor defaultCursor = Cursor.getDefaultCursor();
	public static final Cursor normalCursor = defaultCursor;
	public static final Cursor DEFAULT_CURSOR = defaultCursor;
	public static final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public static final Cursor busyCursor = waitCursor;
	public static final Cursor WAIT_CURSOR = waitCursor;

	/** Resources (JCEF, HTML bundles, OCR data) are taken from the local folder, not downloaded. */
	public static final boolean USE_LOCAL_RESOURCES = Boolean.getBoolean(ConfigConst.SYSTEM_PROP_PREFIX + PROP_LOCAL_RESOURCES);
	/**
	 * Same value as USE_LOCAL_RESOURCES, read once at class load; Boolean.getBoolean is true only
	 * when the system property holds "true" (case ignored), so setting the property after this
	 * class is loaded changes nothing.
	 */
	public static final boolean LOCAL_RESOURCES = USE_LOCAL_RESOURCES;

	/** Parent class loader of the custom classes loaded for release setups. */
	public static final ClassLoader CUSTOM_CLASS_PARENT_LOADER = AppConfig.class.getClassLoader();

	/** Told when the connection to the server goes down or comes back. */
	public interface ConnectionStateChangeListener {
		/**
		 * setConnected calls this only when the state really changes, so oldState and newState
		 * always differ, and it runs on the thread that called setConnected.
		 */
		void connectionStateChanged(boolean oldState, boolean newState);
	}

	/** Told about changes of the offline session; override what is needed. */
	public static abstract class SessionStateChangeListener {
		public void enteredOfflineMode() {
		}

		public void enteredRestrictedMode() {
		}

		public void offlineSessionInvalidated(OfflineSessionManager.InvalidationCause c) {
		}
	}

	/** The licensee of the license. */
	public static class LicenseCompany {
		/**
		 * Built by getLicenseCompany from the digits of the license serial; name may be null when
		 * the license has no licensee name.
		 */
		private final long id;
		private final String name;

		public LicenseCompany(long id, String name) {
			this.id = id;
			this.name = name;
		}

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * AppConfig has no instance fields; this object only lets instance-style callers such as
	 * getUserName reach the static state.
	 */
	private static final AppConfig instance = new AppConfig();

	/**
	 * Copy-on-write lists: the fire methods and setConnected iterate over a snapshot, so a
	 * listener registering during a callback cannot break the loop.
	 */
	private static final List<ConnectionStateChangeListener> connectionListeners = new CopyOnWriteArrayList<ConnectionStateChangeListener>();
	private static final List<SessionStateChangeListener> sessionListeners = new CopyOnWriteArrayList<SessionStateChangeListener>();

	/**
	 * Checked by applyConfiguration and initialize so they load only once; init and
	 * loadAndApplyConfiguration reload regardless.
	 */
	private static boolean configLoaded;
	private static String logConfigPath;
	private static File appDir;
	private static File dataDir;
	private static PreferencesEx preferences;
	private static PreferencesEx secondaryPreferences;
	private static Application application;
	private static JFrame mainFrame;
	private static Component dialogParent;
	private static Remote remote;
	private static LicenseServerClient licenseServerClient;
	/**
	 * Starts true so isConnectionLost is false before any state is reported; volatile because it
	 * is written and read from different threads.
	 */
	private static volatile boolean connected = true;
	private static volatile boolean serverUnavailable;
	private static String globalScript;
	private static BufferedImage watermarkImage;
	private static boolean watermarkLoaded;

	public static AppConfig getInstance() {
		return instance;
	}

	/** Name of the logged in user (null before login). */
	public String getUserName() {
		// Null both when there is no server connection and when the connection has no user.
		User u = getCurrentUser();
		return u == null ? null : u.getUserName();
	}

	// ---------------------------------------------------------------- start

	public static void setLogConfigPath(String path) {
		logConfigPath = path;
	}

	/**
	 * Stores the path and hands it to the logging setup with no applet.
	 */
	public static void setLog4JConfig(String path) {
		setLogConfigPath(path);
		CommonInitUtils.initLog4J(path, null);
	}

	/** Reads the settings: folders from the app dir settings, and the user preferences. */
	public static synchronized void loadConfiguration() {
		appDir = ConfigConst.getAppDir();
		String d = ConfigConst.getProperty(PROP_DATA_DIR);
		// Example: with no data_dir setting and the application folder <app>, data lives in
		// <app>/data; this must precede the next lines because the secondary store is read from
		// that folder.
		dataDir = d != null ? new File(d) : new File(appDir, "data");
		// A second call replaces both store objects with freshly read ones.
		preferences = new PreferencesEx(new File(appDir, PREFS_FILE));
		secondaryPreferences = new PreferencesEx(new File(dataDir, SECONDARY_PREFS_FILE));
		configLoaded = true;
		logger.info("Configuration loaded, app dir " + appDir.getAbsolutePath());
	}

	/** Makes the folders and applies the saved theme. */
	public static synchronized void applyConfiguration() {
		// Loads first when needed, because the folder getters below read dataDir set by
		// loadConfiguration.
		if (!configLoaded)
			loadConfiguration();
		for (String dir : new String[] { getDataDirectory(), getWorkingDir(), getSamplePagesFolder(), getBatchRootDir(),
				getBatchWorkDir(), getBatchArchiveDir() })
			new File(dir).mkdirs();
		// The theme is taken from the primary store, not the per-user one.
		ThemeManager.getInstance().loadThemePreferences(preferences);
	}

	/**
	 * Aliases: init always reloads, initDefaults only applies (loading first when needed),
	 * initialize loads only once, and loadAndApplyConfiguration reloads and then applies.
	 */
	public static void init() {
		loadConfiguration();
	}

	public static void initDefaults() {
		applyConfiguration();
	}

	public static void initialize() {
		if (!configLoaded)
			loadConfiguration();
	}

	public static void loadAndApplyConfiguration() {
		loadConfiguration();
		applyConfiguration();
	}

	// ---------------------------------------------------------------- application and windows

	public static void setApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	public static void executeTask(Task<?, ?> task) {
		// Needs setApplication to have run; with no application this throws a
		// NullPointerException.
		getApplication().getContext().getTaskService().execute(task);
	}

	public static void setMainFrame(JFrame frame) {
		mainFrame = frame;
	}

	/** The main frame: the one set at start, else that of a single frame application. */
	public static JFrame getMainFrame() {
		// Falls back to the framework's frame only while no frame was set explicitly; once
		// setMainFrame has run, that frame wins.
		if (mainFrame == null && application instanceof SingleFrameApplication)
			return ((SingleFrameApplication) application).getMainFrame();
		return mainFrame;
	}

	public static JFrame getFrame() {
		return getMainFrame();
	}

	public static Window getMainWindow() {
		return getMainFrame();
	}

	/** Sets the component that dialogs opened for it (scripts, messages) are placed over. */
	public static void setDialogParent(Component c) {
		dialogParent = c;
	}

	public static Component getDialogParent() {
		// The stored parent is used only while it is showing; a hidden or removed component falls
		// back to the main frame, which may be null before startup.
		if (dialogParent != null && dialogParent.isShowing())
			return dialogParent;
		return getMainFrame();
	}

	/** Parent window of send-interface dialogs. */
	public static Window getSendContext() {
		Component c = getDialogParent();
		// Example: a panel inside a dialog yields that dialog; a Window is returned as is, and
		// null stays null.
		return c instanceof Window ? (Window) c : c == null ? null : javax.swing.SwingUtilities.getWindowAncestor(c);
	}

	// ---------------------------------------------------------------- server connection

	public static void setServerConnection(Remote r) {
		remote = r;
	}

	/**
	 * Every accessor from here down to isServerMode returns or tests the same connection; the
	 * names are aliases, and null means setServerConnection has not given one yet.
	 */
	public static Remote getServerConnection() {
		return remote;
	}

	public static Remote getServer() {
		return remote;
	}

	public static Remote getConnection() {
		return remote;
	}

	public static Remote getRemoteClient() {
		return remote;
	}

	public static Remote getClientApi() {
		return remote;
	}

	public static Remote getDbService() {
		return remote;
	}

	public static Remote getBatchService() {
		return remote;
	}

	public static Remote getEntityService() {
		return remote;
	}

	public static Remote getConnectionService() {
		return remote;
	}

	public static Remote getFileResourceService() {
		return remote;
	}

	public static Remote getDataStore() {
		return remote;
	}

	public static Remote getPersistentStore() {
		return remote;
	}

	public static boolean hasPersistentStore() {
		return remote != null;
	}

	public static Remote getServerConfig() {
		return remote;
	}

	public static boolean isServerConfigLoaded() {
		return remote != null;
	}

	public static boolean isRemoteEnabled() {
		return remote != null;
	}

	public static boolean isServerMode() {
		return remote != null;
	}

	public static boolean isStandalone() {
		// Answered by ConfigConst alone, independent of whether a server connection is set.
		return ConfigConst.isStandalone();
	}

	public static boolean isStandaloneMode() {
		return isStandalone();
	}

	/** Validator of a release setup by its server class; none when no class is given. */
	public static IServerValidator getServerValidator(String serverValidationClass) {
		// Returns null for a missing or empty class name and when there is no connection, so
		// callers must handle a missing validator.
		if (serverValidationClass == null || serverValidationClass.isEmpty() || remote == null)
			return null;
		return remote.getServerValidator(serverValidationClass);
	}

	public static void setLicenseServerClient(LicenseServerClient client) {
		licenseServerClient = client;
	}

	public static License getLicense() {
		// A license server client, when set, takes precedence over the license reported by the
		// server connection.
		if (licenseServerClient != null)
			return licenseServerClient.getLicense();
		return remote == null ? null : remote.getLicense();
	}

	public static LicenseCompany getLicenseCompany() {
		License l = getLicense();
		if (l == null)
			return null;
		Object serial = l.getAttribute(LicenseAttribute.LICENSE_SERIAL, null);
		Object name = l.getAttribute(LicenseAttribute.LICENSEE_NAME, null);
		if (serial == null)
			return null;
		try {
			// All non-digits are dropped: serial "AB-12-34" gives id 1234. A serial without
			// digits, or one with more digits than a long holds, throws NumberFormatException and
			// the method returns null.
			return new LicenseCompany(Long.parseLong(serial.toString().replaceAll("\\D", "")), name == null ? null : name.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static AccessRights getAuthorization() {
		return AccessRights.getInstance();
	}

	public static AccessRights getAccessControl() {
		return getAuthorization();
	}

	public static User getCurrentUser() {
		return remote == null ? null : remote.getUser();
	}

	// ---------------------------------------------------------------- connection and session state

	public static void addConnectionStateChangeListener(ConnectionStateChangeListener l) {
		connectionListeners.add(l);
	}

	public static void addSessionStateChangeListener(SessionStateChangeListener l) {
		sessionListeners.add(l);
	}

	/** Records the connection state and tells the listeners when it changed. */
	public static void setConnected(boolean newState) {
		// Notifies synchronously and only on a change: setting false twice notifies once; an
		// exception from one listener stops the rest and reaches the caller.
		boolean old = connected;
		connected = newState;
		if (old != newState)
			for (ConnectionStateChangeListener l : connectionListeners)
				l.connectionStateChanged(old, newState);
	}

	/**
	 * Unlike setConnected, this notifies nobody; it only affects isServerAvailable.
	 */
	public static void setServerUnavailable(boolean unavailable) {
		serverUnavailable = unavailable;
	}

	public static void fireEnteredOfflineMode() {
		// Listeners run in registration order on the caller's thread; an exception from one stops
		// the rest.
		for (SessionStateChangeListener l : sessionListeners)
			l.enteredOfflineMode();
	}

	public static void fireEnteredRestrictedMode() {
		for (SessionStateChangeListener l : sessionListeners)
			l.enteredRestrictedMode();
	}

	public static void fireOfflineSessionInvalidated(OfflineSessionManager.InvalidationCause c) {
		for (SessionStateChangeListener l : sessionListeners)
			l.offlineSessionInvalidated(c);
	}

	public static boolean isConnectionLost() {
		return !connected;
	}

	public static boolean isServerUnavailable() {
		return serverUnavailable;
	}

	public static boolean isServerAvailable() {
		// All three must hold: with a connection set and connected but the server marked
		// unavailable, the result is false.
		return remote != null && !isServerUnavailable() && !isConnectionLost();
	}

	/** Server actions can run: the server is there and the connection is up. */
	public static boolean isEnabled() {
		return isServerAvailable();
	}

	// ---------------------------------------------------------------- folders

	private static File appDir() {
		if (appDir == null)
			appDir = ConfigConst.getAppDir();
		return appDir;
	}

	public static File getDataDir() {
		if (dataDir == null)
			dataDir = new File(appDir(), "data");
		return dataDir;
	}

	public static String getDataDirectory() {
		return getDataDir().getAbsolutePath();
	}

	/** Folder (ending in a separator) of the local copies of the sample pages. */
	public static String getSamplePagesFolder() {
		String d = ConfigConst.getProperty(PROP_SAMPLE_PAGES_DIR);
		// A configured folder is used as given, apart from the appended separator; the default is
		// <data>/samplepages.
		return withSep(d != null ? d : new File(getDataDir(), "samplepages").getAbsolutePath());
	}

	public static String getBaseDir() {
		return withSep(appDir().getAbsolutePath());
	}

	public static String getWorkingDir() {
		// Returned without a trailing separator, unlike getBaseDir.
		return new File(appDir(), "work").getAbsolutePath();
	}

	public static File getUploadDirectory() {
		return new File(appDir(), "upload");
	}

	/** Path of the running program (its jar or classes folder). */
	public static String getAppFilePath() {
		try {
			// The code source of this class gives the jar or classes folder; any failure, such as
			// a missing code source or an unconvertible URL, falls back to <app>/app.
			return new File(AppConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
		} catch (Exception e) {
			return new File(appDir(), "app").getAbsolutePath();
		}
	}

	public static String getAppPath() {
		return getAppFilePath();
	}

	public static String getBatchRootDir() {
		String d = ConfigConst.getProperty(PROP_BATCH_ROOT_DIR);
		return d != null ? d : new File(appDir(), "batches").getAbsolutePath();
	}

	public static String getBatchWorkDir() {
		String d = ConfigConst.getProperty(PROP_BATCH_WORK_DIR);
		// Defaults to the batch root, so both name one folder unless batch_work_dir is set.
		return d != null ? d : getBatchRootDir();
	}

	public static String getBatchArchiveDir() {
		String d = ConfigConst.getProperty(PROP_BATCH_ARCHIVE_DIR);
		return d != null ? d : new File(appDir(), "archive").getAbsolutePath();
	}

	public static String getBatchPersistRoot() {
		return getBatchRootDir();
	}

	/**
	 * These three return the batch root, work and archive folders as they stand.
	 */
	public static String getBatchPersistFormat() {
		return getBatchWorkDir();
	}

	public static String getBatchPersistOptions() {
		return getBatchArchiveDir();
	}

	private static String withSep(String s) {
		// Appends the platform separator only when it is not already there, so the result ends
		// with exactly one.
		return s.endsWith(File.separator) ? s : s + File.separator;
	}

	// ---------------------------------------------------------------- preferences and settings

	public static PreferencesEx getPreferences() {
		// Loading here also replaces the secondary store, as loadConfiguration always reads both.
		if (preferences == null)
			loadConfiguration();
		return preferences;
	}

	public static PreferencesEx getPrimaryPreferences() {
		return getPreferences();
	}

	public static PreferencesEx getSecondaryPreferences() {
		if (secondaryPreferences == null)
			loadConfiguration();
		return secondaryPreferences;
	}

	/** Keeps the batch filter of the type in the preferences (when persist_batch_filter is on). */
	public static void saveFilter(BatchInfoFilter filter, BatchInfoFilter.Type type) {
		// Does nothing unless the persist-batch-filter setting is true; otherwise the filter is
		// stored as XML made by ObjUtils under FILTER_PREFIX plus the type name.
		if (!ConfigConst.getBooleanProperty(ConfigConst.PROP_PERSIST_BATCH_FILTER, false))
			return;
		getPreferences().put(FILTER_PREFIX + type.name(), filter == null ? null : ObjUtils.objToXml(filter));
	}

	public static void setGlobalScript(String script) {
		globalScript = script;
	}

	public static String getGlobalScript() {
		return globalScript;
	}

	public static String getGlobalScriptOrEmpty() {
		return getGlobalScript() == null ? "" : getGlobalScript();
	}

	public static Brand getBrand() {
		return Brand.getInstance();
	}

	public static String getSoftwareName() {
		// Without a software_name setting the name is the brand's product name, a space and
		// ConfigConst.VERSION.
		return ConfigConst.getProperty(PROP_SOFTWARE_NAME, Brand.getInstance().getString(Brand.PRODUCT_NAME) + " " + ConfigConst.VERSION);
	}

	/** A date converter context named by the setting key, else the given default. */
	public static ConverterContext getConverterContext(String key, ConverterContext def) {
		String name = ConfigConst.getProperty(key);
		// A new context is built on each call from the name held by the setting.
		return name == null ? def : new ConverterContext(name);
	}

	public static String getScannerDescription(Object scanSettings) {
		return scanSettings == null ? "" : scanSettings.toString();
	}

	/** The scan profiles of the server (a new list). */
	public static List<ScanProfile> getScanProfiles() {
		// A new list on every call, empty without a connection, so callers may change it freely.
		List<ScanProfile> res = new ArrayList<ScanProfile>();
		if (remote != null && remote.getScanProfiles() != null)
			res.addAll(remote.getScanProfiles());
		return res;
	}

	public static String getDisplayName(ScanProfile profile) {
		if (profile == null)
			return "";
		// An empty description counts as missing, so the profile name is shown instead.
		return profile.getDescription() != null && !profile.getDescription().isEmpty() ? profile.getDescription() : profile.getName();
	}

	public static Map<?, ?> getPageProducerSettings() {
		return ConfigConst.getITKnownSystemProps();
	}

	/** Image drawn over the pages when the watermark_file setting names one. */
	public static synchronized BufferedImage getWatermarkImage() {
		// The flag is set before reading, so a missing or unreadable file is tried only once and
		// later calls return null without retrying.
		if (!watermarkLoaded) {
			watermarkLoaded = true;
			String f = ConfigConst.getProperty(PROP_WATERMARK_FILE);
			if (f != null) {
				try {
					watermarkImage = ImageIO.read(new File(f));
				} catch (IOException e) {
					logger.warn("Cannot read watermark " + f, e);
				}
			}
		}
		return watermarkImage;
	}

	/**
	 * Each switch passes its own default to ConfigConst along with its key.
	 */
	private static boolean flag(String prop, boolean def) {
		return ConfigConst.getBooleanProperty(prop, def);
	}

	public static boolean isMd5Password() {
		// Reads the ConfigConst.PROP_HASH_PASSWORD key, not PROP_MD5_PASSWORD declared above.
		return flag(ConfigConst.PROP_HASH_PASSWORD, false);
	}

	public static boolean isCompactMode() {
		return flag(PROP_COMPACT_MODE, false);
	}

	public static boolean isSimpleMode() {
		return flag(PROP_SIMPLE_MODE, false);
	}

	public static boolean isOfflineModeEnabled() {
		return flag(PROP_OFFLINE_MODE, false);
	}

	public static boolean isConnectionMonitoringEnabled() {
		// Connection monitoring, announcements, uploading sample pages on add and the view options
		// menu pass true as default; all other switches pass false.
		return flag(PROP_CONNECTION_MONITORING, true);
	}

	public static boolean isShowAnnouncements() {
		return flag(PROP_SHOW_ANNOUNCEMENTS, true);
	}

	public static boolean isEncryptionEnabled() {
		return flag(PROP_ENCRYPTION, false);
	}

	public static boolean isObfuscateImages() {
		return flag(PROP_OBFUSCATE_IMAGES, false);
	}

	public static boolean isFileImportDisabled() {
		return flag(PROP_FILE_IMPORT_DISABLED, false);
	}

	public static boolean isEmailImportHidden() {
		return flag(PROP_EMAIL_IMPORT_HIDDEN, false);
	}

	public static boolean isIndexScriptHidden() {
		return flag(PROP_INDEX_SCRIPT_HIDDEN, false);
	}

	public static boolean isZoneExtractionSetupHidden() {
		return flag(PROP_ZONE_EXTRACTION_SETUP_HIDDEN, false);
	}

	public static boolean isSamplePageAddingDisabled() {
		return flag(PROP_SAMPLE_PAGE_ADDING_DISABLED, false);
	}

	public static boolean isUploadSamplePagesOnAdd() {
		return flag(PROP_UPLOAD_SAMPLE_PAGES_ON_ADD, true);
	}

	public static boolean isAlternateMemoryHint() {
		return flag(PROP_ALTERNATE_MEMORY_HINT, false);
	}

	public static boolean showJavaVersionDetails() {
		return flag(PROP_SHOW_JAVA_VERSION, false);
	}

	/** The view options menu is shown in folder menus. */
	public static boolean isViewOptionsMenuShown() {
		return flag(PROP_VIEW_OPTIONS_MENU, true);
	}

}
