/*
 * A cell is addressed as (row, col): col picks a column field and row a position among its values.
 */
package com.miriria.tc.model.object;

import java.util.List;

/**
 * A table field: columns are fields, rows are positions in the column values.
 */
public interface ITable {
	String getName();

	int getColumnCount();

	List<IField> getColumns();

	int getRowCount();

	String getValueAt(int row, int col);

	void setValueAt(int row, int col, String value);

	void addRow();

	void insertRow(int row);

	void deleteRow(int row);
}
