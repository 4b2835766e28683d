/*
 * Holds one recognition setup: a name, an engine, a deleted flag and an ordered map of string
 * parameters. The parameters can be fingerprinted with an MD5 digest that ignores their insertion
 * order, so two profiles with the same engine and settings hash alike. Static helpers flatten
 * profile groups into plain profiles and tell which parameters are secret. Instance checks answer
 * what an engine yields, where it runs and which admin panel class edits it. Copies get their own
 * parameter map, so editing one leaves the other untouched.
 */
package scanclient.model.index;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.miriria.tc.model.object.RecognitionEngine;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.IDeletable;
import scanclient.model.NodeMetaData;
import scanclient.util.GUtil;
import scanclient.util.MD5Checksum;

import daltetec.util.Errors;

/**
 * Settings of a recognition engine (barcode, OCR, OMR, extraction): the engine and its
 * parameters as name/value strings.
 */
public class RecognitionProfile extends AbstractUuidEntity implements IDeletable {
	private static final long serialVersionUID = 1L;

	private String name;
	private RecognitionEngine engine;
	private boolean deleted = false;
	/**
	 * Insertion-ordered, so getAllParameters lists parameters in the order they were first added;
	 * adding an existing name again replaces the value and keeps its place.
	 */
	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RecognitionEngine getEngine() {
		return engine;
	}

	public void setEngine(RecognitionEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	// ---------------------------------------------------------------- parameters

	/**
	 * @return the value, or null if the parameter is not set
	 */
	public String getParameter(String name) {
		return parameters.get(name);
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void removeParameter(String name) {
		parameters.remove(name);
	}

	public void clearParameters() {
		parameters.clear();
	}

	/**
	 * @return the parameters (read-only view)
	 */
	public Map<String, String> getAllParameters() {
		return Collections.unmodifiableMap(parameters);
	}

	/**
	 * Parameters holding passwords or secrets (by their name) are kept out of exported data.
	 */
	public static boolean isParameterPassword(String name) {
		if (name == null)
			return false;
		// Case-insensitive substring test: "SmtpPassword" and "clientSecret" both count, "pwd"
		// does not.
		String n = name.toLowerCase();
		return n.contains("password") || n.contains("secret");
	}

	/**
	 * @return an MD5 hex digest of the engine and the parameters (in name order), equal for
	 *         profiles that recognize alike
	 */
	public String getUniqueHashForParameters() {
		return MD5Checksum.getHexString(Errors.rethrow().get(() -> {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf makes a null engine hash as the text "null" instead of throwing.
			md.update(String.valueOf(engine).getBytes(StandardCharsets.UTF_8));
			// A sorted copy makes the digest independent of the order in which parameters were
			// added.
			for (Map.Entry<String, String> e : new TreeMap<String, String>(parameters).entrySet()) {
				// The 0 and 1 marker bytes keep name and value boundaries apart, so a=bc and ab=c
				// give different digests.
				md.update((byte) 0);
				md.update(e.getKey().getBytes(StandardCharsets.UTF_8));
				md.update((byte) 1);
				// A null value hashes the same as the string "null".
				md.update(String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
			}
			return md.digest();
		}));
	}

	// ---------------------------------------------------------------- capabilities

	/**
	 * @return the profile itself, or for a group all the profiles it holds (groups flattened)
	 */
	public static List<RecognitionProfile> getProfileList(RecognitionProfile profile) {
		List<RecognitionProfile> out = new ArrayList<RecognitionProfile>();
		if (profile instanceof RecognitionProfileGroup) {
			for (RecognitionProfile p : ((RecognitionProfileGroup) profile).getProfiles())
				out.addAll(getProfileList(p));
		} else if (profile != null) {
			out.add(profile);
		}
		return out;
	}

	/**
	 * @return true if the engine tells a confidence for what it recognizes (OCR and OMR)
	 */
	public boolean returnsConfidence() {
		return this instanceof OCRProfile || this instanceof OMRProfile;
	}

	/**
	 * @return true if the engine produces node data of the given type
	 */
	public boolean returnsDataType(NodeMetaData.Type type) {
		// Only OCR profiles produce node data; every other profile answers false for all types.
		if (!(this instanceof OCRProfile))
			return false;
		OCRProfile p = (OCRProfile) this;
		switch (type) {
		case OCR_DATA:
			return p.isIncludesOcr();
		// Entity and response data also need the intelligent mode on; plain OCR data does not.
		case EXTRACTED_ENTITIES:
			return p.isIntelligent() && p.isIncludesEntities();
		case EXTRACTION_RESPONSE:
			return p.isIntelligent() && p.isIncludesResponse();
		default:
			return false;
		}
	}

	/**
	 * @return true if the engine runs in this program (no external service)
	 */
	public boolean isCanBeEvaluatedOnCLJava() {
		return engine != null && !engine.isExternal();
	}

	/**
	 * @return the class name of the admin panel editing this profile's parameters, or null
	 */
	public String getConfigurationHelperClassName() {
		// Groups get no panel even when an engine is set.
		if (engine == null || this instanceof RecognitionProfileGroup)
			return null;
		// Panel names are plain strings resolved by getConfigurationHelperClass, so this class
		// refers to the GUI package only by name.
		String pkg = "scanclient.gui.admin.model.";
		switch (engine) {
		case DEFAULT_BARCODE_READER:
			return pkg + "DTKBarcodeConfigPanel";
		case DEFAULT_BARCODE_READER_LINUX:
			return pkg + "BardecodeConfigPanel";
		case OCR_TESSERACT:
			return pkg + "TesseractOcrConfigPanel";
		case OCR_NUANCE:
			return pkg + "AbbyyConfigPanel";
		case OCR_GOOGLE:
		// Both Google engines share one panel.
		case DOCUMENTAI_GOOGLE:
			return pkg + "GoogleOcrConfigPanel";
		case TEXTRACT_AMAZON:
			return pkg + "AmazonTextractConfigPanel";
		case HYPERSCIENCE:
			return pkg + "HyperScienceConfigPanel";
		case DEFAULT_OMR:
			return pkg + "OmrConfigPanel";
		default:
			return null;
		}
	}

	/**
	 * @return the admin panel class editing this profile's parameters, or null
	 * @throws RuntimeException if the class cannot be loaded
	 */
	public Class<?> getConfigurationHelperClass() {
		// Unknown engines and groups give null here without any class lookup.
		String cn = getConfigurationHelperClassName();
		if (cn == null)
			return null;
		try {
			return Class.forName(cn);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Configuration helper class not found: " + cn, e);
		}
	}

	// ---------------------------------------------------------------- copies

	@Override
	public RecognitionProfile clone() {
		RecognitionProfile p = (RecognitionProfile) super.clone();
		// A new map gives the copy its own parameters; the String keys and values can be shared
		// because they are immutable.
		p.parameters = new LinkedHashMap<String, String>(parameters);
		return p;
	}

	@Override
	public RecognitionProfile backup() {
		RecognitionProfile p = (RecognitionProfile) super.backup();
		// Same parameter separation as in clone, for the backup copy.
		p.parameters = new LinkedHashMap<String, String>(parameters);
		return p;
	}

	/**
	 * Compares the settings (not the identity); false for a profile of another class.
	 */
	public boolean equalsWithRecognitionProfile(RecognitionProfile rp) {
		// The exact class must match, so a barcode profile never equals a plain profile with the
		// same settings.
		if (rp == null || rp.getClass() != getClass())
			return false;
		// Map equality ignores parameter order; the uuid is not compared.
		return GUtil.objectEquals(name, rp.name) && engine == rp.engine && deleted == rp.deleted && parameters.equals(rp.parameters);
	}

	@Override
	public String toString() {
		return name;
	}
}
