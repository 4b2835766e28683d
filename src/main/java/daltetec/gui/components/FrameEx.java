/*
 * JFrame base that, like DialogEx, takes its texts from a translation section named after the
 * concrete class, sets the translated title when present and applies the language orientation in
 * translate.
 */
package daltetec.gui.components;

import javax.swing.JFrame;

import daltetec.gui.GuiConfig;
import scanclient.util.translate.Translator;

/**
 * Base of the client's frames: texts come from the translation section named by
 * getTransSectionName() (the class name by default).
 */
public class FrameEx extends JFrame {

	public FrameEx() {
		super();
	}

	public FrameEx(String title) {
		super(title);
	}

	protected String getTransSectionName() {
		return getClass().getSimpleName();
	}

	public String getTransMsg(String key, Object... params) {
		return GuiConfig.getTransMsg(key, getTransSectionName(), params);
	}

	public void translate() {
		GuiConfig.translate(getContentPane(), getTransSectionName());
		// Translates the menu bar when there is one; without one, the content pane is translated a
		// second time.
		GuiConfig.translate(getJMenuBar() != null ? getJMenuBar() : getContentPane(), getTransSectionName());
		String title = GuiConfig.getTransMsg("title", getTransSectionName());
		if (title != Translator.NOT_FOUND)
			setTitle(title);
		getRootPane().applyComponentOrientation(GuiConfig.getCurrentLangOrientation());
	}
}
