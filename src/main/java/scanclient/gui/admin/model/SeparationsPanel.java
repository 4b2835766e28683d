/*
 * Keeps a job's separation rules in a DefaultListModel, shown through SeparationRenderer.
 * setSeparations loads the rules and keeps only the barcode recognition profiles. Add offers one
 * fresh instance of each kind, and edit changes a clone that then replaces the selected rule. Both
 * go through a SeparationForm in a confirm dialog, whose apply copies the widget values into a
 * separation. The panel never calls checkForBatchSeparationRule on its own, so the owner has to
 * call it after changes; getWarning reads the label back.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.miriria.tc.model.object.BarcodeType;

import scanclient.model.BatchSeparation;
import scanclient.model.Job;
import scanclient.model.Separation;
import scanclient.model.SeparationByBarCode;
import scanclient.model.SeparationByBlankPage;
import scanclient.model.SeparationEveryX;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;

/**
 * The separation rules of a job (separation tab of the job dialog): adds rules of each kind,
 * changes and removes them, and warns while no rule starts a new batch.
 */
public class SeparationsPanel extends JPanel {
	/**
	 * The job dialog listens to this model. It holds the job's own separation objects until edit
	 * swaps one for a clone.
	 */
	private final DefaultListModel<Separation> separations = new DefaultListModel<>();
	private final JList<Separation> lstSeparations = new JList<>(separations);
	/**
	 * " " keeps the label's height when there is no warning. getWarning trims it to "".
	 */
	private final JLabel lblNoBatchSeparation = new JLabel(" ");
	private final JButton cmdAdd = new JButton();
	private final JButton cmdEdit = new JButton();
	private final JButton cmdRemove = new JButton();
	/**
	 * Only barcode profiles, and empty until setSeparations runs.
	 */
	private List<RecognitionProfile> profiles = new ArrayList<>();

	public SeparationsPanel() {
		super(new BorderLayout());
		lstSeparations.setCellRenderer(new SeparationRenderer());
		cmdAdd.setText(AdminTexts.text(this, "Add..."));
		cmdAdd.addActionListener(e -> add());
		cmdEdit.setText(AdminTexts.text(this, "Edit..."));
		cmdEdit.addActionListener(e -> edit());
		cmdRemove.setText(AdminTexts.text(this, "Remove"));
		cmdRemove.addActionListener(e -> removeSelected());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdEdit);
		pnlButtons.add(cmdRemove);
		JPanel pnlSouth = new JPanel(new BorderLayout());
		pnlSouth.add(pnlButtons, BorderLayout.NORTH);
		pnlSouth.add(lblNoBatchSeparation, BorderLayout.SOUTH);
		add(new JScrollPane(lstSeparations), BorderLayout.CENTER);
		add(pnlSouth, BorderLayout.SOUTH);
	}

	/** @param profiles the recognition profiles of the setup; the barcode ones can be chosen */
	public void setSeparations(List<Separation> list, List<RecognitionProfile> profiles) {
		// This builds a new filtered list. The separations themselves are added as the same
		// objects, not copies.
		this.profiles = profiles.stream().filter(p -> p instanceof BarcodeRecognitionProfile).collect(Collectors.toList());
		separations.clear();
		list.forEach(separations::addElement);
	}

	/** @return the separations as edited */
	public List<Separation> getSeparations() {
		// copyOf turns the model's Object[] into a Separation[]. The fixed-size list does not
		// follow later model changes.
		return Arrays.asList(Arrays.copyOf(separations.toArray(), separations.size(), Separation[].class));
	}

	public DefaultListModel<Separation> getModel() {
		return separations;
	}

	public JList<Separation> getList() {
		return lstSeparations;
	}

	/**
	 * Only the buttons are switched; selection still works, so setSelectedSeparations can
	 * highlight rules when not editable.
	 */
	public void setEditable(boolean editable) {
		cmdAdd.setEnabled(editable);
		cmdEdit.setEnabled(editable);
		cmdRemove.setEnabled(editable);
	}

	/** Shows a warning while no separation rule starts a new batch. */
	public void checkForBatchSeparationRule() {
		boolean batch = false;
		for (int i = 0; i < separations.size(); i++) {
			// Once a rule counts, |= keeps batch true. An empty list therefore shows the warning.
			batch |= Job.isBatchSeparation(separations.get(i));
		}
		lblNoBatchSeparation.setText(batch ? " " : AdminTexts.text(this, "No separation rule starts a new batch."));
	}

	String getWarning() {
		return lblNoBatchSeparation.getText().trim();
	}

	private void add() {
		// New instances on every call. They supply the labels offered to the user and the object
		// that is added.
		Separation[] kinds = { new SeparationEveryX(), new SeparationByBarCode(), new SeparationByBlankPage(), new BatchSeparation() };
		Object kind = JOptionPane.showInputDialog(this, AdminTexts.text(this, "Kind of separation"), AdminTexts.text(this, "Add..."),
				JOptionPane.QUESTION_MESSAGE, null, Arrays.stream(kinds).map(this::kindOf).toArray(), null);
		for (Separation separation : kinds) {
			// Cancel gives null, which matches no label, so nothing is added. The kinds must have
			// distinct labels, or one choice would open several forms.
			if (kindOf(separation).equals(kind)) {
				SeparationForm form = new SeparationForm(separation, profiles);
				if (showForm(form)) {
					// The form's values are applied before the rule enters the model, so listeners
					// see it complete.
					form.apply(separation);
					separations.addElement(separation);
				}
			}
		}
	}

	/** Edits a copy of the selected separation, which replaces it when confirmed. */
	private void edit() {
		// Only the lead selected rule is edited, even when several are selected.
		int index = lstSeparations.getSelectedIndex();
		if (index >= 0) {
			SeparationForm form = new SeparationForm(separations.get(index), profiles);
			if (showForm(form)) {
				replace(index, form);
			}
		}
	}

	/** Replaces the separation at the index with a copy changed by the form. */
	void replace(int index, SeparationForm form) {
		// The original stays unchanged; set swaps in the clone and fires a change on the model.
		Separation changed = (Separation) separations.get(index).clone();
		form.apply(changed);
		separations.set(index, changed);
	}

	void removeSelected() {
		int[] indices = lstSeparations.getSelectedIndices();
		// Removal runs backwards. For indices [0, 2], removing 0 first would shift index 2 to 1.
		for (int i = indices.length - 1; i >= 0; i--) {
			separations.remove(indices[i]);
		}
	}

	private boolean showForm(SeparationForm form) {
		return JOptionPane.showConfirmDialog(this, form, AdminTexts.text(this, "Separation"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/**
	 * Any type not matched above is labelled a blank page, SeparationByBlankPage included.
	 */
	String kindOf(Separation separation) {
		if (separation instanceof SeparationEveryX) {
			return AdminTexts.text(this, "Every x pages");
		}
		if (separation instanceof SeparationByBarCode) {
			return AdminTexts.text(this, "Barcode");
		}
		if (separation instanceof BatchSeparation) {
			return AdminTexts.text(this, "Patch code or job info barcode");
		}
		return AdminTexts.text(this, "Blank page");
	}

	/** the settings of a separation: what it starts, whether the page is deleted, and those of its kind */
	static class SeparationForm extends JPanel {
		/**
		 * The fields for every kind exist, but the constructor adds to the grid only those of the
		 * given separation's kind. apply reads only those same fields.
		 */
		final JComboBox<Separation.SeparationAction> cboAction = new JComboBox<>(Separation.SeparationAction.values());
		final JCheckBox chkDeletePage = new JCheckBox();
		final JTextField txtCounts = new JTextField(12);
		final JCheckBox chkCountImages = new JCheckBox();
		final JComboBox<RecognitionProfile> cboProfile = new JComboBox<>();
		final JTextField txtName = new JTextField(12);
		final JCheckBox chkUseRegEx = new JCheckBox();
		final JTextField txtRegEx = new JTextField(12);
		/**
		 * Starts at 1.0 and runs from 0 to 100 in steps of 0.1.
		 */
		final JSpinner spinPerc = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 100.0, 0.1));
		/**
		 * Entry 0 is null, meaning no barcode type.
		 */
		final JComboBox<BarcodeType> cboPatchType = new JComboBox<>(barcodeTypes());
		final JComboBox<BarcodeType> cboJobInfoType = new JComboBox<>(barcodeTypes());
		final JComboBox<BatchSeparation.BatchAction> cboBatchAction = new JComboBox<>(BatchSeparation.BatchAction.values());

		SeparationForm(Separation separation, List<RecognitionProfile> profiles) {
			// Zero rows and two columns, so each row() call adds one label-field line.
			super(new GridLayout(0, 2, 4, 4));
			row(AdminTexts.text(this, "Starts:"), cboAction);
			cboAction.setSelectedItem(separation.getSeparationAction());
			row(AdminTexts.text(this, "Delete the separating page:"), chkDeletePage);
			chkDeletePage.setSelected(separation.isDeletePage());
			if (separation instanceof SeparationEveryX) {
				SeparationEveryX x = (SeparationEveryX) separation;
				row(AdminTexts.text(this, "Pages per document (comma separated):"), txtCounts);
				// The counts {3, 5} appear as "3,5".
				txtCounts.setText(Arrays.stream(x.getCountList()).mapToObj(String::valueOf).collect(Collectors.joining(",")));
				row(AdminTexts.text(this, "Count images, not sheets:"), chkCountImages);
				chkCountImages.setSelected(x.isCountImages());
			}
			else if (separation instanceof SeparationByBarCode) {
				SeparationByBarCode b = (SeparationByBarCode) separation;
				row(AdminTexts.text(this, "Name:"), txtName);
				txtName.setText(b.getName());
				row(AdminTexts.text(this, "Recognition profile:"), cboProfile);
				// Only the barcode profiles kept by setSeparations are offered.
				cboProfile.setModel(new DefaultComboBoxModel<>(profiles.toArray(new RecognitionProfile[0])));
				cboProfile.setSelectedItem(b.getRecognitionProfile());
				row(AdminTexts.text(this, "Value matches the regular expression:"), chkUseRegEx);
				chkUseRegEx.setSelected(b.isUseRegEx());
				// A blank label keeps the regex field in the second column.
				row(" ", txtRegEx);
				txtRegEx.setText(b.getRegex());
			}
			else if (separation instanceof SeparationByBlankPage) {
				row(AdminTexts.text(this, "Blank below dark pixels (%):"), spinPerc);
				// The value is widened to double to match the spinner's Double model.
				spinPerc.setValue((double) ((SeparationByBlankPage) separation).getPerc());
			}
			else if (separation instanceof BatchSeparation) {
				BatchSeparation b = (BatchSeparation) separation;
				row(AdminTexts.text(this, "Patch code:"), cboPatchType);
				cboPatchType.setSelectedItem(b.getPatchType());
				row(AdminTexts.text(this, "Job info barcode:"), cboJobInfoType);
				cboJobInfoType.setSelectedItem(b.getJobInfoBarcodeType());
				row(AdminTexts.text(this, "Current batch:"), cboBatchAction);
				cboBatchAction.setSelectedItem(b.getBatchAction());
			}
		}

		/** the barcode types, after none (null) */
		private static BarcodeType[] barcodeTypes() {
			// One slot longer; copying from index 1 leaves index 0 as null.
			BarcodeType[] types = new BarcodeType[BarcodeType.values().length + 1];
			System.arraycopy(BarcodeType.values(), 0, types, 1, types.length - 1);
			return types;
		}

		private void row(String label, Component field) {
			add(new JLabel(label));
			add(field);
		}

		/** Stores the settings of the form in the separation. */
		void apply(Separation separation) {
			separation.setSeparationAction((Separation.SeparationAction) cboAction.getSelectedItem());
			separation.setDeletePage(chkDeletePage.isSelected());
			if (separation instanceof SeparationEveryX) {
				SeparationEveryX x = (SeparationEveryX) separation;
				// Splits on runs of commas, semicolons and spaces and keeps only digit tokens. "3,
				// 5;x 7" gives [3, 5, 7], and an empty field gives an empty array.
				x.setCountList(Arrays.stream(txtCounts.getText().split("[,; ]+")).filter(s -> s.matches("\\d+"))
						.mapToInt(Integer::parseInt).toArray());
				x.setCountImages(chkCountImages.isSelected());
			}
			else if (separation instanceof SeparationByBarCode) {
				SeparationByBarCode b = (SeparationByBarCode) separation;
				b.setName(txtName.getText().trim());
				b.setRecognitionProfile((RecognitionProfile) cboProfile.getSelectedItem());
				b.setUseRegEx(chkUseRegEx.isSelected());
				b.setRegex(txtRegEx.getText().trim());
			}
			else if (separation instanceof SeparationByBlankPage) {
				((SeparationByBlankPage) separation).setPerc(((Number) spinPerc.getValue()).floatValue());
			}
			else if (separation instanceof BatchSeparation) {
				BatchSeparation b = (BatchSeparation) separation;
				b.setPatchType((BarcodeType) cboPatchType.getSelectedItem());
				b.setJobInfoBarcodeType((BarcodeType) cboJobInfoType.getSelectedItem());
				b.setBatchAction((BatchSeparation.BatchAction) cboBatchAction.getSelectedItem());
			}
		}
	}

	/** a separation as its kind, what it starts and its main setting */
	private class SeparationRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
			// Builds a text from the kind, a detail for that kind and the action. An every-x rule
			// with counts 3 and 5 shows its kind label, then "[3, 5]", then the action.
			Separation s = (Separation) value;
			String detail = "";
			if (s instanceof SeparationEveryX) {
				detail = Arrays.toString(((SeparationEveryX) s).getCountList());
			}
			else if (s instanceof SeparationByBarCode) {
				SeparationByBarCode b = (SeparationByBarCode) s;
				// The profile is shown only when the barcode rule has no name.
				detail = b.getName() != null && !b.getName().isEmpty() ? b.getName() : String.valueOf(b.getRecognitionProfile());
			}
			else if (s instanceof SeparationByBlankPage) {
				detail = ((SeparationByBlankPage) s).getPerc() + " %";
			}
			else if (s instanceof BatchSeparation) {
				BatchSeparation b = (BatchSeparation) s;
				detail = b.getPatchType() + " / " + b.getJobInfoBarcodeType() + ", " + b.getBatchAction();
			}
			String text = AdminTexts.text(SeparationsPanel.this, "{0} {1}: {2}", kindOf(s), detail, s.getSeparationAction());
			// The built text is passed instead of the separation, so the default renderer draws it
			// with the usual selection colours.
			return super.getListCellRendererComponent(list, text, index, selected, focus);
		}
	}
}
