/*
 * Installs JIDE type-to-find search on a combo box, list, tree or table and sets that component's
 * locale to the current GUI language.
 */
package daltetec.gui.utils;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableUtils;

import daltetec.gui.GuiConfig;

/**
 * Installs JIDE helpers with the current language.
 */
public class JideLocalizeUtils {

	/** Lets the user find items by typing, the search popup using the current language. */
	public static Searchable installSearchable(JComponent c) {
		Searchable s;
		// Only these four types are accepted; anything else throws IllegalArgumentException before
		// the locale is touched.
		if (c instanceof JComboBox)
			s = SearchableUtils.installSearchable((JComboBox<?>) c);
		else if (c instanceof JList)
			s = SearchableUtils.installSearchable((JList<?>) c);
		else if (c instanceof JTree)
			s = SearchableUtils.installSearchable((JTree) c);
		else if (c instanceof JTable)
			s = SearchableUtils.installSearchable((JTable) c);
		else
			throw new IllegalArgumentException("No searchable for " + c.getClass().getName());
		Locale l = GuiConfig.getCurrentLangLocale();
		c.setLocale(l);
		return s;
	}
}
