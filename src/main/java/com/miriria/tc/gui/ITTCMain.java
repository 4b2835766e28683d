package com.miriria.tc.gui;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import scanclient.comm.ConfigConst;

/**
 * Start of the thin client embedded in a window of a host program: it takes the host's settings
 * and places the client's view into the host's window; the host then drives it through
 * {@link #getDispatch()}.
 */
public class ITTCMain {

	private final RootPaneContainer container;
	private final ITTCDispatch dispatch;
	private final JPanel view;

	private ITTCMain(RootPaneContainer container) {
		this.container = container;
		DefaultListModel<String> jobNames = new DefaultListModel<String>();
		this.dispatch = new ITTCDispatch(jobNames);
		this.view = new JPanel(new BorderLayout());
		view.add(new JScrollPane(new JList<String>(jobNames)), BorderLayout.CENTER);
	}

	/**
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
		final ITTCMain m = new ITTCMain(container);
		Runnable show = () -> {
			m.container.getContentPane().add(m.view, BorderLayout.CENTER);
			m.container.getRootPane().revalidate();
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeAndWait(show);
		}
		return m;
	}

	public ITTCDispatch getDispatch() {
		return dispatch;
	}
}
