/*
 * Contract for components that restyle themselves from a given GuiTheme.
 */
package daltetec.gui.theme;

/**
 * A component that sets its colors, painters and fonts from the current theme.
 */
public interface ThemableComponent {

	void applyTheme(GuiTheme theme);
}
