/*
 * Shows a small label window beside the pointer while nodes are dragged. The label gives the node
 * count and kind, a "+" when copying, and one background for a spot that accepts the drop and
 * another for one that does not. A drag handler calls dndDragging on every move and dndCompleted
 * at the end. One shared instance and one window are reused across all drags.
 */
package scanclient.gui.viewer;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import scanclient.model.WNode;

/**
 * Small window following a drag of nodes: how many nodes of which kind, copy
 * or move, and whether they can be dropped here.
 */
public class DnDIndicator {
	private static DnDIndicator instance;

	private JWindow window;
	private final JLabel label = new JLabel();

	public static synchronized DnDIndicator getInstance() {
		if (instance == null) {
			instance = new DnDIndicator();
		}
		return instance;
	}

	private DnDIndicator() {
		label.setOpaque(true);
		label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
	}

	/** Shows the indicator next to the drop point (in the component's coordinates). */
	public void dndDragging(JComponent comp, Point p, boolean dropOK, boolean copying, int nodeCount,
			Class<?> nodeClass) {
		if (window == null) {
			// Built on the first drag only and owned by the window holding that drag's component;
			// it cannot take the focus, so the drag source keeps it.
			window = new JWindow(SwingUtilities.getWindowAncestor(comp));
			window.setFocusableWindowState(false);
			window.add(label);
		}
		WNode.ILevelNameCB names = WNode.getLevelNameCB();
		String kind = names != null ? names.getNodeName(nodeClass) : nodeClass.getSimpleName();
		// Copying 3 nodes of class Page with no level-name callback reads " + 3 Page ".
		label.setText(" " + (copying ? "+ " : "") + nodeCount + " " + kind + " ");
		label.setBackground(dropOK ? new Color(0xE8, 0xF5, 0xE9) : new Color(0xFD, 0xE0, 0xE0));
		window.pack();
		Point s = new Point(p);
		SwingUtilities.convertPointToScreen(s, comp);
		window.setLocation(s.x + 16, s.y + 16);
		window.setVisible(true);
	}

	/** Hides the indicator at the end of the drag. */
	public void dndCompleted() {
		if (window != null) {
			window.setVisible(false);
		}
	}
}
