/*
 * Manages a shared, observable list of global batch filters shown in a one-column table. The
 * constructor builds the popup menu, the toolbar button and the table model, and initData must
 * then bind the list, the batch menu definition and an optional view. The table model reads rows
 * straight from the filters field, so the list bound in initData is what the table shows. Edits go
 * through BatchFilterDialog and come back to the list as an add or a contents-changed event.
 * Deletion is refused for filters used by the batch menu; in server mode it goes through the
 * entity service before the list changes.
 */
package scanclient.gui.admin;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import scanclient.AppConfig;
import scanclient.ScanClientView;
import scanclient.gui.BatchFilterDialog;
import scanclient.gui.admin.model.AbstractGlobalEntityAdminPanel;
import scanclient.gui.admin.model.AbstractGlobalEntityTableModel;

import daltetec.custom.CustomBatchMenuDefinition;
import daltetec.custom.CustomGetNodesDefinition;
import daltetec.filter.BatchInfoFilter;
import daltetec.filter.LogicalOperator;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.GroupTablePanel;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.gui.utils.TableModelTooltipTextGetter;
import daltetec.util.ObservableList;

public class TaskFilterAdminPanel extends AbstractGlobalEntityAdminPanel<BatchInfoFilter> {

    /**
     * Created in the constructor and returned by getTableModel; it holds no rows of its own and
     * reads everything from filters.
     */
    private FiltersTableModel model = null;
    /**
     * Starts as an empty list so the table and actions have something to read before initData
     * runs; initData replaces it, and only the replacing list gets the listener.
     */
    private ObservableList<BatchInfoFilter> filters = new ObservableList<>();
    private ScanClientView scView = null; //need only to perform "test filter" action
    /**
     * May stay null, in which case isFilterUsedInBatchMenu reports no usage and nothing blocks a
     * delete.
     */
    private CustomBatchMenuDefinition batchMenuDef = null;
    private javax.swing.JButton cmdNewFilter;
    private javax.swing.JMenuItem mnuDelete;
    private javax.swing.JMenuItem mnuProperties;
    private javax.swing.JMenuItem mnuShowResults;
    private javax.swing.JPopupMenu popup;
    private daltetec.gui.components.GroupTablePanel tblPnl;

    /** Creates new form TaskFilterAdminPanel */
    public TaskFilterAdminPanel() {
        // initComponents creates tblPnl and cmdNewFilter, which the following toolbar lines use,
        // so it has to run first.
        initComponents();
        super.init(strings[19], strings[10]);

        // Toolbar items
        tblPnl.prepareToolbarButton(cmdNewFilter);
        tblPnl.addToolBarButton(cmdNewFilter);

        // Table model
        model = new FiltersTableModel();
        tblPnl.setModel(model);
    }
    
    /**
     * Binds the panel to its data; the listener created here is the one closePanel later removes,
     * so both must see the same filters list.
     */
    public void initData(
            ObservableList<BatchInfoFilter> filters,
            CustomBatchMenuDefinition batchMenuDef,
            ScanClientView sc) {
        this.filters = filters;
        this.batchMenuDef = batchMenuDef;
        // The listener is kept in the inherited field so closePanel can detach it from this exact
        // list.
        listener = createListDataListener();
        this.filters.addListDataListener(listener);
        scView = sc;

        // The model caches no rows, so one data-changed event makes the table re-read everything
        // from the newly bound list.
        model.fireTableDataChanged();
        setStatusLabel();
        
    }
    
    @Override
    // label related components
    public void translate() {
        super.translate();
        GuiConfig.translate(cmdNewFilter, getTransSectionName());
        mnuProperties.setText(GuiConfig.getTransMsg(strings[22], strings[20], new Object[0]));
        mnuDelete.setText(GuiConfig.getTransMsg(strings[14], strings[15], new Object[0]));
        mnuShowResults.setText(GuiConfig.getTransMsg(strings[1], strings[3], new Object[0]));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        popup = new javax.swing.JPopupMenu();
        mnuProperties = new javax.swing.JMenuItem();
        mnuDelete = new javax.swing.JMenuItem();
        mnuShowResults = new javax.swing.JMenuItem();
        cmdNewFilter = new javax.swing.JButton();
        tblPnl = new daltetec.gui.components.GroupTablePanel();

        popup.setName(strings[11]);

        mnuProperties.setText(strings[5]);
        mnuProperties.setName(strings[0]);
        // Each popup listener only forwards to a handler, which calls the shared filter methods,
        // so the popup, the toolbar and the inherited edit and delete actions all run the same
        // code.
        mnuProperties.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPropertiesActionPerformed(evt);
            }
        });
        popup.add(mnuProperties);

        mnuDelete.setText(strings[23]);
        mnuDelete.setName(strings[13]);
        mnuDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDeleteActionPerformed(evt);
            }
        });
        popup.add(mnuDelete);

        mnuShowResults.setText(strings[23]);
        mnuShowResults.setName(strings[21]);
        mnuShowResults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuShowResultsActionPerformed(evt);
            }
        });
        popup.add(mnuShowResults);

        cmdNewFilter.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[2])));
        cmdNewFilter.setName(strings[6]);
        cmdNewFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNewFilterActionPerformed(evt);
            }
        });

        tblPnl.setName(strings[16]);

        // The table panel fills the whole panel with zero gaps on every side; the outer gaps give
        // a preferred size of 659 by 431 with no minimum.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 659, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(tblPnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 431, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(tblPnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
    }//GEN-END:initComponents

    private void mnuPropertiesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuPropertiesActionPerformed
        filterEditActionPerformed(evt);
    }//GEN-LAST:event_mnuPropertiesActionPerformed

    private void mnuDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDeleteActionPerformed
        filterDeleteActionPerformed(evt);
    }//GEN-LAST:event_mnuDeleteActionPerformed

    private void cmdNewFilterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdNewFilterActionPerformed
        filterNewActionPerformed(evt);
    }//GEN-LAST:event_cmdNewFilterActionPerformed

    private void mnuShowResultsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuShowResultsActionPerformed
        filterTestActionPerformed(evt);
    }//GEN-LAST:event_mnuShowResultsActionPerformed

    //==================================================================================================================
    // Overriden abstract methods
    //==================================================================================================================
    @Override
    protected GroupTablePanel getGroupTablePanel() {
        return tblPnl;
    }

    @Override
    protected javax.swing.JPopupMenu getPopupMenu() {
        return popup;
    }

    @Override
    protected AbstractGlobalEntityTableModel<BatchInfoFilter> getTableModel() {
        return model;
    }

    @Override
    protected javax.swing.Action getEditAction() {
        // Built on first request and reused afterwards; it runs the same edit path as the
        // Properties menu item.
        if (editAction == null) {
            editAction = new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    filterEditActionPerformed(evt);
                }
            };
        }
        return editAction;
    }

    @Override
    protected javax.swing.Action getDeleteAction() {
        // Lazily created like editAction and routed to the same delete path as the popup item.
        if (deleteAction == null) {
            deleteAction = new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    filterDeleteActionPerformed(evt);
                }
            };
        }
        return deleteAction;
    }

    //==================================================================================================================
    // Popup and panel closing
    //==================================================================================================================
    @Override
    public void doPopup(java.awt.event.MouseEvent evt) {
        // Items are enabled from the selection count: Properties and Show results need exactly one
        // row, Delete needs at least one. With 3 rows selected, only Delete is enabled; with none,
        // all three are disabled.
        int selectedRows = tblPnl.getSelectedIndexes().size();
        mnuProperties.setEnabled(selectedRows == 1);
        mnuDelete.setEnabled(selectedRows > 0);
        mnuShowResults.setEnabled(selectedRows == 1);
        SwingUtils.showPopup(popup, evt.getComponent(), evt.getX(), evt.getY());
    }

    //==================================================================================================================
    @Override
    public void closePanel() {
        // listener is null when initData never ran, so there is nothing to detach.
        if (listener != null) {
            filters.removeListDataListener(listener);
        }
    }

    //==================================================================================================================
    private void filterNewActionPerformed(java.awt.event.ActionEvent evt) { // "New filter" toolbar button click
        // A new filter starts as GLOBAL with the AND operator before the user sees it; it is only
        // added when the dialog reports OK, so cancelling discards it.
        BatchInfoFilter filter = new BatchInfoFilter();
        filter.setFilterType(BatchInfoFilter.Type.GLOBAL);
        filter.setOperator(LogicalOperator.AND);
        BatchFilterDialog dlg = showBatchFilterDialog(filter);
        if (dlg.OK) {
            filters.add(filter);
        }
    }

    private void filterEditActionPerformed(java.awt.event.ActionEvent evt) {
        // Row indexes and entities are read separately from the same selection; the first selected
        // index identifies the row to refresh after editing.
        final List<Integer> rows = tblPnl.getSelectedIndexes();
        List<BatchInfoFilter> selectedFilters = getSelectedEntities();
        if (selectedFilters.size() != 1) {
            return;
        }
        final BatchInfoFilter filter = selectedFilters.get(0);
        final int rowToEdit = rows.get(0).intValue();
        // Nothing is copied back from the dialog here; on OK the list only fires a change for the
        // edited row so its listeners refresh that entry.
        BatchFilterDialog dlg = showBatchFilterDialog(filter);
        if (dlg.OK) {
            // Start and end are the same index, so exactly one row is reported as changed.
            filters.fireContentsChanged(this, rowToEdit, rowToEdit);
        }
    }

    /**
     * Callers read dlg.OK right after this returns, so the dialog's result must be settled by the
     * time setVisible(true) returns.
     */
    private BatchFilterDialog showBatchFilterDialog(final BatchInfoFilter filter) {
        BatchFilterDialog dlg = new BatchFilterDialog(
                SwingUtilities.getWindowAncestor(this), true);
        // The dialog gets the whole current list, not just the filter being edited.
        dlg.init(filters);
        if (scView != null) {
            // The test button reads the dialog's current contents with the filter's own type, so
            // unsaved edits can be tested; it is only wired when a view was supplied.
            dlg.addTestFilterActionListener((ActionEvent ae) -> {
                BatchInfoFilter fltr = dlg.getBatchInfoFilter(filter.getFilterType());
                scView.testBatchFilter(null, fltr);
            });
        }
        dlg.setSaveAndGetNextButtonVisible(false);
        // The filter is loaded into the dialog after the listener and button setup but before
        // translation and display.
        dlg.setBatchInfoFilter(filter, filter.getFilterType());
        dlg.translate();
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Every selected filter is checked against the batch menu first; the first one in use shows a
     * message naming it and its menu entry and aborts the whole delete, so nothing is removed.
     * Only then is the user asked to confirm.
     */
    private void filterDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        List<BatchInfoFilter> files = getSelectedEntities();
        if (files.size() == 0) {
            return;
        }
        for (BatchInfoFilter filter : files) {
            CustomGetNodesDefinition usedIn = isFilterUsedInBatchMenu(filter, batchMenuDef);
            if (usedIn != null) {
                JOptionPane.showMessageDialog(this,
                        GuiConfig.getTransMsg(strings[17], strings[9],
                                new Object[]{filter.getName(),
                                usedIn.getName()}));
                return;
            }
        }
        // The confirmation names the filter when one is selected and uses a general text for
        // several.
        int answer = JOptionPane.showConfirmDialog(
                this,
                (files.size() == 1) ? getTransMsg(strings[4], new Object[]{files.get(0).getName()})
                : getTransMsg(strings[7], new Object[0]),
                GuiConfig.getTransMsg(strings[24], strings[18], new Object[0]),
                JOptionPane.YES_NO_OPTION);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        // Outside server mode the filters are only removed from the list, with no service call.
        if (!AppConfig.isServerMode()) {
            filters.removeAll(files);
            return;
        }
        try {
            // The wait cursor is restored in the finally block on both success and failure.
            setCursor(AppConfig.WAIT_CURSOR);
            AppConfig.getEntityService().deleteEntities(files);

        } catch (Exception ex) {
            // The error text switches to the plural message when more than one filter was being
            // deleted; returning here leaves the list untouched, so it still matches the service.
            ErrorHandler.handleError(this,
                    (files.size() > 1) ? getTransMsg(strings[12], new Object[0])
                    : getTransMsg(strings[8], new Object[0]), ex);
            return;
        } finally {
            this.setCursor(AppConfig.DEFAULT_CURSOR);
        }
        // Reached only after the service call succeeded, so the list drops entries the server has
        // already deleted.
        filters.removeAll(files);
    }

    /**
     * Does nothing without a view or unless exactly one row is selected; it tests the filter as
     * stored in the list, while the dialog's test button uses the unsaved dialog contents.
     */
    private void filterTestActionPerformed(java.awt.event.ActionEvent evt) {
        if (scView == null) {
            return;
        }
        tblPnl.getSelectedIndexes();
        List<BatchInfoFilter> selectedFilters = getSelectedEntities();
        if (selectedFilters.size() != 1) {
            return;
        }
        final BatchInfoFilter filter = selectedFilters.get(0);

        scView.testBatchFilter(null, filter);
    }

    //==================================================================================================================
    @SuppressWarnings("serial")
    protected class FiltersTableModel extends AbstractGlobalEntityTableModel<BatchInfoFilter>
            implements TableModelTooltipTextGetter {

        /**
         * Filled only by loadColumnNames with one title, so getColumnCount returns 1.
         */
        private List<String> columns = new ArrayList<>();

        public FiltersTableModel() {
            super();
            loadColumnNames();
        }

        @Override
        public BatchInfoFilter getEntityAt(int rowIndex) {
            // Rows map directly to indexes of the panel's current filters list, so a list bound
            // later by initData is picked up without rebuilding the model.
            return filters.get(rowIndex);
        }

        @Override
        public List<BatchInfoFilter> getAllEntities() {
            return filters;
        }

        public int getRowCount() {
            return filters.size();
        }

        @Override
        public void loadColumnNames() {
            // Clearing first keeps a single column however often the titles are reloaded.
            columns.clear();
            columns.add(TaskFilterAdminPanel.this.getTransMsg(columnTitle, new Object[0]));
        }

        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return columns.get(columnIndex);
        }

        /**
         * Only column 0 yields a value, the filter name; any other index returns null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            BatchInfoFilter filter = getEntityAt(rowIndex);
            switch (columnIndex) {
                case 0:
                    return filter.getName();  // Column 0 is for filter name
                default: /* do nothing */ }
            return null;
        }

        public String getToolTipTextAt(int row, int col) {
            // No cell has a tooltip.
            return null;
        }

        /**
         * Computed once when the class loads; loadColumnNames passes it to getTransMsg to get the
         * column title.
         */
        private static final String columnTitle;
        static {
            // each char is XORed with 77 and a 7-entry rolling key
            char[] work = "".toCharArray();
            final char[] keys = {4, 64, 98, 31, 65, 52, 52};
            for (int i = 0; i < work.length; i++) {
                work[i] ^= keys[i % 7] ^ 77;
            }
            columnTitle = new String(work).intern();
        }
    }

    /**
     * Shared by all instances and filled once in the static block; the constructor, translate, the
     * dialogs and the component names index into it by position.
     */
    private static final String[] strings;
    static {
        // Two encoded blocks of length-prefixed chunks; each chunk is XORed with the block's base and a 7-entry rolling key
        final char[] keys = {73, 104, 72, 114, 8, 125, 35};
        // Room for 25 entries; idx moves on by one for each chunk read.
        String[] arr = new String[25];
        int idx = 0;
        String code = "";
        int len = code.length();
        int step = 13;
        int pos = -1;
        int base = 104;
        boolean secondBlock = false;
        while (true) {
            pos++;
            // pos starts at -1 and is incremented before each read, which skips the length
            // character in front of every chunk after the first. Example: the first chunk covers
            // positions 0 to 12, position 13 holds the next length, and the next chunk starts at
            // 14.
            char[] chars = code.substring(pos, pos + step).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the block's base and a key chosen by its position
                // within the chunk, cycling through the seven keys.
                chars[i] ^= base ^ keys[i % 7];
            }
            arr[idx++] = new String(chars).intern();
            // After a chunk, pos points at the character that holds the next chunk's length, if
            // any remain in this block.
            if ((pos += step) < len) {
                step = code.charAt(pos);
            } else if (!secondBlock) {
                code = "";
                len = code.length();
                step = 10;
                pos = -1;
                base = 43;
                secondBlock = true;
            } else {
                // The loop ends once the second block is used up.
                break;
            }
        }
        strings = arr;
    }

    /**
     * Returns the first next-nodes definition in the batch menu whose filter equals the given one,
     * or null when there is no menu or no entry matches; the delete path uses its name in the
     * refusal message.
     */
    private static CustomGetNodesDefinition isFilterUsedInBatchMenu(BatchInfoFilter filter, CustomBatchMenuDefinition batchMenuDef) {
        if (batchMenuDef == null) {
            return null;
        }
        for (CustomGetNodesDefinition nextNodesDef : batchMenuDef.getNextNodesDefs()) {
            if (filter.equals(nextNodesDef.getBatchInfoFilter())) {
                return nextNodesDef;
            }
        }
        return null;
    }
}
