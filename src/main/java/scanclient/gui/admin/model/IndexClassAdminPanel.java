/*
 * Lists folder or document classes in a table of name and the jobs using each class, and edits
 * them in a modal index class dialog. Subclasses hand over the list to show through the
 * three-argument initData and create new classes themselves: the base new action is routed to
 * indexClassNewActionPerformed, and createEntity returns null.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;

import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.IndexClass;

import daltetec.util.ObservableList;

/**
 * The folder or document classes of the setup data; subclasses create new classes. Subclasses
 * extend the raw type, so that lists of their kind of class can be selected.
 */
public abstract class IndexClassAdminPanel<T extends IndexClass> extends EntityTableAdminPanel<T> {
	/**
	 * Replaced by the list given to the three-argument initData and empty until then.
	 */
	protected ObservableList<T> indexClasses = new ObservableList<>();

	protected IndexClassAdminPanel() {
		super("New", "Name", "Used by jobs");
		tblPnl.setName(getTableHeaderPreferenceKey());
	}

	/** @return the key the column setup of the table is stored under */
	protected abstract String getTableHeaderPreferenceKey();

	protected abstract void indexClassNewActionPerformed(ActionEvent evt);

	@Override
	public abstract void initData(ObservableJobSetupData allData, GlobalEntitySelectionCallback callback);

	@SuppressWarnings("unchecked")
	protected void initData(ObservableJobSetupData allData, ObservableList classes, GlobalEntitySelectionCallback callback) {
		// Assigned before the base initialization, so getEntityList already returns these classes
		// while that initialization runs.
		indexClasses = classes;
		super.initData(allData, callback);
	}

	@Override
	protected ObservableList<T> getEntityList(ObservableJobSetupData data) {
		return indexClasses;
	}

	@Override
	protected Object getValueAt(T ic, int column) {
		// Column 1 shows whatever getJobsUsingIndexClass returns for the class.
		return column == 0 ? ic.getName() : allData.getJobsUsingIndexClass(ic);
	}

	@Override
	protected void newActionPerformed() {
		indexClassNewActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "new"));
	}

	@Override
	protected T createEntity() {
		return null;
	}

	@Override
	protected boolean editEntity(T ic, boolean newObject) {
		IndexClassEditDialog dlg = new IndexClassEditDialog(getWindow(), true, allData, newObject, true, null);
		dlg.setIndexClass(ic, newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return dlg.OK;
	}

	@Override
	protected String getUsage(T ic) {
		// The jobs using the class serve as the usage text. The result is null when no job has the
		// class assigned.
		return allData.isIndexClassAssignedToAnyJob(ic) ? allData.getJobsUsingIndexClass(ic) : null;
	}
}
