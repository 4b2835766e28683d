package scanclient.gui.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

import scanclient.model.index.Zone;

/**
 * Told of mouse events on the zones of an image viewer.
 */
public interface ZoneMouseListener extends EventListener {
	/** @param zone the zone under the mouse, null for none */
	void mouseEvent(MouseEvent e, Zone zone);
}
