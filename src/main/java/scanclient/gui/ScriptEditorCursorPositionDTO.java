/*
 * A plain holder for a script editor's cursor line and column.
 */
package scanclient.gui;

class ScriptEditorCursorPositionDTO {

    public long line, column;
}
