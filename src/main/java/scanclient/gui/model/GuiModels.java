/*
 * Static entry point that must run before AccessRights.getInstance returns a value.
 */
package scanclient.gui.model;

/**
 * Sets up the models the GUI shares (the session's access rights).
 */
public class GuiModels {

	private GuiModels() {
	}

	public static void init(boolean viewOnly) {
		AccessRights.init(viewOnly);
	}
}
