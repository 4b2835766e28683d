/*
 * Edits the settings of a barcode zone in rows of labels and controls, and reports each user
 * change to the delegate along with which setting changed. setZoneToUI fills the controls from a
 * zone, and getZoneFromUI builds a new zone from them. While the panel fills its own controls, the
 * updating flag mutes the listeners, so the delegate only hears of edits made by the user.
 */
package scanclient.gui.designer;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.index.BarcodeZone;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.RecognitionProfile;

import daltetec.gui.components.PanelEx;

/**
 * The settings of a barcode zone: recognition profile, expected value (text or regular
 * expression) and minimal confidence. The delegate hears of every change.
 */
public class BarcodeZoneDefinitionPanel extends PanelEx {
	/** the settings a change is reported for */
	public enum BarcodeZoneComponent {
		profile, pattern, regexMatch, wholeWordMatch, caseSensitivity, minConfidence
	}

	/** hears of changes of the settings */
	public interface Delegate {
		void barcodeZoneChanged(BarcodeZoneComponent component);

		/** the user asked to edit the chosen profile */
		void editCancelPressed(RecognitionProfile profile);
	}

	/**
	 * May stay null; then changes and the edit button are ignored.
	 */
	public Delegate delegate;

	private final JComboBox<RecognitionProfile> cmbProfile = new JComboBox<>();
	private final JButton cmdEditProfile = new JButton("...");
	private final JTextField txtPattern = new JTextField(20);
	private final JCheckBox chkRegex = new JCheckBox();
	private final JCheckBox chkWholeWord = new JCheckBox();
	private final JCheckBox chkCaseSensitive = new JCheckBox();
	/**
	 * Confidence is edited as a whole percentage from 0 to 100 in steps of 1.
	 */
	private final JSpinner spnConfidence = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
	/**
	 * True while the panel sets its own controls; changed() reports nothing then.
	 */
	private boolean updating;

	/** @param withProfile true shows the choice of the recognition profile */
	public BarcodeZoneDefinitionPanel(boolean withProfile) {
		super(new GridBagLayout());
		setOpaque(false);
		JPanel pnlProfile = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		pnlProfile.setOpaque(false);
		pnlProfile.add(cmbProfile);
		pnlProfile.add(cmdEditProfile);
		pnlProfile.setVisible(withProfile);
		int row = 0;
		row = addRow(row, "Profile:", pnlProfile);
		row = addRow(row, "Value:", txtPattern);
		JPanel pnlOptions = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		pnlOptions.setOpaque(false);
		pnlOptions.add(chkRegex);
		pnlOptions.add(chkWholeWord);
		pnlOptions.add(chkCaseSensitive);
		row = addRow(row, "", pnlOptions);
		addRow(row, "Min. confidence (%):", spnConfidence);

		cmbProfile.addActionListener(e -> changed(BarcodeZoneComponent.profile));
		cmdEditProfile.addActionListener(e -> {
			if (delegate != null) {
				delegate.editCancelPressed((RecognitionProfile) cmbProfile.getSelectedItem());
			}
		});
		txtPattern.getDocument().addDocumentListener(new PatternListener());
		chkRegex.addActionListener(e -> changed(BarcodeZoneComponent.regexMatch));
		chkWholeWord.addActionListener(e -> changed(BarcodeZoneComponent.wholeWordMatch));
		chkCaseSensitive.addActionListener(e -> changed(BarcodeZoneComponent.caseSensitivity));
		spnConfidence.addChangeListener(e -> changed(BarcodeZoneComponent.minConfidence));
		translate();
	}

	/**
	 * Puts a label in column 0 and the component, stretched across the width, in column 1 of the
	 * given row, and returns the next free row. An empty text gives a blank label without a lookup
	 * in AdminTexts.
	 */
	private int addRow(int row, String text, JComponent component) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(text.isEmpty() ? "" : AdminTexts.text(this, text)), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(component, c);
		return row + 1;
	}

	@Override
	public void translate() {
		super.translate();
		chkRegex.setText(AdminTexts.text(this, "Regular expression"));
		chkWholeWord.setText(AdminTexts.text(this, "Whole word"));
		chkCaseSensitive.setText(AdminTexts.text(this, "Case sensitive"));
	}

	private void changed(BarcodeZoneComponent component) {
		if (!updating && delegate != null) {
			delegate.barcodeZoneChanged(component);
		}
	}

	public void setProfiles(List<RecognitionProfile> profiles) {
		// Refilling the combo box fires its action events; the flag keeps them from reaching the
		// delegate as profile changes, and the previous choice is selected again afterwards.
		updating = true;
		try {
			Object selected = cmbProfile.getSelectedItem();
			cmbProfile.removeAllItems();
			for (RecognitionProfile profile : profiles) {
				cmbProfile.addItem(profile);
			}
			cmbProfile.setSelectedItem(selected);
		}
		finally {
			// Reset in finally even when an update throws; otherwise every later change would be
			// swallowed.
			updating = false;
		}
	}

	public void setZoneToUI(BarcodeZone zone) {
		updating = true;
		try {
			cmbProfile.setSelectedItem(zone.getRecognitionProfile());
			// setText fires document remove and insert events, which the updating flag also mutes.
			txtPattern.setText(zone.getPattern());
			chkRegex.setSelected(zone.getMatchType() == FeatureZone.MatchType.REGEX);
			chkWholeWord.setSelected(zone.isWholeWord());
			chkCaseSensitive.setSelected(zone.isCaseSensitive());
			// The zone keeps confidence as a fraction, shown here as a rounded percentage: 0.855
			// becomes 85.5 and is rounded to 86.
			spnConfidence.setValue(Math.round(zone.getMinConfidence() * 100));
		}
		finally {
			updating = false;
		}
	}

	/** @return a new zone with the settings of the panel (its rectangle is not set) */
	public BarcodeZone getZoneFromUI() {
		BarcodeZone zone = new BarcodeZone();
		zone.setRecognitionProfile((RecognitionProfile) cmbProfile.getSelectedItem());
		zone.setPattern(txtPattern.getText());
		zone.setMatchType(chkRegex.isSelected() ? FeatureZone.MatchType.REGEX : FeatureZone.MatchType.EXACT);
		zone.setWholeWord(chkWholeWord.isSelected());
		zone.setCaseSensitive(chkCaseSensitive.isSelected());
		// Converts back with a float division, so 86 becomes 0.86 rather than the 0 that integer
		// division would give.
		zone.setMinConfidence(((Number) spnConfidence.getValue()).intValue() / 100f);
		return zone;
	}

	/**
	 * Every kind of text change, attribute changes included, is reported as a pattern change.
	 */
	private class PatternListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			changed(BarcodeZoneComponent.pattern);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changed(BarcodeZoneComponent.pattern);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			changed(BarcodeZoneComponent.pattern);
		}
	}
}
