/*
 * Collects test image files, classifies each with the manager handed to init, and lets the user
 * drill down through three linked lists. Selecting a file fills in its matched classes, selecting
 * a class fills in its zone matches, and selecting a zone match fills the detail panel. The
 * selection listeners chain showResult, showZoneMatches and showZoneDetails; each clears and
 * refills its own view before calling the next, so any change higher up refreshes everything below
 * it. Results are cached per file, so a file is classified once per init; init clears the cache,
 * so a new manager classifies every file again. The file list can be read from and written to a
 * text file in a directory, one absolute path per line.
 */
package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.BarcodeZone;
import scanclient.model.index.KeywordZone;

import daltetec.cognition.classification.ClassificationManager;
import daltetec.cognition.classification.ClassificationResultEntry;

/**
 * Test of a trained classification project: the test files the user collects (kept between
 * sessions as file set), each classified with the classes it matches; the zone matches of a
 * class are shown with the detail panel of the zone type.
 */
public class ClassificationTestDialog extends JDialog {
	private static final Logger logger = Logger.getLogger(ClassificationTestDialog.class);
	/**
	 * Name of the file, inside the directory given to loadFileSets and saveFileSets, that holds
	 * one path per line in UTF-8.
	 */
	static final String FILE_SETS = "classification-test-files.txt";

	private final DefaultListModel<File> files = new DefaultListModel<>();
	private final DefaultListModel<ClassificationResultEntry> entries = new DefaultListModel<>();
	private final DefaultListModel<ClassificationResultEntry.ZoneMatchResult> zoneMatches = new DefaultListModel<>();
	private final JList<File> lstFiles = new JList<>(files);
	private final JList<ClassificationResultEntry> lstEntries = new JList<>(entries);
	private final JList<ClassificationResultEntry.ZoneMatchResult> lstZones = new JList<>(zoneMatches);
	private final JPanel pnlDetails = new JPanel(new BorderLayout());
	private final JLabel lblClasses = new JLabel();
	/**
	 * Classification per file. A file with no key has not been classified or failed to classify,
	 * which differs from a present but empty list of matches.
	 */
	private final Map<File, List<ClassificationResultEntry>> results = new HashMap<>();
	private final ObservableJobSetupData allData;
	/**
	 * Null until init, so files added before then are only listed; they are classified when init
	 * runs.
	 */
	private ClassificationManager manager;

	public ClassificationTestDialog(Window owner, ObservableJobSetupData allData) {
		super(owner);
		this.allData = allData;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JButton cmdAdd = new JButton(AdminTexts.text(this, "Add files..."));
		cmdAdd.addActionListener(e -> addFiles());
		JButton cmdClose = new JButton(AdminTexts.text(this, "Close"));
		cmdClose.addActionListener(e -> dispose());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdClose);
		lstFiles.addListSelectionListener(e -> showResult());
		lstEntries.setCellRenderer(new EntryRenderer());
		lstEntries.addListSelectionListener(e -> showZoneMatches());
		lstZones.setCellRenderer(new EntryRenderer());
		lstZones.addListSelectionListener(e -> showZoneDetails());
		JSplitPane spResult = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(lstEntries), new JScrollPane(lstZones));
		JSplitPane spFiles = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(lstFiles), spResult);
		getContentPane().add(lblClasses, BorderLayout.NORTH);
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, spFiles, pnlDetails), BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		setSize(900, 500);
	}

	/** Shows the test for the trained project and classifies the test files with it. */
	public void init(ClassificationManager manager) {
		this.manager = manager;
		setTitle(AdminTexts.text(this, "Test classification"));
		lblClasses.setText(AdminTexts.text(this, "Known classes: {0}", manager.getProject().getKnownImageClasses()));
		results.clear();
		classifyAll();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Classifies the test files not classified yet; a file that is no image stays not classified. */
	void classifyAll() {
		for (int i = 0; i < files.size(); i++) {
			try {
				// computeIfAbsent stores nothing when classify throws, so a failed file is tried
				// again on the next call instead of being cached as a failure.
				results.computeIfAbsent(files.get(i), manager::classify);
			}
			catch (UncheckedIOException e) {
				logger.warn("The test file " + files.get(i) + " can not be classified", e);
			}
		}
		showResult();
	}

	/** @return the classes the file matched, the most confident first (null: not classified) */
	List<ClassificationResultEntry> getResult(File file) {
		return results.get(file);
	}

	void addFile(File file) {
		if (!files.contains(file)) {
			files.addElement(file);
		}
	}

	private void showResult() {
		entries.clear();
		File file = lstFiles.getSelectedValue();
		// A file without a result leaves the class list empty rather than showing an error.
		if (file != null && results.containsKey(file)) {
			results.get(file).forEach(entries::addElement);
			// Selecting the first entry, the most confident one, shows its zone matches at once.
			lstEntries.setSelectedIndex(0);
		}
		// Also called directly, because clearing or selecting may fire no selection event when the
		// selection does not change, and the zone list must still follow the new entries.
		showZoneMatches();
	}

	private void showZoneMatches() {
		zoneMatches.clear();
		ClassificationResultEntry entry = lstEntries.getSelectedValue();
		if (entry != null) {
			entry.getZoneMatches().forEach(zoneMatches::addElement);
		}
		showZoneDetails();
	}

	/** Shows the selected zone match in the detail panel of its zone type. */
	private void showZoneDetails() {
		// The panel is rebuilt on every selection. No selection, or a zone that is neither a
		// keyword zone nor a barcode zone, leaves it empty.
		pnlDetails.removeAll();
		ClassificationResultEntry.ZoneMatchResult result = lstZones.getSelectedValue();
		File file = lstFiles.getSelectedValue();
		if (result != null && result.getZone() instanceof KeywordZone) {
			KeywordTestDetailsPanel pnl = new KeywordTestDetailsPanel(allData);
			pnl.setClassificationManager(manager);
			pnl.setMatchedZone(result, file);
			pnlDetails.add(pnl, BorderLayout.CENTER);
		}
		else if (result != null && result.getZone() instanceof BarcodeZone) {
			BarcodeDetailsPanel pnl = new BarcodeDetailsPanel(allData);
			pnl.setClassificationManager(manager);
			pnl.setData((BarcodeZone) result.getZone(), file);
			pnlDetails.add(pnl, BorderLayout.CENTER);
		}
		// revalidate and repaint are needed because components were added or removed after the
		// dialog was laid out.
		pnlDetails.revalidate();
		pnlDetails.repaint();
	}

	/** Reads the test files kept in the directory. */
	public void loadFileSets(File dir) throws IOException {
		File list = new File(dir, FILE_SETS);
		if (list.isFile()) {
			for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
				// Blank lines and paths that no longer name a regular file are skipped, so files
				// deleted or moved since the last save drop out of the list.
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
		// The directory is created if missing; Files.write with no options replaces an existing
		// list.
		dir.mkdirs();
		Files.write(new File(dir, FILE_SETS).toPath(), lines, StandardCharsets.UTF_8);
	}

	private void addFiles() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			for (File file : chooser.getSelectedFiles()) {
				addFile(file);
			}
			// Before init there is no manager, so the new files wait for the classifyAll call in
			// init.
			if (manager != null) {
				classifyAll();
			}
		}
	}

	/** a class with its confidence, a zone match with the zone's name and the match's confidence */
	private class EntryRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
			String text;
			if (value instanceof ClassificationResultEntry) {
				ClassificationResultEntry e = (ClassificationResultEntry) value;
				// Confidence is treated as a fraction: 0.873 is rounded to 87 and shown as the
				// class id followed by (87%).
				text = AdminTexts.text(ClassificationTestDialog.this, "{0} ({1}%)", e.getClsId(), Math.round(e.getConfidence() * 100));
			}
			else {
				// Any other value is taken to be a zone match, because this renderer is set only
				// on the class list and the zone-match list. It shows the zone name and the
				// confidence of the zone's best match.
				ClassificationResultEntry.ZoneMatchResult z = (ClassificationResultEntry.ZoneMatchResult) value;
				text = AdminTexts.text(ClassificationTestDialog.this, "{0} ({1}%)", z.getZone().getName(), Math.round(z.getBestMatch().getConfidence() * 100));
			}
			return super.getListCellRendererComponent(list, text, index, selected, focus);
		}
	}
}
