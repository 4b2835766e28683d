/*
 * Starts the scan client with its release service running in the same process. main sets the
 * standalone system property and launches the application on the event thread. startup then starts
 * the release service on a daemon background thread and, without waiting for it, continues with
 * the normal client startup. The service gets the images folder below the application folder and
 * the database settings read from a properties file. It reports each released batch back through
 * ReleaseListener, which refreshes the batch manager dialog.
 */
package scanclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.comm.ConfigConst;
import scanserver.standalone.ReleasedWrapper;

/**
 * The scan client working without a scan server of its own: the release
 * service runs in the client's process (started before the login).
 */
public class ScanClientStandaloneApp extends ScanClientApp {

	static final Logger logger = Logger.getLogger(ScanClientStandaloneApp.class);

	/** Folder (below the application folder) the released images go to. */
	public static final String IMAGES_DIR = "images";
	/** File (in the application folder) with the database settings of the release service. */
	public static final String DB_PROPERTIES = "standalone-db.properties";

	/** Told by the release service when it has released a batch. */
	public class ReleaseListener {
		/** Shows the release in the batch manager of the main window. */
		public void batchReleased(String batchUuid) {
			logger.info("batch released: " + batchUuid);
			// With no view there is nothing to refresh. The refresh is posted to the event thread
			// because the service is started from a background thread and may report from one.
			ScanClientView view = getView();
			if (view != null) {
				SwingUtilities.invokeLater(view::refreshBatchManagerDialog);
			}
		}
	}

	@Override
	protected void startup() {
		File appDir = ConfigConst.getAppDir();
		String imagesDir = new File(appDir, IMAGES_DIR).getAbsolutePath();
		// The settings file is read here, on the calling thread, before the starter thread exists.
		Thread t = new Thread(new ReleaseServiceStarter(this, imagesDir, loadDbProperties(new File(appDir, DB_PROPERTIES))),
				"release-service-startup");
		// As a daemon thread it does not hold the JVM open if the service is still starting when
		// the client exits.
		t.setDaemon(true);
		t.start();
		// Runs without waiting for the release service, so the login can appear before the service
		// is ready.
		super.startup();
	}

	/** The database settings of the release service (empty when the file is missing). */
	static Properties loadDbProperties(File file) {
		Properties p = new Properties();
		// A missing file gives empty settings without any message. A read error is only logged,
		// and the properties are returned anyway.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				logger.error("cannot read " + file, e);
			}
		}
		return p;
	}

	public static void main(final String[] args) {
		// Set before launch, so anything that reads ConfigConst.STANDALONE during startup already
		// sees true.
		System.setProperty(ConfigConst.STANDALONE, Boolean.TRUE.toString());
		SwingUtilities.invokeLater(() -> {
			commonInitSystemProperties(null, null);
			launch(ScanClientStandaloneApp.class, args);
		});
	}

	private static class ReleaseServiceStarter implements Runnable
	{

		@Override
		public void run()
		{
			// Runs on the daemon thread. The listener is an inner instance bound to app, so its
			// getView calls reach this application.
			ReleasedWrapper.initialize(imagesDir, dbProps, app.new ReleaseListener());
		}

		final String imagesDir;
		final Properties dbProps;
		final ScanClientStandaloneApp app;

		ReleaseServiceStarter(ScanClientStandaloneApp app, String imagesDir, Properties dbProps)
		{
			this.app = app;
			this.imagesDir = imagesDir;
			this.dbProps = dbProps;
		}
	}
}
