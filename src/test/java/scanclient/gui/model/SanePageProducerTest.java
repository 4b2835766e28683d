/*
 * Runs a real scan through SanePageProducer against a saned daemon that loads only the SANE "test"
 * backend and listens on loopback. The test writes a private config directory, starts saned on a
 * free port, and waits until the port accepts connections. It then passes host and port to the
 * producer through system properties and checks the one page the recorder receives. saned is
 * destroyed in the finally block whatever the outcome.
 */
package scanclient.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import daltetec.scanning.ScanError;
import scanclient.comm.ConfigConst;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;

/** Scans from the "test" backend of a saned started on loopback (skipped where sane-utils is not installed). */
public class SanePageProducerTest {

	@Test
	public void flatbedScanOfTheProfileDeviceBecomesOnePageWithTheProfileResolution() throws Exception {
		// An assumption rather than an assertion, so a machine without saned skips the test
		// instead of failing it.
		assumeTrue("saned (sane-utils) not installed", new File("/usr/sbin/saned").canExecute());
		File dir = Files.createTempDirectory("sane").toFile();
		// dll.conf limits saned to the test backend and saned.conf lets localhost connect;
		// SANE_CONFIG_DIR below makes saned read this directory.
		Files.write(new File(dir, "dll.conf").toPath(), "test\n".getBytes());
		Files.write(new File(dir, "saned.conf").toPath(), "localhost\n".getBytes());
		int port;
		// Binding port 0 lets the system choose a free port. The socket is closed right away so
		// saned can bind that port itself.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder pb = new ProcessBuilder("/usr/sbin/saned", "-l", "-e", "-b", "127.0.0.1", "-p", "" + port);
		pb.environment().put("SANE_CONFIG_DIR", dir.getPath());
		final Process saned = pb.redirectErrorStream(true).redirectOutput(new File(dir, "saned.log")).start();
		try {
			// Polls at most 50 times, 100 ms apart, which is about five seconds. If saned never
			// answers, the loop simply ends and the scan below fails.
			for (int i = 0; i < 50; i++) {
				try (Socket probe = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
			// The producer gets its host and port from these prefixed system properties, which
			// stay set for the rest of the JVM.
			System.setProperty(ConfigConst.SYSTEM_PROP_PREFIX + SanePageProducer.PROP_SANE_HOST, "localhost");
			System.setProperty(ConfigConst.SYSTEM_PROP_PREFIX + SanePageProducer.PROP_SANE_PORT, "" + port);
			// The batches root lies in the temp directory, so the scanned file is written there.
			BatchPersistConst.init(new File(dir, "batches").getPath(), null, null, false);
			Batch batch = new Job().createBatch();
			batch.getBatchFolder().mkdirs();
			ScanProfile profile = new ScanProfile();
			profile.setScanner("test:0");
			profile.setImageMode(ImageColorMode.GRAY);
			profile.setPageMode(PageSideMode.SINGLE_SIDE);
			profile.setResolution(100);
			SanePageProducer producer = new SanePageProducer(batch, null);
			producer.setScanProfile(profile);
			ScanBaseTest.Recorder rec = new ScanBaseTest.Recorder();
			producer.addPageProducerListener(rec);
			assertEquals(ScanError.NONE, producer.acquire(-1));
			assertEquals("a flatbed gives one page per run", 1, rec.appended.size());
			Page page = rec.appended.get(0).getPage();
			assertEquals(100.0, page.getDpiX(), 0.01);
			// 80 mm at 100 dpi is 80 / 25.4 × 100 ≈ 314.96 pixels, and the expected width of 314
			// is that value cut down to a whole pixel.
			assertEquals("80 mm wide at 100 dpi", 314, page.getImageWidth());
			assertEquals(ImageColorMode.GRAY, page.getImageScanMode());
			assertEquals("a gray page is stored gray", 1, page.getImage().getRaster().getNumBands());
			assertTrue(new File(page.getFullPath()).isFile());
		} finally {
			saned.destroy();
		}
	}
}
