/*
 * Configures an indexing step through three tabs for custom indexing forms, the script and the
 * review, each backed by its own panel. initialize loads the step's configuration, or a fresh one
 * when it has none, into all three tabs. saveStepConfiguration writes the tabs back into that
 * configuration and attaches it to the step if needed, so initialize must run first. The review
 * tab alone decides validity.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTabbedPane;

import com.miriria.tc.model.object.IJob;
import scanclient.tc.model.objectimpl.TCObject;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import scanclient.model.Job;
import scanclient.model.index.BatchClass;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FolderClass;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexStepConf;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.workflow.StepImpl;

/**
 * Configures an indexing step: the custom indexing forms of its index classes, its script and
 * its review.
 */
public class IndexingStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel, IGlobalEntitiesAwareComponent, ThemableComponent {
	private final CustomIndexingFormPanel pnlForms = new CustomIndexingFormPanel();
	private final ScriptPanel pnlScript = new ScriptPanel();
	private final StepReviewPanel pnlReview = new StepReviewPanel();
	/**
	 * The configuration being edited: the step's own object when it has one, otherwise the fresh
	 * one from initialize.
	 */
	private IndexStepConf workingCopy;

	public IndexingStepConfigurationPanel() {
		super(new BorderLayout());
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab(AdminTexts.text(this, "Indexing forms"), pnlForms);
		tabPane.addTab(AdminTexts.text(this, "Script"), pnlScript);
		tabPane.addTab(AdminTexts.text(this, "Review"), pnlReview);
		add(tabPane, BorderLayout.CENTER);
	}

	/**
	 * Sorts index classes: batch class, folder classes, document classes, then the rest; by name
	 * within each kind.
	 */
	@SuppressWarnings("unchecked")
	public static void sortIndexClassesByTypeAndName(List list) {
		((List<Object>) list).sort(Comparator.comparingInt(IndexingStepConfigurationPanel::kindRank)
				.thenComparing(o -> o instanceof IndexClass && ((IndexClass) o).getName() != null ? ((IndexClass) o).getName() : String.valueOf(o),
						String.CASE_INSENSITIVE_ORDER));
	}

	/**
	 * Rank used by the sort: batch 0, folder 1, document 2, anything else 3. Example: a document
	 * class b, a folder class z and a document class A sort to z, A, b. Items that are not index
	 * classes, or have no name, sort by their string form.
	 */
	private static int kindRank(Object o) {
		return o instanceof BatchClass ? 0 : o instanceof FolderClass ? 1 : o instanceof DocumentClass ? 2 : 3;
	}

	@Override
	public void setParentDialog(EntityDialog dialog) {
		// The hosting dialog is passed to the forms tab only.
		pnlForms.init(dialog);
	}

	@Override
	public void applyTheme(GuiTheme theme) {
		// Only the script and review tabs are themed here.
		pnlScript.applyTheme(theme);
		pnlReview.applyTheme(theme);
	}

	@Override
	public void initialize(Step step, IJob job) {
		StepImpl stepImpl = (StepImpl) step;
		IndexStepConf conf = (IndexStepConf) stepImpl.getConfiguration();
		workingCopy = conf != null ? conf : new IndexStepConf();
		// The job is unwrapped to the underlying Job that the forms tab works on.
		pnlForms.setIndexStepConf((Job) ((TCObject) job).getWrappedObject(), stepImpl, workingCopy);
		pnlScript.setScript(workingCopy.getScript());
		pnlReview.initialize(workingCopy, stepImpl, job);
	}

	@Override
	public boolean isPanelValid() {
		return pnlReview.isPanelValid();
	}

	@Override
	public void saveStepConfiguration(Step step) {
		StepImpl stepImpl = (StepImpl) step;
		IndexStepConf conf = (IndexStepConf) stepImpl.getConfiguration();
		if (conf == null) {
			// A step that had no configuration receives the working copy from initialize.
			conf = workingCopy;
			stepImpl.setConfiguration(conf);
		}
		pnlForms.saveIndexStepConf(conf);
		String script = pnlScript.getScript();
		// A blank script is saved as null.
		conf.setScript(script == null || script.trim().isEmpty() ? null : script);
		pnlReview.saveStepConfiguration(conf, stepImpl);
	}
}
