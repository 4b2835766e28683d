/*
 * Dialog for choosing the type of one index field and, for list-backed types, which list column
 * gives the value, which gives the description, the sort order, and optionally another field and
 * column used as a filter. Callers load it with setFieldTypes and setFields, then call set with
 * the field being edited and a FieldTypeEx holding its current settings, and set fills the
 * controls from that holder. Choosing a type refills the column combos and enables or disables the
 * list and filter sections. The OK button validates through isValidFieldType, sets the public OK
 * flag and hides the dialog. After that, get writes the control state back into the same
 * FieldTypeEx instance.
 */
package scanclient.gui;

import com.jidesoft.combobox.SortableComboBoxModel;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import scanclient.model.index.Field;
import scanclient.model.index.FieldType;

import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;

public class FieldTypeChooserDialog extends DialogEx {
	private static Logger logger = Logger.getLogger(FieldTypeChooserDialog.class);
	/**
	 * allFields and allFieldNames are parallel lists, so entry i of the names labels entry i of
	 * the fields. After set removes the edited field, each remaining entry's index also equals its
	 * position in the filter-field combo.
	 */
	private List<Field> allFields = new ArrayList<Field>();
	private List<String> allFieldNames = new ArrayList<String>();
	private DefaultComboBoxModel cmbFieldTypeModel;
	private DefaultComboBoxModel cmbFieldTypeValueColModel;
	private DefaultComboBoxModel cmbFieldTypeDescrColModel;
	private DefaultComboBoxModel cmbFilterFieldModel;
	private DefaultComboBoxModel cmbFilterColumnModel;
	/**
	 * Dismiss delay of the shared tooltip manager, read at construction and restored when the
	 * pointer leaves a help icon.
	 */
	private int defaultToolTipDismiss = 0;

	/**
	 * The holder passed to set; get fills in and returns this same object.
	 */
	private FieldTypeEx fieldTypeEx = null;

	public FieldTypeChooserDialog(Window owner, boolean changed) {
		super(owner, changed);
		initComponents();
		translate();

		// The type combo shows its items through a sortable wrapper, while setFieldTypes adds them
		// to the inner DefaultComboBoxModel kept in this field.
		cmbFieldTypeModel = new DefaultComboBoxModel();
		SortableComboBoxModel cmbFieldTypeSModel = new SortableComboBoxModel(cmbFieldTypeModel);
		cmbFieldType.setModel(cmbFieldTypeSModel);

		// The column and filter combo models are kept so that cmbFieldTypeActionPerformed and set
		// can add items to them directly.
		cmbFieldTypeValueColModel = (DefaultComboBoxModel) cmbFieldTypeValueCol.getModel();
		cmbFieldTypeDescrColModel = (DefaultComboBoxModel) cmbFieldTypeDescrCol.getModel();

		cmbFilterFieldModel = (DefaultComboBoxModel) cmbFilterField.getModel();
		cmbFilterColumnModel = (DefaultComboBoxModel) cmbFilterColumn.getModel();

		// Replaces the String model built in initComponents with the SortingType values, so set
		// and get can store and read enum constants directly.
		cmbSortOrder.setModel(new DefaultComboBoxModel<Field.SortingType>(Field.SortingType.values()));

		defaultToolTipDismiss = ToolTipManager.sharedInstance().getDismissDelay();
	}

	/**
	 * Precondition: the lists given to setFields must contain field, otherwise this throws after
	 * only clearing the filter-field combo. The field is removed from both lists, which are the
	 * same objects setFields received, so the filter-field combo offers only the other fields.
	 * Calling set again with that field before a new setFields therefore throws.
	 */
	public void set(Field field, FieldTypeEx fieldTypeEx) {
		cmbFilterField.removeAllItems();

		int idx = allFields.indexOf(field);
		if (idx == -1) throw new RuntimeException(strings[22]);

		allFields.remove(idx);
		allFieldNames.remove(idx);
		for (int i = 0; i < allFields.size(); i++)
			cmbFilterFieldModel.addElement(allFieldNames.get(i));

		// Selecting the type fires the combo's action listener, so cmbFieldTypeActionPerformed
		// refills the value, description and filter-column combos before the indices below are
		// applied.
		cmbFieldType.setSelectedItem(fieldTypeEx.fieldType);
		boolean isList = (fieldTypeEx.fieldType != null) && fieldTypeEx.fieldType.isList();

		if (isList) {
			// These two combos start with a placeholder at index 0, so a stored column index maps
			// to combo index plus one. For example, column 2 becomes index 3, and a stored -1
			// lands on the placeholder.
			cmbFieldTypeValueCol.setSelectedIndex(fieldTypeEx.valueColIdx + 1);
			cmbFieldTypeDescrCol.setSelectedIndex(fieldTypeEx.descrColIdx + 1);
		} else {
			cmbFieldTypeValueCol.setSelectedIndex(-1);
			cmbFieldTypeDescrCol.setSelectedIndex(-1);
		}
		chkFilter.setSelected(fieldTypeEx.filterField != null);
		// indexOf gives -1 for a null or unknown filter field, which clears the selection.
		// Otherwise the position matches, because the combo was filled from allFieldNames in list
		// order.
		cmbFilterField.setSelectedIndex(allFields.indexOf(fieldTypeEx.filterField));
		// The filter-column combo has no placeholder, so the stored column index is used as is.
		cmbFilterColumn.setSelectedIndex(fieldTypeEx.filterColIdx);
		cmbSortOrder.setSelectedItem(fieldTypeEx.sortOrder);

		// The holder is stored only after the controls are filled, and OK is reset so that an
		// earlier confirmation is not read as a new one.
		updateListSection(isList);
		updateFilterSection();
		this.fieldTypeEx = fieldTypeEx;

		OK = false;
	}
	/**
	 * Must follow set, since it writes into the stored holder and returns that instance rather
	 * than a new one.
	 */
	public FieldTypeEx get() {
		fieldTypeEx.fieldType = (FieldType)cmbFieldType.getSelectedItem();

		if ( fieldTypeEx.fieldType.isList() ) {
			// Subtracting one undoes the placeholder offset, so combo index 0 gives -1, meaning no
			// column.
			fieldTypeEx.valueColIdx = cmbFieldTypeValueCol.getSelectedIndex() - 1;
			fieldTypeEx.descrColIdx = cmbFieldTypeDescrCol.getSelectedIndex() - 1;
			fieldTypeEx.sortOrder = (Field.SortingType)cmbSortOrder.getSelectedItem();
		} else {
			// For non-list types the columns are cleared and sorting is forced to NO_SORTING,
			// whatever the disabled combos still show.
			fieldTypeEx.valueColIdx = -1;
			fieldTypeEx.descrColIdx = -1;
			fieldTypeEx.sortOrder = Field.SortingType.NO_SORTING;
		}

		// A disabled checkbox means the type has at most one column, so the filter is dropped even
		// if the box was left ticked.
		if ( !chkFilter.isEnabled() || !chkFilter.isSelected() ) {
			fieldTypeEx.filterField = null;
			fieldTypeEx.filterColIdx = -1;
		} else {
			int idx = cmbFilterField.getSelectedIndex();
			// The combo index maps straight into allFields because both hold the other fields in
			// the same order.
			fieldTypeEx.filterField = allFields.get(idx);
			fieldTypeEx.filterColIdx = cmbFilterColumn.getSelectedIndex();
		}
		return fieldTypeEx;
	}
	/**
	 * Set to true only by the OK button after validation. Callers check it after the dialog hides
	 * to tell a confirmation from a cancel or close.
	 */
	public boolean OK = false;
	/**
	 * Checks run in order and stop at the first failure, which shows a translated message and
	 * moves focus to the offending combo. Non-list types pass once any type is chosen.
	 */
	private boolean isValidFieldType() {
		FieldType fieldType = (FieldType)cmbFieldType.getSelectedItem();
		if (fieldType == null) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[16]));
			cmbFieldType.requestFocus();
			return false;
		} else {
			if (!fieldType.isList()) return true;

			int valueColIdx = cmbFieldTypeValueCol.getSelectedIndex();
			int descrColIdx = cmbFieldTypeDescrCol.getSelectedIndex();
			// Rejected only when both combos sit on the placeholder; choosing one column is
			// enough.
			if (valueColIdx == 0 && descrColIdx == 0) {
				JOptionPane.showMessageDialog(this, getTransMsg(strings[25]));
				cmbFieldTypeValueCol.requestFocus();
				return false;
			}

			// Filter settings are checked only when the checkbox is both enabled and ticked.
			if (!chkFilter.isEnabled()) return true;
			if (!chkFilter.isSelected()) return true;

			if (cmbFilterField.getSelectedIndex() < 0) {
				JOptionPane.showMessageDialog(this, getTransMsg(strings[20]));
				cmbFilterField.requestFocus();
				return false;
			}

			int filterColIdx = cmbFilterColumn.getSelectedIndex();
			if (filterColIdx == -1) {
				JOptionPane.showMessageDialog(this, getTransMsg(strings[2]));
				cmbFilterColumn.requestFocus();
				return false;
			}
			// valueColIdx and descrColIdx are still combo indices here, so one is subtracted
			// before comparing with the filter column. For example, the value combo at 2 means
			// column 1, so a filter column of 1 is rejected. A placeholder selection gives -1,
			// which cannot match because -1 was already rejected above.
			if (filterColIdx == valueColIdx - 1 || filterColIdx == descrColIdx - 1) {
				JOptionPane.showMessageDialog(this, getTransMsg(strings[33], cmbFilterColumn.getSelectedItem()));
				cmbFilterColumn.requestFocus();
				return false;
			}
		}

		return true;
	}
	/**
	 * Appends to any types already present and selects the first entry, which fires the type
	 * listener. If the model is still empty afterwards, setSelectedIndex(0) throws
	 * IllegalArgumentException.
	 */
	public void setFieldTypes(List<FieldType> list) {
		for (FieldType e : list) {
			cmbFieldTypeModel.addElement(e);
		}
		cmbFieldType.setSelectedIndex(0);
	}
	/**
	 * Keeps the caller's lists themselves rather than copies; lists of different sizes throw.
	 */
	public void setFields(List<Field> fields, List<String> fieldNames) {
		if (fields.size() != fieldNames.size()) throw new RuntimeException(strings[10]);

		allFields = fields;
		allFieldNames = fieldNames;
	}
	private void updateListSection(boolean isList) {
		lblValueCol.setEnabled(isList);
		lblDescrCol.setEnabled(isList);
		cmbFieldTypeValueCol.setEnabled(isList);
		cmbFieldTypeDescrCol.setEnabled(isList);
		lblSortOrder.setEnabled(isList);
		cmbSortOrder.setEnabled(isList);
		// When leaving list mode, the sort combo is reset to its first entry.
		if (!isList) cmbSortOrder.setSelectedIndex(0);
	}
	private void updateFilterSection() {
		// Both conditions are required, so unticking or disabling the checkbox greys out all
		// filter controls.
		boolean isFilter = chkFilter.isEnabled() && chkFilter.isSelected();
		lblFilterField.setEnabled(isFilter);

		lblFilterFieldHelp.setEnabled(isFilter);
		// Help tooltips are removed while the filter is off, so hovering over the icons shows
		// nothing.
		lblFilterFieldHelp.setToolTipText(isFilter ? getTransMsg(strings[37]) : null);
		lblFilterCol.setEnabled(isFilter);

		lblFilterColumnHelp.setEnabled(isFilter);
		lblFilterColumnHelp.setToolTipText(isFilter ? getTransMsg(strings[31]) : null);

		cmbFilterField.setEnabled(isFilter);
		cmbFilterColumn.setEnabled(isFilter);
	}

	/**
	 * Builds and lays out the controls. jPanel1 is a grid with labels in column 0, inputs in
	 * column 1 and help icons in column 2. Its rows hold, in order: type, value column,
	 * description column, sort order, separator, filter checkbox, filter field, filter column.
	 * Component names and texts come from the strings table by fixed index.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		jPanel1 = new JPanel();
		lblFieldType = new JLabel();
		cmbFieldType = new ITComboBox();
		lblValueCol = new JLabel();
		cmbFieldTypeValueCol = new ITComboBox();
		lblDescrCol = new JLabel();
		cmbFieldTypeDescrCol = new ITComboBox();
		chkFilter = new JCheckBox();
		lblFilterField = new JLabel();
		cmbFilterField = new ITComboBox();
		lblFilterCol = new JLabel();
		cmbFilterColumn = new ITComboBox();
		lblFilterFieldHelp = new JLabel();
		lblFilterColumnHelp = new JLabel();
		cmbSortOrder = new ITComboBox();
		lblSortOrder = new JLabel();
		jSeparator1 = new JSeparator();
		btnOK = new JButton();
		btnCancel = new JButton();
		jSeparator3 = new JSeparator();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setName(strings[5]);

		jPanel1.setName(strings[1]);
		jPanel1.setLayout(new GridBagLayout());

		lblFieldType.setText(strings[14]);
		lblFieldType.setName(strings[12]);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(lblFieldType, gridBagConstraints);

		cmbFieldType.setName(strings[40]);
		// Every type change goes through cmbFieldTypeActionPerformed, including selections made in
		// code by set and setFieldTypes.
		cmbFieldType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmbFieldTypeActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(cmbFieldType, gridBagConstraints);

		lblValueCol.setText(strings[7]);
		lblValueCol.setName(strings[30]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(lblValueCol, gridBagConstraints);

		cmbFieldTypeValueCol.setName(strings[32]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(cmbFieldTypeValueCol, gridBagConstraints);

		lblDescrCol.setText(strings[36]);
		lblDescrCol.setName(strings[45]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(lblDescrCol, gridBagConstraints);

		cmbFieldTypeDescrCol.setName(strings[17]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(cmbFieldTypeDescrCol, gridBagConstraints);

		chkFilter.setText(strings[39]);
		chkFilter.setName(strings[38]);
		chkFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkFilterActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(chkFilter, gridBagConstraints);

		lblFilterField.setText(strings[27]);
		lblFilterField.setName(strings[15]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(lblFilterField, gridBagConstraints);

		cmbFilterField.setName(strings[41]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(cmbFilterField, gridBagConstraints);

		lblFilterCol.setText(strings[28]);
		lblFilterCol.setName(strings[4]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(lblFilterCol, gridBagConstraints);

		cmbFilterColumn.setName(strings[34]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(cmbFilterColumn, gridBagConstraints);

		lblFilterFieldHelp.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilterFieldHelp.setIcon(OverlayableUtils.getPredefinedOverlayIcon(strings[42])); // NOI18N
		lblFilterFieldHelp.setName(strings[18]);
		// Both help icons share one pair of handlers, which lengthen the tooltip dismiss delay
		// while the pointer is over them.
		lblFilterFieldHelp.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				helpMouseEntered(e);
			}
			public void mouseExited(MouseEvent e) {
				helpMouseExited(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(lblFilterFieldHelp, gridBagConstraints);

		lblFilterColumnHelp.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilterColumnHelp.setIcon(OverlayableUtils.getPredefinedOverlayIcon(strings[24])); // NOI18N
		lblFilterColumnHelp.setName(strings[3]);
		lblFilterColumnHelp.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				helpMouseEntered(e);
			}
			public void mouseExited(MouseEvent e) {
				helpMouseExited(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(lblFilterColumnHelp, gridBagConstraints);

		// This String model is temporary; the constructor replaces it with the SortingType values
		// after initComponents returns.
		cmbSortOrder.setModel(new DefaultComboBoxModel<String>(
				new String[] {strings[26], strings[9], strings[19]}
				));
		cmbSortOrder.setName(strings[44]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		jPanel1.add(cmbSortOrder, gridBagConstraints);

		lblSortOrder.setText(strings[13]);
		lblSortOrder.setName(strings[29]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(lblSortOrder, gridBagConstraints);

		jSeparator1.setName(strings[21]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(10, 0, 5, 0);
		jPanel1.add(jSeparator1, gridBagConstraints);

		btnOK.setText(strings[6]);
		btnOK.setName(strings[0]);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOKActionPerformed(e);
			}
		});

		btnCancel.setText(strings[8]);
		btnCancel.setName(strings[43]);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancelActionPerformed(e);
			}
		});

		jSeparator3.setName(strings[23]);

		// The content pane stacks the field panel, a separator and a right-aligned OK/Cancel pair.
		// The panel stretches horizontally from a preferred width of 348.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jSeparator3)
								.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
								.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addComponent(btnOK)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(btnCancel)))
										.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnCancel)
								.addComponent(btnOK)
								)
								.addContainerGap())
				);

		pack();
	}

	/**
	 * Clears the three column combos and, for list types, refills them. The value and description
	 * combos get a translated placeholder first, then each column name. The filter combo gets one
	 * entry per column, built from the type name and the column name, with no placeholder. A null
	 * selection returns early and leaves every control unchanged.
	 */
	private void cmbFieldTypeActionPerformed(ActionEvent evt) {
		FieldType fieldType = (FieldType)cmbFieldType.getSelectedItem();
		if (fieldType == null) return;

		cmbFieldTypeValueCol.removeAllItems();
		cmbFieldTypeDescrCol.removeAllItems();

		cmbFilterColumn.removeAllItems();

		if (fieldType.isList()) {
			cmbFieldTypeValueColModel.addElement( getTransMsg(strings[11]) );
			cmbFieldTypeDescrColModel.addElement( getTransMsg(strings[35]) );

			for (String e : fieldType.getListItemsColumnNames()) {
				cmbFieldTypeValueColModel.addElement(e);
				cmbFieldTypeDescrColModel.addElement(e);
				cmbFilterColumnModel.addElement(fieldType.getName() + "" + e);
			}
		}
		updateListSection(fieldType.isList());

		// filtering needs a list type with more than one column
		boolean filterAllowed = fieldType.isList() && (fieldType.getListItemsColumnNames().size() > 1);

		// A list type with a single column disables the checkbox, and get then discards any filter
		// the holder had.
		chkFilter.setEnabled(filterAllowed);

		updateFilterSection();
	}
	/**
	 * Hides the dialog without touching OK, which set left false.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		this.setVisible(false);
	}
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
		// The dialog stays open on invalid input; isValidFieldType has already shown the message.
		if (!isValidFieldType()) return;

		OK = true;
		this.setVisible(false);
	}
	private void chkFilterActionPerformed(ActionEvent evt) {
		updateFilterSection();
	}

	private void helpMouseEntered(MouseEvent e) {
		// The ToolTipManager instance is shared, so the longer delay applies to every tooltip
		// until the pointer leaves the icon.
		ToolTipManager.sharedInstance().setDismissDelay(10000); // 10 seconds
	}
	private void helpMouseExited(MouseEvent e) {
		ToolTipManager.sharedInstance().setDismissDelay(defaultToolTipDismiss); // default value
	}

	private JButton btnCancel;
	private JButton btnOK;
	private JCheckBox chkFilter;
	private ITComboBox cmbFieldType;
	private ITComboBox cmbFieldTypeDescrCol;
	private ITComboBox cmbFieldTypeValueCol;
	private ITComboBox cmbFilterColumn;
	private ITComboBox cmbFilterField;
	private ITComboBox cmbSortOrder;
	private JPanel jPanel1;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel lblDescrCol;
	private JLabel lblFieldType;
	private JLabel lblFilterCol;
	private JLabel lblFilterColumnHelp;
	private JLabel lblFilterField;
	private JLabel lblFilterFieldHelp;
	private JLabel lblSortOrder;
	private JLabel lblValueCol;

	/**
	 * Mutable copy of a Field's type settings, so the dialog can edit them without changing the
	 * Field until saveOnIndexField is called. Column indices here are list-column positions, with
	 * -1 meaning none.
	 */
	public static class FieldTypeEx {
		public FieldType fieldType = null;
		public int valueColIdx = -1;
		public int descrColIdx = -1;

		public Field filterField = null;
		public int filterColIdx = -1;
		public Field.SortingType sortOrder = Field.SortingType.NO_SORTING;
		/**
		 * Built once at class load by XORing each character with 8 combined with a mask chosen by
		 * the character's position modulo 7. toString puts it in front of the filter field.
		 */
		private static final String filterSeparator;
		static {
			char[] scrambledChars = "".toCharArray();
			for (int j = 0; j < scrambledChars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0: mask = 63; break;
					case 1: mask = 91; break;
					case 2: mask = 33; break;
					case 3: mask = 1; break;
					case 4: mask = 20; break;
					case 5: mask = 80; break;
					default: mask = 118; break;
				}
				scrambledChars[j] = (char) (scrambledChars[j] ^ (8 ^ mask));
			}
			filterSeparator = new String(scrambledChars).intern();
		}
		/**
		 * A null field leaves the defaults: no type, no columns, no filter and NO_SORTING.
		 */
		public FieldTypeEx(Field field) {
			if (field != null) {
				fieldType = field.getType();
				valueColIdx = field.getValueColIdx();
				descrColIdx = field.getDescrColIdx();
				filterField = field.getFilterField();
				filterColIdx = field.getFilterColIdx();
				sortOrder = field.getListSortType();
			}
		}
		/**
		 * Copies every setting back onto the field; a null field is ignored.
		 */
		public void saveOnIndexField(Field field) {
			if (field != null) {
				field.setType(fieldType);
				field.setValueColIdx(valueColIdx);
				field.setDescrColIdx(descrColIdx);
				field.setFilterField(filterField);
				field.setFilterColIdx(filterColIdx);
				field.setListSortType(sortOrder);
			}
		}
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer("");

			if (fieldType == null) return sb.toString();

			sb.append(fieldType.toString());
			List<String> colNames = fieldType.getListItemsColumnNames();
			if (valueColIdx >= 0 && valueColIdx < colNames.size())
				sb.append("").append(colNames.get(valueColIdx));
			if (descrColIdx >= 0 && descrColIdx < colNames.size())
				sb.append("").append(colNames.get(descrColIdx));
			if (filterField != null) {
				sb.append(filterSeparator).append(filterField.toString());
				if (filterColIdx >= 0 && filterColIdx < colNames.size())
					sb.append("").append(colNames.get(filterColIdx));
			}
			return sb.toString();
		}
	}

	/**
	 * Table of 46 texts used throughout the dialog for component names, labels and messages,
	 * filled once at class load.
	 */
	private static final String[] strings;
	static {
		String[] localStrings = new String[46];
		int count = 0;

		String scrambledString = "";
		int scrambledLength = "".length();
		int fragmentLength = 5;
		int pos = -1;

		// the strings are stored as length-prefixed fragments in two scrambled blocks
		decrypt: while (true) {
			// Each fragment is decoded by XORing every character with key combined with a mask
			// chosen by position modulo 7. key is 96 in the first block and 12 in the second.
			int key = 96;
			pos++;
			String scrambledFragment = scrambledString.substring(pos, pos + fragmentLength);
			boolean secondBlock = false;

			while (true) {
				char[] scrambledFragmentChars = scrambledFragment.toCharArray();
				for (int j = 0; j < scrambledFragmentChars.length; j++) {
					int mask;
					switch (j % 7) {
						case 0: mask = 7; break;
						case 1: mask = 4; break;
						case 2: mask = 112; break;
						case 3: mask = 109; break;
						case 4: mask = 115; break;
						case 5: mask = 90; break;
						default: mask = 87; break;
					}
					scrambledFragmentChars[j] = (char) (scrambledFragmentChars[j] ^ (key ^ mask));
				}
				// Decoded texts fill the table in fragment order, so each index in strings depends
				// on its fragment's position.
				localStrings[count++] = new String(scrambledFragmentChars).intern();

				pos += fragmentLength;
				// The character after a fragment holds the next fragment's length. In the first
				// block, the outer loop restarts, and its pos++ skips that length character.
				if (pos < scrambledLength) {
					fragmentLength = scrambledString.charAt(pos);
					if (!secondBlock) continue decrypt;
				} else if (secondBlock) {
					break decrypt;
				} else {
					// When the first block runs out, the second block is loaded with an initial
					// fragment length of 12, and decoding continues with key 12.
					scrambledString = "";
					scrambledLength = "".length();
					fragmentLength = 12;
					pos = -1;
				}

				// Second-block fragments stay in this inner loop, where pos++ skips the length
				// character before the next read. The loop ends only when the second block is
				// exhausted.
				key = 12;
				pos++;
				scrambledFragment = scrambledString.substring(pos, pos + fragmentLength);
				secondBlock = true;
			}
		}
		strings = localStrings;
	}

}
