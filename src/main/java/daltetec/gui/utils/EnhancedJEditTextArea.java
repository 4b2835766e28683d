/*
 * Adds nothing to the scanclient text area it extends; it only offers that class under this
 * package.
 */
package daltetec.gui.utils;

/**
 * The script/SQL editor text area; the same class as {@link scanclient.gui.utils.EnhancedJEditTextArea}
 * under the name the dialogs use.
 */
public class EnhancedJEditTextArea extends scanclient.gui.utils.EnhancedJEditTextArea {

	public EnhancedJEditTextArea() {
		super();
	}
}
