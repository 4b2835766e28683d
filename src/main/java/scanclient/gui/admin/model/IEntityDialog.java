package scanclient.gui.admin.model;

/**
 * What a panel hosted by an entity editing dialog asks of it.
 */
public interface IEntityDialog {
	/** @return false if the edited entities are shown read-only */
	boolean isAllowModifications();

	/** @return why modifications are not allowed, or null */
	String getNotificationString();
}
