/*
 * Modal script editor whose OK and Cancel buttons both close it and then pass true or false to the
 * close callback. Instances come only from createSimpleDialog, which finds the owner window. The
 * typed text stays readable through getScript after the dialog has closed.
 */
package daltetec.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import daltetec.gui.GuiConfig;

/**
 * Modal dialog for typing a script; the close callback is told whether it was confirmed.
 */
public class SimpleScriptDialog extends DialogEx {

	private final JTextArea txtScript = new JTextArea(20, 70);
	private Consumer<Boolean> onCloseCB;

	private SimpleScriptDialog(Window owner, String title) {
		super(owner, title, true);
		txtScript.setFont(GuiConfig.getMonospaceFontForTextbox());
		JButton cmdOK = new JButton("OK");
		cmdOK.setName("cmdOK");
		JButton cmdCancel = new JButton("Cancel");
		cmdCancel.setName("cmdCancel");
		cmdOK.addActionListener(e -> close(true));
		cmdCancel.addActionListener(e -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cmdOK);
		buttons.add(cmdCancel);
		getContentPane().add(new JScrollPane(txtScript), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// No default button is set, so Enter in the text area starts a new line instead of
		// confirming.
		getRootPane().setDefaultButton(null);
		translate();
		pack();
		setLocationRelativeTo(owner);
	}

	public static SimpleScriptDialog createSimpleDialog(Component owner, String title) {
		// A Window owner is used as it is, and any other component is replaced by its window
		// ancestor. A null owner gives a dialog without an owner.
		Window w = owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		return new SimpleScriptDialog(w, title);
	}

	public void setOnCloseCB(Consumer<Boolean> cb) {
		onCloseCB = cb;
	}

	public String getScript() {
		return txtScript.getText();
	}

	private void close(boolean ok) {
		setVisible(false);
		// The callback runs only after the dialog is hidden and disposed, so it can open other
		// windows without this one in the way.
		dispose();
		if (onCloseCB != null)
			onCloseCB.accept(ok);
	}
}
