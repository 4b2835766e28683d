// Stand-in for the commercial JIDE Components interface com.jidesoft.pane.event.CollapsiblePaneListener (no registry serves it).
package com.jidesoft.pane.event;

import java.util.EventListener;

/** Told when a collapsible pane expands or collapses. */
public interface CollapsiblePaneListener extends EventListener {
	void paneExpanding(CollapsiblePaneEvent event);

	void paneExpanded(CollapsiblePaneEvent event);

	void paneCollapsing(CollapsiblePaneEvent event);

	void paneCollapsed(CollapsiblePaneEvent event);
}
