/*
 * A plain holder for a script error message and its line and column.
 */
package scanclient.gui;

class ScriptErrorDTO {

    public String message;
    public long line;
    public long column;
}
