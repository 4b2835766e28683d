/*
 * Lists the selectable theme kinds and turns names or GuiTheme objects into one, falling back to
 * COLORED.
 */
package daltetec.gui.theme;

/**
 * The themes the user can choose from.
 */
public enum Theme {
	/** Gradient backgrounds with curves. */
	COLORED,
	/** Flat single-colored backgrounds without curves. */
	FLAT;

	/** A theme of this kind with the default base color. */
	public GuiTheme create() {
		return new GuiTheme(this, GuiTheme.DEFAULT_BASE_COLOR);
	}

	public static Theme fromGuiTheme(GuiTheme theme) {
		return theme == null ? COLORED : theme.getTheme();
	}

	/**
	 * Names match ignoring case, so "flat" gives FLAT; null or unknown names give COLORED.
	 */
	public static Theme fromName(String name) {
		for (Theme t : values())
			if (t.name().equalsIgnoreCase(name))
				return t;
		return COLORED;
	}
}
