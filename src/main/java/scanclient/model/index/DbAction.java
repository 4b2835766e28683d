/*
 * Configuration entity for one database lookup during indexing: the data source, either a custom
 * query or a table and match column, the field supplying the search value, and the fields that
 * receive columns of the matched row. The trigger enums and flags say when the lookup runs and
 * whether it fills fields, validates the search field or reacts only to changed values. clone and
 * backup each give the copy its own auto-fill map.
 */
package scanclient.model.index;

import java.util.LinkedHashMap;
import java.util.Map;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.DataSourceDef;

/**
 * A database lookup run while indexing: the value of the search field is looked up (in a table's
 * match column or by a custom SQL query) in a data source; the row found fills fields
 * (fieldsAutoFill: field to column) and/or validates the search field.
 */
public class DbAction extends AbstractUuidEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * When the action runs; names match the XML values.
	 */
	public enum TriggerAction {
		FIELD_PRE,
		FIELD_POST,
		NODE_PRE,
		NODE_POST
	}

	/**
	 * Whether the action runs before or after the indexing script.
	 */
	public enum TriggerActionScript {
		PRE_SCRIPT,
		POST_SCRIPT
	}

	private String name;
	/**
	 * New actions start out active.
	 */
	private boolean active = true;
	private DataSourceDef dataSourceDef;
	/**
	 * Chooses between query and the tableName and matchColumn pair; false by default.
	 */
	private boolean customSQL = false;
	private String query;
	private String tableName;
	private String matchColumn;
	private Field searchField;
	private boolean autoFill = true;
	private boolean validateField = false;
	private boolean execOnValueChangeOnly = false;
	private TriggerAction triggerAction = TriggerAction.FIELD_POST;
	private TriggerActionScript triggerActionScript = TriggerActionScript.PRE_SCRIPT;
	/**
	 * Keyed by field with the source column as value, so each field takes one column; the
	 * LinkedHashMap keeps the order in which fields were added.
	 */
	private Map<Field, String> fieldsAutoFill = new LinkedHashMap<Field, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public DataSourceDef getDataSourceDef() {
		return dataSourceDef;
	}

	public void setDataSourceDef(DataSourceDef dataSourceDef) {
		this.dataSourceDef = dataSourceDef;
	}

	public boolean usesDatasource(DataSourceDef def) {
		// False when no data source is set, even if def is null as well; otherwise
		// DataSourceDef.equals decides.
		return dataSourceDef != null && dataSourceDef.equals(def);
	}

	public boolean isCustomSQL() {
		return customSQL;
	}

	public void setCustomSQL(boolean customSQL) {
		this.customSQL = customSQL;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getMatchColumn() {
		return matchColumn;
	}

	public void setMatchColumn(String matchColumn) {
		this.matchColumn = matchColumn;
	}

	public Field getSearchField() {
		return searchField;
	}

	public void setSearchField(Field searchField) {
		this.searchField = searchField;
	}

	public boolean isAutoFill() {
		return autoFill;
	}

	public void setAutoFill(boolean autoFill) {
		this.autoFill = autoFill;
	}

	public boolean isValidateField() {
		return validateField;
	}

	public void setValidateField(boolean validateField) {
		this.validateField = validateField;
	}

	public boolean isExecOnValueChangeOnly() {
		return execOnValueChangeOnly;
	}

	public void setExecOnValueChangeOnly(boolean execOnValueChangeOnly) {
		this.execOnValueChangeOnly = execOnValueChangeOnly;
	}

	public TriggerAction getTriggerAction() {
		return triggerAction;
	}

	public void setTriggerAction(TriggerAction triggerAction) {
		this.triggerAction = triggerAction;
	}

	public TriggerActionScript getTriggerActionScript() {
		return triggerActionScript;
	}

	public void setTriggerActionScript(TriggerActionScript triggerActionScript) {
		this.triggerActionScript = triggerActionScript;
	}

	/**
	 * @return the fields filled from the row found, with the column each is filled from
	 */
	public Map<Field, String> getFieldsAutoFill() {
		// Returns the live map, not a copy, so changes made by the caller alter this action.
		return fieldsAutoFill;
	}

	/**
	 * The parameters come column first but the map is keyed by field; adding a field again
	 * replaces its column and keeps its first position.
	 */
	public void addAutoFillField(String column, Field field) {
		fieldsAutoFill.put(field, column);
	}

	public void clearAutoFillFields() {
		fieldsAutoFill.clear();
	}

	@Override
	public DbAction clone() {
		DbAction a = (DbAction) super.clone();
		// A fresh map for the copy, so adding or clearing auto-fill fields on one object leaves
		// the other alone; the Field keys and column names are still shared.
		a.fieldsAutoFill = new LinkedHashMap<Field, String>(fieldsAutoFill);
		return a;
	}

	@Override
	public DbAction backup() {
		DbAction a = (DbAction) super.backup();
		// Same separation of the auto-fill map for the backup copy.
		a.fieldsAutoFill = new LinkedHashMap<Field, String>(fieldsAutoFill);
		return a;
	}

	@Override
	public String toString() {
		// Returns null when no name is set.
		return name;
	}
}
