/*
 * Base panel that looks up its texts by key in a translation section, which subclasses can rename.
 * It applies the language's orientation after setting the texts. It also gives subclasses an empty
 * theme hook.
 */
package daltetec.gui.components;

import java.awt.LayoutManager;

import daltetec.gui.GuiConfig;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;

/**
 * Base of the client's panels: texts come from the translation section named by
 * getTransSectionName() (the class name by default).
 */
public class PanelEx extends BasePanel implements ThemableComponent {

	public PanelEx() {
		super();
	}

	public PanelEx(LayoutManager layout) {
		super(layout);
	}

	protected String getTransSectionName() {
		// With the simple class name as default, each subclass gets a section of its own without
		// overriding this method.
		return getClass().getSimpleName();
	}

	public String getTransMsg(String key, Object... params) {
		return GuiConfig.getTransMsg(key, getTransSectionName(), params);
	}

	public String[] getTransArr(String key, int arrLen) {
		return GuiConfig.getTransArr(key, getTransSectionName(), arrLen);
	}

	/** Sets the texts of the named child components and the orientation of the language. */
	public void translate() {
		GuiConfig.translate(this, getTransSectionName());
		applyComponentOrientation(GuiConfig.getCurrentLangOrientation());
	}

	@Override
	public void applyTheme(GuiTheme theme) {
	}
}
