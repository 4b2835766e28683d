/*
 * Lists the setup data's data source definitions in a three-column table and connects them to the
 * generic table panel. New entries start empty and are edited in a modal DataSourceDefEditDialog,
 * and a data source that a DbAction refers to can't be deleted.
 */
package scanclient.gui.admin.model;

import scanclient.gui.DataSourceDefEditDialog;
import scanclient.model.DataSourceDef;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DbAction;

import daltetec.util.ObservableList;

/**
 * The data sources (database connections) of the setup data.
 */
public class DataSourceAdminPanel extends EntityTableAdminPanel<DataSourceDef> {
	public DataSourceAdminPanel() {
		super("New data source", "Name", "URL", "User");
	}

	@Override
	protected String getTableName() {
		return "tblDataSources";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<DataSourceDef> getEntityList(ObservableJobSetupData data) {
		return (ObservableList) data.dataSourceDefs;
	}

	@Override
	protected Object getValueAt(DataSourceDef ds, int column) {
		// Column 0 is the name, 1 the URL, and every other index the user name.
		return column == 0 ? ds.getName() : column == 1 ? ds.getUrl() : ds.getUsername();
	}

	@Override
	protected DataSourceDef createEntity() {
		return new DataSourceDef();
	}

	@Override
	protected boolean editEntity(DataSourceDef ds, boolean newObject) {
		DataSourceDefEditDialog dlg = new DataSourceDefEditDialog(getWindow(), true, allData);
		dlg.setDataSource(ds, newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return dlg.OK;
	}

	@Override
	protected String getUsage(DataSourceDef ds) {
		// A non-null result names the action that uses this data source, and the base panel then
		// refuses to delete it.
		DbAction action = allData.isDataSourceUsedbyAnyDbAction(ds);
		return action == null ? null : String.valueOf(action);
	}
}
