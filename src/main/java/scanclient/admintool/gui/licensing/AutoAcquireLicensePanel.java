/*
 * Collects a licence key and a connection choice, made with three radio buttons in one group, plus
 * fields for a proxy's host, port and login. The getters return trimmed text and turn empty
 * optional fields into null or -1. providedInfoIsValid checks the input and shows an error dialog
 * before the wizard goes on. The manual-download button only runs the action given to
 * runOnManualDownloadClick, so the owning wizard decides what it does.
 */
package scanclient.admintool.gui.licensing;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Wizard step of the licence wizard asking for the licence key and how to reach the licence
 * server (directly, through the system's proxy or through a given proxy) for downloading the
 * licence; a button switches to the manual download.
 */
public class AutoAcquireLicensePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField keyTF = new JTextField(30);
	private final JRadioButton systemProxyRB = new JRadioButton("Use the system's proxy settings", true);
	private final JRadioButton noProxyRB = new JRadioButton("Connect directly");
	private final JRadioButton someProxyRB = new JRadioButton("Use this proxy:");
	private final JTextField proxyHostTF = new JTextField(20);
	private final JTextField proxyPortTF = new JTextField(6);
	private final JTextField proxyUserTF = new JTextField(20);
	private final JPasswordField proxyPasswordPF = new JPasswordField(20);
	private final JButton manualBtn = new JButton("Download manually...");
	/**
	 * May stay null, in which case the button does nothing.
	 */
	private Runnable onManualDownload;

	public AutoAcquireLicensePanel() {
		setLayout(new GridBagLayout());
		ButtonGroup g = new ButtonGroup();
		g.add(systemProxyRB);
		g.add(noProxyRB);
		g.add(someProxyRB);
		JLabel heading = new JLabel("Download the license");
		heading.setFont(heading.getFont().deriveFont(heading.getFont().getStyle() | Font.BOLD));
		int y = 0;
		// Each call takes the next grid row; y is not advanced for the last row, since no row
		// follows it.
		row(y++, heading, null);
		row(y++, new JLabel("License key:"), keyTF);
		row(y++, systemProxyRB, null);
		row(y++, noProxyRB, null);
		row(y++, someProxyRB, null);
		row(y++, new JLabel("Proxy host:"), proxyHostTF);
		row(y++, new JLabel("Proxy port:"), proxyPortTF);
		row(y++, new JLabel("Proxy user (optional):"), proxyUserTF);
		row(y++, new JLabel("Proxy password:"), proxyPasswordPF);
		row(y, manualBtn, null);
		// Selecting another button in the group deselects this one and fires the listener too, so
		// the fields follow every change of choice.
		someProxyRB.addChangeListener(e -> enableProxyFields());
		manualBtn.addActionListener(e -> {
			if (onManualDownload != null) {
				onManualDownload.run();
			}
		});
		// Run once so the fields start disabled, since the system-proxy choice is preselected.
		enableProxyFields();
	}

	private void row(int y, JComponent left, JComponent right) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 12, 4, 12);
		// A component without a partner spans both columns; a right-hand field is stretched to
		// fill the width.
		c.gridwidth = right == null ? 2 : 1;
		add(left, c);
		if (right != null) {
			c.gridx = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(right, c);
		}
	}

	private void enableProxyFields() {
		boolean b = someProxyRB.isSelected();
		proxyHostTF.setEnabled(b);
		proxyPortTF.setEnabled(b);
	}

	/** Runs the action when the user asks for the manual download. */
	public void runOnManualDownloadClick(Runnable action) {
		onManualDownload = action;
	}

	public void setKey(String key) {
		keyTF.setText(key);
	}

	public String getKey() {
		return keyTF.getText().trim();
	}

	public boolean useNoProxy() {
		return noProxyRB.isSelected();
	}

	public boolean useSomeProxy() {
		return someProxyRB.isSelected();
	}

	public String getProxyHost() {
		return proxyHostTF.getText().trim();
	}

	/** @return the proxy port, -1 when none is given */
	public int getProxyPort() {
		String s = proxyPortTF.getText().trim();
		return s.isEmpty() ? -1 : Integer.parseInt(s);
	}

	/** @return the proxy user, null when none is given */
	public String getProxyUser() {
		String s = proxyUserTF.getText().trim();
		return s.isEmpty() ? null : s;
	}

	/** @return the proxy password, null when none is given */
	public String getProxyPassword() {
		// getPassword returns the characters as an array, so they are made into a String before
		// the empty test.
		String s = new String(proxyPasswordPF.getPassword());
		return s.isEmpty() ? null : s;
	}

	/** Checks the input; tells the user what is wrong. */
	public boolean providedInfoIsValid() {
		String error = null;
		if (getKey().isEmpty()) {
			error = "Please enter the license key.";
		} else if (useSomeProxy() && getProxyHost().isEmpty()) {
			error = "Please enter the proxy host.";
		} else if (useSomeProxy()) {
			String port = proxyPortTF.getText().trim();
			// An empty port is accepted and later read as -1; otherwise one to five digits are
			// needed, so 8080 passes and 80a fails.
			if (!port.isEmpty() && !port.matches("\\d{1,5}")) {
				error = "The proxy port must be a number.";
			}
		}
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, "License", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
