/*
 * Drives the static OfflineSessionManager against a temporary batch root, which
 * BatchPersistConst.init must set up first. A started session and its batch list are written to
 * disk, so initialize, as on a restart, reads them back; end removes the session file.
 */
package scanclient.model.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import scanclient.model.BatchPersistConst;

/**
 * The offline session survives a restart of the client and ends cleanly.
 */
public class OfflineSessionManagerTest {

	@Test
	public void sessionIsKeptOnDisk() throws Exception {
		File root = Files.createTempDirectory("offline").toFile();
		BatchPersistConst.init(root.getPath(), null, null, true);
		OfflineSessionManager.start("s1", System.currentTimeMillis() + 60000);
		OfflineSessionManager.addBatch("b1");
		// Adding the same batch twice keeps a single entry.
		OfflineSessionManager.addBatch("b1");

		OfflineSessionManager.initialize();
		assertTrue(OfflineSessionManager.isInOfflineSession());
		assertEquals(Arrays.asList("b1"), OfflineSessionManager.getBatches());

		OfflineSessionManager.end();
		OfflineSessionManager.initialize();
		assertFalse(OfflineSessionManager.isInOfflineSession());
		assertFalse(new File(root, OfflineSessionManager.SESSION_FILE).exists());
	}

	@Test
	public void expiredSessionIsNoSession() throws Exception {
		File root = Files.createTempDirectory("offline").toFile();
		BatchPersistConst.init(root.getPath(), null, null, true);
		// An expiry already in the past makes the session count as not active; end is still called
		// so no session is left behind.
		OfflineSessionManager.start("s2", System.currentTimeMillis() - 1);
		assertFalse(OfflineSessionManager.isInOfflineSession());
		OfflineSessionManager.end();
	}
}
