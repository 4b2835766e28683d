package scanclient.util.translate;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Holds the texts of one language, grouped in sections. The language file has the INI form:
 * "[Section]" lines followed by "key=value" lines; "#" and ";" start comments.
 */
public class Translator {

	private static final Logger logger = Logger.getLogger(Translator.class);

	/** Returned for a key that has no text; callers compare against it. */
	public static final String NOT_FOUND = "#NOT_FOUND#";

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public Translator() {
	}

	public Translator(InputStream in) throws IOException {
		load(in);
	}

	public void load(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Map<String, String> current = section("");
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				current = section(line.substring(1, line.length() - 1).trim());
				continue;
			}
			int eq = line.indexOf('=');
			if (eq > 0)
				current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replace("\\n", "\n"));
		}
	}

	private Map<String, String> section(String name) {
		Map<String, String> s = sections.get(name);
		if (s == null) {
			s = new LinkedHashMap<String, String>();
			sections.put(name, s);
		}
		return s;
	}

	/** The text of the key in the section, or NOT_FOUND. */
	public String getTransMsg(String key, String section) {
		Map<String, String> s = sections.get(section);
		String v = s == null ? null : s.get(key);
		return v == null ? NOT_FOUND : v;
	}

	public String getTransMsg(String key, String section, Object... params) {
		String msg = getTransMsg(key, section);
		if (msg == NOT_FOUND || params == null || params.length == 0)
			return msg;
		try {
			return MessageFormat.format(msg, params);
		} catch (IllegalArgumentException e) {
			logger.warn("Bad message format of " + section + "/" + key, e);
			return msg;
		}
	}

	/** All entries of a section (empty when there is none). */
	public Map<String, String> getSectionEntries(String section) {
		Map<String, String> s = sections.get(section);
		return s == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(s);
	}

	/** Text of an enum constant: section is the enum's simple class name, key the constant name. */
	public String enumToString(Enum<?> e) {
		String msg = getTransMsg(e.name(), e.getDeclaringClass().getSimpleName());
		return msg == NOT_FOUND ? e.name() : msg;
	}

	public void translate(Component c, String section) {
		translate(c, section, null);
	}

	/**
	 * Sets the texts of the component and all its children that have a name with a text in the
	 * section (key = component name, plus ".tooltip" for tool tips). Menu items bound to an action
	 * of the map are left to the action.
	 */
	public void translate(Component c, String section, ActionMap actionMap) {
		String name = c.getName();
		if (name != null) {
			String txt = getTransMsg(name, section);
			if (txt != NOT_FOUND) {
				if (c instanceof AbstractButton) {
					AbstractButton b = (AbstractButton) c;
					Action a = b.getAction();
					if (a == null || actionMap == null)
						b.setText(txt);
				} else if (c instanceof JLabel)
					((JLabel) c).setText(txt);
				else if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder)
					((TitledBorder) ((JComponent) c).getBorder()).setTitle(txt);
			}
			String tip = getTransMsg(name + ".tooltip", section);
			if (tip != NOT_FOUND && c instanceof JComponent)
				((JComponent) c).setToolTipText(tip);
		}
		if (c instanceof JMenu) {
			for (Component mc : ((JMenu) c).getMenuComponents())
				translate(mc, section, actionMap);
		} else if (c instanceof Container) {
			for (Component cc : ((Container) c).getComponents())
				translate(cc, section, actionMap);
		}
	}
}
