/*
 * Collects bytes until a newline and then logs the line at the fixed level, so each printed line
 * becomes one log entry.
 */
package scanclient.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Output stream that writes each line to a logger (used to send System.out/err to the log).
 */
public class LoggingOutputStream extends OutputStream {

	private final Logger logger;
	private final Level level;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public LoggingOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
	}

	@Override
	public synchronized void write(int b) {
		// Carriage returns are dropped so Windows line ends stay out of messages. An empty line is
		// never logged.
		if (b == '\n')
			flushLine();
		else if (b != '\r')
			buffer.write(b);
	}

	@Override
	public synchronized void flush() {
		// flush also logs a partial line without waiting for its newline.
		flushLine();
	}

	private void flushLine() {
		if (buffer.size() == 0)
			return;
		logger.log(level, buffer.toString());
		buffer.reset();
	}
}
