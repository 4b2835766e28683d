/*
 * Lists REST API keys in a one-column table, each key shown by its toString. createEntity and
 * editEntity do nothing and hasEditor is false, so keys cannot be added or edited here.
 */
package scanclient.gui.admin;

import java.util.List;

import scanclient.gui.admin.model.EntityTableAdminPanel;
import scanclient.model.ObservableJobSetupData;

import daltetec.model.restservices.RestAPIKey;
import daltetec.util.ObservableList;

/**
 * The keys that give access to the REST services of the server; they can be revoked (deleted).
 */
public class RestAPIKeyAdminPanel extends EntityTableAdminPanel<RestAPIKey> {
	private ObservableList<RestAPIKey> keys = new ObservableList<>();

	public RestAPIKeyAdminPanel() {
		super(null, "API key");
	}

	public void initData(List<RestAPIKey> restAPIKeys) {
		// keys must be set first, because the base initData, called here without job setup data,
		// reads the list back through getEntityList.
		keys = observable(restAPIKeys);
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblRestAPIKeys";
	}

	@Override
	protected ObservableList<RestAPIKey> getEntityList(ObservableJobSetupData data) {
		return keys;
	}

	@Override
	protected Object getValueAt(RestAPIKey key, int column) {
		return key.toString();
	}

	@Override
	protected RestAPIKey createEntity() {
		return null;
	}

	@Override
	protected boolean editEntity(RestAPIKey key, boolean newObject) {
		return false;
	}

	@Override
	protected boolean hasEditor() {
		return false;
	}
}
