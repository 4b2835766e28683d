/*
 * Wraps the shared Ant runner so that finish() and finish(Throwable) both go through one guarded
 * path, which logs any failure and then calls the base finish.
 */
package scanclient.admintool;

import java.io.File;

import org.apache.tools.ant.Project;

import daltetec.util.AntScriptRunner;

/**
 * Runs targets of the admin tool's Ant scripts (database configuration, licensing, services).
 * The build may be ended with the failure that stopped it; ending it again does nothing.
 */
public class AdminToolAntScriptRunner extends AntScriptRunner {

	/**
	 * Set by the first finish call, so the failure log and the base finish run at most once per
	 * runner.
	 */
	private boolean finished = false;

	/**
	 * @param script the build file
	 * @param logName name of the log file (in the script's folder)
	 * @param logLevel Ant message level (Project.MSG_ERR .. MSG_DEBUG)
	 */
	public AdminToolAntScriptRunner(File script, String logName, int logLevel) throws AntException {
		super(script, logName, logLevel);
	}

	/**
	 * Ends the build, writing the failure (if any) to the build log.
	 */
	public void finish(Throwable failure) {
		if (finished) {
			return;
		}
		finished = true;
		if (failure != null) {
			project.log("BUILD FAILED: " + failure, failure, Project.MSG_ERR);
		}
		super.finish();
	}

	@Override
	public void finish() {
		// Routes the no-argument form through the guard; without this override, calling both forms
		// would run the base finish twice.
		finish(null);
	}
}
