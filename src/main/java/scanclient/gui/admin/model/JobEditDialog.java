/*
 * Edits one Job in a dialog built on EntityDialog. setJob has to run before the buttons are used,
 * because every action reads originalJob when it is clicked. setJob fills the name field, the
 * import panel and the separation list from the job. OK hands the job to the inherited
 * handleOKEvent. The overrides below supply the name check, the change test, the unique-name test
 * and saveSingleObject, which writes all three back into the job. The workflow and naming buttons
 * open their own modal dialogs on the same job.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.Separation;

/**
 * Edits a job: its name, import options and separation rules (warning while none starts a new
 * batch), and opens the editors of its workflow steps and node naming.
 */
public class JobEditDialog extends EntityDialog<Job> {
	/**
	 * Setup data whose jobs are searched for name clashes and whose recognition profiles are
	 * offered to the separations panel.
	 */
	private final ObservableJobSetupData allData;
	private final JTextField txtName = new JTextField(30);
	private final JobImportOptionsPanel pnlImport = new JobImportOptionsPanel();
	private final SeparationsPanel pnlSeparations = new SeparationsPanel();
	private final JTabbedPane tabPane = new JTabbedPane();
	private final JButton cmdOK = new JButton();
	/**
	 * Null until setJob runs. It is skipped by identity in the name clash test, so the job may
	 * keep its own name.
	 */
	private Job originalJob;

	public JobEditDialog(Window parent, boolean modal, ObservableJobSetupData allData) {
		super(parent, modal);
		this.allData = allData;
		setName("JobEditDialog");

		JPanel pnlName = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlName.add(new JLabel(AdminTexts.text(this, "Name:")));
		pnlName.add(txtName);

		// The listener is put on the panel's list model, so every add, edit and remove made
		// through the panel reaches it.
		pnlSeparations.getModel().addListDataListener(new BatchSeparationRuleListener(this));

		tabPane.addTab(AdminTexts.text(this, "Import"), pnlImport);
		tabPane.addTab(AdminTexts.text(this, "Separation rules"), pnlSeparations);

		JButton cmdSteps = new JButton(AdminTexts.text(this, "Workflow steps..."));
		// The lambda reads originalJob, allowModifications and notificationStr at click time, so
		// values set after construction take effect.
		cmdSteps.addActionListener(e -> editWorkflow(this, originalJob, allData, allowModifications, notificationStr));
		JButton cmdNaming = new JButton(AdminTexts.text(this, "Node naming..."));
		cmdNaming.addActionListener(e -> editNodeNaming());
		JButton cmdCancel = new JButton(AdminTexts.text(this, "Cancel"));
		cmdCancel.addActionListener(e -> dispose());
		cmdOK.setText(AdminTexts.text(this, "OK"));
		// This builds a one-element list of the job set by setJob at the moment OK is pressed.
		cmdOK.addActionListener(e -> handleOKEvent(e, Arrays.asList(originalJob)));
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnlButtons.add(cmdSteps);
		pnlButtons.add(cmdNaming);
		pnlButtons.add(cmdOK);
		pnlButtons.add(cmdCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnlName, BorderLayout.NORTH);
		getContentPane().add(tabPane, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		init(false, true, null);
		// Enter in the name field triggers OK.
		getRootPane().setDefaultButton(cmdOK);
		pack();
	}

	public void setJob(Job job) {
		originalJob = job;
		setTitle(AdminTexts.text(this, "Job {0}", job.getName()));
		txtName.setText(job.getName());
		pnlImport.setJob(job);
		pnlSeparations.setSeparations(job.getSeparations(), allData.recognitionProfiles);
		// This runs after the list is loaded, so the warning matches the loaded rules.
		checkForBatchSeparationRule();
		requestEntityEdit(Arrays.asList(job));
		// allowModifications is read only after requestEntityEdit, so the separation buttons
		// follow the state at that point.
		pnlSeparations.setEditable(allowModifications);
	}

	public void setSelectedSeparations(Collection<Separation> selected) {
		// Index 1 is the separation rules tab, because it was added second in the constructor.
		tabPane.setSelectedIndex(1);
		pnlSeparations.getList().clearSelection();
		for (Separation separation : selected) {
			// indexOf uses equals. A rule that is not in the list gives -1 and is skipped, not
			// selected.
			int index = pnlSeparations.getModel().indexOf(separation);
			if (index >= 0) {
				pnlSeparations.getList().addSelectionInterval(index, index);
			}
		}
	}

	/** Shows a warning while no separation rule of the job starts a new batch. */
	void checkForBatchSeparationRule() {
		pnlSeparations.checkForBatchSeparationRule();
	}

	/** Opens the workflow steps of the job; @return true if they were saved */
	static boolean editWorkflow(Window parent, Job job, ObservableJobSetupData data, boolean allowModifications, String notification) {
		JobWorkflowStepsEditDialog dlg = new JobWorkflowStepsEditDialog(parent, true, data, false, allowModifications, notification);
		dlg.setJob(job, data.getPermissions());
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		// The dialog is modal, so setVisible returns only after it closes, and OK still holds the
		// user's choice after dispose.
		dlg.dispose();
		return dlg.OK;
	}

	private void editNodeNaming() {
		NodeCustomNamingDialog dlg = new NodeCustomNamingDialog(this, true, false, allowModifications, notificationStr);
		dlg.setJob(originalJob);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
	}

	@Override
	protected JButton getOKButton() {
		return cmdOK;
	}

	@Override
	protected boolean checkDialog() {
		// A name that is empty or only spaces keeps OK from going through.
		return !txtName.getText().trim().isEmpty();
	}

	@Override
	protected boolean isObjectModified(Job backup, Job job) {
		return !backup.equalsWithJob(job);
	}

	@Override
	protected boolean validateSingleObject(Job job) {
		for (Job other : allData.jobs) {
			// The test ignores case, so renaming a job to "INVOICES" fails when another job is
			// called "Invoices".
			if (other != originalJob && job.getName().equalsIgnoreCase(other.getName())) {
				JOptionPane.showMessageDialog(this, AdminTexts.text(this, "A job named ''{0}'' exists already.", job.getName()));
				return false;
			}
		}
		return true;
	}

	@Override
	protected void saveSingleObject(Job job) {
		job.setName(txtName.getText().trim());
		pnlImport.saveJob(job);
		// The job's own list is cleared and refilled in place, so the list object stays the same
		// while its contents are replaced.
		job.getSeparations().clear();
		job.getSeparations().addAll(pnlSeparations.getSeparations());
	}
}
