/*
 * Desktop entry point of the scan client, built on the Swing Application Framework's single-frame
 * application. main runs the suite-wide property and logging setup and the launch on the event
 * thread; startup then loads and applies AppConfig, sets up batch folders, GUI models and image
 * helpers, starts OCR setup in the background, logs in and only then builds and shows the main
 * view. exit lets the view veto and logs out of the server before the framework shuts down. The
 * applet version reuses the static common helpers and overrides login.
 */
package scanclient;

import java.io.File;
import java.util.EventObject;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import daltetec.gui.theme.ThemeManager;
import scanclient.comm.ConfigConst;
import scanclient.gui.Log4JOutputDialog;
import scanclient.gui.LoginDialog;
import scanclient.gui.model.GuiModels;
import scanclient.model.BatchPersistConst;
import scanclient.model.ImageManipulation;
import scanclient.model.remote.OfflineSessionManager;
import scanclient.model.remote.Remote;
import scanclient.ocr.TesseractEngineHandler;
import scanclient.util.CommonInitUtils;
import scanclient.util.ImageUtils_OpenCV;
import scanclient.util.LoginHelpers;
import scanclient.util.OsUtils;

/**
 * The scan client application: reads the configuration, sets up logging and
 * the local batch folders, logs the user in and shows the main window
 * ({@link ScanClientView}).
 */
public class ScanClientApp extends SingleFrameApplication {

	static Logger logger = Logger.getLogger(ScanClientApp.class);

	/** Name of the folder (below the application folder) holding the OCR engine data. */
	public static final String TESSERACT_DIR = "tessdata";

	private ScanClientView view;

	/**
	 * Settings (environment, applet parameters, {@code revoke_*} switches), system
	 * properties and logging every application of the suite sets up before its GUI starts.
	 *
	 * @param appDir application folder (null: the default one)
	 * @param applet the applet we run in, or null
	 */
	public static void commonInitSystemProperties(String appDir, JApplet applet) {
		// Runs before the launch so that these properties and the logging are in place before the
		// first window is made.
		ConfigConst.initForClient(applet, null);
		System.setProperty("awt.useSystemAAFontSettings", "on");
		System.setProperty("swing.aatext", "true");
		System.setProperty("sun.awt.disablegrab", "true");
		CommonInitUtils.initLog4J(appDir, applet);
	}

	/**
	 * Start steps that may run beside the GUI start (OCR engine data).
	 *
	 * @param async true: run them in a background thread
	 */
	public static void commonAsyncStartup(boolean async) {
		// Every failure, errors included, is only logged, so a broken OCR setup never stops the
		// client.
		Runnable r = () -> {
			try {
				TesseractEngineHandler.init(new File(ConfigConst.getAppDir(), TESSERACT_DIR));
			} catch (Throwable t) {
				logger.error("OCR engine initialisation failed", t);
			}
		};
		if (async) {
			Thread t = new Thread(r, "ScanClient-async-startup");
			// Daemon thread, so an OCR setup still running does not keep the JVM alive on exit.
			t.setDaemon(true);
			t.start();
		} else {
			r.run();
		}
	}

	/** Start steps of the GUI common to all applications: theme and tool tips. */
	public static void commonStartup() {
		ThemeManager.getInstance().setCurrentTheme(ThemeManager.getInstance().getCurrentTheme());
		// Tool tips stay visible for 15000 ms, that is 15 seconds.
		ToolTipManager.sharedInstance().setDismissDelay(15000);
	}

	@Override
	protected void startup() {
		// Configuration comes first because the batch folders handed to BatchPersistConst are read
		// from it, and applyConfiguration has already created them.
		AppConfig.loadConfiguration();
		AppConfig.applyConfiguration();
		BatchPersistConst.init(AppConfig.getBatchRootDir(), AppConfig.getBatchWorkDir(), AppConfig.getBatchArchiveDir(),
				false);
		// Set before login and the view so getMainFrame and executeTask can reach this
		// application.
		AppConfig.setApplication(this);
		GuiModels.init(false);
		commonAsyncStartup(true);
		commonStartup();
		if (ConfigConst.getBooleanProperty(ConfigConst.PROP_DEBUGFRAME)) {
			Log4JOutputDialog.initFor(null, "");
		}
		// The OpenCV border removal and rotation are installed only on Windows and only when the
		// library reported itself available.
		if (OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)) {
			ImageUtils_OpenCV.init();
			if (ImageUtils_OpenCV.isAvailable()) {
				ImageManipulation.initBlackBorderRemoval(ImageUtils_OpenCV.getInstance());
				ImageManipulation.initImageRotation(ImageUtils_OpenCV.getInstance());
			}
		}
		// Offline session and connection setup run before login, which needs them.
		OfflineSessionManager.initialize();
		Remote.preInit();

		Remote remote = login();
		if (remote == null) {
			// A refused login ends the application; the view is still null, so exit skips the
			// canExit question and, with no connection set, the logout.
			exit();
			return;
		}
		view = new ScanClientView(this);
		// The view's frame is registered before showing, so AppConfig.getMainFrame and dialog
		// parents point at it from the start.
		AppConfig.setMainFrame(view.getFrame());
		show(view);
		view.afterShow();
	}

	/**
	 * Logs the user in: with the single-sign-on helper when the settings name one
	 * (its parameters are the system properties), else or when it asks for it
	 * with the login dialog.
	 *
	 * @return the logged-in connection, null when the user gave up
	 */
	protected Remote login() {
		String helper = ConfigConst.getProperty(ConfigConst.PROP_LOGIN_HELPER);
		String server = ConfigConst.getProperty(ConfigConst.PROP_SERVER);
		// The helper is used only when both the helper and the server settings are present.
		if (helper != null && server != null) {
			LoginHelpers.LoginHelperResult res = LoginHelpers.loginWithHelper(helper, server, System::getProperty);
			if (res != null && res.loginSucceeded) {
				res.remote.start();
				return res.remote;
			}
			logger.info("single-sign-on failed: " + (res == null ? "no subject" : res.loginError));
			// A failed helper login falls back to the dialog unless the helper said not to; with
			// no result at all, the dialog is shown.
			if (res != null && !res.displayLoginDialog) {
				return null;
			}
		}
		LoginDialog dlg = new LoginDialog(null, true);
		// Passing null centres the dialog on the screen, as no main frame exists yet.
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		if (!dlg.isAuthorized()) {
			return null;
		}
		Remote remote = dlg.getRemote();
		remote.start();
		return remote;
	}

	@Override
	public void exit(EventObject event) {
		// The view may refuse, for example with work still open; then nothing is closed and the
		// application keeps running.
		if (view != null && !view.canExit()) {
			return;
		}
		if (AppConfig.getServerConnection() != null)
			AppConfig.getServerConnection().logout();
		super.exit(event);
	}

	public static ScanClientApp getApplication() {
		return Application.getInstance(ScanClientApp.class);
	}

	public ScanClientView getView() {
		return view;
	}

	public static void main(final String[] args) {
		// Both the setup and the launch run on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			commonInitSystemProperties(null, null);
			launch(ScanClientApp.class, args);
		});
	}
}
