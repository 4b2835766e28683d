/*
 * Checks LaunchUtil, the digest tool the launcher runs over an application folder, both as a
 * separate Java process judged by its exit code and output and through its helpers called
 * directly. appDir() builds a folder with one jar in dynalib and a digest.txt. The first test then
 * adds dynalib/.modinfo and digest.md5 and expects the folder to be accepted as up to date.
 */
package scanclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LaunchUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File appDir() throws Exception {
		File app = tmp.newFolder("app");
		File dynalib = new File(app, "dynalib");
		dynalib.mkdirs();
		Files.write(new File(dynalib, "plugin.jar").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(app, "digest.txt").toPath(), "client.jar = 0123\n".getBytes(StandardCharsets.UTF_8));
		return app;
	}

	/** Runs the launcher digest tool in the folder as the launcher does and returns its exit code. */
	private int runMain(File dir) throws Exception {
		// The child uses the test's own java executable and class path, so it runs the LaunchUtil
		// under test with the folder as its only argument; its output goes to out.txt.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), LaunchUtil.class.getName(), dir.getAbsolutePath());
		pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "out.txt"));
		return pb.start().waitFor();
	}

	@Test
	public void digestToolRebuildsAChangedFolderAndAcceptsAnUnchangedOne() throws Exception {
		File app = appDir();
		Files.write(new File(app, "itlaunch.txt").toPath(), "appbase=app\n".getBytes(StandardCharsets.UTF_8));
		new File(app, "lib").mkdirs();
		// new jars: the digest is rebuilt with the running Java; the folder has no digester, so the run
		// fails and leaves the files as they were
		assertEquals(1, runMain(app));
		assertEquals("client.jar = 0123\n", new String(Files.readAllBytes(new File(app, "digest.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(app, "dynalib/.modinfo").exists());

		// the jars recorded as the tool records them, relative to the application folder
		Map<File, Long> times = Map.of(new File("dynalib", "plugin.jar"), new File(app, "dynalib/plugin.jar").lastModified());
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(app, "dynalib/.modinfo")))) {
			oos.writeObject(new HashMap<File, Long>(times));
		}
		// digest.md5 holds the MD5 of digest.txt, which verifyDigestIntegrity compares against, as
		// the other test shows.
		FileUtils.writeToFile(new File(app, "digest.md5"), MD5Checksum.getMD5Checksum(new File(app, "digest.txt")), "utf-8");

		assertEquals(0, runMain(app));
		String out = new String(Files.readAllBytes(new File(tmp.getRoot(), "out.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(out, out.contains("verified and are up to date"));
	}

	@Test
	public void changedJarsOrDigestAreDetected() throws Exception {
		File app = appDir();
		File dynalib = new File(app, "dynalib");
		File md5 = new File(app, "digest.md5");
		File digest = new File(app, "digest.txt");
		// The first call sees the jar as new and reports a change, the second sees none, so the
		// call keeps what it saw between calls; moving the jar's time back a minute counts as a
		// change again.
		assertTrue(LaunchUtil.checkDirForChangedFiles(dynalib, ".jar"));
		assertFalse(LaunchUtil.checkDirForChangedFiles(dynalib, ".jar"));
		File jar = new File(dynalib, "plugin.jar");
		jar.setLastModified(jar.lastModified() - 60000);
		assertTrue(LaunchUtil.checkDirForChangedFiles(dynalib, ".jar"));

		assertFalse("no digest.md5", LaunchUtil.verifyDigestIntegrity(md5, digest));
		FileUtils.writeToFile(md5, MD5Checksum.getMD5Checksum(digest), "utf-8");
		assertTrue(LaunchUtil.verifyDigestIntegrity(md5, digest));
		Files.write(digest.toPath(), "client.jar = 9999\n".getBytes(StandardCharsets.UTF_8));
		assertFalse("digest.txt changed", LaunchUtil.verifyDigestIntegrity(md5, digest));
	}
}
