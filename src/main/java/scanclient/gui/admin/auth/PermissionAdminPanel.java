/*
 * Read-only one-column table of the permissions in the auth data. initData copies authData.perms
 * into the panel's own list and fires a data change. The anonymous table model reads only that
 * copy, so later changes to authData.perms show only after initData is called again.
 */
package scanclient.gui.admin.auth;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.auth.ObservableAuthData;
import scanclient.model.auth.perm.Permission;

import daltetec.gui.components.PanelEx;

/**
 * The permissions the groups can be given (read only; they are assigned in the group dialog).
 */
public class PermissionAdminPanel extends PanelEx {
	private final List<Permission> permissions = new ArrayList<>();
	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return permissions.size();
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int column) {
			// Every column gets the same header; there is only one column.
			return AdminTexts.text(PermissionAdminPanel.this, "Permission");
		}

		@Override
		public Object getValueAt(int row, int column) {
			Permission permission = permissions.get(row);
			// A permission without a description is shown by its toString.
			return permission.getDescription() != null ? permission.getDescription() : permission.toString();
		}
	};

	public PermissionAdminPanel() {
		super(new BorderLayout());
		JTable table = new JTable(model);
		table.setName("tblPermissions");
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void initData(ObservableAuthData authData) {
		permissions.clear();
		permissions.addAll(authData.perms);
		model.fireTableDataChanged();
	}
}
