/*
 * Builds an undecorated window owned by the component's window. It shows a bold title with the
 * warning icon above the message on a pale background, placed at the top centre of the component.
 * The window disposes of itself when clicked or after DISPLAY_MILLIS, via a one-shot Swing timer.
 * The returned window lets the caller close it earlier.
 */
package scanclient.gui.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Shows short notifications in a small window at the top of a component that
 * goes away by itself (or when clicked).
 */
public class NotificationController {

	/** How long a notification stays, in milliseconds. */
	static final int DISPLAY_MILLIS = 6000;

	private NotificationController() {
	}

	/** Shows a warning with its title over the top of the owner. */
	public static JWindow showWarningNotification(String title, String message, Component owner) {
		// The owner may be a window itself or any component inside one. With no owner, the window
		// has no parent.
		Window w = owner == null ? null : owner instanceof Window ? (Window) owner
				: SwingUtilities.getWindowAncestor(owner);
		JWindow win = new JWindow(w);
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		p.setBackground(new Color(0xFF, 0xF4, 0xD6));
		JLabel lblTitle = new JLabel(title, UIManager.getIcon("OptionPane.warningIcon"), JLabel.LEADING);
		lblTitle.setFont(lblTitle.getFont().deriveFont(java.awt.Font.BOLD));
		p.add(lblTitle, BorderLayout.NORTH);
		p.add(new JLabel(message), BorderLayout.CENTER);
		win.setContentPane(p);
		win.pack();
		// Only a showing component has a screen location; otherwise the window is centred on the
		// screen.
		if (owner != null && owner.isShowing()) {
			Point loc = owner.getLocationOnScreen();
			// Centred horizontally over the owner, 4 pixels below its top. For example, an owner
			// 400 wide at x 100 and a window 200 wide give x = 200.
			win.setLocation(loc.x + (owner.getWidth() - win.getWidth()) / 2, loc.y + 4);
		} else {
			win.setLocationRelativeTo(null);
		}
		p.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				win.dispose();
			}
		});
		// The timer fires once, and it still fires if a click has already closed the window.
		Timer t = new Timer(DISPLAY_MILLIS, e -> win.dispose());
		t.setRepeats(false);
		t.start();
		win.setVisible(true);
		return win;
	}
}
