/*
 * Loads one Ant build file into a Project in the constructor. The caller can then set user
 * properties, run targets and read properties back, and must call finish at the end. The
 * constructor routes all Ant output and errors to a UTF-8 log beside the script, opened in append
 * mode, and falls back to the console when that file cannot be opened. One Project serves the
 * whole instance, so properties set and targets run build on each other across calls.
 */
package daltetec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs targets of an Ant build script. The Ant output goes to a log file beside the script.
 */
public class AntScriptRunner {

	private static final Logger logger = Logger.getLogger(AntScriptRunner.class);

	/** A failed Ant build; the cause is Ant's exception. */
	public static class AntException extends Exception {
		private static final long serialVersionUID = 1L;

		public AntException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	protected final Project project = new Project();
	private final DefaultLogger antLogger = new DefaultLogger();
	private PrintStream logStream;

	/**
	 * @param script the build file
	 * @param logName name of the log file (in the script's folder)
	 * @param logLevel Ant message level (Project.MSG_ERR .. MSG_DEBUG)
	 */
	public AntScriptRunner(File script, String logName, int logLevel) throws AntException {
		try {
			File log = new File(script.getAbsoluteFile().getParentFile(), logName);
			// Appends to an existing log and flushes automatically, so successive runs add to the
			// same file and output appears as it is written.
			logStream = new PrintStream(new FileOutputStream(log, true), true, "UTF-8");
		} catch (IOException e) {
			logger.warn("Cannot open ant log " + logName + ", using the console", e);
			logStream = System.out;
		}
		antLogger.setOutputPrintStream(logStream);
		antLogger.setErrorPrintStream(logStream);
		antLogger.setMessageOutputLevel(logLevel);
		project.addBuildListener(antLogger);
		try {
			// Set before init and parse, so the script can refer to its own path while it is
			// loaded.
			project.setUserProperty("ant.file", script.getAbsolutePath());
			project.init();
			ProjectHelper helper = ProjectHelper.getProjectHelper();
			project.addReference("ant.projectHelper", helper);
			helper.parse(project, script);
			// Signals build start to the listeners once; finish sends the matching build-finished
			// event.
			project.fireBuildStarted();
		} catch (BuildException e) {
			throw new AntException("Cannot load " + script, e);
		}
	}

	public void setLogLevel(int level) {
		antLogger.setMessageOutputLevel(level);
	}

	public void setProperty(String name, String value) {
		// User properties take precedence over values the script sets with property tasks, because
		// Ant keeps a user property once set.
		project.setUserProperty(name, value);
	}

	public void setProperties(Map<?, ?> props) {
		// Entries with a null key or value are skipped; the others go in through toString, so the
		// Integer 5 becomes the text 5.
		for (Map.Entry<?, ?> e : props.entrySet())
			if (e.getKey() != null && e.getValue() != null)
				setProperty(e.getKey().toString(), e.getValue().toString());
	}

	public String getProperty(String name) {
		return project.getProperty(name);
	}

	public void runTarget(String target) throws AntException {
		try {
			// Runs the target together with the targets it depends on.
			project.executeTarget(target);
		} catch (BuildException e) {
			// Ant's message is copied into the text so the failure reads in one line; the full
			// exception stays as the cause.
			throw new AntException("Target " + target + " failed: " + e.getMessage(), e);
		}
	}

	/** Ends the build and closes the log. */
	public void finish() {
		project.fireBuildFinished(null);
		// Closes only a stream it opened itself; System.out is left open.
		if (logStream != System.out)
			logStream.close();
	}
}
