// Stand-in for the commercial JIDE Grids interface com.jidesoft.filter.Filter (no registry serves it).
package com.jidesoft.filter;

/** Decides which values a filterable model hides. */
public interface Filter<T> {
	/** @return true when the value is filtered out (hidden) */
	boolean isValueFiltered(T value);

	/**
	 * JIDE's Filter also declares setEnabled, a name and filter listeners; this stub declares only
	 * these two methods.
	 */
	boolean isEnabled();
}
