/*
 * Runs the licensing Ant script and turns the properties its targets set into LicenseInfo and
 * LicensingConfiguration objects. Each script call makes a fresh AdminToolAntScriptRunner, sets
 * one input property, runs one target, reads the results through getLicenseInfo(AntScriptRunner)
 * and finishes the runner in a finally block. checkLicensing also stores its result in the static
 * current, which getLicensingConfiguration returns. copyLicenseToLicensingDir places a user-chosen
 * file in the folder that the check reads.
 */
package scanclient.admintool;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import daltetec.licensing.LicenseAttribute;
import daltetec.util.AntScriptRunner;

/**
 * The licensing of the installation. The licensing script (an Ant build file) does the work:
 * it reads and checks the licence files of the licensing folder, downloads, adds and removes
 * licences. This class runs its check targets and reads what they found from the script's
 * properties:
 * <ul>
 * <li>{@code licensing.status}: a {@link LicensingStatus} name; {@code licensing.invalid.cause}
 * the reason when the licensing is not valid;</li>
 * <li>{@code license.count}: the number of licences found; for each licence {@code i} (from 0)
 * {@code license.i.file} (its file name in the licensing folder), {@code license.i.issue} and
 * {@code license.i.expiry} (yyyy-MM-dd, expiry absent when it never expires) and
 * {@code license.i.attr.<id>} for each licence attribute ({@link LicenseAttribute} ids).</li>
 * </ul>
 */
public class LicensingMgmt {

	/** Target checking the licences of the licensing folder. */
	static final String TARGET_CHECK = "check-licensing";
	/** Target reading the licence file named by {@link #PROP_LICENSE_FILE}. */
	static final String TARGET_LICENSE_INFO = "license-info";
	/**
	 * Input property of TARGET_LICENSE_INFO; getLicenseInfo(File) sets it to the file's absolute
	 * path before running that target.
	 */
	static final String PROP_LICENSE_FILE = "license.file";

	/**
	 * Both paths are relative, so java.io.File resolves them against the process's working
	 * directory.
	 */
	private static final File LICENSING_DIR = new File("licensing");
	private static final File LICENSING_SCRIPT = new File("scripts", "licensing.xml");

	/** The state of the installation's licensing. */
	public enum LicensingStatus {
		/** Licensing has never been set up. */
		NotInited,
		/** There is no licence. */
		NoLicense,
		/** A valid licence is installed. */
		Valid,
		/** The licensing configuration cannot be used. */
		ConfigError,
		/** The key to check licences is missing. */
		NoKey,
		/** A licence is invalid (e.g. expired or for another system). */
		LicenseError
	}

	/** The kind of system a licence is for. */
	public enum SystemType {
		MiriRia("Web server", LicenseAttribute.LicenseType.MIRIRIA_WEB_SERVER),
		IttcLs("Thin client license server", LicenseAttribute.LicenseType.ITTC_LICENSE_SERVER),
		Standalone("Standalone client", LicenseAttribute.LicenseType.STANDALONE_CLIENT);

		private final String description;
		private final LicenseAttribute.LicenseType licenseType;

		SystemType(String description, LicenseAttribute.LicenseType licenseType) {
			this.description = description;
			this.licenseType = licenseType;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Matches on the enum constant name of the licence type, so a null or unknown type string
		 * gives null rather than an exception.
		 */
		static SystemType forLicenseType(String licenseType) {
			for (SystemType t : values()) {
				if (t.licenseType.name().equals(licenseType)) {
					return t;
				}
			}
			return null;
		}
	}

	/** What a licence says. */
	public static class LicenseInfo {
		/** File name in the licensing folder. */
		public String file;
		public String name;
		public String key;
		public String serial;
		public Date issue;
		/** Null when the licence never expires. */
		public Date expiry;
		public SystemType systemType;
		/** Attribute values by attribute id. */
		public Map<String, String> attributes = new LinkedHashMap<String, String>();
		/** The licence in a few lines, for the user to approve. */
		public String summary;

		@Override
		public String toString() {
			return name + " (" + key + ")";
		}
	}

	/** The licensing of the installation as last checked. */
	public static class LicensingConfiguration {
		public LicensingStatus status;
		/** The system type of this installation. */
		public SystemType systemType;
		public LicenseInfo[] licenses;
		public String invalidCause;
	}

	/**
	 * Shared by all callers; only a checkLicensing call that returns normally replaces it, so a
	 * thrown AntException leaves the previous result in place.
	 */
	private static LicensingConfiguration current;

	public static File getLicensingDir() {
		return LICENSING_DIR;
	}

	public static File getLicensingScript() {
		return LICENSING_SCRIPT;
	}

	/** The licensing as found by the last {@link #checkLicensing()}, null before. */
	public static LicensingConfiguration getLicensingConfiguration() {
		return current;
	}

	/** Checks the installation's licensing with the licensing script. */
	public static LicensingConfiguration checkLicensing() throws AntScriptRunner.AntException {
		LicensingConfiguration cfg = new LicensingConfiguration();
		// ITTC licence-server mode is tested first, so it wins over the Standalone mode check;
		// every other mode counts as a web server.
		cfg.systemType = Main.isIttcLsMode() ? SystemType.IttcLs
				: Main.getMode() == Mode.Standalone ? SystemType.Standalone : SystemType.MiriRia;
		// With no script, the result is ConfigError with an empty licence array, so callers can
		// still iterate licenses without a null check.
		if (!getLicensingScript().exists()) {
			cfg.status = LicensingStatus.ConfigError;
			cfg.invalidCause = "Licensing script not found: " + getLicensingScript().getAbsolutePath();
			cfg.licenses = new LicenseInfo[0];
		} else {
			// Log level 2 is Project.MSG_INFO.
			AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(getLicensingScript(), "licensing.log", 2);
			try {
				// Must be set before runTarget, because the target reads the folder from this
				// property.
				runner.setProperty("licensing.dir", getLicensingDir().getAbsolutePath());
				runner.runTarget(TARGET_CHECK);
				String status = runner.getProperty("licensing.status");
				try {
					// An absent status means the script never set one and maps to NotInited, while
					// a name that is not a LicensingStatus constant falls through to ConfigError.
					cfg.status = status == null ? LicensingStatus.NotInited : LicensingStatus.valueOf(status);
				} catch (IllegalArgumentException e) {
					cfg.status = LicensingStatus.ConfigError;
				}
				cfg.invalidCause = runner.getProperty("licensing.invalid.cause");
				cfg.licenses = getLicenseInfo(runner);
			} finally {
				// Runs even when the target or the property parsing throws, so the runner is
				// always ended.
				runner.finish();
			}
		}
		current = cfg;
		return cfg;
	}

	/** The licences a licensing script target has read. */
	public static LicenseInfo[] getLicenseInfo(AntScriptRunner runner) throws AntScriptRunner.AntException {
		// An absent count gives zero licences, and trim lets a value such as " 2 " parse as 2.
		String count = runner.getProperty("license.count");
		int n;
		try {
			n = count == null ? 0 : Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			throw new AntScriptRunner.AntException("Bad license count: " + count, e);
		}
		LicenseInfo[] res = new LicenseInfo[n];
		// Local to this call because SimpleDateFormat instances are not thread-safe; it keeps its
		// default lenient parsing.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < n; i++) {
			// For i = 1 the prefix is "license.1.", so the file name comes from "license.1.file".
			String p = "license." + i + ".";
			LicenseInfo info = new LicenseInfo();
			info.file = runner.getProperty(p + "file");
			// Only attributes the script set are stored, and the LinkedHashMap keeps them in
			// LicenseAttribute.values() order.
			for (LicenseAttribute a : LicenseAttribute.values()) {
				String v = runner.getProperty(p + "attr." + a.getId());
				if (v != null) {
					info.attributes.put(a.getId(), v);
				}
			}
			info.key = info.attributes.get(LicenseAttribute.LICENSE_KEY.getId());
			info.serial = info.attributes.get(LicenseAttribute.LICENSE_SERIAL.getId());
			info.name = info.attributes.get(LicenseAttribute.LICENSEE_NAME.getId());
			// This stays null when the type attribute is missing or names no known SystemType.
			info.systemType = SystemType.forLicenseType(info.attributes.get(LicenseAttribute.LICENSE_TYPE.getId()));
			try {
				String issue = runner.getProperty(p + "issue");
				String expiry = runner.getProperty(p + "expiry");
				info.issue = issue == null ? null : df.parse(issue);
				// An empty expiry means never expires, just like an absent one, whereas an empty
				// issue string fails parsing and ends up as an AntException.
				info.expiry = expiry == null || expiry.isEmpty() ? null : df.parse(expiry);
			} catch (ParseException e) {
				throw new AntScriptRunner.AntException("Bad license date of " + info.file, e);
			}
			// Missing name, key or serial appear as "null" through string concatenation; a missing
			// system or issue date shows "?", and a missing expiry shows "never".
			info.summary = "Licensee: " + info.name + "\nLicense key: " + info.key + "\nSerial number: " + info.serial
					+ "\nSystem: " + (info.systemType == null ? "?" : info.systemType.getDescription())
					+ "\nIssued: " + (info.issue == null ? "?" : df.format(info.issue))
					+ "\nExpires: " + (info.expiry == null ? "never" : df.format(info.expiry));
			res[i] = info;
		}
		return res;
	}

	/**
	 * Reads a licence file with the licensing script.
	 * @return what the licence says, null when the file holds no licence
	 */
	public static LicenseInfo getLicenseInfo(File licenseFile) throws Exception {
		AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(getLicensingScript(), "licensing.log", 2);
		try {
			runner.setProperty(PROP_LICENSE_FILE, licenseFile.getAbsolutePath());
			runner.runTarget(TARGET_LICENSE_INFO);
			LicenseInfo[] infos = getLicenseInfo(runner);
			// Only the first licence the target reports is used; a count of zero or an absent
			// count yields null.
			return infos.length == 0 ? null : infos[0];
		} finally {
			runner.finish();
		}
	}

	/**
	 * Copies a licence file into the licensing folder; a file of that name there is replaced
	 * only when the user agrees.
	 * @param parent parent of the messages to the user
	 * @return true when a copy was made, false when the file already is in the licensing folder,
	 *         null when nothing was copied (the user declined or the copy failed; the user was told)
	 */
	public static Boolean copyLicenseToLicensingDir(File licenseFile, Component parent) {
		try {
			File dir = getLicensingDir();
			File target = new File(dir, licenseFile.getName());
			// Comparing canonical forms catches the same file reached through a relative path,
			// "..", or a link, and it returns FALSE without copying.
			if (target.getCanonicalFile().equals(licenseFile.getCanonicalFile())) {
				return Boolean.FALSE;
			}
			// The question is asked only when the target exists; any answer other than Yes,
			// including closing the dialog, cancels with null.
			if (target.exists() && JOptionPane.showConfirmDialog(parent,
					"The license file " + target.getName() + " exists already. Replace it?", "License",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				return null;
			}
			// Creates the licensing folder when it is missing and does nothing when it already
			// exists.
			Files.createDirectories(dir.toPath());
			// REPLACE_EXISTING is needed because the user may have approved a replacement; without
			// it, Files.copy throws FileAlreadyExistsException.
			Files.copy(licenseFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return Boolean.TRUE;
		} catch (IOException e) {
			// Every IOException, including those from getCanonicalFile, is printed and reported in
			// a dialog, so callers get null and never see the exception.
			e.printStackTrace(System.err);
			JOptionPane.showMessageDialog(parent, "Cannot copy the license file: " + e, "License",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
}
