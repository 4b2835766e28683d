/*
 * Swing panel for viewing, adding, editing, deleting, reordering and checking the database actions
 * of an index class. Its inner list model holds no list of its own: every call reads through to
 * workingCopy.getDbActions(), so setIndexClass swaps the data in and saveIndexClass copies the
 * shown order out. Each row's checkbox is mirrored into that action's active flag. The ordinary
 * row selection drives which buttons are enabled. init must run before New or Edit is used,
 * because both dialogs are built from allData and parent.
 */
package scanclient.gui.admin.model;

import com.jidesoft.swing.CheckBoxList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import scanclient.AppConfig;
import scanclient.gui.IndexDbActionDialog;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DbAction;
import scanclient.model.index.IndexClass;

import daltetec.gui.components.ListReorderToolbar;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.SwingUtils;

public class DbActionsPanel extends PanelEx
    implements ThemableComponent
{

    public DbActionsPanel()
    {
        initComponents();
        model = new DbActionsListModel();
        lstDbActions.setModel(model);
        SwingUtils.prepareJList(lstDbActions);
        // Row selection, not the checkboxes, decides which buttons are enabled, so any change of
        // selected rows recomputes them.
        lstDbActions.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e)
            {
                updateButtonStates();
            }

        }
);
        // A checkbox event gives only the range of rows that changed, so every index in that range
        // is read back from the checkbox model and copied into the action's active flag.
        lstDbActions.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e)
            {
                // For example, an event covering rows 2 to 4 re-reads rows 2, 3 and 4, even if
                // only one of them actually flipped.
                for(int i = e.getFirstIndex(); i <= e.getLastIndex(); i++)
                {
                    // The reported range can reach past the current rows or be negative, so such
                    // indices are skipped rather than passed to getElementAt.
                    if(i < 0 || lstDbActions.getModel().getSize() <= i)
                        continue;
                    boolean active = lstDbActions.getCheckBoxListSelectionModel().isSelectedIndex(i);
                    model.getElementAt(i).setActive(active);
                }

            }

        }
);
        // Each reorder button only computes a target index. moveSelectedListItem discards targets
        // outside the list, so Up on row 0 asks for -1 and nothing moves.
        tlbReorder.addTopActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                moveSelectedListItem(0);
            }

        }
);
        tlbReorder.addUpActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                moveSelectedListItem(lstDbActions.getSelectedIndex() - 1);
            }

        }
);
        tlbReorder.addDownActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                moveSelectedListItem(lstDbActions.getSelectedIndex() + 1);
            }

        }
);
        tlbReorder.addBottomActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                moveSelectedListItem(lstDbActions.getModel().getSize() - 1);
            }

        }
);
    }

    public void applyTheme(GuiTheme guitheme)
    {
        // Only the reorder toolbar takes the theme; the list and buttons keep their own look.
        tlbReorder.applyTheme(guitheme);
    }

    /**
     * Keeps the job setup data and the owning dialog; the New and Edit dialogs read both, and the
     * Edit/New paths dereference parent, so this must be called first.
     */
    public void init(ObservableJobSetupData samples, EntityDialog parent)
    {
        allData = samples;
        this.parent = parent;
    }

    /**
     * Points the model at the given IndexClass. From here on, edits go to whatever list
     * set.getDbActions() returns. The checkboxes are then set to match each action's active flag,
     * and the first row is selected.
     */
    public void setIndexClass(IndexClass set)
    {
        model.setIndexClass(set);
        // Only actions whose flag is already true are collected, so the checkbox listener that
        // fires from the next call writes back the same values.
        List lst = workingCopy.getDbActions();
        List lstSelected = new ArrayList();
        for(Iterator iterator = lst.iterator(); iterator.hasNext();)
        {
            DbAction a = (DbAction)iterator.next();
            if(a.isActive())
                lstSelected.add(a);
        }

        lstDbActions.setSelectedObjects(new Vector(lstSelected));
        // With an empty list nothing is selected, and updateButtonStates disables everything
        // except New.
        if(lst.size() > 0)
            lstDbActions.setSelectedIndex(0);
        updateButtonStates();
    }

    /**
     * Selects rows (not checkboxes) for the given actions, found by model.indexOf and so matched
     * by equals. A null or empty collection leaves the current selection as it is.
     */
    public void setSelectedDbActions(Collection<DbAction> actions)
    {
        if(actions == null || actions.isEmpty())
            return;
        int idx[] = new int[actions.size()];
        int ct = 0;
        DbAction a;
        // The update clause runs after the body, so each index is stored only after a has been
        // read from the iterator.
        for(Iterator iterator = actions.iterator(); iterator.hasNext(); idx[ct++] = model.indexOf(a))
            a = (DbAction)iterator.next();

        lstDbActions.setSelectedIndices(idx);
    }

    /**
     * Edit needs exactly one selected row; Delete needs one or more.
     */
    private void updateButtonStates()
    {
        int index = lstDbActions.getSelectedIndex();
        int count = lstDbActions.getModel().getSize();
        int selCount = lstDbActions.getSelectedIndices().length;
        cmdEdit.setEnabled(selCount == 1);
        cmdDelete.setEnabled(selCount > 0);
        // The first two flags need a single selection below the first row; the last two need a
        // single selection above the last row. Example: 3 rows with row 2 selected enables the
        // first two and disables the last two.
        tlbReorder.setEnabledButtons(selCount == 1 && index > 0 ? true : false, selCount == 1 && index > 0 ? true : false, selCount == 1 && index >= 0 && index < count - 1 ? true : false, selCount == 1 && index >= 0 && index < count - 1 ? true : false);
    }

    /**
     * Moves the selected row to newIndex, keeps it selected, and keeps its checkbox state. No
     * selection, or a target outside 0..size-1, does nothing.
     */
    private void moveSelectedListItem(int newIndex)
    {
        DbAction a;
        boolean isChecked;
        if(newIndex < 0 || newIndex >= lstDbActions.getModel().getSize())
            return;
        int index = lstDbActions.getSelectedIndex();
        if(index < 0)
            return;
        // The checkbox state and the action are captured before the move so they can be re-applied
        // to the same action at its new row.
        isChecked = lstDbActions.getCheckBoxListSelectionModel().isSelectedIndex(index);
        a = model.getElementAt(index);
        model.moveDbAction(index, newIndex);
        lstDbActions.setSelectedIndex(newIndex);
        if(isChecked)
            lstDbActions.addCheckBoxListSelectedValue(a, true);
        lstDbActions.repaint();
    }

    /**
     * List model whose rows are the live DbAction list of workingCopy. Every change goes through
     * workingCopy and fires the matching event so the CheckBoxList stays in step.
     */
    private class DbActionsListModel extends AbstractListModel
    {

        public DbActionsListModel()
        {
        }

        public int getSize()
        {
            return workingCopy.getDbActions().size();
        }

        /**
         * The event spans the larger of the old and new sizes, so rows that vanished are refreshed
         * too. For example, going from 5 rows to 3 fires rows 0 to 4.
         */
        public void setIndexClass(IndexClass set)
        {
            int oldSize = getSize();
            workingCopy = set;
            fireContentsChanged(this, 0, Math.max(oldSize, getSize()) - 1);
        }

        public DbAction getElementAt(int index)
        {
            return workingCopy.getDbActions().get(index);
        }

        /**
         * Appends at the end and announces only that last index.
         */
        public void addDbAction(DbAction action)
        {
            workingCopy.addDbAction(action);
            int index = getSize() - 1;
            fireIntervalAdded(this, index, index);
        }

        /**
         * Removal happens first, so toIndex counts in the shortened list. Moving row 0 to 2 in a
         * 3-row list removes it, leaving 2 rows, and then inserting at 2 makes it last.
         */
        public void moveDbAction(int fromIndex, int toIndex)
        {
            DbAction action = workingCopy.getDbActions().remove(fromIndex);
            fireIntervalRemoved(this, fromIndex, fromIndex);
            workingCopy.getDbActions().add(toIndex, action);
            fireIntervalAdded(this, toIndex, toIndex);
        }

        /**
         * An action that is not in the list is ignored. Otherwise the first equal entry is
         * removed.
         */
        public void deleteDbAction(DbAction action)
        {
            int index = workingCopy.getDbActions().indexOf(action);
            if(index >= 0)
            {
                workingCopy.getDbActions().remove(index);
                fireIntervalRemoved(this, index, index);
            }
        }

        public int indexOf(DbAction action)
        {
            return workingCopy.getDbActions().indexOf(action);
        }

    }

    /**
     * Creates the components, sets their texts and names from lookupStrings by index, and lays
     * them out with GroupLayout. The list's model set here is replaced by the constructor right
     * after this returns.
     */
    private void initComponents()
    {
        lblDatabase = new JLabel();
        jScrollPane1 = new JScrollPane();
        lstDbActions = new CheckBoxList();
        jPanel1 = new JPanel();
        cmdNew = new JButton();
        cmdEdit = new JButton();
        cmdDelete = new JButton();
        lblCheck = new JLabel();
        tlbReorder = new ListReorderToolbar();
        lblDatabase.setText(lookupStrings[11]);
        lblDatabase.setName(lookupStrings[13]);
        jScrollPane1.setName(lookupStrings[17]);
        lstDbActions.setModel(new AbstractListModel() {

            public int getSize() { return strings.length; }

            public Object getElementAt(int i) { return strings[i]; }

            private static final String listStrings[];

            // Decodes the placeholder item texts.
            static
            {
                String as[] = new String[5];
                int count = 0;
                String data = "";
                int dataLength = data.length();
                int chunkLength = '\006';
                int pos = -1;
                int key = 98;
                boolean lastPart = false;
                while(true)
                {
                    pos++;
                    char chars[] = data.substring(pos, pos + chunkLength).toCharArray();
                    for(int i = 0; i < chars.length; i++)
                    {
                        int mask;
                        switch(i % 7)
                        {
                        case 0:
                            mask = 109;
                            break;

                        case 1:
                            mask = 43;
                            break;

                        case 2:
                            mask = 73;
                            break;

                        case 3:
                            mask = 90;
                            break;

                        case 4:
                            mask = 40;
                            break;

                        case 5:
                            mask = 58;
                            break;

                        default:
                            mask = 79;
                            break;
                        }
                        chars[i] ^= key ^ mask;
                    }
                    as[count++] = (new String(chars)).intern();
                    pos += chunkLength;
                    if(pos < dataLength)
                    {
                        chunkLength = data.charAt(pos);
                        continue;
                    }
                    if(lastPart)
                        break;
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\006';
                    pos = -1;
                    key = 27;
                    lastPart = true;
                }
                listStrings = as;
            }

            String strings[] = {
                listStrings[3], listStrings[1], listStrings[0], listStrings[4], listStrings[2]
            };

        }
);
        lstDbActions.setName(lookupStrings[4]);
        // Only double-clicks matter; see lstDbActionsMouseClicked.
        lstDbActions.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt)
            {
                lstDbActionsMouseClicked(evt);
            }

        }
);
        jScrollPane1.setViewportView(lstDbActions);
        jPanel1.setName(lookupStrings[8]);
        jPanel1.setOpaque(false);
        cmdNew.setText(lookupStrings[14]);
        cmdNew.setName(lookupStrings[6]);
        cmdNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                cmdNewActionPerformed(evt);
            }

        }
);
        cmdEdit.setText(lookupStrings[16]);
        cmdEdit.setName(lookupStrings[2]);
        cmdEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                cmdEditActionPerformed(evt);
            }

        }
);
        cmdDelete.setText(lookupStrings[12]);
        cmdDelete.setName(lookupStrings[1]);
        cmdDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                cmdDeleteActionPerformed(evt);
            }

        }
);
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // All three buttons share the column and stretch to the widest one.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(cmdDelete, -1, -1, 32767).addComponent(cmdEdit, javax.swing.GroupLayout.Alignment.TRAILING, -1, -1, 32767).addComponent(cmdNew, -1, -1, 32767));
        // Buttons are stacked New, Edit, Delete, with a fixed 4-pixel gap after New.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(cmdNew).addGap(4, 4, 4).addComponent(cmdEdit).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdDelete)));
        // Derives a bold font one point smaller than the label's default.
        lblCheck.setFont(lblCheck.getFont().deriveFont(lblCheck.getFont().getStyle() | 1, lblCheck.getFont().getSize() - 1));
        lblCheck.setText(lookupStrings[9]);
        lblCheck.setName(lookupStrings[5]);
        tlbReorder.setFloatable(false);
        tlbReorder.setName(lookupStrings[10]);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        // The label sits on top; the list, the toolbar and the button column form one row;
        // lblCheck spans the full width at the bottom.
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(lblDatabase).addContainerGap(-1, 32767)).addGroup(layout.createSequentialGroup().addComponent(jScrollPane1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(tlbReorder, -2, -1, -2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1, -2, -1, -2)).addComponent(lblCheck, -1, -1, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(lblDatabase).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel1, -2, -1, -2).addComponent(tlbReorder, -2, -1, -2)).addGap(0, 0, 32767))).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCheck)));
    }

    /**
     * A double-click on a selected row goes through cmdEdit.doClick. A disabled button ignores
     * doClick, so with several rows selected nothing opens.
     */
    private void lstDbActionsMouseClicked(MouseEvent evt)
    {
        if(evt.getClickCount() != 2)
            return;
        if(lstDbActions.getSelectedIndex() == -1)
        {
            return;
        } else
        {
            cmdEdit.doClick();
            return;
        }
    }

    /**
     * Adding requires at least one non-deleted field; otherwise a message is shown and no dialog
     * opens.
     */
    private void cmdNewActionPerformed(ActionEvent evt)
    {
        if(workingCopy.getNonDeletedFields().isEmpty())
        {
            JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[7]));
            return;
        }
        IndexDbActionDialog dlg = new IndexDbActionDialog(SwingUtilities.getWindowAncestor(this), true, allData, false, parent.isAllowModifications(), parent.getNotificationString());
        boolean prepared;
        // The wait cursor covers only dlg.set, and the finally block restores it even if set
        // throws. If set returns false, the dialog is never shown.
        try
        {
            setCursor(AppConfig.WAIT_CURSOR);
            prepared = dlg.set(null, workingCopy.getNonDeletedFields());
        }
        finally
        {
            setCursor(AppConfig.DEFAULT_CURSOR);
        }
        if(!prepared)
            return;
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if(dlg.OK)
        {
            DbAction action = dlg.get();
            model.addDbAction(action);
            // Checking the new row fires the checkbox listener, which sets the new action active.
            lstDbActions.addCheckBoxListSelectedValue(action, true);
        }
        dlg.dispose();
    }

    /**
     * Edits the selected action in a dialog prepared with the same field list as New. The row
     * keeps the same DbAction object, so after OK the list is only repainted to show its current
     * text.
     */
    private void cmdEditActionPerformed(ActionEvent evt)
    {
        int index = lstDbActions.getSelectedIndex();
        if(index == -1)
        {
            JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[3]));
            return;
        }
        DbAction a = model.getElementAt(index);
        IndexDbActionDialog dlg = new IndexDbActionDialog(SwingUtilities.getWindowAncestor(this), true, allData, false, parent.isAllowModifications(), parent.getNotificationString());
        boolean prepared;
        try
        {
            setCursor(AppConfig.WAIT_CURSOR);
            prepared = dlg.set(a, workingCopy.getNonDeletedFields());
        }
        finally
        {
            setCursor(AppConfig.DEFAULT_CURSOR);
        }
        if(!prepared)
            return;
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if(dlg.OK)
        {
            dlg.get();
            lstDbActions.repaint();
        }
        dlg.dispose();
    }

    /**
     * Deletes all selected rows after one Yes/No confirmation. With a single row the message
     * includes that action's name.
     */
    private void cmdDeleteActionPerformed(ActionEvent evt)
    {
        Object a[] = lstDbActions.getSelectedValues();
        if(a.length == 0)
        {
            JOptionPane.showMessageDialog(this, getTransMsg(lookupStrings[0]));
            return;
        }
        String msg;
        if(a.length == 1)
            msg = getTransMsg(lookupStrings[15], ((DbAction)a[0]).getName());
        else
            msg = getTransMsg(lookupStrings[19]);
        if(JOptionPane.showConfirmDialog(this, msg, getTransMsg(lookupStrings[18]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            // Rows are removed by object, not index, so earlier removals do not shift the rows
            // that remain to be deleted.
            for(Object x : a)
            {
                model.deleteDbAction((DbAction)x);
            }

        }
    }

    /**
     * This panel has nothing that can be invalid, so the check always passes.
     */
    public boolean checkPanel()
    {
        return true;
    }

    /**
     * Rebuilds the target's action list in the order shown. Each action's active flag travels with
     * the object.
     */
    public void saveIndexClass(IndexClass set)
    {
        set.getDbActions().clear();
        for(int i = 0; i < model.getSize(); i++)
            set.addDbAction(model.getElementAt(i));

    }

    public boolean validateSingleObject(IndexClass t)
    {
        return true;
    }

    private EntityDialog parent;
    private ObservableJobSetupData allData;
    private DbActionsListModel model;
    /**
     * Starts as an empty IndexClass so the model can answer getSize before setIndexClass is first
     * called.
     */
    private IndexClass workingCopy = new IndexClass();
    private JButton cmdDelete;
    private JButton cmdEdit;
    private JButton cmdNew;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel lblCheck;
    private JLabel lblDatabase;
    private CheckBoxList lstDbActions;
    private ListReorderToolbar tlbReorder;
    /**
     * Texts and component names, looked up by fixed index throughout the panel.
     */
    private static final String lookupStrings[];

    // Decodes the UI texts and component names.
    static
    {
        String as[] = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\034';
        int pos = -1;
        int key = 75;
        boolean lastPart = false;
        while(true)
        {
            pos++;
            char chars[] = data.substring(pos, pos + chunkLength).toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                int mask;
                switch(i % 7)
                {
                case 0:
                    mask = 86;
                    break;

                case 1:
                    mask = 42;
                    break;

                case 2:
                    mask = 55;
                    break;

                case 3:
                    mask = 8;
                    break;

                case 4:
                    mask = 123;
                    break;

                case 5:
                    mask = 84;
                    break;

                default:
                    mask = 21;
                    break;
                }
                chars[i] ^= key ^ mask;
            }
            as[count++] = (new String(chars)).intern();
            pos += chunkLength;
            if(pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if(lastPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            pos = -1;
            key = 19;
            lastPart = true;
        }
        lookupStrings = as;
    }



}
