/*
 * Presents a table field as rows and columns, where each column is a field wrapper and the row
 * count is the length of the longest column. Column wrappers are built once on first use and
 * cached. When the table belongs to a node, the columns are that node's own field wrappers, so
 * reads and writes reach the node's values. Edits need a node and change every column at the same
 * index; adding, inserting and deleting also pass the read-only check and then notify the optional
 * delegate.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.ITable;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.model.index.TableField;

public class TCTable extends TCObject<TableField> implements ITable {

    private TableField pTable;
    private WNode wnode;
    private ArrayList<IField> fields;
    /**
     * Optional listener, set from outside, told about added and deleted rows after every column
     * has changed.
     */
    public TCTableRuntimeDelegate delegate;

    public TCTable(WNode wnode, TableField pTable, TCContext ctx) {
        super(ctx);
        this.wnode = wnode;
        this.pTable = pTable;
    }

    @Override
    public TableField getWrappedObject() {
        return pTable;
    }

    @Override
    public String getName() {
        return pTable.getName();
    }

    @Override
    public int getColumnCount() {
        return pTable.getColumns().size();
    }

    @Override
    public List<IField> getColumns() {
        // Built on the first call and then reused unchanged by every later call.
        if (fields == null) {
            fields = new ArrayList<IField>();
            for (Field field : pTable.getColumns()) {
                IField tcField;
                // With a node, that node's field of the same name is looked up; without one, the
                // context builds a standalone field.
                if (wnode != null)
                    tcField = (TCField) ctx.getTCNode(wnode).getField(field.getName());
                else
                    tcField = ctx.newTCField(wnode, field);
                fields.add(tcField);
            }
        }
        return fields;
    }

    @Override
    public int getRowCount() {
        // Starts at -1, so a table without columns reports -1 rows. Otherwise the longest column
        // wins, so columns with 3 and 5 values give 5.
        int ret = -1;
        for (IField col : getColumns()) {
            int colRows = col.getValueCount();
            if (colRows > ret) ret = colRows;
        }
        return ret;
    }

    @Override
    public String getValueAt(int row, int col) {
        if ((col<0) || (col>=getColumnCount()))
            throw new IllegalArgumentException(String.format("Invalid column %d. Table %s has %d columns", col, getName(), getColumnCount()));
        // Row bounds follow the longest column, so a row can pass here while lying past the end of
        // a shorter column.
        if ((row<0) || (row>=getRowCount()))
            throw new IllegalArgumentException(String.format("Invalid row %d. Table %s has %d rows", row, getName(), getRowCount()));
        return getColumns().get(col).getValueAt(row);
    }

    @Override
    public void setValueAt(int row, int col, String value) {
        // Writes require a node; a standalone table throws before the bounds are checked.
        checkInWNodeContext();
        if ((col<0) || (col>=getColumnCount()))
            throw new IllegalArgumentException(String.format("Invalid column %d. Table %s has %d columns", col, getName(), getColumnCount()));
        if ((row<0) || (row>=getRowCount()))
            throw new IllegalArgumentException(String.format("Invalid row %d. Table %s has %d rows", row, getName(), getRowCount()));
        getColumns().get(col).setValueAt(row, value);
    }

    @Override
    public void addRow() {
        checkInWNodeContext();
        ctx.modifyCheck(wnode, "Cannot add row to table, object is read-only");
        // Appending inserts at an index equal to the current row count in every column.
        int row = getRowCount();
        for (IField col : getColumns())
            ((TCField)col).insertAt(row);
        if (delegate != null)
            delegate.rowAdded(this, row);
    }

    @Override
    public void insertRow(int row) {
        checkInWNodeContext();
        ctx.modifyCheck(wnode, "Cannot insert row to table, object is read-only");
        // Unlike getValueAt, a row equal to the row count is allowed here, which appends the row.
        if ((row<0) || (row>getRowCount()))
            throw new IllegalArgumentException(String.format("Invalid row %d. Table %s has %d rows", row, getName(), getRowCount()));
        for (IField f : getColumns())
            ((TCField)f).insertAt(row);
        if (delegate != null)
            delegate.rowAdded(this, row);
    }

    @Override
    public void deleteRow(int row) {
        checkInWNodeContext();
        ctx.modifyCheck(wnode, "Cannot remove row from table, object is read-only");
        // Each column removes its value at the same index, keeping the rows aligned.
        for (IField f : getColumns())
            ((TCField)f).deleteAt(row);
        if (delegate != null)
            delegate.rowDeleted(this, row);
    }

    private void checkInWNodeContext() {
        if (wnode == null)
            throw new RuntimeException("field not in node context");
    }
}
