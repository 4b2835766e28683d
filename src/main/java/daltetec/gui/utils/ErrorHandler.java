/*
 * Logs an error, then shows it in a modal error dialog on the event dispatch thread unless the
 * environment is headless.
 */
package daltetec.gui.utils;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.comm.ConfigConst;

/**
 * Logs an error and tells the user about it in a message box (with the stack trace when the
 * show_stack_traces setting is on).
 */
public class ErrorHandler {

	private static final Logger logger = Logger.getLogger(ErrorHandler.class);

	public static void handleError(final Component parent, final String message, final Throwable e) {
		// Logging comes first and always happens, so headless runs still record the error.
		logger.error(message, e);
		if (GraphicsEnvironment.isHeadless())
			return;
		Runnable r = new Runnable() {
			public void run() {
				Object content = message;
				if (e != null) {
					// Falls back to toString, which includes the exception class, when there is no
					// localized message.
					String cause = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
					content = message + "\n" + cause;
					if (ConfigConst.getBooleanProperty(ConfigConst.PROP_SHOW_STACK_TRACES, false)) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						JTextArea ta = new JTextArea(message + "\n\n" + sw, 20, 80);
						ta.setEditable(false);
						content = new JScrollPane(ta);
					}
				}
				JOptionPane.showMessageDialog(parent, content, null, JOptionPane.ERROR_MESSAGE);
			}
		};
		// Shown directly when already on the event dispatch thread, otherwise queued with
		// invokeLater, so the caller never waits for the dialog.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
