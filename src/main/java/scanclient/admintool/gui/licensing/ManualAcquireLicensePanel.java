/*
 * Asks for the path of a licence file, typed or picked with a file chooser, and checks that it
 * names a readable regular file before the wizard goes on.
 */
package scanclient.admintool.gui.licensing;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard step of the licence wizard for a licence file the user has downloaded himself.
 */
public class ManualAcquireLicensePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField fileTF = new JTextField(30);

	public ManualAcquireLicensePanel() {
		setLayout(new GridBagLayout());
		JLabel heading = new JLabel("Install a downloaded license");
		heading.setFont(heading.getFont().deriveFont(heading.getFont().getStyle() | Font.BOLD));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 12, 4, 12);
		c.gridwidth = 3;
		add(heading, c);
		c.gridy = 1;
		c.gridwidth = 1;
		add(new JLabel("License file:"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(fileTF, c);
		JButton browse = new JButton("Browse...");
		c.gridx = 2;
		c.weightx = 0.0;
		add(browse, c);
		browse.addActionListener(e -> {
			JFileChooser fc = new JFileChooser();
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// The absolute path is stored, so the later check does not depend on the working
				// directory.
				fileTF.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
	}

	public File getLicenseFile() {
		// Built anew from the current text on each call, so it always reflects what is in the
		// field.
		return new File(fileTF.getText().trim());
	}

	/** Checks that a readable file is given; tells the user what is wrong. */
	public boolean providedInfoIsValid() {
		String error = null;
		// The empty test comes first, so a blank field gets its own message instead of a failed
		// file check.
		if (fileTF.getText().trim().isEmpty()) {
			error = "Please choose the license file.";
		} else if (!getLicenseFile().isFile() || !getLicenseFile().canRead()) {
			error = "The license file cannot be read: " + getLicenseFile();
		}
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, "License", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
