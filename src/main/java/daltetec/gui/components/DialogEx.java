/*
 * JDialog base that binds Escape to hiding the dialog and looks up its texts in a translation
 * section named after the concrete class. translate sets the texts of named child components,
 * takes the title from the section's "title" key when it is present, and applies the language's
 * component orientation.
 */
package daltetec.gui.components;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import javax.swing.JDialog;

import daltetec.gui.GuiConfig;

/**
 * Base of the client's dialogs: texts come from the translation section named by
 * getTransSectionName() (the class name by default).
 */
public class DialogEx extends JDialog {

	/** When set, the Escape key hides the dialog. */
	protected boolean closeOnEscape = true;

	public DialogEx() {
		super();
		registerEscape();
	}

	public DialogEx(Window owner, boolean modal) {
		// A modal dialog gets the default modality type; otherwise it is modeless.
		super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		registerEscape();
	}

	public DialogEx(Window owner, String title, boolean modal) {
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		registerEscape();
	}

	private void registerEscape() {
		// Bound on the root pane for the whole focused window, so Escape works whichever child has
		// the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeOnEscape");
		getRootPane().getActionMap().put("closeOnEscape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Read when the key is pressed, so setCloseOnEscape can change it after
				// construction; the dialog is only hidden, not disposed.
				if (closeOnEscape)
					setVisible(false);
			}
		});
	}

	public void setCloseOnEscape(boolean closeOnEscape) {
		this.closeOnEscape = closeOnEscape;
	}

	protected String getTransSectionName() {
		// The section is the subclass's simple name, e.g. a class OptionsDialog reads section
		// "OptionsDialog".
		return getClass().getSimpleName();
	}

	public String getTransMsg(String key, Object... params) {
		return GuiConfig.getTransMsg(key, getTransSectionName(), params);
	}

	public String[] getTransArr(String key, int arrLen) {
		return GuiConfig.getTransArr(key, getTransSectionName(), arrLen);
	}

	/** Sets the texts of the named child components and the orientation of the language. */
	public void translate() {
		GuiConfig.translate(getContentPane(), getTransSectionName());
		String title = GuiConfig.getTransMsg("title", getTransSectionName());
		// A reference comparison with the NOT_FOUND sentinel keeps the current title when the key
		// is missing.
		if (title != scanclient.util.translate.Translator.NOT_FOUND)
			setTitle(title);
		// Applied to the whole root pane, e.g. right-to-left for Arabic or Hebrew locales.
		getRootPane().applyComponentOrientation(GuiConfig.getCurrentLangOrientation());
	}
}
