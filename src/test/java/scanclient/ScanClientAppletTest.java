/*
 * Checks how ScanClientApplet reads a Base64 Java-serialised SSOPayload: it is read back, other
 * classes, bad Base64 and null give null, and isFresh accepts it only within its period after its
 * timestamp. Also checks that init copies the applet's parameters into ConfigConst before its
 * start-up stops.
 */
package scanclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;

import org.junit.Test;

import scanclient.comm.ConfigConst;
import scanclient.login.siteminder.SSOPayload;

public class ScanClientAppletTest {

	/**
	 * Serialisable but not an SSOPayload, so readPayload must return null for it.
	 */
	static class Other implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * The same form readPayload reads: ObjectOutputStream bytes in basic Base64; closing the
	 * stream before toByteArray flushes its buffered data.
	 */
	private static String encode(Object o) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
			out.writeObject(o);
		}
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	@Test
	public void singleSignOnPayloadIsReadAndOnlyAcceptedWhileFresh() throws Exception {
		long now = System.currentTimeMillis();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("SM_USER", "jane");
		// The period is in seconds: 59 000 ms after the timestamp lies inside 60 s, 61 000 ms
		// outside.
		SSOPayload p = ScanClientApplet.readPayload(encode(new SSOPayload(now, headers, "x.Helper", true, 60L)));
		assertEquals("jane", p.getHeaders().get("SM_USER"));
		assertTrue(ScanClientApplet.isFresh(p, now + 59_000));
		assertFalse("a replayed payload is refused", ScanClientApplet.isFresh(p, now + 61_000));

		// A null period falls back to the default constant, also in seconds, as the checks one
		// second either side show.
		SSOPayload defaultPeriod = new SSOPayload(now, headers, "x.Helper", false, null);
		assertTrue(ScanClientApplet.isFresh(defaultPeriod, now + (SSOPayload.REPLAY_ATTACK_DEFAULT_CHECK_PERIOD - 1) * 1000));
		assertFalse(ScanClientApplet.isFresh(defaultPeriod, now + (SSOPayload.REPLAY_ATTACK_DEFAULT_CHECK_PERIOD + 1) * 1000));
	}

	@Test
	public void theStartReadsTheAppletsSettingsFirst() throws Exception {
		// Supplies parameters without a browser: the server URL and revoke_new_batch, and null for
		// every other name.
		ScanClientApplet applet = new ScanClientApplet() {
			@Override
			public String getParameter(String name) {
				return ConfigConst.PROP_SERVER.equals(name) ? "http://localhost:8080/scan"
						: "revoke_new_batch".equals(name) ? "true" : null;
			}

			@Override
			public URL getDocumentBase() {
				try {
					return new URL("http://localhost/start.html");
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		try {
			// init throws after it has stored the settings; the throwable is swallowed so the
			// stored values can still be checked.
			applet.init();
		} catch (Throwable stopsAtTheHiddenTableOfCommonInitUtils) {
		}
		try {
			assertEquals("http://localhost:8080/scan", ConfigConst.getProperty(ConfigConst.PROP_SERVER));
			assertTrue(ConfigConst.getBooleanProperty("revoke_new_batch"));
		} finally {
			// The settings land in system properties with a "miriria_" prefix; clearing them keeps
			// them out of other tests.
			System.clearProperty("miriria_" + ConfigConst.PROP_SERVER);
			System.clearProperty("miriria_revoke_new_batch");
		}
	}

	@Test
	public void otherObjectsOrGarbageAreNoPayload() throws Exception {
		assertNull(ScanClientApplet.readPayload(encode(new Other())));
		// The space and '!' aren't Base64 characters.
		assertNull(ScanClientApplet.readPayload("not base64 !"));
		assertNull(ScanClientApplet.readPayload(null));
	}
}
