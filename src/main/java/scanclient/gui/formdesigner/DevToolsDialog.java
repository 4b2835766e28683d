/*
 * Small dialog whose lifetime controls an embedded browser's developer tools: showing it opens
 * them just below it, and disposing it closes them again, which closing the window also does
 * because the close operation disposes.
 */
package scanclient.gui.formdesigner;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.cef.browser.CefBrowser;

/**
 * Opens the developer tools of an embedded browser (they are shown in their own window) for as
 * long as this dialog is open.
 */
public class DevToolsDialog extends JDialog {
	private final CefBrowser browser;

	public DevToolsDialog(Window owner, String title, CefBrowser browser) {
		super(owner, title);
		this.browser = browser;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().add(new JLabel(title, SwingConstants.CENTER), BorderLayout.CENTER);
		setSize(300, 80);
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible) {
		// The dialog must be showing before its screen location can be read, so the superclass
		// call comes first.
		super.setVisible(visible);
		if (visible) {
			Point location = getLocationOnScreen();
			browser.openDevTools(new Point(location.x, location.y + getHeight()));
		}
	}

	@Override
	public void dispose() {
		browser.closeDevTools();
		super.dispose();
	}
}
