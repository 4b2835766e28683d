/*
 * A field whose value is laid out as a table, defined by a list of column fields.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.List;

/**
 * A field made of columns that are fields of the same index class; each row is one position in
 * the columns' values.
 */
public class TableField extends Field {
	private static final long serialVersionUID = 1L;

	private List<Field> columns = new ArrayList<Field>();

	public List<Field> getColumns() {
		return columns;
	}

	public void setColumns(List<Field> columns) {
		// Stores the caller's list itself, so later changes to that list show up here.
		this.columns = columns;
	}
}
