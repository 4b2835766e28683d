/*
 * Turns the value a Rhino JavaScript job script returns into typed Java settings. A wrapped Java
 * object is unwrapped into the return value. A script object is read key by key into the return
 * value, the dialog and activity flags, the file-browser types, the barcode detection sets and one
 * BarcodeReaderConfiguration for each settings entry. Any other value is kept as the return value
 * unchanged. The script object is kept so that get and getBoolean can read more properties later,
 * and asBoolean is the shared conversion used by the constructor, getBoolean and isAbortOp.
 */
package scanclient.script;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeThresholdMode;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.ScriptResult;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;

import scanclient.model.BarcodeReaderConfiguration;

public class JobScriptResult extends ScriptResult {

	private static Logger logger = Logger.getLogger(JobScriptResult.class);
	Object returnValue = null;
	boolean suppressWarnDlag = false;
	boolean allowedExtensionsWarn = false;
	List<String> fileBrowserVisibleTypes = new ArrayList<>();
	/**
	 * Stays null unless the script supplies an array, so callers can tell "not given" (null) from
	 * "given but empty" (empty set).
	 */
	private Set<BarcodeType> detectBarcodeTypesWhileScanning = null;
	private Set<IPage.Side> detectBarcodesOnPageSides = null;
	/**
	 * Stays null for results that are not script objects, which makes get and getBoolean return
	 * their defaults.
	 */
	private NativeObject nObj; // the script's result object
	private List<BarcodeReaderConfiguration> barcodeReaderSettings = null;
	private Boolean switchToScanActivity = false;

	/**
	 * Filled once by the static block; its entries serve as the keys read from each barcode
	 * settings object and as the log and exception texts.
	 */
	private static final String[] propertyNames;

	static {
		// decodes the encoded property names and messages, part by part
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\r';
		int key = 56;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			// Each part runs from position for partLength chars; the char right after a part holds
			// the next part's length, which is why position is advanced once more at the top of
			// the loop.
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask repeats every seven chars, and each char is XORed with key ^ mask.
				switch (j % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 92;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			// When the first source runs out, the loop restarts on a second source with its own
			// key and first part length; lastPart makes it stop after that second pass.
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\t';
			position = -1;
			key = 59;
			lastPart = true;
		}
		propertyNames = decoded;
	}

	public JobScriptResult(Object result) {
		// A wrapped Java object carries no properties, so only its unwrapped value is kept.
		if (result instanceof NativeJavaObject) {
			returnValue = unwrap(result);
			return;
		}
		if (result instanceof NativeObject) {

			NativeObject nObj = (NativeObject) result;
			this.nObj = nObj;

			// Each property is read only if present, so absent ones keep the field defaults.
			if (nObj.containsKey(ResultProp.ReturnValue.name())) {
				returnValue = unwrap(nObj.get(ResultProp.ReturnValue.name()));
			}

			if (nObj.containsKey(ResultProp.SuppressWarnDlg.name())) {
				Object val = nObj.get(ResultProp.SuppressWarnDlg.name());
				val = unwrap(val);

				// The default false makes a value that cannot be read as a boolean count as false
				// instead of throwing.
				suppressWarnDlag = asBoolean(val, false);
			}

			if (nObj.containsKey(ResultProp.SwitchToScanActivity.name())) {
				Object val = nObj.get(ResultProp.SwitchToScanActivity.name());
				val = unwrap(val);

				switchToScanActivity = asBoolean(val, false);
			}

			if (nObj.containsKey(ResultProp.FileBrowserVisibleTypes.name())) {
				Object val = nObj.get(ResultProp.FileBrowserVisibleTypes.name());

				// Values that are not arrays are ignored, and items that are not strings are
				// skipped, so the list may hold fewer entries than the script's array.
				if (val instanceof NativeArray) {
					NativeArray array = (NativeArray) val;

					for (int i = 0; i < array.getLength(); i++) {
						Object item = array.get(i);
						if (item instanceof String) {
							fileBrowserVisibleTypes.add((String) item);
						}
					}
				}
			}

			if (nObj.containsKey(ResultProp.AllowedExtensions.name())) {
				// Only the key's presence is recorded; its value is never read.
				allowedExtensionsWarn = true; // this option is actually not a property of the result and used only as
												// marker here
			}
			if (nObj.containsKey(ResultProp.DetectBarcodeTypesWhileScanning.name())) {
				Object val = nObj.get(ResultProp.DetectBarcodeTypesWhileScanning.name());
				if (val instanceof NativeArray) {
					NativeArray nArr = (NativeArray) val;

					// The set is created only when an array is given, and items that are not
					// BarcodeType are dropped.
					detectBarcodeTypesWhileScanning = new HashSet<>();
					for (int i = 0; i < nArr.getLength(); i++) {
						Object item = nArr.get(i);
						if (item instanceof BarcodeType) {
							detectBarcodeTypesWhileScanning.add((BarcodeType) item);
						}
					}
				}
			}
			if (nObj.containsKey(ResultProp.DetectBarcodesOnPageSides.name())) {
				Object val = nObj.get(ResultProp.DetectBarcodesOnPageSides.name());
				if (val instanceof NativeArray) {
					NativeArray nArr = (NativeArray) val;

					detectBarcodesOnPageSides = new HashSet<>();
					for (int i = 0; i < nArr.getLength(); i++) {
						Object item = nArr.get(i);
						if (item instanceof IPage.Side) {
							detectBarcodesOnPageSides.add((IPage.Side) item);
						}
					}
				}
			}
			if (nObj.containsKey(ResultProp.BarcodeReaderSettings.name())) {
				Object val = nObj.get(ResultProp.BarcodeReaderSettings.name());
				if (val instanceof NativeArray) {
					NativeArray nArr = (NativeArray) val;
					// One configuration is built for each script-object item; other items are
					// skipped.
					barcodeReaderSettings = new ArrayList<>();

					for (int i = 0; i < nArr.getLength(); i++) {
						Object item = nArr.get(i);
						if (item instanceof NativeObject) {
							BarcodeReaderConfiguration brConfig = new BarcodeReaderConfiguration();
							NativeObject settings = (NativeObject) item;

							if (settings.containsKey(propertyNames[9])) {
								Object brVal = settings.get(propertyNames[7]);
								if (brVal instanceof NativeArray) {
									NativeArray nArr2 = (NativeArray) brVal;
									for (int j = 0; j < nArr2.getLength(); j++) {
										Object item2 = nArr2.get(j);
										if (item2 instanceof BarcodeType) {
											brConfig.getBarcodeTypes().add((BarcodeType) item2);
										}
									}
								}
							}
							if (settings.containsKey(propertyNames[8])) {
								Object brVal = settings.get(propertyNames[15]);
								if (brVal instanceof NativeArray) {
									NativeArray nArr2 = (NativeArray) brVal;
									// Clearing first makes the script's list replace whatever
									// orientations the configuration starts with, but only when an
									// array is actually given.
									brConfig.getOrientations().clear();
									for (int j = 0; j < nArr2.getLength(); j++) {
										Object item2 = nArr2.get(j);
										if (item2 instanceof BarcodeOrientation) {
											brConfig.getOrientations().add((BarcodeOrientation) item2);
										} else if (item2 instanceof String) { // orientation given by its name
											// valueOf throws IllegalArgumentException for a name
											// that matches no constant, and that exception leaves
											// the constructor.
											brConfig.getOrientations().add(BarcodeOrientation.valueOf((String) item2));
										}
									}
								}
							}
							if (settings.containsKey(propertyNames[2])) {
								Object brVal = settings.get(propertyNames[12]);
								// intValue truncates, so 2.7 becomes 2.
								if (brVal instanceof Number) {
									brConfig.setScanInterval(((Number) brVal).intValue());
								}
							}
							if (settings.containsKey(propertyNames[10])) {
								Object brVal = settings.get(propertyNames[14]);
								if (brVal instanceof String) {
									brConfig.setQuietZone((String) brVal);
								}
							}
							if (settings.containsKey(propertyNames[3])) {
								Object brVal = settings.get(propertyNames[16]);
								if (brVal instanceof NativeArray) {
									NativeArray nArr2 = (NativeArray) brVal;
									// Exactly four Double entries are required; a shorter array or
									// a non-number entry leaves the rectangle unset.
									if (nArr2.getLength() == 4 && nArr2.get(0) instanceof Double && nArr2.get(1) instanceof Double && nArr2.get(2) instanceof Double
											&& nArr2.get(3) instanceof Double) {
										double x = (Double) nArr2.get(0);
										double y = (Double) nArr2.get(1);
										double width = (Double) nArr2.get(2);
										double height = (Double) nArr2.get(3);
										// All four values must lie in 0..1, so [0.1, 0.2, 0.5,
										// 0.5] is accepted while [0, 0, 1.2, 1] is silently
										// ignored.
										if (x >= 0 && x <= 1 && y >= 0 && y <= 1 && width >= 0 && width <= 1 && height >= 0 && height <= 1) {
											brConfig.setRectangle(new Rectangle2D.Double(x, y, width, height));
										}
									}
								}

							}
							if (settings.containsKey(propertyNames[17])) {
								Object brVal = settings.get(propertyNames[0]);
								if (brVal instanceof BarcodeThresholdMode) {
									brConfig.setThresholdMode((BarcodeThresholdMode) brVal);
								}
							}
							if (settings.containsKey(propertyNames[5])) {
								Object brVal = settings.get(propertyNames[6]);
								if (brVal instanceof Number) {
									brConfig.setThresholdLevel(((Number) brVal).intValue());
								}
							}
							if (settings.containsKey(ResultProp.BardecodeEngineParameters.name())) {
								Object val2 = settings.get(ResultProp.BardecodeEngineParameters.name());
								if (val2 instanceof NativeObject) {
									NativeObject engineParams = (NativeObject) val2;

									// The double cast lets the raw entry set be iterated with
									// wildcard types; keys and values are stored as their toString
									// text.
									for (Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) (Set<?>) engineParams.entrySet()) {
										brConfig.getParameters().put(entry.getKey().toString(), entry.getValue().toString());
									}
								}
							}
							barcodeReaderSettings.add(brConfig);
						}
					}
					// Logs the number of parsed configurations followed by their text.
					logger.debug(propertyNames[1] + barcodeReaderSettings.size() + propertyNames[4] + barcodeReaderSettings.toString());
				}
			}

		} else {
			// Primitives, strings and other values are stored exactly as received.
			returnValue = result;
		}

	}


	/**
	 * Returns the stored constant only when it is a ScriptResultConsts whose own ResultProp
	 * matches the one asked for; a constant that belongs to another property yields defValue.
	 */
	public ScriptResultConsts get(ResultProp property, ScriptResultConsts defValue) {
		if (nObj != null && nObj.containsKey(property.name())) {
			Object val = nObj.get(property.name());

			if (val instanceof ScriptResultConsts && ((ScriptResultConsts) val).getResultProp() == property) {
				return (ScriptResultConsts) val;
			}
		}
		return defValue;
	}

	/**
	 * A missing key or a null value gives defValue; anything else goes to asBoolean as it is,
	 * without unwrapping.
	 */
	public boolean getBoolean(ResultProp property, boolean defValue) {
		if (nObj != null && nObj.containsKey(property.name())) {
			Object val = nObj.get(property.name());
			if (val != null) {
				return asBoolean(val, defValue);
			}
		}
		return defValue;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	/**
	 *
	 * @return if Result object contains "return=False" or "return=AbortOp"
	 */
	public boolean isAbortOp() {
		if (returnValue == null) {
			return false;
		}

		// Identity comparison: only the AbortOp constant itself or the Boolean.FALSE instance
		// match here.
		if (returnValue == ScriptResultConsts.AbortOp || returnValue == Boolean.FALSE) {

			return true;
		}

		// Other values abort only if they read as false; an unreadable value such as 5 falls back
		// to true, so it does not abort.
		return !asBoolean(returnValue, true);
	}

	public List<String> getFileBrowserVisibleTypes() {
		return fileBrowserVisibleTypes;
	}

	/**
	 *
	 * @return if Result object contains "AllowedExtensions" property
	 */
	public boolean getAllowedExtensionsWarn() {
		return allowedExtensionsWarn;
	}

	/**
	 * 
	 * @return if Result object contains "suppresswarndlg=true"
	 */
	public Boolean isSuppressWarnDlg() {
		return suppressWarnDlag;
	}

	public Boolean isSwitchToScanActivity() {
		return switchToScanActivity;
	}

	/**
	 * Rhino wraps Java objects passed into scripts; unwrapping gives back the Java object so
	 * instanceof checks and identity comparisons work on it.
	 */
	private Object unwrap(Object val) {
		if (val instanceof NativeJavaObject) {
			return ((NativeJavaObject) val).unwrap();
		} else {
			return val;
		}
	}

	/**
	 * Booleans pass through, text that Boolean.parseBoolean accepts as true (any case) gives true,
	 * and empty text or the case-insensitive match on propertyNames[11] gives false. Anything
	 * else, and a null input whose toString call fails, ends in the catch, which returns defValue
	 * or rethrows wrapped when defValue is null.
	 */
	public final static Boolean asBoolean(final Object b, final Boolean defValue) {
		try {
			if (b instanceof Boolean) {
				return (Boolean) b;
			}

			if (Boolean.parseBoolean(b.toString())) {
				return true;
			}

			if (b.toString() != null && (b.toString().equalsIgnoreCase(propertyNames[11]) || b.toString().equals(""))) {
				return false;
			}

			throw new RuntimeException(propertyNames[13]);

		} catch (final Exception e) {

			if (defValue == null) {
				throw new RuntimeException(e);
			} else {
				return defValue;
			}
		}
	}

	/**
	 * @return the detectBarcodeTypesWhileScanning
	 */
	public Set<BarcodeType> getDetectBarcodeTypesWhileScanning() {
		// Null when the script gave no array for this property.
		return detectBarcodeTypesWhileScanning;
	}


	public Set<IPage.Side> getDetectBarcodesOnPageSides() {
		return detectBarcodesOnPageSides;
	}


	/**
	 * @return the barcodeReaderSettings
	 */
	public List<BarcodeReaderConfiguration> getBarcodeReaderSettings() {
		// Null unless the script gave an array; each script-object item adds one configuration in
		// array order.
		return barcodeReaderSettings;
	}

}
