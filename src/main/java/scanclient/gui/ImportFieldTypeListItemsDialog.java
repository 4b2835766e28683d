/*
 * Previews the non-blank lines of a chosen text file split into columns, and then exposes the
 * resulting column names and rows. Loading fills lines once. Each change of separator or header
 * checkbox runs parse again over those same lines, so the preview, columnNames and values always
 * match the latest parse. After the dialog is hidden, OK tells whether any data row was parsed,
 * and getColumnNames and getValues return that parse.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import daltetec.gui.components.DialogEx;
import scanclient.gui.utils.Texts;

/**
 * Reads the list items of a field type from a text file with one item a line
 * and its columns split by a separator; the first line may hold the column
 * names.
 */
public class ImportFieldTypeListItemsDialog extends DialogEx {

	/**
	 * Indexed in step with the entries of cmbSeparator, which shows "TAB" where the real separator
	 * is a tab character. Both arrays must keep the same order and length.
	 */
	private static final String[] SEPARATORS = { ";", ",", "\t", "|" };

	/**
	 * Set only by the OK button. It is true when at least one data row exists, so a file with only
	 * a header line gives false. Cancel leaves it as it was.
	 */
	public boolean OK;

	private final JComboBox<String> cmbSeparator = new JComboBox<String>(new String[] { ";", ",", "TAB", "|" });
	private final JCheckBox chkHeader = new JCheckBox();
	private final DefaultTableModel preview = new DefaultTableModel();
	/**
	 * Non-blank lines of the last loaded file, kept so that parse can split them again without
	 * rereading the file.
	 */
	private List<String> lines = new ArrayList<String>();
	private List<String> columnNames = new ArrayList<String>();
	/**
	 * Data rows with the header removed, each padded to the same width as columnNames.
	 */
	private List<List<String>> values = new ArrayList<List<String>>();

	public ImportFieldTypeListItemsDialog(Window parent, boolean modal) {
		super(parent, modal);
		setTitle(getTransMsg("title"));
		chkHeader.setText(getTransMsg("firstLineHeader"));
		chkHeader.setSelected(true);
		JButton cmdFile = new JButton(getTransMsg("chooseFile"));
		JButton cmdOK = new JButton(getTransMsg("ok"));
		JButton cmdCancel = new JButton(getTransMsg("cancel"));
		cmdFile.addActionListener(e -> chooseFile());
		// Parsing again on each separator or header change keeps the preview in step with the
		// choices. With no file loaded, lines is empty and the preview is emptied.
		cmbSeparator.addActionListener(e -> parse());
		chkHeader.addActionListener(e -> parse());
		cmdOK.addActionListener(e -> {
			OK = !values.isEmpty();
			setVisible(false);
		});
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(cmdFile);
		top.add(new JLabel(getTransMsg("separator")));
		top.add(cmbSeparator);
		top.add(chkHeader);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdOK);
		buttons.add(cmdCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(preview)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 420);
	}

	private String getTransMsg(String key) {
		return Texts.get(key, "ImportFieldTypeListItemsDialog");
	}

	private void chooseFile() {
		JFileChooser fc = new JFileChooser();
		// A cancelled chooser leaves the previously loaded lines and parse untouched.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			load(fc.getSelectedFile());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, getTransMsg("readFailed") + "\n" + e.getMessage());
		}
	}

	/** Reads the lines of the file (UTF-8) and splits them. */
	void load(File file) throws IOException {
		// Lines that are empty or only whitespace are dropped, so they never become empty rows and
		// never count as the header.
		lines = new ArrayList<String>();
		for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!l.trim().isEmpty()) {
				lines.add(l);
			}
		}
		parse();
	}

	/** Splits the lines by the separator into column names and rows of equal width. */
	void parse() {
		// Math.max turns a selected index of -1 (nothing selected) into 0, which falls back to
		// ";".
		String sep = SEPARATORS[Math.max(0, cmbSeparator.getSelectedIndex())];
		List<List<String>> rows = new ArrayList<List<String>>();
		int width = 0;
		for (String l : lines) {
			// Pattern.quote makes "|" a literal rather than a regex alternation. The -1 limit
			// keeps trailing empty cells, so "a;b;" gives [a, b, ""]. The list is copied into an
			// ArrayList because the list from Arrays.asList has a fixed size and is padded later.
			List<String> cells = new ArrayList<String>(Arrays.asList(l.split(Pattern.quote(sep), -1)));
			for (int i = 0; i < cells.size(); i++) {
				cells.set(i, cells.get(i).trim());
			}
			rows.add(cells);
			// width ends as the largest cell count of any line, the header line included.
			width = Math.max(width, cells.size());
		}
		// Short rows are padded with empty cells so every row, header included, has width cells.
		// For example, lines "a;b;c" and "d" give [a, b, c] and [d, "", ""].
		for (List<String> r : rows) {
			while (r.size() < width) {
				r.add("");
			}
		}
		columnNames = new ArrayList<String>();
		// The header is taken after padding, so a header shorter than the widest line gets empty
		// names for the extra columns. With no lines, width is 0 and no names are made.
		if (chkHeader.isSelected() && !rows.isEmpty()) {
			columnNames.addAll(rows.remove(0));
		} else {
			// Without a header, columns are named with the translated "column" text plus a 1-based
			// index. A width of 3 gives names ending in 1, 2 and 3.
			for (int i = 1; i <= width; i++) {
				columnNames.add(getTransMsg("column") + " " + i);
			}
		}
		values = rows;
		// setDataVector replaces the whole preview, so the table's columns follow the newest width
		// and names.
		preview.setDataVector(rows.stream().map(List::toArray).toArray(Object[][]::new), columnNames.toArray());
	}

	/**
	 * The returned list is replaced, not cleared, by each parse, so a list obtained earlier keeps
	 * the older result.
	 */
	public List<String> getColumnNames() {
		return columnNames;
	}

	public List<List<String>> getValues() {
		return values;
	}
}
