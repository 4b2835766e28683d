/*
 * Checks that an event logged through the log4j 1 API on ScanClientApp's logger reaches a log4j 2
 * appender on the logger named "", which is the one the log window captures. The appender writes
 * each message plus a line break into a StringWriter, and the test searches that text for the
 * message.
 */
package scanclient.gui;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.Test;

import scanclient.ScanClientApp;

/**
 * The log window and its TextAreaAppender have hidden string tables, so a log4j 2 appender of
 * the served library is hung on the logger the window captures ("", as the menu and the
 * debug_frame start open it), the way {@link Log4JOutputDialog#captureLogger} does.
 */
public class Log4JOutputDialogTest {

	@Test
	public void theProgramsLog4j1EventsReachTheLogWindowsLogger() {
		StringWriter out = new StringWriter();
		WriterAppender appender = WriterAppender.newBuilder().setName("window").setTarget(out)
				.setLayout(PatternLayout.newBuilder().withPattern("%m%n").build()).build();
		// An appender must be started before it accepts events.
		appender.start();
		// The cast to the core Logger is needed because only the core class offers addAppender.
		Logger logger = (Logger) LogManager.getLogger("");
		logger.addAppender(appender);
		try {
			org.apache.log4j.Logger.getLogger(ScanClientApp.class).error("scanner lost");
			assertTrue(out.toString().contains("scanner lost"));
		} finally {
			logger.removeAppender(appender);
			appender.stop();
		}
	}
}
