/*
 * Dialog that pairs extracted fields with target fields whose normalized names match, and lets the
 * user tick which pairs become rules. The constructor runs findPairs once and keeps the result in
 * two parallel lists, pairs and chosen, which the inner table model reads and updates. getRules
 * then turns the ticked pairs into ExactNameMatch rules.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import scanclient.gui.admin.model.mapper.ScopedName;

import daltetec.gui.components.DialogEx;
import daltetec.model.extraction.mapping.ExactNameMatch;
import daltetec.model.extraction.mapping.MatchRule;

/**
 * Proposes extraction rules that map each extracted field to the target field of the same name
 * (ignoring case, blanks and punctuation); the user picks the ones to create.
 */
public class AutoCreateExtractionRulesDialog extends DialogEx {
	/** true when the dialog was left with OK */
	public boolean OK = false;

	/**
	 * pairs.get(i) and chosen.get(i) describe the same row. Both lists are filled only in the
	 * constructor, so their sizes always match.
	 */
	private final List<String[]> pairs = new ArrayList<>();
	private final List<Boolean> chosen = new ArrayList<>();

	public AutoCreateExtractionRulesDialog(Window parent, List<? extends ScopedName> extractedFields, List<? extends ScopedName> targetNames) {
		super(parent, true);
		setTitle(AdminTexts.text(this, "Create extraction rules"));
		for (String[] pair : findPairs(extractedFields, targetNames)) {
			pairs.add(pair);
			chosen.add(Boolean.TRUE);
		}
		JTable table = new JTable(new PairsModel());
		table.getColumnModel().getColumn(0).setMaxWidth(50);
		JButton cmdOK = new JButton(AdminTexts.text(this, "OK"));
		cmdOK.addActionListener(e -> {
			OK = true;
			setVisible(false);
		});
		JButton cmdCancel = new JButton(AdminTexts.text(this, "Cancel"));
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnlButtons.add(cmdOK);
		pnlButtons.add(cmdCancel);
		getContentPane().add(new JLabel(AdminTexts.text(this, "{0} extracted fields match a target field.", pairs.size())), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(cmdOK);
		pack();
	}

	static String normalize(String name) {
		// Lower-cases with the root locale and drops every character that is not a letter or
		// digit, so "Invoice No." and "invoice_no" both give "invoiceno"; null gives an empty key.
		return name == null ? "" : name.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
	}

	/** @return pairs {extracted field name, target name} of fields whose normalized names are equal */
	static List<String[]> findPairs(List<? extends ScopedName> extractedFields, List<? extends ScopedName> targetNames) {
		List<String[]> result = new ArrayList<>();
		for (ScopedName target : targetNames) {
			String key = normalize(target.getName());
			// Targets whose names normalize to nothing, such as "---", are skipped, since an empty
			// key would equal every extracted name made only of punctuation.
			if (key.isEmpty()) {
				continue;
			}
			for (ScopedName extracted : extractedFields) {
				// The first matching extracted field wins, so a target gets at most one pair,
				// while one extracted field may be paired with several targets.
				if (key.equals(normalize(extracted.getName()))) {
					result.add(new String[] { extracted.getName(), target.getName() });
					break;
				}
			}
		}
		return result;
	}

	/** @return a rule for each chosen pair: the target gets the extracted field of that name */
	public List<MatchRule> getRules() {
		List<MatchRule> rules = new ArrayList<>();
		for (int i = 0; i < pairs.size(); i++) {
			if (chosen.get(i)) {
				// Index 1 is the target name and index 0 the extracted field name; the other two
				// arguments are the same for every rule.
				rules.add(new ExactNameMatch(pairs.get(i)[1], "", -1.0F, pairs.get(i)[0]));
			}
		}
		return rules;
	}

	private class PairsModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return pairs.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			return AdminTexts.text(AutoCreateExtractionRulesDialog.this, column == 0 ? "Create" : column == 1 ? "Extracted field" : "Target field");
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Column 0 is the tick; columns 1 and 2 map to pair indexes 0 and 1.
			return column == 0 ? chosen.get(row) : pairs.get(row)[column - 1];
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only column 0 is editable, so the column is not checked; any value other than
			// Boolean.TRUE unticks the row.
			chosen.set(row, Boolean.TRUE.equals(value));
		}
	}
}
