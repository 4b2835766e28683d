/*
 * Sets the list filter field's hint from the translated "hint" key in the table filter field's
 * section, keeping JIDE's default hint when there is no translation.
 */
package daltetec.gui.utils;

import com.jidesoft.list.QuickListFilterField;

import daltetec.gui.GuiConfig;
import scanclient.util.translate.Translator;

/**
 * Quick list filter field whose hint text comes from the current language.
 */
public class LocalizedQuickListFilterField extends QuickListFilterField {

	public LocalizedQuickListFilterField() {
		String hint = GuiConfig.getTransMsg("hint", LocalizedQuickTableFilterField.SECTION);
		if (hint != Translator.NOT_FOUND)
			setHintText(hint);
	}
}
