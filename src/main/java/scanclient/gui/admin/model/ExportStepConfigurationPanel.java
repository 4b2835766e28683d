/*
 * Edits the configuration of an export step. The left list holds the job's index classes, and the
 * right table holds the non-deleted release configurations of the selected class, each with a Run
 * checkbox. initialize copies the step's current choices into the selected map, and the table
 * reads and writes that map for the selected class. saveStepConfiguration writes the map back into
 * the step; until then the step is not changed.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexClassReleaseConf;
import scanclient.tc.model.objectimpl.TCObject;

import daltetec.gui.components.PanelEx;
import daltetec.model.release.ExportStepReleaseConfiguration;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.workflow.ExportStepConfiguration;
import daltetec.model.workflow.StepImpl;

/**
 * Chooses, for each index class of the job, which of its release configurations an export step
 * runs.
 */
public class ExportStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel {
	private final JList<IndexClass> lstClasses = new JList<>();
	private final ReleasesModel model = new ReleasesModel();
	/**
	 * The checked release configurations for each index class; LinkedHashSet keeps them in the
	 * order they were loaded or checked.
	 */
	private final Map<IndexClass, Set<ReleaseConfiguration>> selected = new HashMap<>();
	/**
	 * The release configurations of the selected class, indexed by table row.
	 */
	private List<ReleaseConfiguration> shown = new ArrayList<>();

	public ExportStepConfigurationPanel() {
		super(new BorderLayout());
		lstClasses.setName("lstIndexClasses");
		lstClasses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selecting a class replaces the table rows with that class's release configurations.
		lstClasses.addListSelectionListener(e -> showReleases(lstClasses.getSelectedValue()));
		JTable tblReleases = new JTable(model);
		tblReleases.setName("tblReleaseConfigurations");
		tblReleases.getColumnModel().getColumn(0).setMaxWidth(60);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(lstClasses), new JScrollPane(tblReleases)), BorderLayout.CENTER);
	}

	@Override
	public void initialize(Step step, IJob job) {
		Job nativeJob = (Job) ((TCObject) job).getWrappedObject();
		ExportStepConfiguration conf = (ExportStepConfiguration) ((StepImpl) step).getConfiguration();
		// Cleared first so that choices from a step shown earlier don't carry over.
		selected.clear();
		if (conf != null) {
			for (IndexClassReleaseConf icConf : conf.getIndexClassConfs().values()) {
				Set<ReleaseConfiguration> releases = new LinkedHashSet<>();
				for (ExportStepReleaseConfiguration stepConf : icConf.getStepConfs()) {
					releases.add(stepConf.getReleaseConfiguration());
				}
				selected.put(icConf.getIndexClass(), releases);
			}
		}
		List<IndexClass> classes = new ArrayList<>(nativeJob.getAllIndexClasses());
		IndexingStepConfigurationPanel.sortIndexClassesByTypeAndName(classes);
		lstClasses.setListData(classes.toArray(new IndexClass[0]));
		// Selecting the first class fires the selection listener, which fills the table.
		if (!classes.isEmpty()) {
			lstClasses.setSelectedIndex(0);
		}
	}

	private void showReleases(IndexClass ic) {
		// With no class selected, the table is empty.
		shown = ic != null ? ic.getNonDeletedReleaseConfigurations() : new ArrayList<>();
		model.fireTableDataChanged();
	}

	@Override
	public boolean isPanelValid() {
		return true;
	}

	@Override
	public void saveStepConfiguration(Step step) {
		StepImpl stepImpl = (StepImpl) step;
		ExportStepConfiguration conf = (ExportStepConfiguration) stepImpl.getConfiguration();
		// A step without a configuration gets a new one attached before anything is written.
		if (conf == null) {
			conf = new ExportStepConfiguration();
			stepImpl.setConfiguration(conf);
		}
		for (Map.Entry<IndexClass, Set<ReleaseConfiguration>> entry : selected.entrySet()) {
			// Classes that are missing from selected keep their stored configuration unchanged.
			IndexClassReleaseConf icConf = conf.getIndexClassReleaseConf(entry.getKey());
			if (icConf == null) {
				// A class with no stored entry and nothing checked adds no entry.
				if (entry.getValue().isEmpty()) {
					continue;
				}
				icConf = new IndexClassReleaseConf(entry.getKey());
				conf.addIndexClassReleaseConf(icConf);
			}
			// An existing entry is rebuilt from the checked set, so unchecking every release
			// leaves the entry empty instead of removing it.
			icConf.clearStepConfs();
			for (ReleaseConfiguration release : entry.getValue()) {
				icConf.addStepConf(new ExportStepReleaseConfiguration(release));
			}
		}
	}

	private class ReleasesModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return shown.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return AdminTexts.text(ExportStepConfigurationPanel.this, column == 0 ? "Run" : "Release configuration");
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Boolean makes JTable render and edit column 0 as a checkbox.
			return column == 0 ? Boolean.class : String.class;
		}

		private Set<ReleaseConfiguration> current() {
			// Creates an empty set the first time a class is shown. That is why
			// saveStepConfiguration skips empty sets for classes that have no entry.
			return selected.computeIfAbsent(lstClasses.getSelectedValue(), ic -> new LinkedHashSet<>());
		}

		@Override
		public Object getValueAt(int row, int column) {
			ReleaseConfiguration release = shown.get(row);
			return column == 0 ? current().contains(release) : release.getName();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (Boolean.TRUE.equals(value)) {
				current().add(shown.get(row));
			}
			else {
				current().remove(shown.get(row));
			}
			fireTableCellUpdated(row, column);
		}
	}
}
