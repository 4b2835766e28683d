// Stand-in for the commercial JIDE Components class com.jidesoft.pane.event.CollapsiblePaneEvent (no registry serves it).
package com.jidesoft.pane.event;

import java.awt.AWTEvent;

/** A collapsible pane is expanding, expanded, collapsing or collapsed. */
public class CollapsiblePaneEvent extends AWTEvent {
	public static final int COLLAPSIBLE_PANE_EVENT_FIRST = AWTEvent.RESERVED_ID_MAX + 5300;
	public static final int COLLAPSIBLE_PANE_EXPANDING = COLLAPSIBLE_PANE_EVENT_FIRST;
	public static final int COLLAPSIBLE_PANE_EXPANDED = COLLAPSIBLE_PANE_EVENT_FIRST + 1;
	public static final int COLLAPSIBLE_PANE_COLLAPSING = COLLAPSIBLE_PANE_EVENT_FIRST + 2;
	public static final int COLLAPSIBLE_PANE_COLLAPSED = COLLAPSIBLE_PANE_EVENT_FIRST + 3;

	public CollapsiblePaneEvent(Object source, int id) {
		super(source, id);
	}
}
