/*
 * Builds a throwaway Ant build file whose single target only sets properties, runs it through
 * AdminToolAntScriptRunner, and checks how LicensingMgmt.getLicenseInfo turns those properties
 * into licence records. license.count gives the number of licences. The license.N.* properties
 * carry each licence's file, dates and attributes. Each test goes through run, because the target
 * must have run before getLicenseInfo can read the properties, and finish is called only once they
 * have been read.
 */
package scanclient.admintool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daltetec.util.AntScriptRunner;

/** Licence information as the licensing script reports it. */
public class LicensingMgmtTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the given property elements into the body of target license-info in a new temporary
	 * folder, so each call gets its own script, and then runs that target. The runner is returned
	 * unfinished so the caller can still read the properties before it calls finish.
	 */
	private AdminToolAntScriptRunner run(String properties) throws Exception {
		File script = new File(tmp.newFolder(), "licensing.xml");
		Files.write(script.toPath(), ("<project name=\"licensing\"><target name=\"license-info\">" + properties
				+ "</target></project>").getBytes(StandardCharsets.UTF_8));
		AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(script, "licensing.log", 2);
		runner.runTarget("license-info");
		return runner;
	}

	@Test
	public void licencesAreReadFromTheScriptProperties() throws Exception {
		// Licence 0 has an issue date, no expiry and three attr entries; licence 1 has only an
		// expiry. Only the attr.* properties count as attributes, which is why licence 0 reports 3
		// attributes and not 5.
		AdminToolAntScriptRunner runner = run("<property name=\"license.count\" value=\"2\"/>"
				+ "<property name=\"license.0.file\" value=\"a.lic\"/>"
				+ "<property name=\"license.0.issue\" value=\"2026-01-02\"/>"
				+ "<property name=\"license.0.attr.LicenseKey\" value=\"K-1\"/>"
				+ "<property name=\"license.0.attr.LicenseeName\" value=\"ACME\"/>"
				+ "<property name=\"license.0.attr.LicenseType\" value=\"STANDALONE_CLIENT\"/>"
				+ "<property name=\"license.1.file\" value=\"b.lic\"/>"
				+ "<property name=\"license.1.expiry\" value=\"2027-03-04\"/>"
				+ "<property name=\"license.1.attr.LicenseType\" value=\"ITTC_LICENSE_SERVER\"/>");
		LicensingMgmt.LicenseInfo[] infos = LicensingMgmt.getLicenseInfo(runner);
		runner.finish();
		assertEquals(2, infos.length);
		assertEquals("a.lic", infos[0].file);
		assertEquals("K-1", infos[0].key);
		assertEquals("ACME", infos[0].name);
		// LicenseType STANDALONE_CLIENT maps to SystemType.Standalone, and ITTC_LICENSE_SERVER
		// maps to IttcLs.
		assertEquals(LicensingMgmt.SystemType.Standalone, infos[0].systemType);
		assertNull(infos[0].expiry);
		assertEquals(3, infos[0].attributes.size());
		assertTrue(infos[0].summary.contains("K-1"));
		assertEquals(LicensingMgmt.SystemType.IttcLs, infos[1].systemType);
		// Comparing the two values proves that both the issue and the expiry strings are parsed
		// into Date objects.
		assertTrue(infos[1].expiry.after(infos[0].issue));
	}

	@Test
	public void badScriptAnswersAreRefused() throws Exception {
		// A count that is not a number must raise AntException rather than be read as some
		// default.
		AdminToolAntScriptRunner runner = run("<property name=\"license.count\" value=\"x\"/>");
		try {
			LicensingMgmt.getLicenseInfo(runner);
			fail("count must be a number");
		} catch (AntScriptRunner.AntException expected) {
		}
		// a failed build is ended once; ending it again does nothing
		runner.finish(new Exception("failed"));
		runner.finish();
		// no count: no licence
		assertEquals(0, LicensingMgmt.getLicenseInfo(run("")).length);
	}
}
