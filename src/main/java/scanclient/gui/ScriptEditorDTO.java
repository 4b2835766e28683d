/*
 * A plain mutable holder pairing a script's name with its text content.
 */
package scanclient.gui;

class ScriptEditorDTO {

    public String name, content;
}
