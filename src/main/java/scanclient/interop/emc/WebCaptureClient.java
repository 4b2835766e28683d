/*
 * Talks to a scanning service over HTTP, turning each operation into a URL with name/value
 * parameters and each JSON answer into a typed result. A caller opens a session first, because
 * createSession stores the session ID that every later request carries. It then loads a scanner,
 * reads and writes numbered tags, starts scan jobs whose progress getStatus polls, and fetches
 * image metadata and files. Non-zero statuses are only logged by result, while the imprinter
 * helpers turn them into IOExceptions through check.
 */
package scanclient.interop.emc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import scanclient.comm.ConfigConst;

/**
 * Client of the WebCapture scanning service, which drives the scanner on this machine over HTTP.
 * A stand-in: the service's own protocol is not in this code; the one below is assumed.
 *
 * <p>Each call is a request {@code <base>/<operation>?<parameters>} answered with a JSON object
 * holding at least {@code Status} (0 = success, negative = error code) and {@code StatusMsg}.
 * The base URL is the setting {@value #PROP_URL} (default {@value #DEFAULT_URL}). Scanner
 * capabilities and settings are read and written as numbered tags ({@code getTag},
 * {@code setTag}); a tag's answer holds {@code Values}, a list of numbers.</p>
 */
public class WebCaptureClient {
	private static final Logger log = Logger.getLogger(WebCaptureClient.class);

	public static final String PROP_URL = "webcapture.url";
	public static final String DEFAULT_URL = "http://localhost:49200/webcapture";

	public static final int TAG_BITS_PER_SAMPLE = 258;
	public static final int TAG_PHOTOMETRIC_INTERPRETATION = 262;
	public static final int TAG_XRESOLUTION = 282;
	public static final int TAG_YRESOLUTION = 283;
	public static final int TAG_RESOLUTION_UNIT = 296;
	public static final int TAG_FEEDER = 1281;
	public static final int TAG_MODE_COMBO = 1282;
	public static final int TAG_SCAN_TYPE = 1283;
	public static final int TAG_ENDORSER_PRINTTYPE = 1301;
	public static final int TAG_ENDORSER_INDEX = 1302;
	public static final int TAG_ENDORSER_INCSTART = 1303;
	public static final int TAG_ENDORSER_ENABLE = 1304;
	public static final int TAG_ENDORSER_TEMPLATE = 1305;
	public static final int TAG_ENDORSER_DIGITS = 1306;
	public static final int TAG_BAR_FORCED_HW_DETECTION = 1401;

	/** Compression of the images handed out by the service. */
	public enum Compression {
		AUTODETECT, NONE, CCITT4, JPEG
	}

	/**
	 * Shared client, built on the first getInstance from the configured URL; other instances can
	 * still be created directly.
	 */
	private static WebCaptureClient instance;
	private final String baseUrl;
	/**
	 * Set by createSession and sent with every request while non-null, so one client works in one
	 * session at a time.
	 */
	private String sessionID;

	public WebCaptureClient(String baseUrl) {
		// Drops one trailing slash because request always adds its own before the operation name;
		// a base ending in two slashes keeps one.
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
	}

	public static synchronized WebCaptureClient getInstance() {
		if (instance == null) {
			// The setting is read only once, so later changes to it do not reach the shared
			// client.
			String url = ConfigConst.getProperty(PROP_URL);
			instance = new WebCaptureClient(url == null ? DEFAULT_URL : url);
		}
		return instance;
	}

	// ------------------------------------------------------------------ results

	/** Answer of every call. */
	public static class Result {
		public String SessionID;
		public int Status;
		public String StatusMsg;
		public String Version;

		void read(JSONObject json) {
			SessionID = (String) json.get("SessionID");
			// A missing Status counts as -1, so an answer without one reads as an error, never as
			// success.
			Status = intOf(json.get("Status"), -1);
			StatusMsg = (String) json.get("StatusMsg");
			Version = (String) json.get("Version");
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "[Status=" + Status + ", StatusMsg=" + StatusMsg + "]";
		}
	}

	/** Answer of a long running operation: StatusCode 0 = running, 1 = done, 2 = cancelled, 3 = failed. */
	public static class StatusResult extends Result {
		public String TokenID;
		public int StatusCode;

		@Override
		void read(JSONObject json) {
			super.read(json);
			// TokenID here and ScanJobID in ScanResult are overwritten only when present, so
			// getStatus can refresh a result whose later answers leave them out.
			if (json.get("TokenID") != null) {
				TokenID = (String) json.get("TokenID");
			}
			// A missing StatusCode reads as 3, failed, so a missing code never looks like an
			// operation still running.
			StatusCode = intOf(json.get("StatusCode"), 3);
		}
	}

	public static class LoadScannerResult extends StatusResult {
		public String ScannerModel;
		public String DeviceConnectionName;

		@Override
		void read(JSONObject json) {
			super.read(json);
			ScannerModel = (String) json.get("ScannerModel");
			DeviceConnectionName = (String) json.get("DeviceConnectionName");
		}
	}

	public static class ScanResult extends StatusResult {
		public String ScanJobID;
		public int NumberOfScannedImages;

		@Override
		void read(JSONObject json) {
			super.read(json);
			if (json.get("ScanJobID") != null) {
				ScanJobID = (String) json.get("ScanJobID");
			}
			NumberOfScannedImages = intOf(json.get("NumberOfScannedImages"), 0);
		}
	}

	public static class TagResult extends Result {
	}

	public static class ColorFormat {
		public int BitsPerSample;
		public int Photometric;
		public int SamplesPerPixel;
	}

	public static class ImageInfo {
		public int Width;
		public int Height;
		/**
		 * -1 marks a resolution the answer did not give.
		 */
		public double XResolution = -1;
		public double YResolution = -1;
		public int Compression;
		public ColorFormat ColorFormat = new ColorFormat();
	}

	/** A barcode the scanner decoded on a page (position in pixels). */
	public static class CCTBarcode {
		/**
		 * Raw service numbers, boxed; a missing value reads as 0.
		 */
		public Long Type;
		public Long Orientation;
		public String Text;
		public long PosX;
		public long PosY;
		public long Width;
		public long Height;
	}

	public static class MetaData {
		public boolean HardwareJobSeparator;
		/** 0 = front, 1 = back. */
		public int PageSide;
		public List<CCTBarcode> Barcodes = new ArrayList<CCTBarcode>();
	}

	public static class ImageIDResult extends Result {
		public String ImageID;
		public int ImageNumber;
		public long ImageSize;
		public MetaData MetaData = new MetaData();
		public ImageInfo ImageInfo = new ImageInfo();
		/** Set by the caller: where the image was saved. */
		public File ImageFile;

		@Override
		void read(JSONObject json) {
			super.read(json);
			ImageID = (String) json.get("ImageID");
			ImageNumber = intOf(json.get("ImageNumber"), 0);
			ImageSize = longOf(json.get("ImageSize"), 0);
			// Each nested block is optional; when MetaData, Barcodes, ImageInfo or ColorFormat is
			// absent, the defaults set at construction stay.
			JSONObject md = (JSONObject) json.get("MetaData");
			if (md != null) {
				// Only a JSON true sets the flag; a missing value or any other type gives false.
				MetaData.HardwareJobSeparator = Boolean.TRUE.equals(md.get("HardwareJobSeparator"));
				MetaData.PageSide = intOf(md.get("PageSide"), 0);
				JSONArray barcodes = (JSONArray) md.get("Barcodes");
				if (barcodes != null) {
					for (Object o : barcodes) {
						JSONObject b = (JSONObject) o;
						CCTBarcode bc = new CCTBarcode();
						bc.Type = longOf(b.get("Type"), 0);
						bc.Orientation = longOf(b.get("Orientation"), 0);
						bc.Text = (String) b.get("Text");
						bc.PosX = longOf(b.get("PosX"), 0);
						bc.PosY = longOf(b.get("PosY"), 0);
						bc.Width = longOf(b.get("Width"), 0);
						bc.Height = longOf(b.get("Height"), 0);
						MetaData.Barcodes.add(bc);
					}
				}
			}
			JSONObject ii = (JSONObject) json.get("ImageInfo");
			if (ii != null) {
				ImageInfo.Width = intOf(ii.get("Width"), 0);
				ImageInfo.Height = intOf(ii.get("Height"), 0);
				ImageInfo.XResolution = ii.get("XResolution") == null ? -1 : ((Number) ii.get("XResolution")).doubleValue();
				ImageInfo.YResolution = ii.get("YResolution") == null ? -1 : ((Number) ii.get("YResolution")).doubleValue();
				ImageInfo.Compression = intOf(ii.get("Compression"), 0);
				JSONObject cf = (JSONObject) ii.get("ColorFormat");
				if (cf != null) {
					ImageInfo.ColorFormat.BitsPerSample = intOf(cf.get("BitsPerSample"), 0);
					ImageInfo.ColorFormat.Photometric = intOf(cf.get("Photometric"), 0);
					ImageInfo.ColorFormat.SamplesPerPixel = intOf(cf.get("SamplesPerPixel"), 0);
				}
			}
		}
	}

	/**
	 * Accepts any JSON number, since the parser hands back Long or Double; anything else, null
	 * included, gives the default. A value of 2.9 becomes 2.
	 */
	static int intOf(Object o, int def) {
		return o instanceof Number ? ((Number) o).intValue() : def;
	}

	static long longOf(Object o, long def) {
		return o instanceof Number ? ((Number) o).longValue() : def;
	}

	// ------------------------------------------------------------------ tags

	/** A numbered scanner tag; its values are filled by {@link WebCaptureClient#getTag}. */
	public static class Tag {
		private final int id;
		private final String name;
		/**
		 * Empty until a successful getTag fills it; getTag replaces the whole array.
		 */
		protected long[] values = new long[0];

		public Tag(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		protected long first() {
			// Gives -1 when the tag holds no values, as before any successful read.
			return values.length > 0 ? values[0] : -1;
		}

		@Override
		public String toString() {
			return name + "(" + id + ")=" + java.util.Arrays.toString(values);
		}
	}

	public static class GenericIntegerTag extends Tag {
		public GenericIntegerTag(int id, String name) {
			super(id, name);
		}

		public int getValue() {
			// The long is cast to int; an empty tag gives -1.
			return (int) first();
		}
	}

	/** A rational tag: numerator and denominator. */
	public static class GenericRationalTag extends Tag {
		public GenericRationalTag(int id, String name) {
			super(id, name);
		}

		public float getValue() {
			// Reads the values as numerator and denominator: {300, 1} gives 300.0 and {1, 4} gives
			// 0.25. With one value or a zero denominator the first value is returned, and with
			// none, -1.
			if (values.length < 2 || values[1] == 0) {
				return first();
			}
			return (float) values[0] / values[1];
		}
	}

	/** Feeder and flatbed capabilities, one bit each. */
	public static class FeederTag extends GenericIntegerTag {
		public FeederTag() {
			super(TAG_FEEDER, "Feeder");
		}

		private boolean bit(int n) {
			// Tests bit n of the first value, and treats a negative value, including -1 from an
			// empty tag, as having no bits set. A value of 5 means a feeder that can detect a page
			// in it.
			return getValue() > 0 && (getValue() & (1 << n)) != 0;
		}

		public boolean hasFeeder() {
			return bit(0);
		}

		public boolean hasFlatbed() {
			return bit(1);
		}

		public boolean canDetectPageInFeeder() {
			return bit(2);
		}

		public boolean canDetectPageOnFlatbed() {
			return bit(3);
		}

		public boolean hasSafeScanahead() {
			return bit(4);
		}

		public boolean pageDetectionCommits() {
			return bit(5);
		}
	}

	/** The colour mode: the first value is the current one, the others the supported ones. */
	public static class ModeComboTag extends GenericIntegerTag {
		public static final int ColorFormatBlackWhite = 1;
		public static final int ColorFormatGrayscale16 = 2;
		public static final int ColorFormatGrayscale256 = 3;
		public static final int ColorFormatRgb24 = 4;

		public ModeComboTag() {
			super(TAG_MODE_COMBO, "ModeCombo");
		}

		private boolean supports(int format) {
			// Starts at index 1 because index 0 holds the current mode, which counts as supported
			// only if it is listed again.
			for (int i = 1; i < values.length; i++) {
				if (values[i] == format) {
					return true;
				}
			}
			return false;
		}

		public boolean supportsBlackWhite() {
			return supports(ColorFormatBlackWhite);
		}

		public boolean supportsGrayscale16() {
			return supports(ColorFormatGrayscale16);
		}

		public boolean supportsGrayscale256() {
			return supports(ColorFormatGrayscale256);
		}

		public boolean supportsRGB24() {
			return supports(ColorFormatRgb24);
		}
	}

	/** TIFF photometric interpretation: 0 white is zero, 1 black is zero, 2 RGB. */
	public static class PhotometricInterpretationTag extends GenericIntegerTag {
		public PhotometricInterpretationTag() {
			super(TAG_PHOTOMETRIC_INTERPRETATION, "PhotometricInterpretation");
		}
	}

	/** TIFF resolution unit: 1 none, 2 inch, 3 centimetre. */
	public static class ResolutionUnitsTag extends GenericIntegerTag {
		public ResolutionUnitsTag() {
			super(TAG_RESOLUTION_UNIT, "ResolutionUnit");
		}

		public boolean isDPI() {
			return getValue() == 2;
		}
	}

	/** 3/6 simplex, 4/5 duplex. */
	public static class ScanTypeTag extends GenericIntegerTag {
		public ScanTypeTag() {
			super(TAG_SCAN_TYPE, "ScanType");
		}
	}

	/** 1 = the endorser prints a counter. */
	public static class EndorserPrinttypeTag extends GenericIntegerTag {
		public EndorserPrinttypeTag() {
			super(TAG_ENDORSER_PRINTTYPE, "EndorserPrinttype");
		}
	}

	public static class EndorserIndexTag extends GenericIntegerTag {
		public EndorserIndexTag() {
			super(TAG_ENDORSER_INDEX, "EndorserIndex");
		}
	}

	public static class EndorserIncstartTag extends GenericIntegerTag {
		public EndorserIncstartTag() {
			super(TAG_ENDORSER_INCSTART, "EndorserIncstart");
		}
	}

	// ------------------------------------------------------------------ calls

	private JSONObject call(String operation, Object... params) throws IOException {
		// Always a GET, because call passes no body to request.
		return (JSONObject) parse(new String(request(operation, null, params), StandardCharsets.UTF_8));
	}

	private static Object parse(String text) throws IOException {
		try {
			return new JSONParser().parse(text);
		} catch (org.json.simple.parser.ParseException e) {
			// An unparsable answer becomes an IOException carrying the raw text, so callers handle
			// it like a connection failure.
			throw new IOException("bad answer of the scanning service: " + text, e);
		}
	}

	private byte[] request(String operation, byte[] body, Object... params) throws IOException {
		StringBuilder url = new StringBuilder(baseUrl).append('/').append(operation);
		List<Object> all = new ArrayList<Object>();
		// An open session is always the first parameter.
		if (sessionID != null) {
			all.add("session");
			all.add(sessionID);
		}
		java.util.Collections.addAll(all, params);
		// Parameters come as name, value pairs; only the values are URL-encoded, and a trailing
		// name with no value is dropped. With session S, getTag on tag 5 at index 0 requests
		// <base>/getTag?session=S&tag=5&index=0.
		for (int i = 0; i + 1 < all.size(); i += 2) {
			url.append(i == 0 ? '?' : '&').append(all.get(i)).append('=')
					.append(URLEncoder.encode(String.valueOf(all.get(i + 1)), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			// A body turns the request into a POST and is written before the answer is read;
			// without one the default GET is used.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				try (OutputStream os = conn.getOutputStream()) {
					os.write(body);
				}
			}
			// An HTTP error status makes getInputStream throw an IOException, so such answers are
			// never parsed; the finally block disconnects in every case.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				in.transferTo(bos);
				return bos.toByteArray();
			}
		} finally {
			conn.disconnect();
		}
	}

	private <R extends Result> R result(R r, JSONObject json) {
		r.read(json);
		// Only logs a failed status, at debug level; callers must check Status themselves or go
		// through check.
		if (r.Status != 0) {
			log.debug(r);
		}
		return r;
	}

	/** Opens a session with the service; force ends a session left open by another client. */
	public Result createSession(boolean force) throws IOException {
		// Cleared first so that the request does not send the previous session, then replaced by
		// the answer's ID, which is null when the answer has none.
		sessionID = null;
		Result r = result(new Result(), call("createSession", "force", force));
		sessionID = r.SessionID;
		return r;
	}

	public LoadScannerResult loadScannerByName(String name) throws IOException {
		return result(new LoadScannerResult(), call("loadScanner", "name", name));
	}

	/** Applies the scanner settings stored in the scan profile (as the service saved them); null keeps the current ones. */
	public Result setScannerSettings(byte[] settings) throws IOException {
		if (settings == null) {
			return null;
		}
		// The settings travel as the POST body, with the session as the only parameter.
		return result(new Result(), (JSONObject) parse(new String(request("setScannerSettings", settings), StandardCharsets.UTF_8)));
	}

	/** Reads the values of a tag (of the image at index) into the tag. */
	public TagResult getTag(Tag tag, int index) throws IOException {
		JSONObject json = call("getTag", "tag", tag.getId(), "index", index);
		TagResult r = result(new TagResult(), json);
		JSONArray values = (JSONArray) json.get("Values");
		// On an error status or a missing Values list the tag keeps its previous values, so its
		// getters still answer from the last successful read.
		if (r.Status == 0 && values != null) {
			tag.values = new long[values.size()];
			for (int i = 0; i < values.size(); i++) {
				tag.values[i] = longOf(values.get(i), 0);
			}
		}
		return r;
	}

	public TagResult setTagIntegerValue(Tag tag, int value) throws IOException {
		return result(new TagResult(), call("setTag", "tag", tag.getId(), "value", value));
	}

	public TagResult setTagRationalValue(Tag tag, int numerator, int denominator) throws IOException {
		return result(new TagResult(), call("setTag", "tag", tag.getId(), "value", numerator, "denominator", denominator));
	}

	/** Starts scanning count pages (0 = all in the feeder). */
	public ScanResult createScanJob(int count, boolean duplex) throws IOException {
		return result(new ScanResult(), call("createScanJob", "count", count, "duplex", duplex));
	}

	/** Refreshes the given status from the service and returns it. */
	public StatusResult getStatus(StatusResult status) throws IOException {
		// Reads into the given object, so its fields are updated in place and the same instance
		// comes back; its TokenID names the operation to ask about.
		return result(status, call("getStatus", "token", status.TokenID));
	}

	public Result stopScanning(String scanJobID) throws IOException {
		return result(new Result(), call("stopScanning", "job", scanJobID));
	}

	public Result endScanJob(String scanJobID) throws IOException {
		return result(new Result(), call("endScanJob", "job", scanJobID));
	}

	public ImageIDResult getImageID(String scanJobID, int imageNumber, Compression compression) throws IOException {
		// The compression is sent as its constant's name, such as JPEG.
		return result(new ImageIDResult(), call("getImageID", "job", scanJobID, "image", imageNumber, "compression", compression.name()));
	}

	/** Downloads an image into the file. */
	public void saveImage(String imageID, File file) throws IOException {
		byte[] data = request("getImage", null, "image", imageID);
		// The image is held in memory, written to a .part file beside the target and then moved
		// over it, so the target is replaced only once the whole image is on disk.
		File tmp = new File(file.getPath() + ".part");
		Files.write(tmp.toPath(), data);
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public Result unloadScanner() throws IOException {
		return result(new Result(), call("unloadScanner"));
	}

	// ------------------------------------------------------------------ imprinter

	public boolean supportsImprint() {
		try {
			// Support means the enable tag reads with status 0; a connection failure is logged and
			// reported as no support.
			return getTag(new GenericIntegerTag(TAG_ENDORSER_ENABLE, "EndorserEnable"), 0).Status == 0;
		} catch (IOException e) {
			log.warn("imprinter state not readable", e);
			return false;
		}
	}

	public void toggleImprint(boolean on) throws IOException {
		// check turns a non-zero status into an IOException, unlike the plain tag calls.
		check(setTagIntegerValue(new GenericIntegerTag(TAG_ENDORSER_ENABLE, "EndorserEnable"), on ? 1 : 0));
	}

	public void setImprinterTpl(String template) throws IOException {
		// The template is sent as a text parameter instead of a value.
		check(result(new TagResult(), call("setTag", "tag", TAG_ENDORSER_TEMPLATE, "text", template)));
	}

	public void setImprinterDigits(int digits) throws IOException {
		check(setTagIntegerValue(new GenericIntegerTag(TAG_ENDORSER_DIGITS, "EndorserDigits"), digits));
	}

	/** The counter value the endorser prints next. */
	public int getImprinterIdx() throws IOException {
		EndorserIndexTag tag = new EndorserIndexTag();
		// A failed read throws before getValue; -1 comes back only when the service succeeds
		// without returning Values.
		check(getTag(tag, 0));
		return tag.getValue();
	}

	private static void check(Result r) throws IOException {
		// Status -3 with message M becomes the message "M (-3)".
		if (r.Status != 0) {
			throw new IOException(r.StatusMsg + " (" + r.Status + ")");
		}
	}
}
