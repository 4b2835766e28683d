/*
 * Holds one index field's configuration: its name, its FieldType, and flags for display and entry.
 * The list settings pick which list columns supply value and description and an optional filter by
 * another field. Validations accumulate in insertion order; clone and backup give the copy its own
 * validations list, and deletion only sets a flag.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.IDeletable;

/**
 * An index field of an index class: a named use of a field type with its display and entry
 * settings. For a list type, valueColIdx and descrColIdx choose the list columns holding the
 * value and its description; a filter field restricts the list rows to those whose
 * filterColIdx column equals the filter field's value.
 */
public class Field extends AbstractUuidEntity implements IDeletable {
	private static final long serialVersionUID = 1L;

	/**
	 * Order of a list field's values; names match the XML values.
	 */
	public enum SortingType {
		NO_SORTING,
		ASCENDING,
		DESCENDING
	}

	private String name;
	private FieldType type;
	private String displayLabel;
	private String displayTip;
	private String defaultValue;
	private String letterCase;
	/**
	 * New fields are optional, visible, editable and single-valued.
	 */
	private boolean required = false;
	private boolean hidden = false;
	private boolean sticky = false;
	private boolean readOnly = false;
	/**
	 * A Boolean so null can mean "not set"; isDoubleInput may return null, and unboxing it in a
	 * condition throws NullPointerException.
	 */
	private Boolean doubleInput = null;
	private boolean multiValue = false;
	private boolean deleted = false;
	private SortingType listSortType = SortingType.NO_SORTING;
	/**
	 * Defaults describe a two-column list: column 0 holds the value and column 1 its description.
	 */
	private int valueColIdx = 0;
	private int descrColIdx = 1;
	private Field filterField = null;
	/**
	 * -1 by default, outside any list column index.
	 */
	private int filterColIdx = -1;
	private List<FieldValidation> validations = new ArrayList<FieldValidation>();

	public Field() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FieldType getType() {
		return type;
	}

	public void setType(FieldType type) {
		this.type = type;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	public String getDisplayTip() {
		return displayTip;
	}

	public void setDisplayTip(String displayTip) {
		this.displayTip = displayTip;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getLetterCase() {
		return letterCase;
	}

	public void setLetterCase(String letterCase) {
		this.letterCase = letterCase;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Boolean isDoubleInput() {
		return doubleInput;
	}

	public void setDoubleInput(Boolean doubleInput) {
		this.doubleInput = doubleInput;
	}

	public boolean isMultiValue() {
		return multiValue;
	}

	public void setMultiValue(boolean multiValue) {
		this.multiValue = multiValue;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return true if the field's type has a value list
	 */
	public boolean isList() {
		// False when no type is set, so a field without a type never counts as a list.
		return type != null && type.isList();
	}

	public SortingType getListSortType() {
		return listSortType;
	}

	public void setListSortType(SortingType listSortType) {
		this.listSortType = listSortType;
	}

	public int getValueColIdx() {
		return valueColIdx;
	}

	public void setValueColIdx(int valueColIdx) {
		this.valueColIdx = valueColIdx;
	}

	public int getDescrColIdx() {
		return descrColIdx;
	}

	public void setDescrColIdx(int descrColIdx) {
		this.descrColIdx = descrColIdx;
	}

	public Field getFilterField() {
		return filterField;
	}

	public void setFilterField(Field filterField) {
		this.filterField = filterField;
	}

	public int getFilterColIdx() {
		return filterColIdx;
	}

	public void setFilterColIdx(int filterColIdx) {
		this.filterColIdx = filterColIdx;
	}

	public List<FieldValidation> getValidations() {
		return validations;
	}

	public void addValidation(FieldValidation validation) {
		// Appends without a duplicate check, keeping the order of addition.
		validations.add(validation);
	}

	@Override
	public Field clone() {
		Field f = (Field) super.clone();
		f.validations = new ArrayList<FieldValidation>(validations);
		return f;
	}

	@Override
	public Field backup() {
		Field f = (Field) super.backup();
		f.validations = new ArrayList<FieldValidation>(validations);
		return f;
	}

	@Override
	public String toString() {
		// Returns null for a field without a name.
		return name;
	}
}
