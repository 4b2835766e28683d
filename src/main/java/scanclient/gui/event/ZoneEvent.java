/*
 * Immutable event telling which zone is selected now; a null zone means the selection was cleared,
 * and the value is fixed at construction.
 */
package scanclient.gui.event;

import java.util.EventObject;

import scanclient.model.index.Zone;

/**
 * The selected zone of an image viewer changed.
 */
public class ZoneEvent extends EventObject {
	private final Zone currentlySelectedZone;

	public ZoneEvent(Object source, Zone currentlySelectedZone) {
		super(source);
		this.currentlySelectedZone = currentlySelectedZone;
	}

	/** The zone selected now, null for none. */
	public Zone getCurrentlySelectedZone() {
		return currentlySelectedZone;
	}
}
