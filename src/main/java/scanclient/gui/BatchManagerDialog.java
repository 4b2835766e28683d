/*
 * Shows the server's batch list for the current filter in a sortable single-selection table and
 * offers actions on the selected batch: details, a change of workflow step and error details.
 * Every filter change, and every action that reports success, reloads the whole list through
 * refresh, which replaces the model's rows. View row indexes are always converted to model indexes
 * before rows are read, because the auto row sorter can reorder the view.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import com.miriria.workflow.Process.StepState;

import daltetec.filter.BatchInfoFilter;
import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;
import scanclient.AppConfig;
import scanclient.comm.BatchInfo;
import scanclient.model.auth.perm.BatchManagerChangeModePermission;
import scanclient.gui.utils.Texts;

/**
 * Lists the batches on the server that a batch filter lets through, with
 * their job, state and step; shows the details of a batch on double click.
 */
public class BatchManagerDialog extends DialogEx {

	private static final Logger logger = Logger.getLogger(BatchManagerDialog.class);

	/** Where a node (folder/document) of a forked batch stands in its batch (indexes from 0, -1: none). */
	public static class NodeIndex {
		/**
		 * Negative values mean no folder or no document; getAsTranslatedString leaves such a part
		 * out.
		 */
		private final int folderIndex;
		private final int documentIndex;

		public NodeIndex(int folderIndex, int documentIndex) {
			this.folderIndex = folderIndex;
			this.documentIndex = documentIndex;
		}

		public int getFolderIndex() {
			return folderIndex;
		}

		public int getDocumentIndex() {
			return documentIndex;
		}

		/** E.g. "Folder 2 / Document 1" in the user's language (numbers from 1). */
		public String getAsTranslatedString() {
			StringBuilder sb = new StringBuilder();
			if (folderIndex >= 0) {
				// Shown numbers start at 1, e.g. folderIndex 1 and documentIndex 0 give the
				// folderN text with 2, then " / ", then documentN with 1; both negative give an
				// empty string.
				sb.append(Texts.get("folderN", "BatchManagerDialog", folderIndex + 1));
			}
			if (documentIndex >= 0) {
				if (sb.length() > 0) {
					sb.append(" / ");
				}
				sb.append(Texts.get("documentN", "BatchManagerDialog", documentIndex + 1));
			}
			return sb.toString();
		}
	}

	/**
	 * Column keys in table order; getValueAt maps the same positions by index and shows the
	 * creation date for any column from 6 on, so the two must change together.
	 */
	private static final String[] COLUMNS = { "batchName", "jobName", "status", "step", "pages", "createdBy",
			"created" };

	private final BatchTableModel model = new BatchTableModel();
	private final JTable tblBatches = new JTable(model);
	/**
	 * Null means no filter; it goes to the batch service as is.
	 */
	private BatchInfoFilter filter;

	public BatchManagerDialog(Window parent, boolean modal) {
		super(parent, modal);
		setTitle(Texts.get("title", "BatchManagerDialog"));
		tblBatches.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The auto sorter makes view order and model order differ, hence convertRowIndexToModel
		// wherever a row is read.
		tblBatches.setAutoCreateRowSorter(true);
		tblBatches.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					showSelectedInfo();
				}
			}
		});
		JButton cmdFilter = new JButton(Texts.get("filter", "BatchManagerDialog"));
		JButton cmdRefresh = new JButton(Texts.get("refresh", "BatchManagerDialog"));
		JButton cmdInfo = new JButton(Texts.get("info", "BatchManagerDialog"));
		JButton cmdChangeStep = new JButton(Texts.get("changeStep", "BatchManagerDialog"));
		JButton cmdErrorDetail = new JButton(Texts.get("errorDetail", "BatchManagerDialog"));
		JButton cmdClose = new JButton(Texts.get("close", "BatchManagerDialog"));
		cmdFilter.addActionListener(e -> editFilter());
		cmdRefresh.addActionListener(e -> refresh());
		cmdInfo.addActionListener(e -> showSelectedInfo());
		cmdChangeStep.addActionListener(e -> changeStepOfSelected());
		cmdErrorDetail.addActionListener(e -> showSelectedError());
		cmdClose.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdFilter);
		buttons.add(cmdRefresh);
		buttons.add(cmdInfo);
		buttons.add(cmdChangeStep);
		buttons.add(cmdErrorDetail);
		buttons.add(cmdClose);
		getContentPane().setLayout(new BorderLayout(4, 4));
		getContentPane().add(new JScrollPane(tblBatches), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(820, 480);
	}

	/** Shows the batches the filter lets through (null: all). */
	public void setFilter(BatchInfoFilter filter) {
		this.filter = filter;
		refresh();
	}

	/** Reads the batch list from the server again. */
	public void refresh() {
		try {
			// A null answer shows as an empty list; on any exception the old rows stay, and the
			// error is logged and shown.
			List<BatchInfo> infos = AppConfig.getBatchService().getBatchInfos(filter);
			model.setRows(infos == null ? new ArrayList<BatchInfo>() : infos);
		} catch (Exception e) {
			logger.error("batch list could not be read", e);
			ErrorHandler.handleError(this, Texts.get("loadFailed", "BatchManagerDialog"), e);
		}
	}

	private void editFilter() {
		BatchFilterDialog dlg = new BatchFilterDialog(this, true);
		dlg.setBatchInfoFilter(filter, BatchInfoFilter.Type.BATCH_MANAGER);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// The filter is taken from the dialog and the list reloaded however the dialog was closed;
		// no OK check is made here.
		setFilter(dlg.getBatchInfoFilter(BatchInfoFilter.Type.BATCH_MANAGER));
	}

	private void showSelectedInfo() {
		int row = tblBatches.getSelectedRow();
		if (row < 0) {
			return;
		}
		BatchInfo info = model.rows.get(tblBatches.convertRowIndexToModel(row));
		// Reloads only when the info dialog returns true.
		if (BatchInfoDialog.showBatchInfoDialog(this, info.id, info.nodeType)) {
			refresh();
		}
	}

	private BatchInfo getSelectedBatch() {
		int row = tblBatches.getSelectedRow();
		return row < 0 ? null : model.rows.get(tblBatches.convertRowIndexToModel(row));
	}

	/** Moves the selected batch to another step of its workflow, if the user may change its mode. */
	void changeStepOfSelected() {
		BatchInfo info = getSelectedBatch();
		// Silently does nothing when nothing is selected, when the batch is locked or finished, or
		// when the user lacks the change-mode permission for the batch's job instance.
		if (info == null || info.isLocked() || info.isFinished() || !AppConfig.getAuthorization()
				.hasAccessToBatchManagerActionForJob(BatchManagerChangeModePermission.INSTANCE, info.getJobInstanceId())) {
			return;
		}
		BatchChangeStepDialog dlg = new BatchChangeStepDialog(this, true);
		try {
			// If loading the batch into the dialog fails, the dialog is disposed and the action
			// ends.
			dlg.setBatches(Collections.singleton(info));
		} catch (Exception e) {
			// setBatches has shown the error already
			dlg.dispose();
			return;
		}
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// Reloads only when the dialog ended with OK.
		if (dlg.OK) {
			refresh();
		}
	}

	/** Shows why the selected batch stopped in its step (a batch in the error state). */
	void showSelectedError() {
		BatchInfo info = getSelectedBatch();
		// Only batches whose step state is ERROR have details; other selections are ignored.
		if (info == null || info.getStepState() != StepState.ERROR) {
			return;
		}
		BatchErrorDetailDialog dlg = new BatchErrorDetailDialog(JOptionPane.getFrameForComponent(this), true);
		dlg.setErrorInfo(info.id, info.currentStepDisplayName, info.status, info.batchName);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/** The batches as table rows. */
	private static class BatchTableModel extends AbstractTableModel {
		/**
		 * setRows replaces this list without copying it; the dialog reads it directly for the
		 * selected row.
		 */
		private List<BatchInfo> rows = new ArrayList<BatchInfo>();

		void setRows(List<BatchInfo> rows) {
			this.rows = rows;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			// Header texts are looked up by the COLUMNS keys.
			return Texts.get(COLUMNS[column], "BatchManagerDialog");
		}

		@Override
		public Object getValueAt(int row, int column) {
			BatchInfo b = rows.get(row);
			switch (column) {
			case 0:
				return b.batchName;
			case 1:
				return b.jobName;
			case 2:
				return b.status;
			case 3:
				return b.currentStepDisplayName;
			case 4:
				return b.numPages;
			case 5:
				// The created-by column shows the user in a friendly form built from username,
				// name and email.
				return BatchInfoDialog.friendlyUser(b.createUserUsername, b.createUserName, b.createUserEmail, false);
			default:
				return b.created;
			}
		}
	}
}
