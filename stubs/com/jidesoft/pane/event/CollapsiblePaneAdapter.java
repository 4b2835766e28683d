// Stand-in for the commercial JIDE Components class com.jidesoft.pane.event.CollapsiblePaneAdapter (no registry serves it).
package com.jidesoft.pane.event;

/** A CollapsiblePaneListener that does nothing, to override in part. */
public class CollapsiblePaneAdapter implements CollapsiblePaneListener {
	@Override
	public void paneExpanding(CollapsiblePaneEvent event) {
	}

	@Override
	public void paneExpanded(CollapsiblePaneEvent event) {
	}

	@Override
	public void paneCollapsing(CollapsiblePaneEvent event) {
	}

	@Override
	public void paneCollapsed(CollapsiblePaneEvent event) {
	}
}
