/*
 * Shows a modal dialog with a JavaScript editor and OK and Cancel buttons. displayForGlobalScript
 * fills the editor, blocks until the dialog closes, stores the edited text as the global script
 * only when OK was pressed, and disposes the dialog either way.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

import daltetec.gui.components.DialogEx;
import scanclient.AppConfig;
import scanclient.gui.utils.Texts;

/**
 * Dialog editing a script.
 */
public class ScriptDialog extends DialogEx {

	private final ScriptEditorPanel editor = new JavascriptEditorPanel();
	private boolean ok;

	public ScriptDialog(Window owner, String title) {
		super(owner, title, true);
		JButton cmdOK = new JButton(Texts.get("ok", "ScriptDialog"));
		JButton cmdCancel = new JButton(Texts.get("cancel", "ScriptDialog"));
		cmdOK.addActionListener(e -> {
			// ok is set before hiding so that the caller, resumed when setVisible(true) returns,
			// sees it.
			ok = true;
			setVisible(false);
		});
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdOK);
		buttons.add(cmdCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(editor, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		editor.translate();
		setSize(760, 560);
	}

	/** Lets the user edit the global script; keeps it when he accepts. */
	public static void displayForGlobalScript(Window owner, String script) {
		ScriptDialog dlg = new ScriptDialog(owner, Texts.get("globalScript", "ScriptDialog"));
		dlg.editor.setScript(script);
		dlg.setLocationRelativeTo(owner);
		// The dialog is modal, so this returns only once OK or Cancel has hidden it.
		dlg.setVisible(true);
		if (dlg.ok) {
			AppConfig.setGlobalScript(dlg.editor.getScript());
		}
		dlg.dispose();
	}
}
