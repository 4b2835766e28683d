/*
 * A dialog that edits the name and description of one form type within a document class.
 * setFormType must be called before the dialog is shown: it records the class and the object,
 * fills the fields and hands the object to the EntityDialog base through requestEntityEdit. The OK
 * button passes that single object to the base class's handleOKEvent. The overrides here supply
 * the base class's steps: the input checks, the modification test and the copy of the trimmed
 * fields into the object. saveToServer is cleared in the constructor.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import scanclient.gui.admin.model.EntityDialog;
import scanclient.gui.utils.Texts;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

/**
 * Edits the name and description of a form type of a document class.
 */
public class FormTypeEditDialog extends EntityDialog<FormType> {

	private final JTabbedPane tabs = new JTabbedPane();
	private final JPanel pnlGeneral = new JPanel(new GridBagLayout());
	private final JTextField txtName = new JTextField(30);
	private final JTextField txtDescription = new JTextField(30);
	private final JButton cmdOK = new JButton();
	private DocumentClass docClass;
	private FormType formType;

	public FormTypeEditDialog(Window parent, boolean modal, ObservableJobSetupData allData, boolean createDelRename,
			boolean allowModifications, String notificationString) {
		super(parent, modal);
		setTitle(getTransMsg("title"));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		pnlGeneral.add(new JLabel(getTransMsg("name")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		pnlGeneral.add(txtName, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		pnlGeneral.add(new JLabel(getTransMsg("description")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		pnlGeneral.add(txtDescription, c);
		tabs.addTab(getTransMsg("general"), pnlGeneral);
		cmdOK.setText(getTransMsg("ok"));
		JButton cmdCancel = new JButton(getTransMsg("cancel"));
		// The lambda reads formType only when the button is clicked, so it uses the object from
		// the latest setFormType call rather than the null that is held during construction.
		cmdOK.addActionListener(e -> handleOKEvent(e, Arrays.asList(formType)));
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdOK);
		buttons.add(cmdCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(cmdOK);
		// init receives the permission flags and notification text after all components exist.
		// saveToServer is forced to false after init, so any value init may have set there is
		// replaced.
		init(createDelRename, allowModifications, notificationString);
		saveToServer = false;
	}

	private String getTransMsg(String key) {
		return Texts.get(key, "FormTypeEditDialog");
	}

	/**
	 * @param docClass the document class the form type belongs (or will belong) to
	 * @param newObject true for a form type not yet added to the class
	 */
	public void setFormType(DocumentClass docClass, FormType formType, boolean newObject) {
		this.docClass = docClass;
		this.formType = formType;
		// newObjectMode is a base-class field; true marks a form type that has not yet been added
		// to the class.
		this.newObjectMode = newObject;
		txtName.setText(formType.getName());
		txtDescription.setText(formType.getDescription());
		// The fields are filled before the object is handed to the base class.
		requestEntityEdit(Arrays.asList(formType));
	}

	/**
	 * Brings the general tab to the front and selects the whole name, so typing replaces it.
	 */
	public void showGeneralPanel() {
		tabs.setSelectedComponent(pnlGeneral);
		txtName.requestFocusInWindow();
		txtName.selectAll();
	}

	@Override
	protected JButton getOKButton() {
		return cmdOK;
	}

	@Override
	protected boolean checkDialog() {
		// The name is compared trimmed and case-insensitively. With an existing "Invoice",
		// entering " invoice " is refused. The edited object itself, matched by reference, and
		// form types flagged as deleted are skipped, so a name once used by a deleted form type
		// can be reused.
		String name = txtName.getText().trim();
		if (name.isEmpty()) {
			JOptionPane.showMessageDialog(this, getTransMsg("nameMissing"));
			return false;
		}
		// Without a document class, only the empty-name check applies.
		if (docClass != null) {
			for (FormType other : docClass.getFormTypes()) {
				if (other != formType && !other.isDeleted() && name.equalsIgnoreCase(other.getName())) {
					JOptionPane.showMessageDialog(this, getTransMsg("nameExists"));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected boolean isObjectModified(FormType backup, FormType object) {
		// Only the name and description count as a modification; Objects.equals treats two nulls
		// as equal, so null against null is unchanged.
		return !Objects.equals(backup.getName(), object.getName())
				|| !Objects.equals(backup.getDescription(), object.getDescription());
	}

	@Override
	protected boolean validateSingleObject(FormType object) {
		return true;
	}

	@Override
	protected void saveSingleObject(FormType object) {
		// Writes straight into the given object. The values are trimmed exactly as checkDialog
		// trimmed the name it checked.
		object.setName(txtName.getText().trim());
		object.setDescription(txtDescription.getText().trim());
	}
}
