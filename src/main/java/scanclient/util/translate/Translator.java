/*
 * Looks up texts of one loaded language and applies them to Swing components. A missing text comes
 * back as the NOT_FOUND constant, which the methods here test by identity, so only that returned
 * constant counts as missing. Parameterised lookups go through MessageFormat, enums use their type
 * and constant names, and translate walks a component tree by component name.
 */
package scanclient.util.translate;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import scanclient.util.PropertiesEx;

/**
 * Holds the texts of one language, grouped in sections. The language file is read with
 * {@link PropertiesEx}: "[Section]" lines followed by "key=value" lines.
 */
public class Translator {

	private static final Logger logger = Logger.getLogger(Translator.class);

	/** Returned for a key that has no text; callers compare against it. */
	public static final String NOT_FOUND = "#NOT_FOUND#";

	private final PropertiesEx texts = new PropertiesEx();

	public Translator() {
	}

	public Translator(InputStream in) throws IOException {
		load(in);
	}

	public void load(InputStream in) throws IOException {
		texts.load(in);
	}

	/** The text of the key in the section, or NOT_FOUND. */
	public String getTransMsg(String key, String section) {
		String v = texts.getProperty(section, key);
		return v == null ? NOT_FOUND : v;
	}

	public String getTransMsg(String key, String section, Object... params) {
		String msg = getTransMsg(key, section);
		// Text is returned unformatted when nothing was found or no parameters were given, so
		// placeholders like {0} stay; with the text Page {0} of {1} and parameters 2 and 5 the
		// result is Page 2 of 5.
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
	@SuppressWarnings("unchecked")
	public Map<String, String> getSectionEntries(String section) {
		// A null or blank section gives an empty map without a lookup; a found section is wrapped
		// read-only.
		Map<String, String> s = section == null || section.trim().isEmpty() ? null : texts.getSectionEntries(section);
		return s == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(s);
	}

	/** Text of an enum constant: section is the enum's simple class name, key the constant name. */
	public String enumToString(Enum<?> e) {
		// getDeclaringClass gives the enum type even for constants with their own bodies, so all
		// constants share one section; a missing text falls back to the constant name.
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
					// A button with an action keeps its text only when a map was given; without a
					// map every named button gets the text.
					if (a == null || actionMap == null)
						b.setText(txt);
				} else if (c instanceof JLabel)
					((JLabel) c).setText(txt);
				else if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder)
					((TitledBorder) ((JComponent) c).getBorder()).setTitle(txt);
			}
			// Looked up whether or not the main text was found, for example okButton.tooltip.
			String tip = getTransMsg(name + ".tooltip", section);
			if (tip != NOT_FOUND && c instanceof JComponent)
				((JComponent) c).setToolTipText(tip);
		}
		// Menus are tested before the general Container case because a JMenu's items are reached
		// through getMenuComponents, not getComponents.
		if (c instanceof JMenu) {
			for (Component mc : ((JMenu) c).getMenuComponents())
				translate(mc, section, actionMap);
		} else if (c instanceof Container) {
			for (Component cc : ((Container) c).getComponents())
				translate(cc, section, actionMap);
		}
	}
}
