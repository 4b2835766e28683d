/*
 * Lets a table model supply the tool tip text for one cell.
 */
package daltetec.gui.utils;

/**
 * A table model that gives the tool tip of its cells.
 */
public interface TableModelTooltipTextGetter {

	String getToolTipTextAt(int row, int col);
}
