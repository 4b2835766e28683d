/*
 * Tests WebCaptureClient against an in-process HttpServer on loopback. The server answers by the
 * operation name that follows "/wc/", with fixed JSON, or with raw bytes for getImage. Every
 * request is logged as "op?query", so the tests can check the parameters the client sent. Each
 * test opens a session first. The tests then cover scanner loading, capability tags, image
 * metadata and download, a tag the service refuses, and the mapping of service numbers to model
 * enums.
 */
package scanclient.interop.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Scanning through the WebCapture service: the client against a loopback stand-in of the service.
 */
public class WebCaptureClientTest {
	private HttpServer server;
	/**
	 * Filled on the server's handler threads; tests read it after the client call has returned, so
	 * index 0 is always createSession.
	 */
	private final List<String> requests = new ArrayList<String>();
	private WebCaptureClient client;

	@Before
	public void startService() throws IOException {
		// Port 0 lets the system choose a free port. The client URL is built from the bound port
		// and ends in a slash, so operation names follow "/wc/" directly.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wc", this::answer);
		server.start();
		client = new WebCaptureClient("http://127.0.0.1:" + server.getAddress().getPort() + "/wc/");
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	/** The stand-in: a scanner with feeder and flatbed, black/white and 24-bit colour, no endorser. */
	private void answer(HttpExchange ex) throws IOException {
		// The operation is the path after the context prefix. A request without a query is logged
		// with "null" as its query.
		String op = ex.getRequestURI().getPath().substring("/wc/".length());
		String query = ex.getRequestURI().getQuery();
		requests.add(op + "?" + query);
		byte[] body;
		if (op.equals("getImage")) {
			body = "IMAGEDATA".getBytes(StandardCharsets.UTF_8);
		} else {
			String json;
			switch (op) {
				case "createSession":
					json = "{\"SessionID\":\"S1\",\"Status\":0,\"Version\":\"1\"}";
					break;
				case "loadScanner":
					json = "{\"Status\":0,\"StatusCode\":1,\"TokenID\":\"T1\",\"ScannerModel\":\"X\"}";
					break;
				case "getTag":
					// The answer depends on which tag number appears in the query. Any other tag
					// gets a negative Status and a message, which the imprinter test relies on.
					json = query.contains("tag=" + WebCaptureClient.TAG_FEEDER) ? "{\"Status\":0,\"Values\":[3]}"
							: query.contains("tag=" + WebCaptureClient.TAG_MODE_COMBO) ? "{\"Status\":0,\"Values\":[4,1,4]}"
							: query.contains("tag=" + WebCaptureClient.TAG_XRESOLUTION) ? "{\"Status\":0,\"Values\":[600,2]}"
							: "{\"Status\":-5,\"StatusMsg\":\"no such tag\"}";
					break;
				case "getImageID":
					// The image reply has no YResolution, so the client's default for a missing
					// field shows up in the test.
					json = "{\"Status\":0,\"ImageID\":\"I7\",\"ImageNumber\":0,"
							+ "\"MetaData\":{\"PageSide\":1,\"Barcodes\":[{\"Type\":8,\"Orientation\":2,\"Text\":\"ABC\","
							+ "\"PosX\":10,\"PosY\":20,\"Width\":100,\"Height\":30}]},"
							+ "\"ImageInfo\":{\"Width\":1000,\"Height\":2000,\"XResolution\":300,"
							+ "\"ColorFormat\":{\"BitsPerSample\":1,\"SamplesPerPixel\":1}}}";
					break;
				default:
					json = "{\"Status\":0}";
			}
			body = json.getBytes(StandardCharsets.UTF_8);
		}
		// The length is sent up front, and closing the stream ends the exchange.
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	@Test
	public void scannerCapabilitiesAreReadFromTags() throws Exception {
		client.createSession(true);
		assertEquals(1, client.loadScannerByName("Scanner 1").StatusCode);
		// Request 1 is loadScanner, carrying the session ID from the first reply and the
		// form-encoded name, with "+" for the space.
		assertTrue(requests.get(1).contains("session=S1") && requests.get(1).contains("name=Scanner+1"));

		WebCaptureClient.FeederTag feeder = new WebCaptureClient.FeederTag();
		assertEquals(0, client.getTag(feeder, 0).Status);
		assertTrue(feeder.hasFeeder() && feeder.hasFlatbed());
		assertFalse(feeder.canDetectPageInFeeder());

		WebCaptureClient.ModeComboTag mode = new WebCaptureClient.ModeComboTag();
		client.getTag(mode, 0);
		assertTrue(mode.supportsBlackWhite() && mode.supportsRGB24());
		assertFalse(mode.supportsGrayscale256());

		WebCaptureClient.GenericRationalTag xres = new WebCaptureClient.GenericRationalTag(WebCaptureClient.TAG_XRESOLUTION, "x");
		client.getTag(xres, 0);
		// A rational tag reads its two values as a ratio, 600 / 2 = 300.
		assertEquals(300.0, xres.getValue(), 0.0);
	}

	@Test
	public void scannedImageIsDescribedAndSaved() throws Exception {
		client.createSession(true);
		WebCaptureClient.ImageIDResult img = client.getImageID("J1", 0, WebCaptureClient.Compression.CCITT4);
		assertEquals("I7", img.ImageID);
		assertEquals(1, img.MetaData.PageSide);
		assertEquals(1, img.ImageInfo.ColorFormat.BitsPerSample);
		// YResolution is missing from the reply and comes back as -1.
		assertEquals(-1, img.ImageInfo.YResolution, 0.0);
		WebCaptureClient.CCTBarcode bc = img.MetaData.Barcodes.get(0);
		// Service type and orientation numbers are converted through the CCT enums into the
		// model's barcode type and orientation.
		assertEquals(BarcodeType.Code_39, CCTUtils.cctBarcodeTypes2ModelBarcodeType(CCTBarcodeType.from(bc.Type.intValue())));
		assertEquals(BarcodeOrientation.TopToBottom, CCTUtils.cctOrientation2ModelOrienation(CCTOrientation.from(bc.Orientation.intValue())));

		File f = File.createTempFile("webcapture", ".tif");
		f.deleteOnExit();
		// The body of getImage is written to the file byte for byte.
		client.saveImage(img.ImageID, f);
		assertEquals("IMAGEDATA", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void failingTagMakesImprinterCallsFail() throws Exception {
		client.createSession(true);
		WebCaptureClient.EndorserPrinttypeTag endorser = new WebCaptureClient.EndorserPrinttypeTag();
		// A refused tag is returned as a status, not thrown, and the tag's value stays -1.
		assertEquals(-5, client.getTag(endorser, 0).Status);
		assertEquals(-1, endorser.getValue());
		assertFalse(client.supportsImprint());
		try {
			// Unlike getTag, this call turns the refusal into an IOException that carries the
			// service's message.
			client.getImprinterIdx();
			fail("the service refused the tag");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("no such tag"));
		}
		server.stop(0);
		// Even with the service gone, supportsImprint answers false without throwing.
		assertFalse(client.supportsImprint());
	}

	@Test
	public void unknownServiceNumbersMapToNothing() {
		assertEquals(CCTBarcodeType.UNKNOWN, CCTBarcodeType.from(999));
		assertEquals(null, CCTUtils.cctBarcodeTypes2ModelBarcodeType(CCTBarcodeType.UNKNOWN));
		// CCTBarcodeType has exactly one constant more than BarcodeType, UNKNOWN, which maps to
		// null.
		assertEquals(BarcodeType.values().length + 1, CCTBarcodeType.values().length);
		assertEquals(BarcodeType.RSS_Expanded, CCTUtils.cctBarcodeTypes2ModelBarcodeType(CCTBarcodeType.RSS_EXPANDED));
		// Orientation number 0 maps to no model orientation.
		assertEquals(null, CCTUtils.cctOrientation2ModelOrienation(CCTOrientation.from(0)));
	}
}
