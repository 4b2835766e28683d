/*
 * Displays NamedLicenseEntry records in a sortable, filterable table and lets the user release the
 * selected rows or all rows through AppConfig's server connection. setLicenses loads entries into
 * a NamedLicensesTableModel, which is wrapped first by the filter field's display model and then
 * by a SortableTableModel, so each row index the table reports is mapped back through
 * TableModelWrapperUtils before it reaches the entries model. Both delete actions first find rows
 * whose entries are younger than minLeaseHours. If any exist, the action deletes nothing and
 * leaves only the deletable rows selected; otherwise it asks for confirmation, calls the server
 * and reloads the table from the reply. initialize must run before setLicenses or either action,
 * because they use the model that initialize creates. Texts and component names come from a static
 * string table built when the class loads.
 */
package scanclient.gui.admin.licensing;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import scanclient.AppConfig;

import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.LocalizedQuickTableFilterField;
import daltetec.gui.utils.SwingUtils;
import daltetec.licensing.NamedLicenseEntry;
import daltetec.util.Throwing;

public class MobileLicensesPanel extends PanelEx {

    /**
     * Unwrapped source model; created only in initialize, so it stays null until then.
     */
    private NamedLicensesTableModel entriesModel;
    /**
     * Kept as a field so the delete actions can rebuild the selection directly, clearing it and
     * adding intervals inside one adjusting batch.
     */
    private ListSelectionModel entriesSelectionModel;
    /**
     * Minimum age, in hours, before an entry may be deleted; getNotDeletableIndexes converts it to
     * milliseconds.
     */
    private int minLeaseHours;
    /**
     * Used only as the last argument of the status text.
     */
    private int maxEntries;
    /**
     * Optional callback that runs after a successful delete when the dialog's checkbox was ticked;
     * stays null unless it is set.
     */
    private Throwing.Specific.Runnable<Exception> refreshBannedLicensesListener = null;
    private JButton cmdDeleteAllEntries;
    private JButton cmdDeleteSelectedEntries;
    private LocalizedQuickTableFilterField entriesFilterField;
    private JLabel entriesLegendLbl;
    private JLabel entriesStatusLbl;
    private SortableTable entriesTable;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;

    public MobileLicensesPanel() {
        initComponents();
        SwingUtils.prepareJTable(entriesTable);
        // Installs a fresh selection model and keeps the same instance in the field, so the table
        // and the correction code share one model.
        this.entriesSelectionModel = new DefaultListSelectionModel();
        this.entriesTable.setSelectionModel(this.entriesSelectionModel);
        this.entriesTable.getTableHeader().setReorderingAllowed(true);
        this.entriesFilterField.setHintText(getTransMsg(lookupStrings[7]));
        entriesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped, so the batched reselection in the delete actions
                // updates the status only once, when setValueIsAdjusting(false) fires.
                if (!e.getValueIsAdjusting()) {
                    entriesSelectionChanged();
                }
            }
        });
        // Registered on the model the table holds at construction; setLicenses also calls
        // entriesSelectionChanged itself after loading data.
        entriesTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                entriesSelectionChanged();
            }
        });
    }

    public void initialize(int minLeaseHours, int maxEntries) {
        this.minLeaseHours = minLeaseHours;
        this.maxEntries = maxEntries;
        // Builds the wrapper chain: entries model, then the filter field's display model, then a
        // SortableTableModel that the table shows.
        entriesModel = new NamedLicensesTableModel(true, minLeaseHours);
        entriesFilterField.setTableModel(entriesModel);
        entriesTable.setModel(new SortableTableModel(entriesFilterField.getDisplayTableModel()));
    }

    public void setRefreshBannedLicensesListener(Throwing.Specific.Runnable refreshBannedLicensesListener) {
        this.refreshBannedLicensesListener = refreshBannedLicensesListener;
    }

    /**
     * Replaces all rows and clears the selection. The delete-all button depends on the unfiltered
     * model's row count, so it stays enabled while a filter hides every row. The status label is
     * then refreshed.
     */
    public void setLicenses(List<NamedLicenseEntry> licenses) {
        entriesModel.setEntries(licenses);
        entriesSelectionModel.clearSelection();
        cmdDeleteAllEntries.setEnabled(entriesModel.getRowCount() > 0);
        entriesSelectionChanged();
    }

    /**
     * Enables delete-selected only when rows are selected and writes the status text. With a
     * selection it reports the selected count, the visible (filtered) row count and maxEntries;
     * without one it omits the selected count.
     */
    private void entriesSelectionChanged() {
        int count = entriesTable.getSelectedRows().length;
        cmdDeleteSelectedEntries.setEnabled(count > 0);
        if (count > 0) {
            entriesStatusLbl.setText(getTransMsg(lookupStrings[35], count, entriesTable.getRowCount(), maxEntries));
        } else {
            entriesStatusLbl.setText(getTransMsg(lookupStrings[14], entriesTable.getRowCount(), maxEntries));
        }
    }

    @Override
    protected String getTransSectionName() {
        return lookupStrings[9];
    }

    /**
     * Returns the view indexes, taken from the input, whose entries are still inside the minimum
     * lease. A null input means every row the table currently shows, so filtered-out rows are
     * never checked.
     */
    private List<Integer> getNotDeletableIndexes(int[] indexes) {
        List<Integer> res = new ArrayList<>();
        long current = System.currentTimeMillis();
        if (indexes == null) {
            // The table's model is the sorted, filtered view, so this counts only the visible
            // rows.
            indexes = new int[entriesTable.getModel().getRowCount()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i;
            }
        }
        for (int i : indexes) {
            // i is a view index; getActualRowAt unwraps the sort and filter wrappers to find the
            // row in entriesModel.
            NamedLicenseEntry entry = entriesModel.getEntryAt(TableModelWrapperUtils.getActualRowAt(entriesTable.getModel(), i));
            // minLeaseHours * 60L * 60000 is hours in milliseconds, since one hour is 3,600,000
            // ms. With minLeaseHours = 24, an entry created at T is blocked until current reaches
            // T + 86,400,000; at exactly that instant the strict comparison lets it through. The
            // 60L keeps the product in long arithmetic.
            if (entry.getCreatedAt() + minLeaseHours * 60L * 60000 > current) {
                res.add(i);
            }
        }
        return res;
    }

    /**
     * Does nothing when no listener is set; any exception from the listener reaches the caller's
     * catch block, which reports it like a failed delete.
     */
    private void fireRefreshBannedLicenses() throws Exception {
        if (refreshBannedLicensesListener != null) {
            refreshBannedLicensesListener.run();
        }
    }

    private void initComponents() {
        this.jPanel1 = new JPanel();
        this.entriesFilterField = new LocalizedQuickTableFilterField();
        this.jToolBar1 = new JToolBar();
        this.cmdDeleteSelectedEntries = new JButton();
        this.cmdDeleteAllEntries = new JButton();
        this.jScrollPane1 = new JScrollPane();
        // Anonymous subclass that computes the tooltip text and its position per cell under the
        // mouse, through SwingUtils.
        this.entriesTable = new SortableTable() {

            public String getToolTipText(MouseEvent e) {
                return SwingUtils.getTableCellToolTip(this, e);
            }

            public Point getToolTipLocation(MouseEvent event) {
                return SwingUtils.getTableCellToolTipLocation(this, event);
            }
        }
        ;
        this.jPanel2 = new JPanel();
        this.entriesLegendLbl = new JLabel();
        this.entriesStatusLbl = new JLabel();
        this.jPanel1.setName(lookupStrings[18]);
        this.jPanel1.setOpaque(false);
        this.entriesFilterField.setName(lookupStrings[1]);
        this.jToolBar1.setFloatable(false);
        this.jToolBar1.setName(lookupStrings[3]);
        this.jToolBar1.setOpaque(false);
        this.cmdDeleteSelectedEntries.setIcon(new ImageIcon(getClass().getResource(lookupStrings[24])));
        this.cmdDeleteSelectedEntries.setToolTipText(lookupStrings[17]);
        this.cmdDeleteSelectedEntries.setFocusable(false);
        this.cmdDeleteSelectedEntries.setHorizontalTextPosition(SwingConstants.CENTER);
        this.cmdDeleteSelectedEntries.setName(lookupStrings[27]);
        this.cmdDeleteSelectedEntries.setOpaque(false);
        this.cmdDeleteSelectedEntries.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.cmdDeleteSelectedEntries.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdDeleteSelectedEntriesActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.cmdDeleteSelectedEntries);
        this.cmdDeleteAllEntries.setIcon(new ImageIcon(getClass().getResource(lookupStrings[2])));
        this.cmdDeleteAllEntries.setToolTipText(lookupStrings[8]);
        this.cmdDeleteAllEntries.setFocusable(false);
        this.cmdDeleteAllEntries.setHorizontalTextPosition(SwingConstants.CENTER);
        this.cmdDeleteAllEntries.setName(lookupStrings[34]);
        this.cmdDeleteAllEntries.setOpaque(false);
        this.cmdDeleteAllEntries.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.cmdDeleteAllEntries.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdDeleteAllEntriesActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.cmdDeleteAllEntries);
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // In GroupLayout, -1 is DEFAULT_SIZE and -2 is PREFERRED_SIZE: the filter field stretches
        // across the row, and the toolbar keeps its preferred width at the right.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(this.entriesFilterField, -1, -1, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jToolBar1, -2, -1, -2)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jToolBar1, GroupLayout.Alignment.TRAILING, -2, -1, -2).addComponent(this.entriesFilterField, GroupLayout.Alignment.TRAILING, -2, -1, -2));
        this.jScrollPane1.setName(lookupStrings[23]);
        this.jScrollPane1.setOpaque(false);
        this.entriesTable.setName(lookupStrings[0]);
        this.entriesTable.setOpaque(false);
        this.jScrollPane1.setViewportView(this.entriesTable);
        this.jPanel2.setName(lookupStrings[21]);
        this.jPanel2.setOpaque(false);
        this.entriesLegendLbl.setText(lookupStrings[31]);
        this.entriesLegendLbl.setName(lookupStrings[5]);
        this.entriesStatusLbl.setText(lookupStrings[12]);
        this.entriesStatusLbl.setName(lookupStrings[16]);
        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.entriesLegendLbl, -2, -1, -2).addComponent(this.entriesStatusLbl)).addContainerGap(-1, Short.MAX_VALUE)));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addComponent(this.entriesLegendLbl, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.entriesStatusLbl)));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The scroll pane has minimum width 0 and can grow without limit, while jPanel2 keeps its
        // preferred width with a flexible gap after it.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jPanel1, -1, -1, Short.MAX_VALUE).addComponent(this.jScrollPane1, -2, 0, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(this.jPanel2, -2, -1, -2).addGap(0, 0, Short.MAX_VALUE))).addContainerGap()));
        // Only the scroll pane grows vertically; its preferred height is 215, and the bars above
        // and below keep their preferred heights.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jPanel1, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jScrollPane1, -1, 215, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanel2, -2, -1, -2).addContainerGap()));
    }

    /**
     * Deletes only if every selected row is past its minimum lease. Otherwise nothing is sent:
     * blocked rows are removed from the selection and a message is shown, so the user can click
     * again.
     */
    private void cmdDeleteSelectedEntriesActionPerformed(ActionEvent evt) {
        int[] indexes = entriesTable.getSelectedRows();
        if (indexes.length <= 0) {
            return;
        }
        List<Integer> notDeletables = getNotDeletableIndexes(indexes);
        if (!notDeletables.isEmpty()) {
            // selection corection
            Set<Integer> deniedIndexes = new HashSet<>(notDeletables);
            // The loop keeps the remaining indexes in ascending order, the order getSelectedRows
            // returns them in, which the run-building loop below relies on.
            List<Integer> indexList = new ArrayList<>(indexes.length - notDeletables.size());
            for (int i : indexes) {
                if (!deniedIndexes.contains(i)) {
                    indexList.add(i);
                }
            }
            if (indexList.isEmpty()) {
                JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[26]), getTransMsg(lookupStrings[6]), JOptionPane.INFORMATION_MESSAGE);
                // Every selected row is blocked, so the selection is dropped and nothing else
                // happens.
                entriesSelectionModel.clearSelection();
                return;
            } else {
                JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[30]), getTransMsg(lookupStrings[6]), JOptionPane.INFORMATION_MESSAGE);
            }
            entriesSelectionModel.clearSelection();
            // All interval changes below form one adjusting batch, so the selection listener
            // reacts once, when it ends.
            entriesSelectionModel.setValueIsAdjusting(true);
            int start = indexList.get(0);
            int runStartIndex = 0;
            // Joins consecutive indexes into intervals. A run starting at start with list position
            // runStartIndex expects the value start + i - runStartIndex at position i. For
            // [1,2,3,6,7,9] this adds [1,3] at 6 and [6,7] at 9; the final [9,9] is added after
            // the loop.
            for (int i = 1; i < indexList.size(); i++) {
                int v = indexList.get(i);
                if (v != start + i - runStartIndex) {
                    entriesSelectionModel.addSelectionInterval(start, indexList.get(i - 1));
                    start = v;
                    runStartIndex = i;
                }
            }
            // Adds the run still open when the loop ends, which also covers a single-element list.
            if (runStartIndex <= indexList.size() - 1) {
                entriesSelectionModel.addSelectionInterval(start, indexList.get(indexList.size() - 1));
            }
            entriesSelectionModel.setValueIsAdjusting(false);
        } else {
            // The checkbox state is passed as the second argument of deallocateNamedLicenses and
            // also decides whether the refresh listener runs.
            JCheckBox chk = new JCheckBox(getTransMsg(lookupStrings[11]));
            chk.setToolTipText(getTransMsg(lookupStrings[33]));
            if (JOptionPane.showConfirmDialog(this, new Object[]{getTransMsg(lookupStrings[13]), chk}, getTransMsg(lookupStrings[29]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                // Names are collected through the wrapper chain, since the selected indexes refer
                // to the sorted, filtered view.
                String[] selectedNames = new String[indexes.length];
                for (int i = 0; i < indexes.length; i++) {
                    selectedNames[i] = entriesModel.getEntryAt(TableModelWrapperUtils.getActualRowAt(entriesTable.getModel(), indexes[i])).getName();
                }
                try {
                    // The server's reply replaces the whole table contents, and setLicenses also
                    // clears the selection.
                    List<NamedLicenseEntry> entries = AppConfig.getServerConnection().deallocateNamedLicenses(selectedNames, chk.isSelected());
                    setLicenses(entries);
                    if (chk.isSelected()) {
                        fireRefreshBannedLicenses();
                    }
                } catch (Exception ex) {
                    ErrorHandler.handleError(this, getTransMsg(lookupStrings[20]), ex);
                }
            }
        }
    }

    /**
     * Same blocking and reselection logic as the selected-rows action, applied to every visible
     * row. If any row is still inside its minimum lease, nothing is deleted; the deletable rows
     * are left selected for the delete-selected button.
     */
    private void cmdDeleteAllEntriesActionPerformed(ActionEvent evt) {
        List<Integer> notDeletables = getNotDeletableIndexes(null);
        if (!notDeletables.isEmpty()) {
            // selection corection
            Set<Integer> deniedIndexes = new HashSet<>(notDeletables);
            int rowCount = entriesTable.getRowCount();
            List<Integer> indexList = new ArrayList<>(rowCount - notDeletables.size());
            for (int i = 0; i < rowCount; i++) {
                if (!deniedIndexes.contains(i)) {
                    indexList.add(i);
                }
            }
            if (indexList.isEmpty()) {
                JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[19]), getTransMsg(lookupStrings[15]), JOptionPane.INFORMATION_MESSAGE);
                entriesSelectionModel.clearSelection();
                return;
            } else {
                JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[22]), getTransMsg(lookupStrings[6]), JOptionPane.INFORMATION_MESSAGE);
            }
            entriesSelectionModel.clearSelection();
            entriesSelectionModel.setValueIsAdjusting(true);
            int start = indexList.get(0);
            int runStartIndex = 0;
            for (int i = 1; i < indexList.size(); i++) {
                int v = indexList.get(i);
                if (v != start + i - runStartIndex) {
                    entriesSelectionModel.addSelectionInterval(start, indexList.get(i - 1));
                    start = v;
                    runStartIndex = i;
                }
            }
            if (runStartIndex <= indexList.size() - 1) {
                entriesSelectionModel.addSelectionInterval(start, indexList.get(indexList.size() - 1));
            }
            entriesSelectionModel.setValueIsAdjusting(false);
        } else {
            JCheckBox chk = new JCheckBox(getTransMsg(lookupStrings[10]));
            chk.setToolTipText(getTransMsg(lookupStrings[4]));
            if (JOptionPane.showConfirmDialog(this, new Object[]{getTransMsg(lookupStrings[32]), chk}, getTransMsg(lookupStrings[28]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                String[] selectedNames = null;
                int count = entriesTable.getRowCount();
                // If the filter hides rows, the view has fewer rows than entriesModel. In that
                // case only the visible names are released one by one instead of calling the bulk
                // call.
                boolean filtered = count != entriesModel.getRowCount();
                if (filtered) {
                    selectedNames = new String[count];
                    for (int i = 0; i < count; i++) {
                        selectedNames[i] = entriesModel.getEntryAt(TableModelWrapperUtils.getActualRowAt(entriesTable.getModel(), i)).getName();
                    }
                }
                try {
                    if (selectedNames == null) {
                        // The bulk call returns no list, so the table is cleared locally with an
                        // empty list.
                        AppConfig.getServerConnection().deallocateAllNamedLicenses(chk.isSelected());
                        setLicenses(new ArrayList<>());
                    } else {
                        List<NamedLicenseEntry> entries = AppConfig.getServerConnection().deallocateNamedLicenses(selectedNames, chk.isSelected());
                        setLicenses(entries);
                    }
                    if (chk.isSelected()) {
                        fireRefreshBannedLicenses();
                    }
                } catch (Exception ex) {
                    ErrorHandler.handleError(this, getTransMsg(lookupStrings[25]), ex);
                }
            }
        }
    }

    private static final String[] lookupStrings;

    static {
        // Holds the 36 strings; the second call continues filling at the count the first call
        // returns.
        String[] decoded = new String[36];
        int count = decodeLookupStrings("", 12, 26, decoded, 0);
        decodeLookupStrings("", 19, 125, decoded, count);
        lookupStrings = decoded;
    }

    // Each chunk is XOR-masked; the char following a chunk holds the length of the next one.
    private static int decodeLookupStrings(String data, int chunkLength, int key, String[] target, int count) {
        int length = data.length();
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with key combined with a mask chosen by its position modulo
                // 7. Applying the same XOR again gives back the input char.
                chars[i] = (char) (chars[i] ^ (key ^ lookupMask(i % 7)));
            }
            // Interned so that equal strings share a single instance.
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            // Stops once the chunk just read ends at or beyond the end of data.
            if (pos >= length) {
                return count;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns one of seven fixed values. Positions 0 to 5 have explicit cases and the default
     * covers 6, which is the only other value i % 7 can produce.
     */
    private static int lookupMask(int position) {
        switch (position) {
            case 0:
                return 46;
            case 1:
                return 6;
            case 2:
                return 85;
            case 3:
                return 22;
            case 4:
                return 116;
            case 5:
                return 71;
            default:
                return 103;
        }
    }
}
