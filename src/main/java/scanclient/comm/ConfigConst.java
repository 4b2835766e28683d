package scanclient.comm;

import com.miriria.gui.GuiPermission;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JApplet;

import org.apache.log4j.Logger;

public class ConfigConst {
    private static Properties properties = new Properties();
    private static Logger log = null;
    
    public static String VERSION_MAJOR;
    public static String VERSION_MINOR;
    public static String VERSION_PATCH;
    public static String VERSION;
    public static String DBVERSION;
    
    public static String[] SVC_HTML_WEB_API_VERSIONS;
    public static String CL_HTML_WEB_API_VERSION;

    static {
		try {
		    // Load common version props
			InputStream is = ConfigConst.class.getResourceAsStream("/scanclient/comm/common_versions.properties");
			// If the resource is absent, the stream is null and load throws. The exception is only
			// printed, so the properties below stay null and VERSION becomes "null.null.null".
			properties.load(is);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	    VERSION_MAJOR = properties.getProperty("major_version");
	    VERSION_MINOR = properties.getProperty("minor_version");
	    VERSION_PATCH = properties.getProperty("patch_version");
	    VERSION = VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_PATCH;
	    DBVERSION = properties.getProperty("db_version");
	    // split is called directly on the lookup, so a missing svchtml_webapi_versions key throws
	    // and class initialization fails. "1,2" gives {"1", "2"}, with no trimming of spaces.
	    SVC_HTML_WEB_API_VERSIONS = properties.getProperty("svchtml_webapi_versions").split(",");
	    CL_HTML_WEB_API_VERSION = properties.getProperty("clhtml_webapi_version");
    }
    
    public enum PersistentDomain {
        fieldtypes,
        folderclasses,
        documentclasses,
        batchclasses,
        recognitionprofiles,
        datasources,
        releaseDestinations,
        scanprofiles,
        permissions,
        groups
    }
    

    /**
     * This initializer must stay below the static block, because static initializers run in source
     * order and the properties are loaded there. A missing standalone_version_offset key makes
     * parseInt throw, which fails initialization of the whole class.
     */
    public final static int STANDALONE_MAJOR_VERSION_OFFSET = Integer.parseInt(properties.getProperty("standalone_version_offset"));
    
    public final static String CLIENT_STORE_GLOBAL_PREFIX = "global:";
    public final static String CLIENT_STORE_SCRIPT_KEY = CLIENT_STORE_GLOBAL_PREFIX + "conf:script";
    public final static String CLIENT_STORE_USER_PREFIX = "user:";
    public final static String CLIENT_STORE_USER_BATCH_FILTER = CLIENT_STORE_USER_PREFIX + "batch_filter";
    
    public static final String DEF_APP_DIR = ".scanclient";
    public final static String SEP = System.getProperty("file.separator");
    
    public static final String STANDALONE = "com.miriria.standalone";
    
    public final static String SYSTEM_PROP_PREFIX = "miriria_";
    public final static String DEPRECATED_ITTC_PROP_PREFIX = "ittc_";
    public final static String PERM_REVOCATION_PREFIX = "revoke_";
    
    public final static String SRV_CLIENT_PARAM_PREFIX = "scanapp.client.";
    public final static String SRV_HTML_CLIENT_PARAM_SUFFIX = "html.";
    public final static String SRV_HTML_CLIENT_PARAM_PREFIX = SRV_CLIENT_PARAM_PREFIX + SRV_HTML_CLIENT_PARAM_SUFFIX;

    // Cluster properties
    public final static String CLUSTER_PARAM_PREFIX = "scanapp.cluster.";

    // Client properties
    public final static String PROP_APP_DIR = "app_dir";
    public final static String PROP_SPOOL_DIR = "spool_dir";
    public final static String PROP_DISABLE_OOP_HANDLING = "disable_oop_handling";
    public final static String PROP_DISABLE_R2L_TITLE_FIX = "disable_r2l_title_fix";
    public final static String PROP_THEME = "theme";
    public final static String PROP_THEME_COLOR = "color";
    public final static String PROP_BRAND_LOGO_FILE = "brand_logo_file";
    public final static String PROP_BRAND_LOGO_COLORIZE = "brand_logo_colorize";
    public final static String PROP_FONT = "font";
    public final static String PROP_FONT_SIZE = "font_size";
    public final static String PROP_RUBBERSTAMPS_TEXT = "rubberstamps_text";
    public final static String PROP_RUBBERSTAMPS_ARCHIVE_PATH  = "rubberstamps_path";
    public final static String PROP_CREATE_SHORTCUT  = "create_shortcut";
    public final static String PROP_FULL_SIZE_PREVIEW = "full_size_preview";
    public final static String PROP_NUANCE_ARCHIVE_PATH  = "nuance_archive_path";
    
    public final static String PROP_USE_NOCOOKIESMANAGER = "use.nocookies.manager";
    public final static String PROP_DEBUG_DUMP_IMAGES_PATH = "dump_images_path";
    public final static String PROP_DEBUG_VISUAL_PREPROCESSING = "visual_preprocessing";
    public final static String PROP_DEBUG_FEATURE_PREPROCESSING = "feature_preprocessing";
    
    public final static String PROP_ITLAUNCH_APPBASE  = "itlaunch_appbase";
    public final static String PROP_ITLAUNCH_APPID  = "itlaunch_appid";
    public final static String PROP_ITLAUNCH_APPDIR  = "itlaunch_appdir";
    
    public final static String PROP_JS_USE_NATIVE_DATES  = "js_use_native_dates";
    public final static String PROP_AUTHENTICATION_PAYLOAD  = "authentication_payload";

    // Server 
    public final static String PROP_DEFAULT_SERVER = "default_server";
    public final static String PROP_DEFAULT_USERNAME = "default_username";
    public final static String PROP_HASH_PASSWORD = "hash_password";
    public final static String PROP_COOKIE_NAME = "cookie_name";
    public final static String PROP_LOGIN_HELPER = "login_helper";
    public final static String PROP_SERVER = "server";
    public final static String PROP_EXITURL = "exiturl";
    public final static String PROP_KIOSK_MODE = "kiosk_mode";
    public final static String PROP_SHOW_ERROR_DETAILS = "show_error_details";
    public final static String PROP_NUANCE_AVAILABLE = "nuance_available";
    public final static String PROP_MAX_FAILED_COMM_ATTEMPTS = "max_failed_communication_attempts";
    public final static String PROP_INACTIVITY_TIMEOUT = "inactivity_timeout";
    public final static String PROP_MAX_ANNOTATION_IMAGE_FILE_SIZE_KB = "max_ann_img_size_kb";
    public final static String PROP_MAX_ANNOTATION_IMAGE_SIDE_LENGTH_PX = "max_ann_img_side";
    public final static String PROP_DEFAULT_PAGE_DPI = "default_page_dpi";
    
    public final static String PROP_INDEXING_EVAL_FIELD_VALUES = "indexing_evaluate_field_values";
    public final static String PROP_BATCH_AUDIT = "batch_audit";
    public final static String PROP_MAX_JOB_IMAGE_EDGE = "max_job_image_edge";
    public final static String PROP_PERSIST_BATCH_FILTER = "persist_batch_filter";
    public final static String PROP_USE_RELATIVE_PAGE_COORDINATES_AND_POINT_SIZE = "use_relative_page_coordinates_and_point_size";
    public final static String PROP_USE_CHECK_SCANNING = "use_check_scanning";
    public static final String PROP_RANGER_CONFIG = "ranger_config";
    
    // General
    public final static String PROP_DEBUGFRAME = "debug_frame";
    public final static String PROP_LOGGING_CONF = "logging_conf_url";
    public final static String PROP_VALIDATE_XML = "validate_xml";
    
    // ScanFlow
    public final static String PROP_LIC_SRVURL = "license_srv";
    public final static String PROP_LIC_USER = "license_user";
    public final static String PROP_LIC_DEPT = "license_dept";
    public final static String PROP_LIC_CUSTOM1 = "license_custom1";
    public final static String PROP_LIC_CUSTOM2 = "license_custom2";
    public final static String PROP_LIC_CUSTOM3 = "license_custom3";
    public final static String PROP_VIEWER_ONLY = "viewer_only";
    public final static String PROP_OBFUSCATE_IMAGES = "obfuscate_images";
    public final static String PROP_ENCRYPT_IMAGES = "encrypt_images";
    public final static String PROP_LIC_ALT_SRVURL = "license_alt_srv";
    public final static String PROP_LIC_DEV = "ittc_no_license";
    public final static String PROP_DISABLE_ADF_DETECTION_FOR_OOP = "disable_adf_detection_for_oop";
    public final static String PROP_SCAN_FROM_FLATBED_IF_ADF_IS_OOP = "scan_from_flatbed_if_adf_is_oop";

    // CCT
    public final static String PROP_USE_CCT = "use_cct";
    public final static String PROP_REQUIRE_CCT_ON_STARTUP = "require_cct_on_startup";
    public final static String PROP_INITIAL_CCT_DETECT_DELAY_MS = "initial_cct_detect_delay_ms";
    public final static String PROP_PROMPT_FOR_CCT_DOWNLOAD = "prompt_for_cct_download";
    public final static String PROP_CCT_URL = "cct_url";
    public final static String PROP_REUSE_CCT_SESSION = "reuse_cct_session";
    
    // SystemManagement
    public final static String PROP_MAX_CONCURRENT_SERVER_OPS = "max_concurrent_server_ops";
    public final static String PROP_LOG_TO_SERVER = "log_to_server";
    public final static String PROP_LOG_TO_SERVER_CONTEXT_ID = "log_to_server_context_id";

    public final static String PROP_THEME_CONFIG_BASE_COLOR = "theme_config_base_color";
    public static final String PROP_THEME_CONFIG_ACCENT_COLOR = "theme_config_accent_color";
    
    public final static String PROP_CUSTOM_LOGO = "custom_logo";
    
    public static final String PROP_SUPPORTS_SEARCH = "supports_search";
    
    public static final String PROP_RENDCACHE_SIZE_MB = "rendcache_size_mb";
    public static final String PROP_CCTCACHE_SIZE_MB = "cctcache_size_mb";
    
    public static final String PROP_SCANNER_IMPRINTING  = "scanner_imprinting";
    public static final String PROP_SHOW_STACK_TRACES = "show_stack_traces";
    
    public static final String PROP_USE_AGGRID_ENTERPRISE = "use_aggrid_enterprise";
    
    /** Represents the number of seconds between every heartbeat update of a cluster's node entry */
    public static final String PROP_CLUSTER_HEARTBEAT_PERIOD_SEC = "heartbeat.period.sec";
    /** Represents the number of consecutive heartbeats a node is allowed to fail, before it's considered offline */
    public static final String PROP_CLUSTER_FAIL_HEARTBEATS = "fail.heartbeats";
    /** Represents the period (seconds) in between the health monitor checks */
    public static final String PROP_CLUSTER_HEALTH_CHECK_PERIOD_SEC = "health.check.period.sec";

    /**
     * Each pair is {old system property name, current miriria_ name}. For example, -Dapp.dir=x
     * ends up as miriria_app_dir=x.
     */
    final static String[][] deprecatedSystemPropsArr = { {"app.dir", SYSTEM_PROP_PREFIX+PROP_APP_DIR}, 
                                                         {"spool.dir", SYSTEM_PROP_PREFIX+PROP_SPOOL_DIR}, 
                                                         {"disableOOPHandling", SYSTEM_PROP_PREFIX+PROP_DISABLE_OOP_HANDLING}, 
                                                         {"default.server", SYSTEM_PROP_PREFIX+PROP_DEFAULT_SERVER}, 
                                                         {"default.username", SYSTEM_PROP_PREFIX+PROP_DEFAULT_USERNAME}, 
                                                         {"scanapp.hash.password", SYSTEM_PROP_PREFIX+PROP_HASH_PASSWORD}, 
                                                         {"scanapp.cookie_name", SYSTEM_PROP_PREFIX+PROP_COOKIE_NAME}, 
                                                         {"scanapp.login_helper", SYSTEM_PROP_PREFIX+PROP_LOGIN_HELPER}, 
                                                         {"scanapp.server", SYSTEM_PROP_PREFIX+PROP_SERVER}, 
                                                         {"use_image_obfuscation", SYSTEM_PROP_PREFIX+PROP_OBFUSCATE_IMAGES}, 
                                                         {"Basic.color", SYSTEM_PROP_PREFIX+PROP_THEME_COLOR}};

    /**
     * The orientation is the reverse of deprecatedSystemPropsArr: the first entry is the
     * well-known name and the second is the old applet parameter name to read it from.
     */
    final static String[][] deprecatedAppletParamsArr = { {"hash_password", "scanapp_hash_password"} };
    
    final static Map<String, String> deprecatedSystemPropsMap = new HashMap<String, String>();
    final static Map<String, String> deprecatedAppletParamsMap = new HashMap<String, String>();
    
    // Well known params from both applet tag and system configuration (ArrayList<String>)
    private static final List<String> PROPS_NAMES = new ArrayList<String>();
    
    private static Logger getLog() {
        if (log == null) {
            log = Logger.getLogger("config");
        }
        return log;
    }
    
    public static void updateSystemPropsWithDeprecatedNames() {
        for (String[] mapping : deprecatedSystemPropsArr) {
            String deprecatedName = mapping[0];
            String currentName = mapping[1];
            
            String value = System.getProperty(deprecatedName);
            if (value != null && !value.isEmpty()) {
                // A non-empty deprecated value overwrites a value already set under the current
                // name. Empty values are ignored.
                System.getProperties().put(currentName, value);
            }
        }
    }
    
    /**
	 * Initializes properties.
	 * 
	 * Collects the well known property names, maps deprecated system property names,
	 * resolves %VAR% environment references and copies environment variables, applet
	 * parameters and the passed properties into miriria_ system properties.
	 * 
	 * @param applet
	 *            if not null, its parameters and URL query parameters are also used
	 * @param prop
	 *            optional external properties
	 */
	public static void initForClient(JApplet applet, Properties prop) {
		// map well known names to field values
		initMaps();

		// The steps below run in this order, which sets precedence. Applet tag and URL query
		// values overwrite anything already set. Existing system properties, including ones mapped
		// from deprecated names, win over miriria_ environment variables. The passed properties
		// only fill keys that are still unset.
		updateSystemPropsWithDeprecatedNames();

		// resolve %VAR% references
		parseEnvVarsInSystemProperties();
		copyEnvVarsToSystemProperties();

		if (applet != null) {
			copyAppletParametersToSystemProperties(applet);
			copyAppletUrlQueryParametersToSystemProperties(applet);
		}

		copyPropertiesToSystemProperties(prop);
	}
	
	
	/**
	 * Collects the well known property names (PROP_ constants and permission revocations)
	 * and fills the deprecated name maps.
	 */
	private static void initMaps() {
		// getDeclaredFields also returns fields of other types, so only String fields named PROP_*
		// are collected. Their values, e.g. "server", are stored without the miriria_ prefix.
		for (Field field : ConfigConst.class.getDeclaredFields()) {
			if (field.getName().startsWith("PROP_") && field.getType().equals(String.class)) {
				try {
					// The list is appended to on every call, so calling initForClient again adds
					// each name a second time.
					PROPS_NAMES.add((String) field.get(null));
				} catch (Exception e) {
				}
			}
		}
		
		// A permission constant FOO yields the name "revoke_foo".
		for (GuiPermission permission : GuiPermission.values()) {
		    PROPS_NAMES.add(PERM_REVOCATION_PREFIX + permission.name().toLowerCase());
		}

		
		for (String[] mapping : deprecatedSystemPropsArr) {
			deprecatedSystemPropsMap.put(mapping[0], mapping[1]);
		}
		
		for (String[] mapping : deprecatedAppletParamsArr) {
			deprecatedAppletParamsMap.put(mapping[0], mapping[1]);
		}
	}

	
	/**
	 * Resolves %VAR% environment references within miriria_ system properties.
	 */
	private static void parseEnvVarsInSystemProperties() {
		Properties sysProps = System.getProperties();
		// stringPropertyNames returns a snapshot set, so putting into the system properties inside
		// this loop does not disturb the iteration.
		Set<String> sysPropNames = sysProps.stringPropertyNames();
		for (String propName : sysPropNames) {
			if (propName.startsWith(SYSTEM_PROP_PREFIX)) {
				String value = sysProps.getProperty(propName);
				if (value != null && value.indexOf("%") >= 0) {
					String newValue = parseEnvVars(value);
					System.getProperties().put(propName, newValue);
				}
			}
		}
	}
	
	/**
	 * Copies miriria_ environment variables (with lower-cased names) to system properties,
	 * resolving %VAR% references. Already existing system properties are kept.
	 */
	private static void copyEnvVarsToSystemProperties() {
		Map<String, String> envVars = System.getenv();
		Set<String> varNames = envVars.keySet();
		for (String name : varNames) {			
			if (name.toLowerCase().startsWith(SYSTEM_PROP_PREFIX)) {
				String value = envVars.get(name);
				if (value != null) {
					value = parseEnvVars(value);
					if (System.getProperty(name.toLowerCase()) == null) {
						// Names are lower-cased, so the environment variable MIRIRIA_SERVER
						// becomes miriria_server. It is only used if that property is still
						// unset.
						System.getProperties().put(name.toLowerCase(), value);
					}
				}
			}
		}
	}

	/**
	 * Updates system properties with values from passed Properties object. This
	 * method replaces all well known props prefixes. Thus 'scanapp.client.server'
	 * will be transformed to the 'miriria_server' system property.
	 * 
	 * @param props
	 *            properties to copy, may be null
	 */
	public static void copyPropertiesToSystemProperties(Properties props) {
		if (props == null) {
			return;
		}

		for (Object key : props.keySet()) {
			// Keys and values are read with get rather than getProperty, so a non-String entry
			// fails the cast.
			copyPropertyToSystemProperties((String) key, (String) props.get(key));
		}
	}

	public static void copyPropertyToSystemProperties(String key, String value) {
		if (key == null || value == null) {
			return;
		}

		if (key.startsWith(SRV_CLIENT_PARAM_PREFIX)) {
			// 'scanapp.client.server' becomes 'server' here, and then 'miriria_server' below.
			key = key.substring(SRV_CLIENT_PARAM_PREFIX.length());
		}
		
		// This drops HTML client parameters, both 'scanapp.client.html.x' after stripping and keys
		// that start with 'html.' directly.
		if (key.startsWith(SRV_HTML_CLIENT_PARAM_SUFFIX)) {
		    return;
		}

		// Deprecated names map to already-prefixed names, e.g. 'scanapp.server' becomes
		// 'miriria_server', so the prefix is not added twice.
		if (deprecatedSystemPropsMap.containsKey(key))
			key = deprecatedSystemPropsMap.get(key);
		
		if (!key.startsWith(SYSTEM_PROP_PREFIX))
			key = SYSTEM_PROP_PREFIX + key;

		if (System.getProperty(key) == null)
			System.getProperties().put(key, value);
	}

	
	/**
     * Retrieves deprecated, ittc_ prefixed and plain well known parameters and their values from the applet tag parameters.
     */	
    public static void copyAppletParametersToSystemProperties(JApplet app) {
		for (String prop : PROPS_NAMES) {
		    String value = null;
		    
		    // Lookup order is the old applet name, then the ittc_-prefixed name, then the plain
		    // name. An empty value counts as absent.
		    if (deprecatedAppletParamsMap.containsKey(prop)) {
		    	value = app.getParameter(deprecatedAppletParamsMap.get(prop));
			}
		    
		    if (value == null || value.isEmpty())
		    	value = app.getParameter(DEPRECATED_ITTC_PROP_PREFIX+prop);
		    
		    if (value == null || value.isEmpty()) {
		    	value = app.getParameter(prop);
			}
		    
		    if (value != null && !value.isEmpty()) {
		    	value = parseEnvVars(value);
				// This is an unconditional put, so applet parameters replace values from system
				// properties and environment variables.
				System.getProperties().put(SYSTEM_PROP_PREFIX + prop, value);
			}
		}
	}
	
    /**
     * Copies the URL query parameters of the applet's document base to system properties,
     * stripping the ittc_ prefix. Parameters named like well known or deprecated properties are skipped.
     */	    
    public static void copyAppletUrlQueryParametersToSystemProperties(JApplet app) {
    	try {
			URL url = app.getDocumentBase();
			
			String query = url != null ? url.getQuery() : null;
			if (query != null) {
				String[] queryPairs = query.split("&");
				if (queryPairs != null && queryPairs.length > 0) {
					for (String kv : queryPairs) {
						String[] kvs = kv.split("=");
						// Only simple key=value pairs are used. "a=" splits to one element and
						// "a=b=c" to three, so both are skipped.
						if (kvs != null && kvs.length == 2) {
							String key = kvs[0]; 
							if (key.startsWith(DEPRECATED_ITTC_PROP_PREFIX)) {
								key = key.substring(DEPRECATED_ITTC_PROP_PREFIX.length());
							}
							// Well-known and deprecated names are skipped, so those can only come
							// from the applet tag, system properties or passed properties. Other
							// names, with or without ittc_, are stored.
							if (PROPS_NAMES.contains(key) || deprecatedAppletParamsMap.containsValue(key) || deprecatedSystemPropsMap.containsKey(key)) {
								continue;
							}
							String value = null;
							try {
								// Only the value is decoded: "?ittc_foo=a%20b+c" gives
								// miriria_foo="a b c". Query values are not passed through
								// parseEnvVars.
								value = URLDecoder.decode(kvs[1], "UTF-8");
								System.getProperties().put(SYSTEM_PROP_PREFIX+key, value);
							} catch (UnsupportedEncodingException e) {
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
    
    
    public static String getProperty(String key) {
    	return getProperty(key, null);
    }

    public static String getProperty(String key, String defValue) {
    	// A null or empty key returns null even when a default is given.
    	if (key == null || key.isEmpty())
    		return null;
    	
    	if (!key.startsWith(SYSTEM_PROP_PREFIX)) {
    		key = SYSTEM_PROP_PREFIX + key;
		}
    	
    	return System.getProperty(key, defValue);
    }
    
    
    public static boolean getBooleanProperty(String propName) {
        // Absent or any value other than "true" (case-insensitive) gives false.
        return Boolean.parseBoolean(ConfigConst.getProperty(propName));
    }
    
    public static boolean getBooleanProperty(String propName, boolean defValue) {
        String strValue = ConfigConst.getProperty(propName);
            
        if (strValue != null) {
            if (strValue.equalsIgnoreCase("true")) {
                return true;
            } else if (strValue.equalsIgnoreCase("false")) {
                return false;
            }
        }
        
        // This also warns when the property is simply absent, not only when the value is invalid.
        getLog().warn(String.format("Missing/invalid value for boolean property. Property=%s, strValue=%s. Using default value: %s", propName, strValue, defValue));
        return defValue;
    }
    
    public static int getIntegerProperty(String propName, int defValue) {
    	String strValue = null;
    	
    	try {
	        strValue = ConfigConst.getProperty(propName);
            if (strValue != null && !strValue.isEmpty()) {
            	// The value is not trimmed, so " 5" fails to parse and falls back to the default
            	// with a warning. An empty value returns the default without a warning.
            	return Integer.parseInt(strValue);
            }
            
            // If strValue is empty or null, then use default value
            return defValue;
    	} catch (NumberFormatException e) {
    		getLog().warn(String.format("Could not parse value for property. Property=%s, strValue=%s. Using default value: %d", propName, strValue, defValue), e);
    		
    		// If the value found was incorrect, default to the specified value
    		return defValue;
    	}
    }
    
    
	/**
	 * Resolves environment variable references like %VAR_NAME%. References to
	 * unknown variables are left unchanged.
	 * 
	 * @param text
	 *            text val to parse for variables
	 * @return text with variable references resolved
	 */
	public static String parseEnvVars(String text) {
		// The non-greedy group makes "%A%%B%" two references. With an odd number of percent signs,
		// text between them is taken as a variable name, e.g. "% of %" is looked up as " of ".
		Pattern p = Pattern.compile("%(.*?)%");
		Matcher m = p.matcher(text);

		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String envVarName = m.group(1);
			String envVarVal = System.getenv(envVarName);

			if (envVarVal != null) {
				// quoteReplacement keeps '$' and '\' in the value literal instead of treating them
				// as group references.
				m.appendReplacement(sb, Matcher.quoteReplacement(envVarVal));
			} else {
				System.err.println("Could not find environment variable "+envVarName);
				// An unknown reference is written back verbatim, including both percent signs.
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}
	
    /**
     * Dumps all known miriria_ system properties.
     */	
	public static void dumpKnownSystemProperties() {
		getLog().debug("=== Known MiriRia startup properties -BEGIN- ===");
		
		Properties sysProps = System.getProperties();
		Set<String> sysPropNames = sysProps.stringPropertyNames();
		for (String propName : sysPropNames) {
			if (propName.startsWith(SYSTEM_PROP_PREFIX)) {	
				String value = sysProps.getProperty(propName);
				getLog().debug(String.format("%s=%s", propName, value));
			}
		}
		
		getLog().debug("=== Known MiriRia startup properties -END- ===");
	}
	
	
	/**
	 * Returns a copy, so later changes to the system properties do not show up in the map.
	 */
	public static Map<String, String> getITKnownSystemProps() {
		Map<String, String> res = new HashMap<String, String>();
		
		Set<String> sysPropNames = System.getProperties().stringPropertyNames();
		for (String propName : sysPropNames) {
			if (propName.startsWith(SYSTEM_PROP_PREFIX)) {	
				res.put(propName, System.getProperty(propName));
			}
		}
		
		return res;
	}
	
	public static List<String> toArgs(Map<String, String> props, boolean sysProps) {
		List<String> res = new ArrayList<String>(props.size());
		
		Set<String> propNames = props.keySet();
		for (String propName : propNames) {
			String value = props.get(propName);
			if (value == null) {
				value = "";
			}
			
			// For example, {"miriria_server": "h"} with sysProps=true gives
			// -Dimagetrust_server="h". Order follows the map's iteration order, and a null value
			// gives "".
			res.add((sysProps ? "-D" : "")+propName+"=\""+value+"\"");
		}
		
		return res;
	}
	
	public static File getAppDir() {
		String appDirPath = ConfigConst.getProperty(ConfigConst.PROP_APP_DIR);
		if (appDirPath == null || appDirPath.isEmpty()) {
			// The default is <user.home>/.scanclient.
			appDirPath = System.getProperty("user.home")+ConfigConst.SEP+ConfigConst.DEF_APP_DIR;
		}
		
		return new File(appDirPath);
	}
	
	public static boolean isStandalone() {
		String standalone = System.getProperty(STANDALONE);
		// The check is case-sensitive, unlike getBooleanProperty, so "TRUE" is not standalone.
		return standalone != null && standalone.equals("true");
	}
	
	/**
	 * Adjusts version for standalone app
	 */
	public static String adjustStandaloneVersion(String version) {
		if (version != null) {
			// Only the part before the first dot is shifted. With an offset of 10, "3.2.1" becomes
			// "13.2.1". A version without a dot is returned unchanged, and a version that starts
			// with '.' matches with an empty major, which makes parseInt throw.
			Pattern p = Pattern.compile("(\\d*)\\.(.*)");
			Matcher m = p.matcher(version);
			if (m.matches()) {
				String majorVersionString = m.group(1);
				String rest = m.group(2);
								
				int majorVersion = Integer.parseInt(majorVersionString) + STANDALONE_MAJOR_VERSION_OFFSET;
				version = Integer.toString(majorVersion) + "." + rest;
			}
		}
		
		return version;
	}
}
