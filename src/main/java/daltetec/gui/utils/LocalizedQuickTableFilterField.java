/*
 * Sets the table filter field's hint from the translated "hint" key, keeping JIDE's default when
 * no translation exists.
 */
package daltetec.gui.utils;

import com.jidesoft.grid.QuickTableFilterField;

import daltetec.gui.GuiConfig;
import scanclient.util.translate.Translator;

/**
 * Quick table filter field whose hint text comes from the current language.
 */
public class LocalizedQuickTableFilterField extends QuickTableFilterField {

	/**
	 * Package-visible so the list filter field reads the same section.
	 */
	static final String SECTION = "QuickFilterField";

	public LocalizedQuickTableFilterField() {
		String hint = GuiConfig.getTransMsg("hint", SECTION);
		if (hint != Translator.NOT_FOUND)
			setHintText(hint);
	}
}
