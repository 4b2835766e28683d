package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import scanclient.gui.admin.model.AdminTexts;

import daltetec.cognition.classification.ClassificationManager;

/**
 * Test of a trained classification project: the test files the user collects (kept between
 * sessions as file set) with the classes the project knows.
 */
public class ClassificationTestDialog extends JDialog {
	static final String FILE_SETS = "classification-test-files.txt";

	private final DefaultListModel<File> files = new DefaultListModel<>();
	private final JLabel lblClasses = new JLabel();
	private ClassificationManager manager;

	public ClassificationTestDialog(Window owner) {
		super(owner);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JButton cmdAdd = new JButton(AdminTexts.text(this, "Add files..."));
		cmdAdd.addActionListener(e -> addFiles());
		JButton cmdClose = new JButton(AdminTexts.text(this, "Close"));
		cmdClose.addActionListener(e -> dispose());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdClose);
		getContentPane().add(lblClasses, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JList<>(files)), BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		setSize(500, 400);
	}

	/** Shows the test for the trained project. */
	public void init(ClassificationManager manager) {
		this.manager = manager;
		setTitle(AdminTexts.text(this, "Test classification"));
		lblClasses.setText(AdminTexts.text(this, "Known classes: {0}", manager.getProject().getKnownImageClasses()));
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Reads the test files kept in the directory. */
	public void loadFileSets(File dir) throws IOException {
		File list = new File(dir, FILE_SETS);
		if (list.isFile()) {
			for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
				if (!line.isBlank() && new File(line).isFile()) {
					files.addElement(new File(line));
				}
			}
		}
	}

	/** Keeps the test files in the directory for the next test. */
	public void saveFileSets(File dir) throws IOException {
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < files.size(); i++) {
			lines.add(files.get(i).getAbsolutePath());
		}
		dir.mkdirs();
		Files.write(new File(dir, FILE_SETS).toPath(), lines, StandardCharsets.UTF_8);
	}

	private void addFiles() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			for (File file : chooser.getSelectedFiles()) {
				if (!files.contains(file)) {
					files.addElement(file);
				}
			}
		}
	}
}
