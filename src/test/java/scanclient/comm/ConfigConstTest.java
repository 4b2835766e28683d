/*
 * Checks how ConfigConst gathers its settings from system properties, passed properties and the
 * environment, and checks the version constants it derives. The settings are read through static
 * methods after a static init. Each test therefore sets only what it reads, and the system
 * properties are cleared afterwards.
 */
package scanclient.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class ConfigConstTest {

	@After
	public void clear() {
		// Clears every system property that any test here sets, so a value left by one test cannot
		// decide another test's result.
		for (String k : new String[] { "app.dir", "miriria_app_dir", "miriria_server", "miriria_theme", "miriria_exiturl" })
			System.clearProperty(k);
	}

	@Test
	public void clientBootstrapTakesPassedDeprecatedAndEnvironmentSettings() {
		// The app.dir system property wins over the app_dir entry in the passed properties. The
		// prefixed theme system property likewise wins over the passed theme entry.
		System.setProperty("app.dir", "/tmp/scanclient-test");
		System.setProperty("miriria_theme", "%PATH%");
		Properties p = new Properties();
		p.setProperty("scanapp.client.server", "http://localhost:8080/scan");
		p.setProperty("scanapp.client.html.theme", "ignored");
		p.setProperty("app_dir", "/not/used");
		ConfigConst.initForClient(null, p);

		assertEquals("http://localhost:8080/scan", ConfigConst.getProperty(ConfigConst.PROP_SERVER));
		assertEquals(new File("/tmp/scanclient-test"), ConfigConst.getAppDir());
		// %PATH% in a setting is replaced by the value of the PATH environment variable.
		assertEquals(System.getenv("PATH"), ConfigConst.getProperty(ConfigConst.PROP_THEME));
	}

	@Test
	public void versionsComeFromTheShippedResource() {
		assertEquals(ConfigConst.VERSION_MAJOR + "." + ConfigConst.VERSION_MINOR + "." + ConfigConst.VERSION_PATCH, ConfigConst.VERSION);
		assertArrayEquals(new String[] { "1" }, ConfigConst.SVC_HTML_WEB_API_VERSIONS);
		// Only the leading number is shifted: "3.2.1" becomes 3 plus
		// STANDALONE_MAJOR_VERSION_OFFSET, followed by ".2.1". "7", which has no dot, comes back
		// unchanged.
		assertEquals((3 + ConfigConst.STANDALONE_MAJOR_VERSION_OFFSET) + ".2.1", ConfigConst.adjustStandaloneVersion("3.2.1"));
		assertEquals("7", ConfigConst.adjustStandaloneVersion("7"));
	}

	@Test
	public void settingsReadWithDefaultsAndFlags() {
		System.setProperty("miriria_exiturl", "x");
		// getProperty("exiturl") finds the value stored under the prefixed system property name. A
		// key set nowhere yields the given default.
		assertEquals("x", ConfigConst.getProperty("exiturl", "d"));
		assertEquals("d", ConfigConst.getProperty("not_set_anywhere", "d"));
		assertEquals(false, ConfigConst.getBooleanProperty("exiturl"));
		// "x" is neither a true value nor a number, so the boolean read gives false and the
		// integer read falls back to its default of 42.
		assertEquals(42, ConfigConst.getIntegerProperty("exiturl", 42));
	}
}
