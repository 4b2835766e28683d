/*
 * Lists the setup data's field types in a table of name and data type and edits each one in a
 * modal field type dialog. The base table panel drives the table through the overrides here, and a
 * field type counts as in use while any index class refers to it.
 */
package scanclient.gui.admin.model;

import scanclient.gui.FieldTypeDialog;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.FieldType;

import daltetec.gui.theme.ThemeManager;
import daltetec.util.ObservableList;

/**
 * The field types of the setup data.
 */
public class FieldTypeAdminPanel extends EntityTableAdminPanel<FieldType> {
	public FieldTypeAdminPanel() {
		super("New field type", "Name", "Data type");
	}

	@Override
	protected String getTableName() {
		return "tblFieldTypes";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<FieldType> getEntityList(ObservableJobSetupData data) {
		// The raw cast lets the setup data's field type list serve as the typed entity list.
		return (ObservableList) data.fieldTypes;
	}

	@Override
	protected Object getValueAt(FieldType ft, int column) {
		return column == 0 ? ft.getName() : ft.getDataType();
	}

	@Override
	protected FieldType createEntity() {
		return new FieldType();
	}

	@Override
	protected boolean editEntity(FieldType ft, boolean newObject) {
		// The dialog is modal, so setVisible blocks until it closes and OK then tells whether the
		// user confirmed.
		FieldTypeDialog dlg = new FieldTypeDialog(getWindow(), true, allData);
		dlg.setFieldType(ft, newObject);
		dlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return dlg.OK;
	}

	@Override
	protected String getUsage(FieldType ft) {
		return allData.isFieldTypeUsedbyAnyIndexClass(ft) ? AdminTexts.text(this, "an index class") : null;
	}
}
