/*
 * Places an icon label on the root pane's popup layer over a component. Its position is computed
 * from the component's bounds, converted to layered-pane coordinates. A one-shot Swing timer
 * removes the label when a positive duration is given; otherwise nothing here removes it, and the
 * returned label is the handle for that. A component not yet in a root pane just gets the sized
 * label back, with nothing shown.
 */
package scanclient.gui.utils;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Puts small icons (with a tool tip) over components for a while, e.g. to
 * mark mandatory fields.
 */
public class Overlayer {

	/**
	 * Shows an icon over the component.
	 *
	 * @param location where on the component: a {@link SwingConstants} position (e.g. EAST)
	 * @param millis how long it stays; 0 or less: until the component is hidden
	 * @return the label showing the icon
	 */
	public JLabel addOverlay(JComponent comp, Icon icon, int location, String toolTip, int millis) {
		JRootPane root = SwingUtilities.getRootPane(comp);
		JLabel lbl = new JLabel(icon);
		lbl.setToolTipText(toolTip);
		lbl.setSize(icon.getIconWidth(), icon.getIconHeight());
		if (root == null) {
			return lbl;
		}
		JLayeredPane lp = root.getLayeredPane();
		// Converted from the parent's coordinates, because getLocation is relative to the parent.
		Point p = SwingUtilities.convertPoint(comp.getParent(), comp.getLocation(), lp);
		Rectangle r = new Rectangle(p, comp.getSize());
		int w = lbl.getWidth(), h = lbl.getHeight();
		int x, y;
		// Corner and side positions put the icon's centre on the edge, half outside. For example,
		// a 16 by 16 icon at NORTH_EAST of a field at (100, 50) that is 200 wide sits at (292,
		// 42).
		switch (location) {
		case SwingConstants.NORTH_WEST:
			x = r.x - w / 2;
			y = r.y - h / 2;
			break;
		case SwingConstants.NORTH_EAST:
			x = r.x + r.width - w / 2;
			y = r.y - h / 2;
			break;
		case SwingConstants.WEST:
			x = r.x - w / 2;
			y = r.y + (r.height - h) / 2;
			break;
		case SwingConstants.SOUTH_EAST:
			x = r.x + r.width - w / 2;
			y = r.y + r.height - h / 2;
			break;
		// Any other constant lands here: just inside the right edge with a 2 pixel gap, vertically
		// centred.
		default: // EAST
			x = r.x + r.width - w - 2;
			y = r.y + (r.height - h) / 2;
			break;
		}
		lbl.setLocation(x, y);
		lp.add(lbl, JLayeredPane.POPUP_LAYER);
		lp.repaint();
		if (millis > 0) {
			Timer t = new Timer(millis, e -> {
				lp.remove(lbl);
				lp.repaint();
			});
			t.setRepeats(false);
			t.start();
		}
		return lbl;
	}
}
