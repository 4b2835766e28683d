/*
 * Holds one folder path for a scan profile and writes it to the editor's working profile through
 * setScanner. The path is written when Enter is pressed in the field, when the field loses focus,
 * and when a folder is picked in the chooser. setProfile only fills the field from a profile and
 * writes nothing back.
 */
package scanclient.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import scanclient.model.ScanProfile;

/**
 * Settings of a folder import scan profile: the folder the file chooser
 * starts in (kept as the profile's scanner).
 */
public class FolderImportPanel extends ScanProfileConfigPnl {

	private final JTextField txtFolder = new JTextField(30);

	public FolderImportPanel(ScanProfileEditorDialog editor) {
		super(editor);
		setLayout(new BorderLayout(4, 4));
		JButton cmdBrowse = new JButton("...");
		cmdBrowse.addActionListener(e -> browse());
		// The text is trimmed before it is stored, so leading or trailing blanks typed in the
		// field never reach the profile.
		txtFolder.addActionListener(e -> getWorkingProfile().setScanner(txtFolder.getText().trim()));
		txtFolder.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				getWorkingProfile().setScanner(txtFolder.getText().trim());
			}
		});
		add(new JLabel(editor.getTransMsg("importFolder")), BorderLayout.WEST);
		add(txtFolder, BorderLayout.CENTER);
		add(cmdBrowse, BorderLayout.EAST);
	}

	private void browse() {
		// The chooser opens at whatever folder text is currently in the field.
		JFileChooser fc = new JFileChooser(txtFolder.getText());
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			txtFolder.setText(fc.getSelectedFile().getAbsolutePath());
			getWorkingProfile().setScanner(txtFolder.getText());
		}
	}

	@Override
	public boolean isInitialized() {
		// There is no deferred setup, so initialize is empty and the panel always reports itself
		// ready.
		return true;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void setProfile(ScanProfile profile) {
		// A null scanner shows as an empty field.
		txtFolder.setText(profile.getScanner() == null ? "" : profile.getScanner());
	}
}
