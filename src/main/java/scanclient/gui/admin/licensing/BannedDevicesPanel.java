/*
 * Shows the server's banned named-license entries in a filterable, sortable table and lets the
 * user remove the selected entries or all visible ones. initialize builds a chain of models: a
 * NamedLicensesTableModel, wrapped by the quick filter field's display model, then by a
 * SortableTableModel. Because of this chain, a table row must be mapped back to a model row before
 * an entry is read. setBannedLicenses loads the entries and refreshes the button states and the
 * status label. Both delete handlers ask for confirmation, send names through the server
 * connection from AppConfig, and reload the table from the result.
 */
package scanclient.gui.admin.licensing;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import scanclient.AppConfig;

import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.licensing.NamedLicenseEntry;

public class BannedDevicesPanel extends PanelEx
{

    /** Creates new form BannedDevicesPanel */
    public BannedDevicesPanel() {

        initComponents();

        SwingUtils.prepareJTable(bannedTable);
        // Kept in a field so setBannedLicenses can clear the selection after each reload; clearing
        // it fires the selection listener registered below.
        bannedSelectionModel = new DefaultListSelectionModel();
        bannedTable.setSelectionModel(bannedSelectionModel);
        bannedTable.getTableHeader().setReorderingAllowed(true);

        // The hint text is string-table entry 5, passed through getTransMsg.
        bannedFilterField.setHintText(getTransMsg(strings[5]));

        // Every selection change re-evaluates the delete-selected button and the status text.
        bannedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                bannedSelectionChanged();
            }
        });

        // Registered on the model the table holds at this point; a change to that model refreshes
        // the button and the status text in the same way as a selection change.
        bannedTable.getModel().addTableModelListener(new TableModelListener()
        {
            @Override            public void tableChanged(TableModelEvent e)
            {
                bannedSelectionChanged();
            }
        });
    }

    /**
     * Must run before setBannedLicenses or either delete handler, since they dereference
     * bannedModel, which is assigned only here; the argument goes straight to
     * NamedLicensesTableModel along with false.
     */
    public void initialize(int jsonFormatValue)
    {
        bannedModel = new NamedLicensesTableModel(false, jsonFormatValue);

        bannedFilterField.setTableModel(bannedModel);
        // The table shows the filter field's output wrapped for sorting, so a table row index can
        // differ from the bannedModel index it stands for.
        bannedTable.setModel(new SortableTableModel(bannedFilterField.getDisplayTableModel()));
    }
    
    public void setBannedLicenses(List<NamedLicenseEntry> licenses)
    {
        bannedModel.setEntries(licenses);
        // Clearing drops indices from the previous list, which could otherwise point at different
        // entries in the new one.
        bannedSelectionModel.clearSelection();
        
        // Uses the unfiltered model count, so delete-all stays enabled even when the filter hides
        // every row; an empty list disables it.
        cmdDeleteAllBanned.setEnabled(bannedModel.getRowCount() > 0);
        // Called directly so the label reflects the new counts whatever the listeners did.
        bannedSelectionChanged();
    }

    private void bannedSelectionChanged()
    {
        // Counts come from the table, so they cover only rows the filter leaves visible. For
        // example, with 3 selected out of 10 shown, entry 4 is translated with 3 and 10; with none
        // selected, entry 14 gets only the row count.
        int selectionCount = bannedTable.getSelectedRows().length;
        cmdDeleteSelectedBanned.setEnabled(selectionCount > 0);

        if (selectionCount > 0)
            bannedStatusLbl.setText(getTransMsg(strings[4], selectionCount, bannedTable.getRowCount()));
        else
            bannedStatusLbl.setText(getTransMsg(strings[14], bannedTable.getRowCount()));
    }

    @Override
    protected String getTransSectionName()
    {
        return strings[7];
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel6 = new javax.swing.JPanel();
        jToolBar2 = new javax.swing.JToolBar();
        cmdDeleteSelectedBanned = new javax.swing.JButton();
        cmdDeleteAllBanned = new javax.swing.JButton();
        bannedFilterField = new daltetec.gui.utils.LocalizedQuickTableFilterField();
        jScrollPane2 = new javax.swing.JScrollPane();
        // An anonymous SortableTable subclass hands each tooltip request, and its placement, to
        // SwingUtils with the table and the mouse event.
        bannedTable = new SortableTable()
        {
            public String getToolTipText(MouseEvent event)
            {
              return SwingUtils.getTableCellToolTip(this, event);
            }

            public Point getToolTipLocation(MouseEvent event)
            {
              return SwingUtils.getTableCellToolTipLocation(this, event);
            }
        };
        jPanel7 = new javax.swing.JPanel();
        bannedStatusLbl = new javax.swing.JLabel();

        jPanel6.setName(strings[15]); // NOI18N
        jPanel6.setOpaque(false);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);
        jToolBar2.setName(strings[17]); // NOI18N
        jToolBar2.setOpaque(false);

        // The icon is a class-path resource named by entry 11, resolved relative to this class.
        cmdDeleteSelectedBanned.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[11]))); // NOI18N
        cmdDeleteSelectedBanned.setToolTipText(strings[9]); // NOI18N
        cmdDeleteSelectedBanned.setDefaultCapable(false);
        cmdDeleteSelectedBanned.setName(strings[18]); // NOI18N
        cmdDeleteSelectedBanned.setOpaque(false);
        cmdDeleteSelectedBanned.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteSelectedBannedActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdDeleteSelectedBanned);

        cmdDeleteAllBanned.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[22]))); // NOI18N
        cmdDeleteAllBanned.setToolTipText(strings[1]); // NOI18N
        cmdDeleteAllBanned.setName(strings[8]); // NOI18N
        cmdDeleteAllBanned.setOpaque(false);
        cmdDeleteAllBanned.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteAllBannedActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdDeleteAllBanned);

        bannedFilterField.setName(strings[0]); // NOI18N

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(bannedFilterField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jToolBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(bannedFilterField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        jScrollPane2.setName(strings[23]); // NOI18N
        jScrollPane2.setOpaque(false);

        bannedTable.setName(strings[10]); // NOI18N
        bannedTable.setOpaque(false);
        jScrollPane2.setViewportView(bannedTable);

        jPanel7.setName(strings[21]); // NOI18N
        jPanel7.setOpaque(false);

        bannedStatusLbl.setText(strings[6]); // NOI18N
        bannedStatusLbl.setName(strings[2]); // NOI18N

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(bannedStatusLbl)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(bannedStatusLbl)
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the scroll pane prefers 380 pixels and can grow without limit; the filter
        // row and the status row stretch to the same width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, only the scroll pane prefers 227 pixels and grows; the filter row and the
        // status row stay at their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cmdDeleteSelectedBannedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdDeleteSelectedBannedActionPerformed
    {//GEN-HEADEREND:event_cmdDeleteSelectedBannedActionPerformed

        // These are view rows, counted after filtering and sorting.
        final int [] selectedRows = bannedTable.getSelectedRows();
        if (selectedRows.length > 0)
        {
            int doit = JOptionPane.showConfirmDialog(
                this,
                getTransMsg(strings[20]),
                getTransMsg(strings[13]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

            if (doit == JOptionPane.YES_OPTION)
            {
                // Names are collected before the server call because setBannedLicenses replaces
                // the model's entries with the returned list. For example, with no sort and a
                // filter showing model rows 2 and 5, selected view row 1 resolves to model row 5.
                List<String> namesToDelete = new ArrayList<String>(selectedRows.length);
                for(int selectedRow : selectedRows)
                {
                    int actualRow = TableModelWrapperUtils.getActualRowAt(bannedTable.getModel(), selectedRow);
                    namesToDelete.add(bannedModel.getEntryAt(actualRow).getName());
                }

                try
                {
                    // The list the server returns becomes the new content, so the table shows the
                    // server's state after removal, not a local edit.
                    setBannedLicenses(AppConfig.getServerConnection().removeNamesFromBanned(namesToDelete));
                }
                catch (Exception ex)
                {
                    // If the call throws, setBannedLicenses is skipped, so the table keeps its old
                    // entries, and the error is reported with translated entry 12.
                    ErrorHandler.handleError(this, getTransMsg(strings[12]), ex);
                }
            }
        }
    }//GEN-LAST:event_cmdDeleteSelectedBannedActionPerformed

    private void cmdDeleteAllBannedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdDeleteAllBannedActionPerformed
    {//GEN-HEADEREND:event_cmdDeleteAllBannedActionPerformed

        int doit = JOptionPane.showConfirmDialog(
            this,
            getTransMsg(strings[16]),
            getTransMsg(strings[19]),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE);

        if (doit == JOptionPane.YES_OPTION)
        {
            // Stays null when every entry is visible, which selects the single clear-all server
            // call below.
            List<String> namesToDelete = null;

            // when a filter hides rows, only the visible entries are removed
            int rowCount;
            // For example, with 10 entries in the model and 4 shown, only those 4 names are sent;
            // if the filter shows none, rowCount is 0 and an empty list is sent.
            if ((rowCount = bannedTable.getRowCount()) != bannedModel.getRowCount())
            {
                namesToDelete = new ArrayList<String>(rowCount);
                for(int i = 0; i < rowCount; i++)
                {
                    int actualRow = TableModelWrapperUtils.getActualRowAt(bannedTable.getModel(), i);
                    namesToDelete.add(bannedModel.getEntryAt(actualRow).getName());
                }
            }

            try
            {
                if (namesToDelete == null)
                {
                    // This call returns no list, so the table is emptied locally, and only after
                    // the call succeeds.
                    AppConfig.getServerConnection().removeAllNamesFromBanned();
                    setBannedLicenses(new ArrayList<NamedLicenseEntry>());
                }
                else
                {
                    setBannedLicenses(AppConfig.getServerConnection().removeNamesFromBanned(namesToDelete));
                }
            }
            catch (Exception ex)
            {
                // As with deleting the selection, a failure leaves the table unchanged; entry 3 is
                // the translated message.
                ErrorHandler.handleError(this, getTransMsg(strings[3]), ex);
            }
        }
    }//GEN-LAST:event_cmdDeleteAllBannedActionPerformed


    /**
     * The unwrapped entry model; indices from bannedTable must be converted before they index it.
     * It is null until initialize runs.
     */
    private NamedLicensesTableModel bannedModel;
    private ListSelectionModel bannedSelectionModel;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private daltetec.gui.utils.LocalizedQuickTableFilterField bannedFilterField;
    private javax.swing.JLabel bannedStatusLbl;
    private com.jidesoft.grid.SortableTable bannedTable;
    private javax.swing.JButton cmdDeleteAllBanned;
    private javax.swing.JButton cmdDeleteSelectedBanned;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar jToolBar2;
    // End of variables declaration//GEN-END:variables


	private static final String[] strings;

	// Unpacks the encoded string table: two packed sources, each a sequence of
	// length-prefixed chunks decoded with its own key.
	static {
		// Sized for 24 entries; the highest index the panel reads is 23.
		String[] decoded = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first chunk; each later length is read from the char that follows the
		// previous chunk.
		int chunkLength = '\u0011';
		int pos = -1;
		int key = 124;
		boolean secondPass = false;
		while (true) {
			// pos starts at -1 and is incremented before each read, which steps past the length
			// char. For example, a first chunk of length 17 covers positions 0 to 16, the next
			// length sits at 17, and the next chunk starts at 18.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			decoded[count++] = decode(chunk, key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// The loop ends once the second source is used up; after the first source it switches
			// to the second, with its own first length and key.
			if (secondPass)
				break;
			secondPass = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '*';
			pos = -1;
			key = 51;
		}
		strings = decoded;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask cycles through seven values by position
	 * modulo 7, so applying the same key twice restores the input. The result is interned, so
	 * equal entries share one instance.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
