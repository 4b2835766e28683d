/*
 * Queries and controls the installation's services through the platform's command-line tools,
 * starting one short-lived process per request. initialize picks the back end once and keeps it in
 * a static instance, so it must run before getInstance, which otherwise returns null. Every query
 * and command goes through run, which captures the exit code and the merged output. check then
 * turns a failed start or stop into a log entry instead of an exception.
 */
package scanclient.admintool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Asks the operating system's service manager about the installation's services and starts and
 * stops them: the Windows service control manager ({@code sc}) or systemd ({@code systemctl}) where
 * systemd runs (it has {@code /run/systemd/system}). Where there is neither, there is no instance
 * and the services are left to the user.
 */
public class ServiceMgmt {

	/** The services of an installation, by their name at the service manager. */
	public enum Service {
		WebServer("Web Server"),
		ITHServer("Transaction Server"),
		ImportDaemon("Import Daemon"),
		ReleaseDaemon("Release Daemon"),
		IttcLicServer("License Server");

		/**
		 * Used only in log messages and by getServiceDisplayName; the service manager itself is
		 * addressed by the constant's name.
		 */
		private final String displayName;

		Service(String displayName) {
			this.displayName = displayName;
		}
	}

	private static final Logger log = Logger.getLogger(ServiceMgmt.class);

	private static ServiceMgmt instance;

	private final boolean windows;

	private ServiceMgmt(boolean windows) {
		this.windows = windows;
	}

	/** Looks for the service manager of this system. */
	public static void initialize() {
		if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
			instance = new ServiceMgmt(true);
		} else if (new File("/run/systemd/system").isDirectory()) {
			instance = new ServiceMgmt(false);
		} else {
			// Clearing the field means a repeated initialize on a system without a manager also
			// drops an instance made earlier.
			instance = null;
		}
	}

	/** @return the service management, null when the system has none the tool can use */
	public static ServiceMgmt getInstance() {
		return instance;
	}

	public static String getServiceDisplayName(Service service) {
		return service.displayName;
	}

	public boolean serviceExists(Service service) {
		if (windows) {
			return run("sc", "query", service.name()).code == 0;
		}
		// systemctl show reports a LoadState even for units it does not know, so a zero exit code
		// alone proves nothing; only the value loaded counts.
		Result r = run("systemctl", "show", "-p", "LoadState", "--value", service.name());
		return r.code == 0 && r.output.trim().equals("loaded");
	}

	public boolean serviceRunning(Service service) {
		if (windows) {
			Result r = run("sc", "query", service.name());
			// The exit code only tells that sc could query the service; the state is read from the
			// text RUNNING in its output.
			return r.code == 0 && r.output.contains("RUNNING");
		}
		return run("systemctl", "is-active", "--quiet", service.name()).code == 0;
	}

	/** Starts the service and waits until it has started; a failure is logged. */
	public void startService(Service service) {
		check(service, windows ? run("net", "start", service.name()) : run("systemctl", "start", service.name()));
	}

	/** Stops the service and waits until it has stopped; a failure is logged. */
	public void stopService(Service service) {
		check(service, windows ? run("net", "stop", service.name()) : run("systemctl", "stop", service.name()));
	}

	private static void check(Service service, Result r) {
		if (r.code != 0) {
			log.error(service.displayName + ": " + r.output.trim());
		}
	}

	private static final class Result {
		final int code;
		final String output;

		Result(int code, String output) {
			this.code = code;
			this.output = output;
		}
	}

	private static Result run(String... command) {
		List<String> cmd = Arrays.asList(command);
		try {
			// Standard error is merged into the output so that check can log the tool's own error
			// message.
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream()) {
				byte[] buf = new byte[4096];
				int n;
				// The output is drained before waitFor, since a process writing more than the pipe
				// holds would block and waitFor would never return.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			return new Result(p.waitFor(), out.toString());
		} catch (IOException e) {
			log.error("Cannot run " + cmd, e);
			// The exit code -1 makes the query methods answer false and makes check log the
			// exception text.
			return new Result(-1, e.toString());
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that callers further up still see the
			// interruption.
			Thread.currentThread().interrupt();
			return new Result(-1, e.toString());
		}
	}
}
