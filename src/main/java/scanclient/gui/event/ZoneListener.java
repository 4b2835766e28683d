/*
 * Callback interface that receives a ZoneEvent each time the selected zone changes.
 */
package scanclient.gui.event;

import java.util.EventListener;

/**
 * Told when the selected zone of an image viewer changes.
 */
public interface ZoneListener extends EventListener {
	void selectionChanged(ZoneEvent e);
}
