/*
 * Shows one list of the setup data in a table and offers new, edit and delete through a toolbar
 * button and a popup menu. initData binds the table to the list the subclass picks and registers
 * the panel's listener on it, and closePanel removes that listener. Until initData runs, an empty
 * list is shown. Subclasses supply the list, the columns, a factory for new entities and the edit
 * dialog. They can also supply a usage check that blocks deletion.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import scanclient.AppConfig;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.ObservableJobSetupData;

import daltetec.gui.components.GroupTablePanel;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.util.ObservableList;

/**
 * Table of one kind of global setup entity with the actions new, edit (where the entity has an
 * editor) and delete. Subclasses name the list, the columns and the dialog that edits an entity.
 */
public abstract class EntityTableAdminPanel<T extends AbstractUuidEntity> extends AbstractGlobalEntityAdminPanel<T> {
	protected final GroupTablePanel tblPnl = new GroupTablePanel();
	private final JPopupMenu popup = new JPopupMenu();
	private final JButton cmdNew = new JButton();
	private final JMenuItem mnuEdit;
	private final JMenuItem mnuDelete;
	private final String[] columnTexts;
	protected ObservableList<T> entities = new ObservableList<>();
	private final Model model = new Model();

	protected EntityTableAdminPanel(String newText, String... columnTexts) {
		// Called from the constructor before subclass fields are initialized, so implementations
		// must not depend on them. The same holds for hasEditor and getEditAction, which are also
		// called below.
		String tableName = getTableName();
		this.columnTexts = columnTexts;
		setLayout(new BorderLayout());
		add(tblPnl, BorderLayout.CENTER);
		init(tableName, null);
		tblPnl.setModel(model);
		// A null text leaves out both the New button and the popup entry.
		if (newText != null) {
			cmdNew.setText(newText);
			cmdNew.setName(tableName + "New");
			cmdNew.addActionListener(e -> newActionPerformed());
			tblPnl.prepareToolbarButton(cmdNew);
			tblPnl.addToolBarButton(cmdNew);
			popup.add(new AbstractAction(newText) {
				@Override
				public void actionPerformed(ActionEvent e) {
					newActionPerformed();
				}
			});
		}
		if (hasEditor()) {
			mnuEdit = popup.add(getEditAction());
			mnuEdit.setText(AdminTexts.text(this, "Edit..."));
		}
		else {
			mnuEdit = null;
		}
		// Delete is always offered, even when the entity has no editor.
		mnuDelete = popup.add(getDeleteAction());
		mnuDelete.setText(getDeleteText());
		translate();
	}

	/** @return the name of the table (its column setup is stored under it) */
	protected abstract String getTableName();

	/** @return the list of the setup data this panel shows */
	protected abstract ObservableList<T> getEntityList(ObservableJobSetupData data);

	protected abstract Object getValueAt(T entity, int column);

	/** @return a new entity to be edited, or null (only asked when the panel was given a text for "new") */
	protected abstract T createEntity();

	/** Shows the dialog that edits the entity; @return true if it was saved */
	protected abstract boolean editEntity(T entity, boolean newObject);

	/** @return false if the entity has no editor (no Edit is offered then) */
	protected boolean hasEditor() {
		return true;
	}

	/** @return the text of the delete action */
	protected String getDeleteText() {
		return AdminTexts.text(this, "Delete");
	}

	/** @return a text naming what uses the entity (it can't be deleted then), or null */
	protected String getUsage(T entity) {
		return null;
	}

	/** @return the list itself if it is observable, else an observable copy */
	@SuppressWarnings("unchecked")
	protected static <E> ObservableList<E> observable(List<E> list) {
		// An observable list is returned as it is, so changes made through the result also change
		// the argument.
		return list instanceof ObservableList ? (ObservableList<E>) list : new ObservableList<>(list);
	}

	protected Window getWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	@Override
	public void initData(ObservableJobSetupData allData, GlobalEntitySelectionCallback selectionCallback) {
		super.initData(allData, selectionCallback);
		// entities becomes the list the subclass returns, and the add and remove calls below act
		// on it directly.
		entities = getEntityList(allData);
		entities.addListDataListener(listener);
		model.fireTableDataChanged();
		setStatusLabel();
	}

	@Override
	protected GroupTablePanel getGroupTablePanel() {
		return tblPnl;
	}

	@Override
	protected JPopupMenu getPopupMenu() {
		return popup;
	}

	@Override
	protected AbstractGlobalEntityTableModel<T> getTableModel() {
		return model;
	}

	@Override
	protected Action getEditAction() {
		if (editAction == null && hasEditor()) {
			editAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					editActionPerformed();
				}
			};
		}
		return editAction;
	}

	@Override
	protected Action getDeleteAction() {
		if (deleteAction == null) {
			deleteAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteActionPerformed();
				}
			};
		}
		return deleteAction;
	}

	@Override
	public void doPopup(MouseEvent e) {
		int selCount = tblPnl.getSelectedIndexes().size();
		// Edit needs exactly one selected row, and delete needs at least one.
		if (mnuEdit != null) {
			mnuEdit.setEnabled(selCount == 1);
		}
		mnuDelete.setEnabled(selCount > 0);
		SwingUtils.showPopup(popup, e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void closePanel() {
		if (listener != null) {
			entities.removeListDataListener(listener);
		}
	}

	protected void newActionPerformed() {
		T entity = createEntity();
		// The entity is added only when the dialog reports it saved; a cancelled dialog or a null
		// from createEntity adds nothing.
		if (entity != null && editEntity(entity, true)) {
			entities.add(entity);
		}
	}

	protected void editActionPerformed() {
		List<T> selected = getSelectedEntities();
		if (selected.size() != 1) {
			return;
		}
		T entity = selected.get(0);
		if (editEntity(entity, false)) {
			int index = entities.indexOf(entity);
			// Fires a change for the edited row so the table updates it, then tells the setup data
			// which entity changed.
			entities.fireContentsChanged(this, index, index);
			allData.entitiesChanged(this, Arrays.asList(entity));
		}
	}

	protected void deleteActionPerformed() {
		List<T> selected = getSelectedEntities();
		if (selected.isEmpty()) {
			return;
		}
		// If any selected entity is in use, the whole delete stops before the question is asked,
		// so nothing is deleted.
		for (T entity : selected) {
			String usage = getUsage(entity);
			if (usage != null) {
				JOptionPane.showMessageDialog(this, AdminTexts.text(this, "''{0}'' is used by {1} and can not be deleted.", entity, usage));
				return;
			}
		}
		String msg = selected.size() == 1 ? AdminTexts.text(this, "Delete ''{0}''?", selected.get(0))
				: AdminTexts.text(this, "Delete the {0} selected entries?", selected.size());
		if (JOptionPane.showConfirmDialog(this, msg, AdminTexts.text(this, "Delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// With a server, the entities are deleted there first. If that fails, the error is shown
		// and the local list stays as it was. Without a server, only the local list changes.
		if (AppConfig.isServerAvailable()) {
			try {
				setCursor(AppConfig.waitCursor);
				AppConfig.getServerConnection().deleteEntities(selected);
			}
			catch (Exception e) {
				ErrorHandler.handleError(this, AdminTexts.text(this, "Deleting failed"), e);
				return;
			}
			finally {
				setCursor(AppConfig.defaultCursor);
			}
		}
		entities.removeAll(new ArrayList<>(selected));
	}

	private class Model extends AbstractGlobalEntityTableModel<T> {
		private final List<String> columns = new ArrayList<>();

		/**
		 * Translates the column texts. Until this runs, getColumnName falls back to the raw texts.
		 */
		@Override
		public void loadColumnNames() {
			columns.clear();
			for (String text : columnTexts) {
				columns.add(AdminTexts.text(EntityTableAdminPanel.this, text));
			}
		}

		@Override
		public int getRowCount() {
			// Rows map one to one onto the current entities list, so row i is entities.get(i).
			return entities.size();
		}

		@Override
		public int getColumnCount() {
			return columnTexts.length;
		}

		@Override
		public String getColumnName(int column) {
			return column < columns.size() ? columns.get(column) : columnTexts[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			return EntityTableAdminPanel.this.getValueAt(getEntityAt(row), column);
		}

		@Override
		public T getEntityAt(int row) {
			return entities.get(row);
		}

		@Override
		public List<T> getAllEntities() {
			return entities;
		}
	}
}
