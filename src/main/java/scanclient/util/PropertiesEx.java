package scanclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Extended Properties class with support for sections - all top-level
 * definitions are under a default section
 * 
 */
public class PropertiesEx {
	/**
	 * Searched last when locating a base path or an included file, after the caller's loader and
	 * the plain file system.
	 */
	private static SystemClassLoader systemClassLoader = new SystemClassLoader();
	static Logger logger = Logger.getLogger(PropertiesEx.class);
	// The default section is used internally when storing properties loaded
	// prior to any section being specified. Clients are
	// expected to use the API without needing to know anything about it.
	// Unfortunately, there is no way to enfore
	// whether a section named this way is being used or not, but the hope is
	// that this section name will be totally
	// random enough to prevent any type of conflict
	//
	private static String DEF_SECTION = "_default_section_name_do_not_use_this_name_for_another_section_name"; //$NON-NLS-1$

	/**
	 * Appended to every base path so that a file name can be concatenated to it directly.
	 */
	private static final String m_fileSep = System.getProperty("file.separator");

	/**
	 * Canonical paths or resource names of every file read, top-level and included. The list grows
	 * across repeated load calls.
	 */
	private Vector files = new Vector();

	// Hashtable<sectionName, PropertiesExSection>
	protected Hashtable<String, PropertiesExSection> m_sections = new Hashtable<String, PropertiesExSection>(5);
	/**
	 * Off by default, so a repeated "[name]" header makes put throw.
	 */
	private boolean permitDuplicateSections = false;

	private PropertiesExSection m_currentSection = null;

	private ClassLoader m_classLoader = null;
	private String m_basePath = null;
	
	private String charset;

	/**
	 * Constructs new PropertiesEx that decodes keys and values with the given charset.
	 */
	public PropertiesEx(String charset) {
		this.charset = charset;
	}
	public PropertiesEx() 
	{
		this("UTF-8");
	}

	/**
	 * Returns value of "permitDuplicateSections".
	 * 
	 * @return value of "permitDuplicateSections"
	 */
	public boolean getPermitDuplicateSections() {
		return this.permitDuplicateSections;
	}

	/**
	 * Set "permitDuplicateSections" to the specified value.
	 * 
	 * @param doit
	 *            The new value for "permitDuplicateSections".
	 */
	public void setPermitDuplicateSections(boolean doit) {
		this.permitDuplicateSections = doit;
	}

	/**
	 * Load name-value pairs from a specified property file. The file naem may or
	 * may not contain the
	 * path to theproperty file. If path is not specified, it is assumed to be
	 * the
	 * same path as the file that was initially loaded to ge tthe name-value
	 * pairs
	 * 
	 * @param fName
	 *            the name of the property file to load. May or may not contain
	 *            the path.
	 * @exception IOException
	 *                propagated IOException during file reading
	 * @return Vector containing the names of all the property files that were
	 *         included
	 */
	public synchronized Vector load(String fName) throws IOException {
		return load(fName, null);
	}

	/**
	 * Load name-value pairs from a specified property file. The file naem may or
	 * may not contain the
	 * path to theproperty file. If path is not specified, it is assumed to be
	 * the
	 * same path as the file that was initially loaded to ge tthe name-value
	 * pairs
	 * 
	 * @param fName
	 *            the name of the property file to load. May or may not contain
	 *            the path.
	 * @param loader
	 *            the classloader instance to use to find the property file
	 * @exception IOException
	 *                propagated IOException during file reading
	 * @return Vector containing the names of all the property files that were
	 *         included
	 */
	public synchronized Vector load(String fName, ClassLoader loader) throws IOException {
		// getBasePath runs before the file is opened. A name found nowhere fails here with
		// FileNotFoundException, even if it would resolve relative to the base path.
		m_classLoader = loader;
		m_basePath = getBasePath(fName, m_classLoader);
		File file = new File(fName);
		if (!file.exists()) {
			// A name that doesn't exist as given is retried under the directory where getBasePath
			// found it.
			file = new File(m_basePath + fName);
		}
		// The file is recorded before parsing, so it stays listed even if parsing later fails.
		files.add(file.getCanonicalPath());
		return load(new FileInputStream(file), m_classLoader);
	}

	/**
	 * Returns an array of Strings of all the filenames that have been included
	 * in the properties file
	 * 
	 * @returns Array of Strings
	 */
	public String[] getIncludedFiles() {
		String[] strings = new String[files.size()];
		files.copyInto(strings);
		return strings;
	}

	/**
	 * Gets base path for a file to be loaded. Given an unqualified file name,
	 * tries to locate this file with the given classloader, then as a plain
	 * file, and finally with the system classloader, and extracts its path.
	 * 
	 * @param fName
	 *            the name of the file to be loaded (unqualified)
	 * @param loader
	 *            classloader that will be used to search for the file
	 * @return the path portion of the file (includes separator character)
	 * @exception IOException
	 *                if the file is not found
	 */
	private String getBasePath(String fName, ClassLoader loader) throws IOException {
		// Try it with the application classloader first...
		if (loader != null) {
			URL url = loader.getResource(fName);
			if (url != null) {
				String fname = url.getFile();
				File file = new File(fname);
				if (file.exists()) {
					// For example, a resource at "/opt/app/conf/a.properties" gives
					// "/opt/app/conf/" plus the separator character.
					return file.getParent() + m_fileSep;
				}
			}
		}

		// Then try it as a plain file...
		File file = new File(fName);
		if (file.exists()) {
			// Canonicalizing first gives a bare relative name such as "a.properties" a non-null
			// parent.
			file = new File(file.getCanonicalPath());
			return file.getParent() + m_fileSep;
		}

		// Then with the system classloader...
		URL url = systemClassLoader.getResource(fName);
		if (url != null) {
			String fname = url.getFile();
			File file2 = new File(fname);
			if (file2.exists()) {
				return file2.getParent() + m_fileSep;
			}
		}

		// Give up if unable to find it...
		throw new FileNotFoundException(fName);
	}

	/**
	 * Utility to find an "included" file as a resource of the given
	 * classloader.
	 * 
	 * @param fName
	 *            file name to search for, could be fully qualified path or
	 *            relative
	 * @param loader
	 *            the classloader to use to find the file on the classpath
	 * @return Object[] the array of objects that represent the content. The
	 *         0th element is a
	 *         String
	 *         describing the full path to the file, the 1st element is the
	 *         InputStream for the content
	 *         of the file.
	 */
	private Object[] pathFromLoader(String fName, ClassLoader loader) throws IOException {
		URL url = loader.getResource(fName);
		if (url == null) {
			throw new FileNotFoundException(fName);
		}
		Object[] retval = new Object[2];

		// path will look like:
		// "/c:/properties/external/text-messages-nonfix.properties"
		String path = url.getFile();
		if (path.charAt(0) == '/') {
			path = path.substring(1);
		}

		// A name that exists on the file system wins over the loader's copy. Otherwise only the
		// bare name is returned as its path.
		File file = new File(fName);
		if (file.exists()) {
			retval[0] = file.getCanonicalPath();
			retval[1] = (InputStream) new FileInputStream(file);
		} else {
			retval[0] = fName;
			retval[1] = loader.getResourceAsStream(fName);
		}
		return retval;
	}

	/**
	 * Obtains the name, full path and resource for the include file. Logic
	 * herein is to first use the class loader to find the include file and if
	 * that fails use the path information from the file that was being scanned
	 * for the include - the default, and finally the system classloader.
	 * 
	 * @param fName
	 *            file name to search for, could be fully qualified path or
	 *            relative
	 * @return Object[] the array of objects that represent the content. The
	 *         0th element is a
	 *         String
	 *         describing the full path to the file, the 1st element is the
	 *         InputStream for the content
	 *         of the file.
	 */
	private Object[] getIncludedFile(String fName) throws IOException {
		// Any failure from the first loader falls through to the file lookup. This includes the
		// failure caused by a null m_classLoader.
		try {
			return pathFromLoader(fName, m_classLoader);
		} catch (Exception notfound) {
		}

		Object[] retval = new Object[2];
		File file = new File(fName);
		if (!file.exists()) {
			file = new File(m_basePath + fName);
		}
		if (file.exists()) {
			retval[0] = file.getCanonicalPath();
			retval[1] = (InputStream) new FileInputStream(file);
			return retval;
		}
		// Now try the system classloader as a last ditch effort...
		try {
			return pathFromLoader(fName, systemClassLoader);
		} catch (Exception ex2) {
			// Every lookup failure is reported only by name.
			throw new FileNotFoundException(fName);
		}
	}

	/**
	 * Load name-value pairs from a specified input stream. The method does not
	 * close the stream.
	 * 
	 * @param stream
	 *            input stream from where the data is read
	 * @exception IOException
	 *                propagated IOException during input stream reading
	 * @return Vector containing the names of all the property files that were
	 *         included
	 */
	public synchronized Vector load(InputStream stream) throws IOException {
		return load(stream, (Vector) null, null);
	}

	/**
	 * Load name-value pairs from a specified input stream using the specified
	 * classloader.
	 * 
	 * @param stream
	 *            input stream from where the data is read
	 * @param loader
	 *            classloader instance to use to find property files
	 * @exception IOException
	 *                propagated IOException during input stream reading
	 * @return Vector containing the names of all the property files that were
	 *         included
	 */
	public synchronized Vector load(InputStream stream, ClassLoader loader) throws IOException {
		return load(stream, null, loader);
	}

	/**
	 * Load name-value pairs from a specified input stream. The method does not
	 * close the stream. If the "collector" Vector is not null, every record
	 * read (including those of included properties files) is added to it as
	 * a {key, value} array instead of being stored in this object.
	 * 
	 * @param stream
	 *            input stream from where the data is read
	 * @param collector
	 *            vector that will be used to hold ALL properties
	 * @exception IOException
	 *                propagated IOException during input stream reading
	 * @return Vector containing the names of all the property files that were
	 *         included
	 */
	public synchronized Vector load(InputStream stream, Vector collector, ClassLoader loader) throws IOException {
		// Each property record is composed of: KEY SEPARATOR VALUE
		//
		// KEY may be any string, but cannot contain the separators or
		// the "!" or "#" characters if found in the first position on
		// the line. A KEY of the form "[name]" starts a new section.
		// 
		// SEPARATOR may be a tab, space or "=" char.
		//
		// VALUE is everything up to the end of the line.
		//

		m_classLoader = loader;

		// useful char const's
		final char KEY_VALUE_SEPARATOR = '=';
		final char ESCAPE_CHAR = '\\';

		// One byte buffer holds the key and then the value. It doubles when full: 80, 160, 320 and
		// so on.
		int const_startsize = 80;
		int capacity = const_startsize;
		byte buf[] = new byte[capacity];
		int count = 0;

		int intval = stream.read();
		while (intval != -1) { // scanning for KEY_VALUE pairs
			// Bytes are compared as chars here but stored raw. Multi-byte characters are decoded
			// only when the key or value String is built with the charset.
			char c = (char) intval;

			switch (c) {
			// skip these white space characters
			case ' ': // space
			case '\t': // tab
			case '\n': // new line
			case '\r': // carriage return
				break;

			// skip everything after these comment characters thru end of line
			case '!': // a requested comment
			case '#': // a comment
				// The top loop skips all whitespace, so "#" or "!" after leading blanks also
				// starts a comment.
				do {
					intval = stream.read();
				} while (intval >= 0 && intval != '\n' && intval != '\r');
				break;

			// ready for KEY_VALUE pair
			default:
				// save count of buffered KEY chars
				int keyCount = 0;

				// read in all KEY chars until KEY_VALUE separator appears
				while ((intval >= 0) //
						&& (c != KEY_VALUE_SEPARATOR) //
						&& (c != ' ') //
						&& (c != '\t') //
						&& (c != '\n') //
						&& (c != '\r')) {
					try {
						if (keyCount >= capacity) {
							capacity = 2 * capacity;
							byte newbuf[] = new byte[capacity];
							// buf.length is the old capacity, so all bytes stored so far are
							// copied.
							System.arraycopy(buf, 0, newbuf, 0, buf.length);
							buf = newbuf;
						}
						buf[keyCount++] = (byte) intval;
						intval = stream.read();
						c = (char) intval;
					} catch (IOException e) {
						throw e;
					}
				}

				// skip white spaces if there are any here
				while ((c == ' ') || (c == '\t')) {
					intval = stream.read();
					c = (char) intval;
				}

				// interpret "=" sign following key if it is there
				if (c == KEY_VALUE_SEPARATOR) {
					intval = stream.read();
					c = (char) intval;
				}

				// skip white spaces if there are any here
				while ((c == ' ') || (c == '\t')) {
					intval = stream.read();
					c = (char) intval;
				}

				// save the key
				String key = new String(buf, 0, keyCount, this.charset);

				// read in the VALUE chars - everything up to next end-of-line,
				// or EOF
				// (currently don't remove white spaces - preserve them for
				// possible later use)

				// save count of buffered VALUE chars
				int valCount = 0;

				// Supported escape sequences: \n, \r, \t and a backslash-u
				// followed by four hex digits (the 'u' may be repeated).
				// Any other escaped character is kept as is. A backslash
				// right before a line break continues the value on the
				// next line, skipping its leading spaces and tabs.
				while (intval >= 0 && intval != '\n' && intval != '\r') {
					// character that follows the one being stored
					int nextval = 0;

					// After each escape is translated, intval holds the char to store and nextval
					// the char read after it.
					if (intval == ESCAPE_CHAR) {
						intval = stream.read();

						if (intval == '\n' || intval == '\r') {
							if (intval == '\r') {
								intval = stream.read();
								// not a line break: go on with this character
								if (intval != '\n' && intval != ' ' && intval != '\t') {
									// A lone "\r" continuation drops the break and goes on with
									// the char right after it, which may itself be an escape.
									continue;
								}
							}
							// Skip white spaces (space or tab) at the beginning of line
							do {
								intval = stream.read();
							} while (intval == ' ' || intval == '\t');
							// If the continuation line is empty, the loop meets the next line
							// break and ends the value.
							continue;
						} else if (intval == 'n') { // linefeed
							intval = '\n';
							nextval = stream.read();
						} else if (intval == 'r') { // return
							intval = '\r';
							nextval = stream.read();
						} else if (intval == 't') { // tab
							intval = '\t';
							nextval = stream.read();
						} else if (intval == 'u') {
							// 'u' can be repeated multiple times
							int digit;
							// The first non-'u' char after the backslash is the first hex digit.
							while ((digit = stream.read()) == (int) 'u')
								;
							int ch = 0;
							for (int i = 0; i < 4; i++) {
								nextval = stream.read();
								if (digit >= '0' && digit <= '9') { // 0 to 9
									ch = (ch << 4) + digit - '0';
								} else if (digit >= 'A' && digit <= 'F') { // A to F
									ch = (ch << 4) + 10 + digit - 'A';
								} else if (digit >= 'a' && digit <= 'f') { // a to f
									ch = (ch << 4) + 10 + digit - 'a';
								} else
									break;
								digit = nextval;
							}
							byte[] enc = String.valueOf((char) ch).getBytes(this.charset);
							for (int k = 0; k < enc.length - 1; k++) {
								if (valCount >= capacity) {
									capacity = 2 * capacity;
									byte newbuf[] = new byte[capacity];
									System.arraycopy(buf, 0, newbuf, 0, buf.length);
									buf = newbuf;
								}
								buf[valCount++] = enc[k];
							}
							intval = enc[enc.length - 1] & 0xFF;
						} else {
							// other escaped character is kept as is
							nextval = stream.read();
						}
					} else {
						// normal char
						nextval = stream.read();
					}

					if (valCount >= capacity) {
						capacity = 2 * capacity;
						byte newbuf[] = new byte[capacity];
						System.arraycopy(buf, 0, newbuf, 0, buf.length);
						buf = newbuf;
					}
					// Only the low 8 bits of intval are stored.
					buf[valCount++] = (byte) intval;
					intval = nextval;
				}
				String value = new String(buf, 0, valCount, this.charset);
				
				// If value is using format @@ then perform escaping of @ @@ will be
				// turned to @
				if (value.length() > 1 && value.charAt(0) == '@') {
					if (value.charAt(1) == '@') {
						value = value.substring(1);
					} else {
						// get value from a different properties file
						Object[] inclDefObject = getIncludedFile(value.substring(1).trim());
						String fName = (String) inclDefObject[0];
						files.add(fName);
						value = readFile((InputStream) inclDefObject[1]);
					}
				}
				
				// If key is using format @name then name is the file that needs to be included
				if (key.length() > 1 && key.charAt(0) == '@') {
					PropertiesEx incPe = new PropertiesEx();
					incPe.m_basePath = m_basePath;
					Vector includedFrom = new Vector();
					Object[] inclDefObject = getIncludedFile(key.substring(1).trim());
					String fName = (String) inclDefObject[0];
					files.add(fName);
					// A separate PropertiesEx with a collector gathers records without storing
					// them. Its returned file list also carries the files it included itself.
					files.addAll(incPe.load((InputStream) inclDefObject[1], includedFrom, m_classLoader));
					// Collect all records from included file and import it into this records
					for (int i = 0; i < includedFrom.size(); i++) {
						String[] rec = (String[]) includedFrom.elementAt(i);
						// A non-null collector means this load is itself an include, so records
						// are passed up to the including object instead of being stored.
						if (collector == null) {
							put(rec[0], rec[1]);
						} else {
							collector.add(rec);
						}
					}
				} else if (collector == null) {
					put(key, value);
				} else {
					collector.add(new String[] { key, value });
				}

				break;
			} // switch

			// After a record, intval holds the line break or -1 that ended it, so reading on
			// starts the next line.
			intval = stream.read();
		} // while

		// This is the files field itself, holding every file read so far, not only those of this
		// stream.
		return files;
	}

	/**
	 * Reads the content of a stream as a string in the configured charset.
	 * 
	 * @param stream
	 * @return String file content
	 */
	private String readFile(InputStream stream) throws IOException {
		Vector vec = new Vector();
		int len = 512;
		int buflen = len;
		byte buf[] = new byte[len];
		while (true) {
			int bytesread = 0;
			int n;
			while (bytesread < len && (n = stream.read(buf, bytesread, len - bytesread)) != -1) {
				bytesread += n;
			}
			// A full 512-byte chunk is kept and reading continues. The first shorter chunk ends the
			// loop.
			if (bytesread == len) {
				vec.add(buf);
				buf = new byte[len];
			} else {
				// For example, exactly 1024 bytes gives two chunks and buflen 0.
				buflen = bytesread;
				break;
			}
		}
		// For example, 1300 bytes gives 2 chunks of 512 plus buflen 276, so 2*512+276 = 1300.
		byte buffer[] = new byte[(vec.size()) * len + buflen];
		for (int i = 0; i < vec.size(); i++) {
			System.arraycopy((byte[]) vec.elementAt(i), 0, buffer, i * len, len);
		}
		System.arraycopy(buf, 0, buffer, vec.size() * len, buflen);
		return new String(buffer, this.charset);
	}

	/**
	 * Handle new names and values appearing as we scan the properties. This
	 * method places new sections into the hashtable. Name/value pairs that come
	 * in prior to any sections are placed in the default section. Name/value
	 * pairs that come in after sections are added to their currently selected
	 * section.
	 * 
	 * @param name
	 *            the key, or "[sectionName]" when a section is entered
	 * @param value
	 *            the value of the key
	 */
	private void put(String name, String value) throws RuntimeException {
		// A key of the form "[name]" selects a section. Any following records go into that section
		// until the next header, including records from a later load call.
		if (name.startsWith("[") && name.endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
			String sectionName = name.substring(1, name.length() - 1);
			// check for duplicate sections - only allowed if permitted
			if (m_sections.containsKey(sectionName)) {
				if (permitDuplicateSections) {
					logger.debug("Duplicate section " + sectionName + " found in PropertiesEx");
					// A repeated section, when permitted, is reopened. New keys are added to it
					// and equal keys overwrite earlier values.
					m_currentSection = m_sections.get(sectionName);
					return;
				} else {
					// Records read before this point stay stored.
					throw new RuntimeException("Duplicate section " + sectionName + " found in PropertiesEx");
				}
			}
			m_currentSection = new PropertiesExSection(sectionName);
			m_sections.put(sectionName, m_currentSection);
			return;
		}

		// If current section is null at this point, this is the
		// first record we've seen and it is prior to any section
		// records being recognized, so place this record into the
		// default section
		if (m_currentSection == null) {
			// The default section is created only when the first record outside any section
			// arrives.
			m_currentSection = new PropertiesExSection(DEF_SECTION);
			m_sections.put(DEF_SECTION, m_currentSection);
		}
		m_currentSection.put(name, value);
	}

	//////////////////////////////////////////////////////////////////////////////
	// Section-Specific methods - these use mostly Hashtable methods and
	// therefore exhibit same access characteristics as such methods
	//////////////////////////////////////////////////////////////////////////////
	public String[] getSections() {
		int j = 0;
		// The internal default section is left out of the array. Order follows the Hashtable and
		// is unspecified.
		String[] elements = new String[m_sections.get(DEF_SECTION) == null ? m_sections.size()
				: m_sections.size() - 1];
		for (Enumeration i = m_sections.keys(); i.hasMoreElements();) {
			String element = (String) i.nextElement();
			if (!element.equals(DEF_SECTION)) {
				elements[j++] = element;
			}
		}
		return elements;
	}

	public Hashtable getSectionEntries(String sectionName) {
		if (sectionName == null || sectionName.trim().equals("")) { //$NON-NLS-1$
			sectionName = DEF_SECTION;
		}
		// Returns null for an unknown section.
		return (Hashtable) m_sections.get(sectionName);
	}
	
	public List<String> getSectionKeysOrdered(String sectionName) {
		List<String> keys = new ArrayList();
		if (sectionName == null || sectionName.trim().equals("")) { //$NON-NLS-1$
			sectionName = DEF_SECTION;
		}
		PropertiesExSection section = m_sections.get(sectionName);
		if (section != null) {
			// The keys are copied, so callers cannot change the section's own order list.
			keys.addAll(section.getKeysOrdered());
		}
		return keys;
	}
	

	public String getProperty(String sectionName, String key) {
		return getProperty(sectionName, key, null);
	}

	public String getProperty(String sectionName, String key, String def) {
		if (sectionName == null || sectionName.trim().equals("")) { //$NON-NLS-1$
			sectionName = DEF_SECTION;
		}
		Hashtable section = (Hashtable) m_sections.get(sectionName);
		if (section == null) {
			return def;
		}
		String ret = (String) section.get(key);
		// A missing section and a missing key both yield def.
		return ret == null ? def : ret;
	}

	public void setProperty(String sectionName, String key, String value) {
		if (sectionName == null || sectionName.trim().equals("")) { //$NON-NLS-1$
			sectionName = DEF_SECTION;
		}
		PropertiesExSection section = m_sections.get(sectionName);
		if (section == null) {
			// Creating a section here leaves the section that parsing is filling unchanged.
			section = new PropertiesExSection(sectionName);
			m_sections.put(sectionName, section);
		}
		section.put(key, value);
	}

	public Enumeration propertyNames() {
		Hashtable section = getSectionEntries(null);
		return section == null ? new Hashtable().keys() : section.keys();
	}

	public String getProperty(String key) {
		return getProperty(null, key);
	}

	public void dump() throws IOException {
		dump(System.out);
	}

	public void dump(OutputStream os) throws IOException {
		// The writer is only flushed, not closed, so os stays open. Entries of the default section
		// are printed under its internal name.
		PrintWriter writer = new PrintWriter(os);
		Enumeration sections = m_sections.elements();
		while (sections.hasMoreElements()) {
			PropertiesExSection section = (PropertiesExSection) sections.nextElement();
			String sectionName = section.getName();
			writer.println("[" + sectionName + "]");
			Enumeration keys = section.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				writer.println(key + " = " + section.get(key));
			}
			writer.println();
		}
		writer.flush();
	}

	@SuppressWarnings("serial")
	class PropertiesExSection extends Hashtable<String, String> {

		public String name;

		private List<String> orderedKeys;

		public PropertiesExSection(String name) {
			// use DEF_SECTION as the name so all
			// entries are correctly placed
			if (name == null) {
				name = DEF_SECTION;
			}
			this.name = name;
			orderedKeys = new ArrayList();
		}

		public String getName() {
			return name;
		}

		@Override
		public synchronized String put(String key, String value) {
			// Putting an existing key again moves it to the end of the order.
			if (containsKey(key)) {
				orderedKeys.remove(key);
			}
			orderedKeys.add(key);
			return super.put(key, value);
		}

		public List<String> getKeysOrdered() {
			// Returns the live list, not a copy.
			return orderedKeys;
		}

	}

	
	
	private static char toHex(int i) {
		return hexDigit[i & 0xF];
	}
	private static char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

}
