package daltetec.gui;

/**
 * What is scrolled into view after a selection is set.
 */
public enum SelectionDisplayOption {
	/** Nothing is scrolled. */
	NONE,
	/** The lead (first) selected item is scrolled into view. */
	LEAD_INDEX
}
