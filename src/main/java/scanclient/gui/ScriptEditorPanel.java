/*
 * Wraps a syntax-coloured text area with a label showing the caret's line and column. The
 * colouring is fixed at construction: XML for XMLEditorPanel instances, JavaScript for all others.
 */
package scanclient.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.syntax.jedit.tokenmarker.JavaScriptTokenMarker;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import scanclient.gui.utils.EnhancedJEditTextArea;
import scanclient.gui.utils.Texts;
import scanclient.gui.utils.XMLTokenMarker;

/**
 * Editor of a script (JavaScript or XML) with syntax colouring, undo and a
 * line/column display.
 */
public class ScriptEditorPanel extends PanelEx {

	/** The kind of script edited (decides the colouring). */
	protected final String scriptName;
	private final EnhancedJEditTextArea editor = new EnhancedJEditTextArea();
	private final JLabel lblPosition = new JLabel(" ");

	public ScriptEditorPanel(String scriptName) {
		super();
		this.scriptName = scriptName;
		setLayout(new BorderLayout());
		// The runtime class is checked here, so a subclass gets XML colouring without passing
		// anything in.
		editor.setTokenMarker(this instanceof XMLEditorPanel ? new XMLTokenMarker() : new JavaScriptTokenMarker());
		editor.getPainter().addCaretListener(e -> showPosition());
		add(editor, BorderLayout.CENTER);
		add(lblPosition, BorderLayout.SOUTH);
	}

	private void showPosition() {
		int pos = editor.getCaretPosition();
		int line = editor.getLineOfOffset(pos);
		// Line and column are 1-based: caret offset 12 on the second line, which starts at offset
		// 10, shows "2:3".
		lblPosition.setText((line + 1) + ":" + (pos - editor.getLineStartOffset(line) + 1));
	}

	public String getScript() {
		return editor.getText();
	}

	public void setScript(String script) {
		// Null is shown as empty text; the caret goes to the start so the view opens at the top.
		editor.setText(script == null ? "" : script);
		editor.setCaretPosition(0);
	}

	/** Empties the script. */
	public void deleteScript() {
		editor.setText("");
	}

	public void applyTheme(GuiTheme theme) {
		lblPosition.setForeground(theme.getBaseColor());
	}

	public void translate() {
		editor.setToolTipText(Texts.get("scriptEditor", "ScriptEditorPanel"));
	}
}
