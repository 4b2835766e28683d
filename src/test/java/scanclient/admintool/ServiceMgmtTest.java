/*
 * Runs only on a non-Windows host where /run/systemd/system is absent, the usual sign that systemd
 * is not running. It then checks that ServiceMgmt.initialize leaves no instance.
 */
package scanclient.admintool;

import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Assume;
import org.junit.Test;

/** The admin tool's service management on a system whose systemd does not run. */
public class ServiceMgmtTest {

	@Test
	public void withoutRunningSystemdThereIsNoServiceManager() {
		Assume.assumeFalse(System.getProperty("os.name", "").toLowerCase().startsWith("windows"));
		// Assume skips the test, rather than failing it, on hosts where that directory exists.
		Assume.assumeFalse("systemd runs here", new File("/run/systemd/system").isDirectory());
		ServiceMgmt.initialize();
		assertNull("even where the systemctl program exists", ServiceMgmt.getInstance());
	}
}
