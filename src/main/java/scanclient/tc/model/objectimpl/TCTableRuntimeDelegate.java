/*
 * Callback that receives the table wrapper and the row index of each row a script adds or deletes.
 */
package scanclient.tc.model.objectimpl;

/**
 * Told when a script adds or deletes a row of a table field, so the indexing screen can follow.
 */
public interface TCTableRuntimeDelegate {
    void rowAdded(TCTable table, int row);

    void rowDeleted(TCTable table, int row);
}
