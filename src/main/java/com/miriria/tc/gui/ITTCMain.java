/*
 * Brings up the scan client inside a host window in a fixed order. First come the system and
 * client settings, then loading and applying the configuration, then the batch folders and GUI
 * models, then the Swing application. Last, on the event thread, the view is created and placed.
 * TCApp turns the framework's startup into a no-op so that no window of its own appears, and it
 * hands out the view that main assigns to it.
 */
package com.miriria.tc.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Properties;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.ScanClientView;
import scanclient.comm.ConfigConst;
import scanclient.gui.model.GuiModels;
import scanclient.model.BatchPersistConst;

/**
 * Start of the thin client embedded in a window of a host program: it runs the client's start
 * steps on the host's folder and settings and places the scan client's own view into the host's
 * window; the host then drives it through {@link #getDispatch()}.
 */
public class ITTCMain {

	/**
	 * The application the view and its tasks run in; it shows no window of its own, the host's
	 * window holds the view.
	 */
	public static class TCApp extends ScanClientApp {
		/**
		 * Set once in main on the event thread; getView returns null until then.
		 */
		private ScanClientView view;

		@Override
		protected void startup() {
		}

		@Override
		public ScanClientView getView() {
			return view;
		}
	}

	private final ITTCDispatch dispatch;

	private ITTCMain(ScanClientView view) {
		this.dispatch = new ITTCDispatch(view);
	}

	/**
	 * Called off the event thread.
	 * @param container the host window the client is shown in
	 * @param base      the client's application folder (null: the default one)
	 * @param props     settings of the client, as named in its configuration
	 * @return the started client
	 */
	public static ITTCMain main(RootPaneContainer container, String base, Properties props) throws Exception {
		if (base != null) {
			ConfigConst.copyPropertyToSystemProperties(ConfigConst.PROP_APP_DIR, base);
		}
		ConfigConst.initForClient(null, props);
		AppConfig.loadConfiguration();
		AppConfig.applyConfiguration();
		// Reads the folders from AppConfig, after applyConfiguration has run.
		BatchPersistConst.init(AppConfig.getBatchRootDir(), AppConfig.getBatchWorkDir(), AppConfig.getBatchArchiveDir(),
				false);
		GuiModels.init(false);
		// launch creates the application on the event thread. The invokeAndWait below is queued
		// after it, so getInstance there finds this TCApp.
		Application.launch(TCApp.class, new String[0]);
		// A one-element array carries the result out of the lambda, which cannot assign to a local
		// variable.
		final ITTCMain[] m = new ITTCMain[1];
		SwingUtilities.invokeAndWait(() -> {
			TCApp app = Application.getInstance(TCApp.class);
			AppConfig.setApplication(app);
			ScanClientApp.commonStartup();
			app.view = new ScanClientView(app);
			// The view's component fills the centre of the host's content pane, and revalidate
			// makes the host lay it out.
			container.getContentPane().add(app.view.getComponent(), BorderLayout.CENTER);
			container.getRootPane().revalidate();
			AppConfig.setDialogParent((Component) container);
			m[0] = new ITTCMain(app.view);
		});
		// An exception inside the block comes out of invokeAndWait as InvocationTargetException,
		// so m[0] has been set whenever this line is reached.
		return m[0];
	}

	public ITTCDispatch getDispatch() {
		return dispatch;
	}
}
