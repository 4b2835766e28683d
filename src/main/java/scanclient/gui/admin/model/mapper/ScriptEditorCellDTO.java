/*
 * Plain data holder with two public strings, name and content.
 */
package scanclient.gui.admin.model.mapper;

class ScriptEditorCellDTO {
    public String name;

    public String content;
}
