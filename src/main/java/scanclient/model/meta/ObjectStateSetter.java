/*
 * Callback that ObjectScanner.setStateOnPickedObjects applies to each picked object in turn.
 */
package scanclient.model.meta;

/**
 * Changes the state of an object picked by an {@link ObjectScanner}.
 */
public interface ObjectStateSetter {
	void setObjectState(Object obj);
}
