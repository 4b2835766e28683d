/*
 * A panel for one kind of global setup entity that can be closed, can show a tool bar close button
 * and can select given entities.
 */
package scanclient.gui.admin.model;

import java.util.Collection;

/**
 * A panel listing one kind of the global setup entities (jobs, classes, profiles, ...).
 */
public interface GlobalEntityAdminPanel<T> {
	/** removes the listeners the panel put on the setup data */
	void closePanel();

	void setShowToolBarCloseButton(boolean showToolBarCloseButton);

	void setSelectedEntities(Collection<T> entities);
}
