// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.SortListener (no registry serves it).
package com.jidesoft.grid;

import java.util.EventListener;

/** Told before and after a sortable table model sorts. */
public interface SortListener extends EventListener {
	void sortChanging(SortEvent event);

	void sortChanged(SortEvent event);
}
