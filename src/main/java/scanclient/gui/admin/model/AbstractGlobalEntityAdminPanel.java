/*
 * Base panel for administering a table of UUID entities. Subclasses supply the group table panel,
 * the popup menu, the table model and the edit and delete actions, and init wires keys, double
 * click, table changes and the popup callback to them. initData stores the shared job setup data
 * and selection callback and builds a listener that forwards list changes to the table model as
 * row events. translate refreshes the filter texts and column names. The static block fills the
 * translation key array once, before any instance exists.
 */
package scanclient.gui.admin.model;

import java.awt.ComponentOrientation;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.ObservableJobSetupData;

import daltetec.gui.components.GroupTablePanel;
import daltetec.gui.components.GroupTablePanelPopupCallback;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;

public abstract class AbstractGlobalEntityAdminPanel<T extends AbstractUuidEntity> extends PanelEx implements GroupTablePanelPopupCallback, GlobalEntityAdminPanel<T>, ThemableComponent {
    /**
     * Set by initData and null until then.
     */
    protected ObservableJobSetupData allData = null;
    protected GlobalEntitySelectionCallback selectionCallback = null;
    /**
     * Built by initData; this class creates it but never registers it with a list itself.
     */
    protected ListDataListener listener = null;
    protected Action editAction = null;
    protected Action deleteAction = null;

    // translation keys, stored encoded
    private static final String[] transKeys = new String[4];

    static {
        // The second call starts at the slot the first one returned, so both packed runs land in
        // the one array in order.
        int count = unpackKeys("", '\u0018', 50, 0);
        unpackKeys("", '\u0010', 98, count);
    }

    /**
     * Decodes length-prefixed segments of the packed text into the translation keys,
     * starting at the given slot; returns the next free slot.
     */
    private static int unpackKeys(String packed, int firstLength, int key, int count) {
        int pos = 0;
        int segmentLength = firstLength;
        while (true) {
            transKeys[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            // The char after a segment is read as the next segment's length, not as text, and is
            // skipped by the increment below.
            segmentLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with key ^ mask, where the mask depends on the char's position modulo
        // 7. Because XOR undoes itself, encoding with the same key and masks gives back the input.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    protected abstract GroupTablePanel getGroupTablePanel();
    protected abstract JPopupMenu getPopupMenu();

    protected abstract AbstractGlobalEntityTableModel<T> getTableModel();
    protected abstract Action getEditAction();
    protected abstract Action getDeleteAction();



    /**
     * Call this only once the subclass's components exist, since it goes through the abstract
     * getters. The edit action is bound to both Enter and double click, but only when it is
     * non-null.
     */
    protected void init(String tableName, String tooltipGotoFilterPanel) {
        getGroupTablePanel().init(tableName, tooltipGotoFilterPanel);

        if(getEditAction() != null) {
            getGroupTablePanel().registerKeyboardEnterActionListener(getEditAction());
            getGroupTablePanel().registerDoubleClickActionListener(getEditAction());
        }

        // Read into a local so getDeleteAction is called only once; the deleteAction field is left
        // untouched.
        Action deleteAction = getDeleteAction();
        if(deleteAction != null) {
            getGroupTablePanel().registerKeyboardDeleteActionListener(deleteAction);
        }


        // Any table change, including filtering, refreshes the entry counts in the status label.
        getGroupTablePanel().registerTableChangeListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                setStatusLabel();
            }
        });

        getGroupTablePanel().setTablePopupListener(this);
    }

    /**
     * Translate component
     */
    @Override
    public void translate() {

        super.translate();

        getGroupTablePanel().setFilterFieldHintText(getTransMsg(transKeys[0], new Object[0]));
        getGroupTablePanel().setFilterFieldToolTipText(getTransMsg(transKeys[1], new Object[0]));

        // Names must be reloaded before the structure event, because the event makes the header
        // read the names again.
        getTableModel().loadColumnNames(); // reload column names
        getTableModel().fireTableStructureChanged();

    }

    public void initData(ObservableJobSetupData allData, GlobalEntitySelectionCallback selectionCallback) {
        this.allData = allData;
        this.selectionCallback = selectionCallback;

        // Each call replaces the listener with a new instance.
        listener = createListDataListener();
    }

    protected ListDataListener createListDataListener() {
        return new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                // The list indexes pass through unchanged, so list positions must match the
                // model's row order.
                getTableModel().fireTableRowsInserted(e.getIndex0(), e.getIndex1());
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                getTableModel().fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                getTableModel().fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
            }
        };
    }

    @Override
    public void applyComponentOrientation(ComponentOrientation orientation) {
        super.applyComponentOrientation(orientation);
        // This makes the popup menu follow the panel's orientation as well.
        getPopupMenu().applyComponentOrientation(orientation);
    }

    public JButton getCloseButton() {
        return getGroupTablePanel().getCmdClose();
    }

    //<editor-fold defaultstate="collapsed" desc="Events">
    public abstract void doPopup(MouseEvent e);

    //</editor-fold>

    @Override
    public abstract void closePanel();

    @Override
    public void setShowToolBarCloseButton(boolean showToolBarCloseButton) {
        getGroupTablePanel().setShowCloseButton(showToolBarCloseButton);
    }

    @Override
    public void applyTheme(GuiTheme guiTheme) {
        guiTheme.setupToolbarButtons(getGroupTablePanel().getToolBar(), true, 0.6f, false);
    }

    @Override
    public void setSelectedEntities(Collection<T> entities) {
        // Entities the model does not contain are skipped, so fewer rows than entities may end up
        // selected.
        List<Integer> tableSelectedIndexes = getTableModel().indexesOf(entities);
        getGroupTablePanel().setSelectedIndexes(tableSelectedIndexes);
        // Focus moves to the table so that the Enter and Delete bindings act on the new selection.
        getGroupTablePanel().getTable().requestFocus();
    }

    protected final List<T> getSelectedEntities() {

        // The result follows the order of the selected indexes, and an empty selection gives an
        // empty list.
        List<Integer> tableSelectedIndexes = getGroupTablePanel().getSelectedIndexes();
        final List<T> ret = new ArrayList<>(tableSelectedIndexes.size());
        for (Integer index : tableSelectedIndexes) {
            ret.add(getTableModel().getEntityAt(index));
        }
        return ret;
    }

    protected void setStatusLabel() {
        int entries = getTableModel().getRowCount();
        int entriesShown = getGroupTablePanel().getDisplayRowCount();

        String text;
        // If all rows are shown, the message gets one argument: 10 rows with 10 displayed gives
        // {10}. If a filter hides rows, it gets two: 10 rows with 4 displayed gives {10, 4}.
        if (entries == entriesShown) {
            text = getTransMsg(transKeys[2], new Object[]{entries});
        } else {
            text = getTransMsg(transKeys[3], new Object[]{entries, entriesShown});
        }
        getGroupTablePanel().getStatusLabel().setText(text);
    }
}
