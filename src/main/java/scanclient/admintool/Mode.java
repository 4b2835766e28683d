/*
 * Maps each kind of installation to a constant and resolves a mode from a name the user typed,
 * ignoring case and surrounding blanks.
 */
package scanclient.admintool;

/**
 * The installation the admin tool runs in; it decides which parts (database, licensing,
 * services) the tool manages.
 */
public enum Mode {
	/** The complete server installation. */
	Full,
	/** The HTML web server. */
	Html,
	/** The transaction HTML server. */
	TrxHtml,
	/** The thin client licence server. */
	IttcLs,
	/** The release daemon. */
	ReleaseD,
	/** The import daemon. */
	ImportD,
	/** The standalone client. */
	Standalone;

	/**
	 * @return the mode whose name equals the given one ignoring case (surrounding blanks are
	 *         ignored), null if there is none
	 */
	public static Mode valueOfIgnoreCase(String name) {
		if (name == null) {
			return null;
		}
		// Trimming first lets " html " match Html. A null or unknown name gives null rather than
		// the exception valueOf would throw.
		String n = name.trim();
		for (Mode m : values()) {
			if (m.name().equalsIgnoreCase(n)) {
				return m;
			}
		}
		return null;
	}
}
