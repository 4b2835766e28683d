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
import scanclient.gui.LoginDialog;
import scanclient.gui.model.GuiModels;
import scanclient.model.remote.OfflineSessionManager;
import scanclient.model.remote.Remote;
import scanclient.ocr.TesseractEngineHandler;
import scanclient.util.CommonInitUtils;

/**
 * The scan client application: reads the configuration, sets up logging, logs
 * the user in and shows the main window ({@link ScanClientView}).
 */
public class ScanClientApp extends SingleFrameApplication {

	static Logger logger = Logger.getLogger(ScanClientApp.class);

	/** Name of the configuration property naming the log4j configuration. */
	public static final String PROP_LOG_CONFIG = "log4j_config";
	/** Name of the folder (below the application folder) holding the OCR engine data. */
	public static final String TESSERACT_DIR = "tessdata";

	private ScanClientView view;

	/**
	 * System properties and logging every application of the suite sets up
	 * before its GUI starts.
	 *
	 * @param appDir application folder (null: the default one)
	 * @param applet the applet we run in, or null
	 */
	public static void commonInitSystemProperties(String appDir, JApplet applet) {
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
		Runnable r = () -> {
			try {
				TesseractEngineHandler.init(new File(ConfigConst.getAppDir(), TESSERACT_DIR));
			} catch (Throwable t) {
				logger.error("OCR engine initialisation failed", t);
			}
		};
		if (async) {
			Thread t = new Thread(r, "ScanClient-async-startup");
			t.setDaemon(true);
			t.start();
		} else {
			r.run();
		}
	}

	/** Start steps of the GUI common to all applications: theme and tool tips. */
	public static void commonStartup() {
		ThemeManager.getInstance().setCurrentTheme(ThemeManager.getInstance().getCurrentTheme());
		ToolTipManager.sharedInstance().setDismissDelay(15000);
	}

	@Override
	protected void startup() {
		String logConfig = ConfigConst.getProperty(PROP_LOG_CONFIG);
		if (logConfig != null) {
			AppConfig.setLogConfigPath(logConfig);
		}
		AppConfig.loadConfiguration();
		AppConfig.applyConfiguration();
		AppConfig.setApplication(this);
		GuiModels.init(false);
		commonAsyncStartup(true);
		commonStartup();
		OfflineSessionManager.initialize();
		Remote.preInit();

		Remote remote = login();
		if (remote == null) {
			exit();
			return;
		}
		view = new ScanClientView(this);
		AppConfig.setMainFrame(view.getFrame());
		show(view);
		view.afterShow();
	}

	/**
	 * Logs the user in with the login dialog.
	 *
	 * @return the logged-in connection, null when the user gave up
	 */
	protected Remote login() {
		LoginDialog dlg = new LoginDialog(null, true);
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
		if (view != null && !view.canExit()) {
			return;
		}
		super.exit(event);
	}

	public static ScanClientApp getApplication() {
		return Application.getInstance(ScanClientApp.class);
	}

	public ScanClientView getView() {
		return view;
	}

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(() -> {
			commonInitSystemProperties(null, null);
			launch(ScanClientApp.class, args);
		});
	}
}
