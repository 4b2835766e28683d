/*
 * Gives the column chooser header menu translated texts, keyed by JIDE's resource key in the
 * TableHeaderPopupMenu section.
 */
package daltetec.gui.utils;

import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;

import daltetec.gui.GuiConfig;
import scanclient.util.translate.Translator;

/**
 * Table header menu customizer whose menu texts come from the current language (key = the menu
 * item's resource key, section TableHeaderPopupMenu).
 */
public class LocalizedTableColumnChooserPopupMenuCustomizer extends TableColumnChooserPopupMenuCustomizer {

	@Override
	protected String getResourceString(String key) {
		String msg = GuiConfig.getTransMsg(key, "TableHeaderPopupMenu");
		// A NOT_FOUND result, checked by identity, falls back to JIDE's own resource string.
		return msg != Translator.NOT_FOUND ? msg : super.getResourceString(key);
	}
}
