/*
 * Plain data holder with two public long fields, line and column.
 */
package scanclient.gui.admin.model.mapper;

class ScriptEditorCellCursorPositionDTO {
    public long line;

    public long column;
}
