/*
 * Plain data holder for a message string and long line and column.
 */
package scanclient.gui.admin.model.mapper;

class ScriptErrorDTO {
    public String message;

    public long line;

    public long column;
}
