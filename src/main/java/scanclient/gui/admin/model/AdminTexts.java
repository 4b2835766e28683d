/*
 * Translates a text under the owner's simple class name and fills in any parameters.
 */
package scanclient.gui.admin.model;

import java.text.MessageFormat;

import daltetec.gui.GuiConfig;

/**
 * Texts of the admin screens written in this package: the translation of the text in the
 * section of the owner's class, or the text itself when it has none.
 */
public final class AdminTexts {
	private AdminTexts() {
	}

	public static String text(Object owner, String text, Object... params) {
		String msg = GuiConfig.getTranslatedString(text, owner.getClass().getSimpleName());
		// Without parameters the text is returned unformatted, so quotes in it need no
		// MessageFormat escaping.
		return params.length == 0 ? msg : MessageFormat.format(msg, params);
	}
}
