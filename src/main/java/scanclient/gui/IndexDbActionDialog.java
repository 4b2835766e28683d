/*
 * Edits a single DbAction in a modal Swing dialog: it names the action, binds it to a stream field
 * and a data source, and looks values up either by a table and column match or by a custom SQL
 * query, with optional validation and auto-fill of other fields from the result columns. The
 * caller must call set before showing the dialog, which tests the data source connection and
 * copies the action into the widgets, and must read get after OK, which writes the widgets back
 * into that same DbAction. While the dialog is open, the combo and radio handlers keep the table,
 * column and query-label lists in step with the chosen data source and mode. Each such change ends
 * in setTableModel, which rebuilds the auto-fill mapping table from the fields list and the
 * current column choices. Table, column and query-label lookups go through AppConfig's server
 * connection, and OK and Cancel only set the inherited OK flag and hide the dialog.
 */
package scanclient.gui;

import com.jhlabs.image.GrayFilter;
import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.effect.BufferedImageOpEffect;
import org.jdesktop.jxlayer.plaf.effect.LayerEffect;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.gui.admin.model.GlobalEntityAdminDialog;
import scanclient.model.DataSourceDef;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DbAction;
import scanclient.model.index.Field;

import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.util.DbUtils;

/**
 *
 * Dialog for adding and editing DbAction elements
 *
 */
public class IndexDbActionDialog extends EntityDialog<DbAction> {


    /**
     * Class logger, written to only when set cannot fetch a stored table definition that is
     * missing from the loaded table list.
     */
    private static Logger logger =
            Logger.getLogger(IndexDbActionDialog.class);

    /**
     * Job setup data whose dataSourceDefs list fills the data source combo; the data source admin
     * dialog edits this same object, which is why the combo is reloaded from it after that dialog
     * closes.
     */
    private ObservableJobSetupData allData;

    /**
     * Column labels returned by the current custom query; they are the choices for mapping cells
     * in custom SQL mode and the filter that decides which earlier mappings survive a rebuild. set
     * and the SQL editor handler replace the list, and a data source change in custom mode clears
     * it.
     */
    List<String> queryColumnLabels = new ArrayList<String>();

    /**
     * The action being edited. After set it is never null, because a null argument is swapped for
     * a new DbAction; get mutates and returns this same instance, and the SQL editor handler
     * writes the query straight into it.
     */
    DbAction dbAction = null;
    /**
     * Model of the auto-fill mapping table: column 0 holds a Field and column 1 holds the chosen
     * source column name or the defaultColumn placeholder. It stays null until setTableModel first
     * runs, and it is replaced, not updated, on each rebuild.
     */
    DefaultTableModel model = null;
    /**
     * Stream fields given to set; they are both the rows of the mapping table and the choices in
     * cmbFields, and they are handed to the SQL editor. setTableModel reads them, so they must be
     * assigned before anything can trigger a rebuild.
     */
    private List<Field> fields;

    // flag to avoid action events during a data source change
    private boolean muteDataSourcesChanges = false;

    /**
     * Lock wrapper around the table's scroll pane; while locked it greys the table out and blocks
     * input, and it follows chkAutoFill in set and in chkAutoFillActionPerformed.
     */
    private LockableUI tableLockableUI = null;

    /**
     * Translated placeholder shown in column 1 for a field with no mapping; translate fills it.
     * get drops rows holding this exact string, so the text must not change between building the
     * table and reading it back.
     */
    private String defaultColumn = null;

    /**
     * Creates new form IndexDbActionDialog
     *
     * @param parent dialog parent
     * @param modal modality
     * @param allData the job setup data holding the existing data sources
     */
    public IndexDbActionDialog(Window parent, boolean modal,
            ObservableJobSetupData allData, boolean optOut, boolean optIn,
            String customClass) {
        // The inherited constructor runs first; the widgets do not exist until initComponents
        // below, so nothing may touch them before that call.
        super(parent, modal);
        this.allData = allData;

        // Creates every widget and listener; all later steps in the constructor rely on these
        // fields being set.
        initComponents();
        
        // Prepares the table before it is wrapped in the lock layer further down.
        SwingUtils.prepareJTable(tbl);

        init(optOut , optIn, customClass);

        // translate runs here so that defaultColumn is set before set or any handler builds the
        // mapping table with it.
        translate();

        // Pressing Enter triggers cmdOK, so keyboard confirmation also goes through checkDialog.
        getRootPane().setDefaultButton(cmdOK);

        // The lock UI greys the table through a gray filter effect whenever auto-fill is off.
        tableLockableUI = new LockableUI();
        BufferedImageOpEffect blur = new BufferedImageOpEffect(new BufferedImageOp[]{new GrayFilter()});
        tableLockableUI.setLockedEffects(new LayerEffect[]{blur});
        // A null locked cursor means no separate cursor is set for the locked table.
        tableLockableUI.setLockedCursor(null);

        // Putting tblSP into the layer takes it out of pnlTable, since a Swing component has only
        // one parent, so the layer takes the scroll pane's place in the panel.
        JXLayer layer = new JXLayer(tblSP, tableLockableUI);
        pnlTable.add(layer);

        // When the index script is hidden in AppConfig, the script trigger radios and their
        // separator are hidden but not removed, and get still reads chkTrgBeforeScript and
        // chkTrgAfterScript.
        if (AppConfig.isIndexScriptHidden())
        {
            pnlScriptRelation.setVisible(false);
            sepScriptRelation.setVisible(false);
        }
    }

    @Override
    public void translate() {
        // The inherited translation runs first; then the placeholder text is cached for the
        // mapping table.
        super.translate();
        defaultColumn = getTransMsg(MSG[60]);
    }

    /**
     * Initialize the dialog with the provided dbAction and
     * it's execution context (fields defined for the stream)
     *
     * @param loadDbAction the DbAction to modify
     * @param streamFields the fields defined on the stream
     * @return false if the dialog was closed because the data source connection failed
     */
    public boolean set(DbAction loadDbAction, List<Field> streamFields) {

        // Becomes false only when the connection test fails and the user chooses the second option
        // of the warning.
        boolean okToContinue = true;

        // The connection is tested only for an existing action that already names a data source; a
        // new action or one without a data source skips the test.
        if (loadDbAction != null)
        {
            DataSourceDef def = loadDbAction.getDataSourceDef();
            if (def != null)
            {
                try
                {
                    // Any exception from the pool test counts as a failed connection and opens the
                    // warning below.
                    AppConfig.getServerConnection().testJdbcConnectionPool(def);
                }
                catch (Exception ex)
                {
                    //Connection fails!
                    int decision = JOptionPane.showOptionDialog(
                            this, getTransMsg(MSG[80]),
                            getTransMsg(MSG[41]),
                            JOptionPane.OK_OPTION, JOptionPane.WARNING_MESSAGE,
                            null, getTransArr(MSG[48], 2), getTransMsg(MSG[54]));
                    // The first option button returns index 0, which equals OK_OPTION, so the user
                    // is told how to continue and loading goes on; the second button or closing
                    // the warning (-1) ends loading.
                    if (decision == JOptionPane.OK_OPTION)
                    {
                        JOptionPane.showMessageDialog(this, getTransMsg(MSG[10]));
                    }
                    else
                    {
                        okToContinue = false;
                    }
                }
            }
        }

        // On abort the dialog is marked not OK and hidden, and false tells the caller not to show
        // it; nothing else in the dialog has been changed yet.
        if (!okToContinue)
        {
            OK = false;
            this.setVisible(false);
            return false;
        }

        // A null action becomes a fresh DbAction, so creating and editing an action take the same
        // path.
        if (loadDbAction == null) {
            loadDbAction = new DbAction();
        }
        // Both assignments come before the data source combo is filled, because the combo's action
        // handler calls setTableModel, which reads fields.
        dbAction = loadDbAction;
        fields = streamFields;

        // With null stream fields the field combo keeps whatever model it had.
        if (streamFields != null) {
            cmbFields.setModel(new DefaultComboBoxModel(new Vector(streamFields)));
        }

        txtName.setText(dbAction.getName());

        // The data source combo gets a fresh model from allData. The reset to -1 and the
        // setSelectedItem that follows fire cmbDataSourcesActionPerformed, which in simple-match
        // mode loads the table list for the stored data source, so the table search below has
        // items to look through.
        cmbDataSources.setModel(
                new DefaultComboBoxModel(new Vector(allData.dataSourceDefs)));
        cmbDataSources.setSelectedIndex(-1);
        cmbDataSources.setSelectedItem(dbAction.getDataSourceDef());

        // setSelected fires no ActionEvent, so the table lock is set here directly instead of
        // through chkAutoFillActionPerformed.
        chkValidate.setSelected(dbAction.isValidateField());
        chkAutoFill.setSelected(dbAction.isAutoFill());
        tableLockableUI.setLocked(!chkAutoFill.isSelected());

        //finds matching table, if previously selected
        String tableMatch = dbAction.getTableName();
        // Looks for the loaded table whose qualified name equals the stored one; selecting it
        // fires cmbTablesActionPerformed, which fills the column combo. A null stored name never
        // matches.
        for (int i = 0; i < cmbTables.getItemCount(); i++) {
            DbUtils.TableDef table = (DbUtils.TableDef)cmbTables.getItemAt(i);
            if (table.qualified.equals(tableMatch) ) {
                cmbTables.setSelectedIndex(i);
                break;
            }
        }

        // Runs only when the search found nothing, a data source is selected and a non-empty table
        // name is stored, for example a table left out of the loaded catalog list.
        if ((cmbTables.getSelectedIndex() == -1) &&
            (cmbDataSources.getSelectedIndex() >= 0) &&
            (dbAction.getTableName() != null) &&
            (dbAction.getTableName().length() > 0))
        {
            try
            {
                //The table is not included in queried catalog
                //We need to queries this particular table
                DbUtils.TableDef table =
                        AppConfig.getServerConnection().getTableDefFromQualifiedTableName
                            (
                                dbAction.getDataSourceDef(),
                                tableMatch
                            );
                ((DefaultComboBoxModel)cmbTables.getModel()).addElement(table);
                // Selecting the added entry loads its columns through cmbTablesActionPerformed, as
                // for a table found in the list.
                cmbTables.setSelectedItem(table);
            }
            catch (Exception ex)
            {
                // A failed fetch is only logged; the table stays unselected, and in simple-match
                // mode checkDialog then stops OK until a table is picked.
                logger.error(MSG[42], ex);
            }
        }

        // Works only after the table selection above has filled the column combo; its action
        // handler rebuilds the mapping table.
        cmbColumns.setSelectedItem(dbAction.getMatchColumn());

        cmbFields.setSelectedItem(dbAction.getSearchField());

        // setSelected on a radio fires no ActionEvent, so the match widgets are enabled or
        // disabled directly instead of through the option handlers.
        optCustomSql.setSelected(dbAction.isCustomSQL() );
        enableMatchFields(!dbAction.isCustomSQL());


        // Selects the radio for the stored trigger; the buttons share groupTrigger, so selecting
        // one clears the others. A value with no case leaves the group as it was, which for a new
        // dialog is the pre-field button chosen in initComponents.
        switch (dbAction.getTriggerAction())
        {
            case NODE_PRE:
            {
                chkTrgPreNode.setSelected(true);
                break;
            }
            case NODE_POST:
            {
                chkTrgPostNode.setSelected(true);
                break;
            }
            case FIELD_PRE:
            {
                chkTrgPreField.setSelected(true);
                break;
            }
            case FIELD_POST:
            {
                chkTrgPostField.setSelected(true);
                break;
            }
        }

        // Same pattern for the script trigger; a value with no case leaves the before-script
        // default from initComponents in place.
        switch (dbAction.getTriggerActionScript())
        {
            case PRE_SCRIPT:
            {
                chkTrgBeforeScript.setSelected(true);
                break;
            }
            case POST_SCRIPT:
            {
                chkTrgAfterScript.setSelected(true);
                break;
            }
        }

        chkExecOnChange.setSelected(dbAction.isExecOnValueChangeOnly());

        // Labels are fetched whatever the mode, so switching to custom SQL later has them ready.
        // Any failure, such as no data source or no query, gives an empty list, and the
        // custom-mode mapping choices are then only the placeholder.
        try
        {
            queryColumnLabels =
                    AppConfig.getServerConnection().getQueryColumnLabels(dbAction.getDataSourceDef(), dbAction.getQuery());
        }
        catch (Exception ex)
        {
            queryColumnLabels = new ArrayList<String>();
        }

        // Builds the mapping table from the current fields and choices before the stored mappings
        // are laid over it.
        setTableModel();

        //get any previously stored mappings and set them back in
        if (model != null)
        {
            // Each row's Field is looked up in the stored mappings and the stored column name is
            // written into column 1 as it stands; a missing or empty value becomes the
            // placeholder.
            Map<Field, String> previousMappings = dbAction.getFieldsAutoFill();
            for (int i = 0; i < model.getRowCount(); i++)
            {
                String fillMapping =  previousMappings.get((Field)model.getValueAt(i, 0));
                if (fillMapping == null || fillMapping.equals(""))
                    fillMapping = defaultColumn;

                model.setValueAt(fillMapping, i, 1);
            }
        }

        // true tells the caller the dialog is ready to be shown.
        return true;
    }


    /**
     * Get the modified dbAction.
     *
     * @return The modified DbAction to be saved.
     */
    public DbAction get() {
        // Copies every widget back into the action passed to set; if set was never called,
        // dbAction is null here.
        dbAction.setName(txtName.getText());
        dbAction.setSearchField((Field) cmbFields.getSelectedItem());
        dbAction.setDataSourceDef((DataSourceDef) cmbDataSources.getSelectedItem());
        // The table is stored by its qualified name, the same form set compares against when it
        // restores the selection, or as null when no table is chosen.
        if (cmbTables.getSelectedItem() != null) {
            dbAction.setTableName(
                    ((DbUtils.TableDef) cmbTables.getSelectedItem()).qualified);
        } else {
            dbAction.setTableName(null);
        }
        dbAction.setMatchColumn((String) cmbColumns.getSelectedItem());

        dbAction.setValidateField(chkValidate.isSelected());
        dbAction.setAutoFill(chkAutoFill.isSelected());

        dbAction.setCustomSQL(optCustomSql.isSelected());

        dbAction.setExecOnValueChangeOnly(chkExecOnChange.isSelected());

        // The trigger radios share a button group that starts with one button selected, so exactly
        // one branch applies; the script trigger below works the same way.
        if (chkTrgPreNode.isSelected())
            dbAction.setTriggerAction(DbAction.TriggerAction.NODE_PRE);
        else if (chkTrgPostNode.isSelected())
            dbAction.setTriggerAction(DbAction.TriggerAction.NODE_POST);
        else if (chkTrgPreField.isSelected())
            dbAction.setTriggerAction(DbAction.TriggerAction.FIELD_PRE);
        else if (chkTrgPostField.isSelected())
            dbAction.setTriggerAction(DbAction.TriggerAction.FIELD_POST);


        if (chkTrgBeforeScript.isSelected())
            dbAction.setTriggerActionScript(DbAction.TriggerActionScript.PRE_SCRIPT);
        else if (chkTrgAfterScript.isSelected())
            dbAction.setTriggerActionScript(DbAction.TriggerActionScript.POST_SCRIPT);


        // Stored mappings are cleared and rebuilt only from rows holding a real column name; empty
        // values and the placeholder are skipped. For rows (A, "CUST_ID") and (B, placeholder)
        // only addAutoFillField("CUST_ID", A) is called, and B ends up unmapped.
        dbAction.clearAutoFillFields();
        if (model != null)
        {
            for (int i = 0; i < model.getRowCount(); i++)
            {
                Field field = (Field)model.getValueAt(i, 0);
                String value = (String)model.getValueAt(i,1);
                if (value != null && !value.equals("") && !value.equals(defaultColumn))
                {
                    dbAction.addAutoFillField(value, field);
                }
            }
        }


        // Returns the same instance that set received or created, not a copy.
        return dbAction;
    }

    /**
     * Rebuilds the mapping table. It records the current non-empty cell values, makes one row per
     * field with the placeholder, and keeps an old value only if it is still offered: in custom
     * SQL mode it must be among queryColumnLabels, in simple mode among the column combo's items
     * with a table selected. For fields A and B with A mapped to "ID", switching to a table whose
     * columns are ID and NAME keeps A on "ID"; a table without ID resets A to the placeholder.
     */
    private void setTableModel()
    {
        // Old values are read from the table itself, not from dbAction, so edits not yet saved by
        // get survive a rebuild.
        Map<Field, String> mappings = new HashMap<Field, String>();
        if (model != null)
        {
            for (int i = 0; i < model.getRowCount(); i++)
            {
                Field field = (Field)model.getValueAt(i, 0);
                String value = (String)model.getValueAt(i,1);
                if (value != null && !value.equals(""))
                {
                    mappings.put(field, value);
                }
            }
        }

        // One row per stream field, in list order; fields must already be set.
        Object[][] values = new Object[fields.size()][2];
        for (int i = 0; i < fields.size(); i++)
        {
            Field field = fields.get(i);
            values[i][0] = field;
            values[i][1] = defaultColumn;

            if (optCustomSql.isSelected())
            {
                //Keep a stored mapping only if the custom query still returns that column label
                if (mappings.containsKey(field) && queryColumnLabels.contains(mappings.get(field)))
                {
                    values[i][1] = mappings.get(field);
                }

            }
            else if (mappings.containsKey(field) && cmbTables.getSelectedItem() != null)
            {
                //Keep a stored mapping only if the selected table still has that column
                for (int c = 0; c < cmbColumns.getItemCount(); c++)
                    if (mappings.get(field).equals(cmbColumns.getItemAt(c)))
                        values[i][1] = mappings.get(field);
            }

        }
        // A new model with two translated column headers replaces the old one.
        model = new DefaultTableModel(
                values,
                getTransArr(MSG[82], 2));

        // Installing a new model makes the JTable recreate its columns, so the cell editor has to
        // be attached after this line, as it is at the end of the method.
        tbl.setModel(model);

        //Set up combo box
        AutoCompletionComboBox combo1 = new AutoCompletionComboBox() {
            private boolean layingOut = false;

            // The flag is reset in finally so that an exception in layout cannot leave the combo
            // reporting its real size for good.
            @Override
            public void doLayout() {
                try {
                    layingOut = true;
                    super.doLayout();
                } finally {
                    layingOut = false;
                }
            }

            // Widens only the width, and only outside layout, so the combo still lays out its own
            // parts within the real cell bounds.
            @Override
            public Dimension getSize() {
                Dimension dim = super.getSize();
                if (!layingOut) {
                    dim.width = Math.max(dim.width, getPreferredSize().width);
                }
                return dim;
            }
        };
        // Strict mode lets the editor accept only entries from its list, so a cell can only hold a
        // listed column name or the placeholder.
        combo1.setStrict(true);

        // No border, so the editor fits inside the table cell.
        combo1.setBorder(BorderFactory.createEmptyBorder());

        // Choices come from the column combo in simple mode, and only while a table is selected,
        // or from the query labels in custom SQL mode.
        Vector<Object> values1 = new Vector<Object>();
        if (optSimpleMatch.isSelected())
        {
            if (cmbTables.getSelectedItem() != null)
            {
                for (int i = 0; i < cmbColumns.getItemCount(); i++)
                    values1.add(cmbColumns.getItemAt(i));
            }
        }
        else
        {
            for (String s: queryColumnLabels)
            {
                values1.add(s);
            }
        }

        // The placeholder is always the first choice, even when the list is otherwise empty, so
        // any mapping can be set back to none.
        values1.insertElementAt(defaultColumn, 0);

        DefaultComboBoxModel dbm1 = new DefaultComboBoxModel(values1);
        combo1.setModel(dbm1);

        // A new editor is attached on each rebuild, so its choices always match the mode and lists
        // in force at that moment.
        tbl.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(combo1));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Only this method creates the widgets and wires their listeners to the handler methods
        // below; the constructor must call it before anything else uses them.
        groupMatch = new javax.swing.ButtonGroup();
        groupTrigger = new javax.swing.ButtonGroup();
        groupTriggerScript = new javax.swing.ButtonGroup();
        jPanel7 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        lblDatabase = new javax.swing.JLabel();
        txtName = new javax.swing.JTextField();
        tabs = new javax.swing.JTabbedPane();
        pnlSetup = new javax.swing.JPanel();
        chkValidate = new javax.swing.JCheckBox();
        chkAutoFill = new javax.swing.JCheckBox();
        lblIndex = new javax.swing.JLabel();
        cmbFields = new daltetec.gui.components.ITComboBox();
        lblDatasource = new javax.swing.JLabel();
        cmbDataSources = new daltetec.gui.components.ITComboBox();
        lblColumn = new javax.swing.JLabel();
        cmbTables = new daltetec.gui.components.ITComboBox();
        cmbColumns = new daltetec.gui.components.ITComboBox();
        lblTable = new javax.swing.JLabel();
        optSimpleMatch = new javax.swing.JRadioButton();
        optCustomSql = new javax.swing.JRadioButton();
        cmdSQLEditor = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        cmdDefineDataSourceDefs = new javax.swing.JButton();
        cmdTableLookup = new javax.swing.JButton();
        pnlTable = new javax.swing.JPanel();
        tblSP = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable();
        pnlOptOut = new javax.swing.JPanel();
        pnlOptIn = new javax.swing.JPanel();
        pnlNodeFieldRelation = new javax.swing.JPanel();
        chkTrgPreNode = new javax.swing.JRadioButton();
        chkTrgPreField = new javax.swing.JRadioButton();
        chkTrgPostField = new javax.swing.JRadioButton();
        chkTrgPostNode = new javax.swing.JRadioButton();
        lblRelNode = new javax.swing.JLabel();
        sepScriptRelation = new javax.swing.JSeparator();
        pnlScriptRelation = new javax.swing.JPanel();
        chkTrgBeforeScript = new javax.swing.JRadioButton();
        chkTrgAfterScript = new javax.swing.JRadioButton();
        lblRelScript = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        chkExecOnChange = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        cmdCancel = new javax.swing.JButton();
        cmdOK = new javax.swing.JButton();

        jPanel7.setName(MSG[68]); // NOI18N

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel8.setName(MSG[62]); // NOI18N

        javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Texts, labels and the title come from the application resource map for this class,
        // looked up with keys from MSG.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(IndexDbActionDialog.class);
        setTitle(resourceMap.getString(MSG[88])); // NOI18N
        setName(MSG[43]); // NOI18N

        lblDatabase.setText(resourceMap.getString(MSG[6])); // NOI18N
        lblDatabase.setName(MSG[19]); // NOI18N

        txtName.setText(resourceMap.getString(MSG[86])); // NOI18N
        txtName.setName(MSG[87]); // NOI18N

        tabs.setName(MSG[11]); // NOI18N

        pnlSetup.setName(MSG[23]); // NOI18N
        pnlSetup.setOpaque(false);

        chkValidate.setText(resourceMap.getString(MSG[93])); // NOI18N
        chkValidate.setName(MSG[49]); // NOI18N
        chkValidate.setOpaque(false);
        // Every listener only forwards to a handler method of the dialog, so the behaviour lives
        // in those methods.
        chkValidate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkValidateActionPerformed(evt);
            }
        });

        chkAutoFill.setText(resourceMap.getString(MSG[71])); // NOI18N
        chkAutoFill.setName(MSG[89]); // NOI18N
        chkAutoFill.setOpaque(false);
        chkAutoFill.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAutoFillActionPerformed(evt);
            }
        });

        lblIndex.setText(resourceMap.getString(MSG[90])); // NOI18N
        lblIndex.setName(MSG[64]); // NOI18N

        cmbFields.setName(MSG[81]); // NOI18N

        lblDatasource.setText(resourceMap.getString(MSG[50])); // NOI18N
        lblDatasource.setName(MSG[25]); // NOI18N

        cmbDataSources.setName(MSG[77]); // NOI18N
        // This listener also runs for the events set and the data source admin handler fire while
        // changing the selection in code.
        cmbDataSources.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbDataSourcesActionPerformed(evt);
            }
        });

        lblColumn.setText(resourceMap.getString(MSG[61])); // NOI18N
        lblColumn.setName(MSG[51]); // NOI18N

        // Table and column lists may be long, so up to 20 rows show before the drop-down scrolls.
        cmbTables.setMaximumRowCount(20);
        cmbTables.setName(MSG[36]); // NOI18N
        cmbTables.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbTablesActionPerformed(evt);
            }
        });

        cmbColumns.setMaximumRowCount(20);
        cmbColumns.setName(MSG[57]); // NOI18N
        cmbColumns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbColumnsActionPerformed(evt);
            }
        });

        lblTable.setText(resourceMap.getString(MSG[13])); // NOI18N
        lblTable.setName(MSG[24]); // NOI18N

        // The two match modes share one button group, and simple match starts selected, so a new
        // action opens in table and column mode.
        groupMatch.add(optSimpleMatch);
        optSimpleMatch.setSelected(true);
        optSimpleMatch.setText(resourceMap.getString(MSG[30])); // NOI18N
        optSimpleMatch.setName(MSG[1]); // NOI18N
        optSimpleMatch.setOpaque(false);
        optSimpleMatch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optSimpleMatchActionPerformed(evt);
            }
        });

        groupMatch.add(optCustomSql);
        optCustomSql.setText(resourceMap.getString(MSG[26])); // NOI18N
        optCustomSql.setName(MSG[69]); // NOI18N
        optCustomSql.setOpaque(false);
        optCustomSql.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optCustomSqlActionPerformed(evt);
            }
        });

        cmdSQLEditor.setText(resourceMap.getString(MSG[3])); // NOI18N
        // The SQL editor button starts disabled and is switched on only by
        // enableMatchFields(false), that is in custom SQL mode.
        cmdSQLEditor.setEnabled(false);
        cmdSQLEditor.setName(MSG[32]); // NOI18N
        cmdSQLEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSQLEditorActionPerformed(evt);
            }
        });

        jSeparator1.setName(MSG[34]); // NOI18N

        cmdDefineDataSourceDefs.setText(resourceMap.getString(MSG[33])); // NOI18N
        cmdDefineDataSourceDefs.setName(MSG[78]); // NOI18N
        cmdDefineDataSourceDefs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDefineDataSourceDefsActionPerformed(evt);
            }
        });

        cmdTableLookup.setText(resourceMap.getString(MSG[21])); // NOI18N
        cmdTableLookup.setName(MSG[7]); // NOI18N
        cmdTableLookup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTableLookupActionPerformed(evt);
            }
        });

        pnlTable.setName(MSG[4]); // NOI18N
        pnlTable.setLayout(new java.awt.BorderLayout());

        tblSP.setName(MSG[31]); // NOI18N

        // An empty placeholder model that setTableModel replaces before the table is shown in use.
        tbl.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tbl.setName(MSG[27]); // NOI18N
        // Fixed column order keeps column 0 as the Field and column 1 as the mapping, which get
        // and setTableModel read by index.
        tbl.getTableHeader().setReorderingAllowed(false);
        tblSP.setViewportView(tbl);

        // The scroll pane sits here only until the constructor moves it into the lock layer.
        pnlTable.add(tblSP, MSG[12]);

        javax.swing.GroupLayout pnlSetupLayout = new javax.swing.GroupLayout(pnlSetup);
        pnlSetup.setLayout(pnlSetupLayout);
        pnlSetupLayout.setHorizontalGroup(
            pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlSetupLayout.createSequentialGroup()
                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlSetupLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblIndex)
                            .addComponent(lblDatasource))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlSetupLayout.createSequentialGroup()
                                .addComponent(cmbDataSources, javax.swing.GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdDefineDataSourceDefs))
                            .addComponent(cmbFields, javax.swing.GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)))
                    .addGroup(pnlSetupLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlSetupLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblTable)
                                    .addComponent(lblColumn))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlSetupLayout.createSequentialGroup()
                                        .addComponent(cmbTables, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmdTableLookup))
                                    .addComponent(cmbColumns, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)))
                            .addComponent(optSimpleMatch)))
                    .addGroup(pnlSetupLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlSetupLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addComponent(cmdSQLEditor))
                            .addComponent(optCustomSql)))
                    .addGroup(pnlSetupLayout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chkValidate, javax.swing.GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                            .addComponent(chkAutoFill, javax.swing.GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                            .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                            .addComponent(pnlTable, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlSetupLayout.setVerticalGroup(
            pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlSetupLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblIndex)
                    .addComponent(cmbFields, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDatasource)
                    .addComponent(cmbDataSources, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdDefineDataSourceDefs))
                .addGap(8, 8, 8)
                .addComponent(optSimpleMatch)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTable)
                    .addComponent(cmbTables, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdTableLookup))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSetupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblColumn)
                    .addComponent(cmbColumns, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(optCustomSql)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdSQLEditor)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkValidate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkAutoFill)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlTable, javax.swing.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addContainerGap())
        );

        // First tab: field, data source, match mode, validate and auto-fill options, and the
        // mapping table.
        tabs.addTab(resourceMap.getString(MSG[28]), pnlSetup); // NOI18N

        pnlOptOut.setName(MSG[58]); // NOI18N
        pnlOptOut.setOpaque(false);

        pnlOptIn.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString(MSG[46]))); // NOI18N
        pnlOptIn.setName(MSG[5]); // NOI18N
        pnlOptIn.setOpaque(false);

        pnlNodeFieldRelation.setName(MSG[37]); // NOI18N
        pnlNodeFieldRelation.setOpaque(false);

        groupTrigger.add(chkTrgPreNode);
        chkTrgPreNode.setText(resourceMap.getString(MSG[14])); // NOI18N
        chkTrgPreNode.setName(MSG[53]); // NOI18N
        chkTrgPreNode.setOpaque(false);

        groupTrigger.add(chkTrgPreField);
        // Pre-field is the default trigger, so get always finds one trigger radio selected.
        chkTrgPreField.setSelected(true);
        chkTrgPreField.setText(resourceMap.getString(MSG[0])); // NOI18N
        chkTrgPreField.setName(MSG[55]); // NOI18N
        chkTrgPreField.setOpaque(false);

        groupTrigger.add(chkTrgPostField);
        chkTrgPostField.setText(resourceMap.getString(MSG[56])); // NOI18N
        chkTrgPostField.setName(MSG[44]); // NOI18N
        chkTrgPostField.setOpaque(false);

        groupTrigger.add(chkTrgPostNode);
        chkTrgPostNode.setText(resourceMap.getString(MSG[70])); // NOI18N
        chkTrgPostNode.setName(MSG[65]); // NOI18N
        chkTrgPostNode.setOpaque(false);

        lblRelNode.setFont(lblRelNode.getFont().deriveFont(lblRelNode.getFont().getStyle() | java.awt.Font.BOLD));
        lblRelNode.setText(resourceMap.getString(MSG[16])); // NOI18N
        lblRelNode.setName(MSG[8]); // NOI18N

        javax.swing.GroupLayout pnlNodeFieldRelationLayout = new javax.swing.GroupLayout(pnlNodeFieldRelation);
        pnlNodeFieldRelation.setLayout(pnlNodeFieldRelationLayout);
        pnlNodeFieldRelationLayout.setHorizontalGroup(
            pnlNodeFieldRelationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlNodeFieldRelationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlNodeFieldRelationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblRelNode, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(chkTrgPreNode, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                    .addComponent(chkTrgPreField, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                    .addComponent(chkTrgPostField, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                    .addComponent(chkTrgPostNode, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
                .addGap(14, 14, 14))
        );
        pnlNodeFieldRelationLayout.setVerticalGroup(
            pnlNodeFieldRelationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlNodeFieldRelationLayout.createSequentialGroup()
                .addComponent(lblRelNode)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkTrgPreNode)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkTrgPreField)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkTrgPostField)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkTrgPostNode)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        sepScriptRelation.setOrientation(javax.swing.SwingConstants.VERTICAL);
        sepScriptRelation.setName(MSG[35]); // NOI18N

        pnlScriptRelation.setName(MSG[84]); // NOI18N
        pnlScriptRelation.setOpaque(false);

        groupTriggerScript.add(chkTrgBeforeScript);
        // Before-script is the default script trigger.
        chkTrgBeforeScript.setSelected(true);
        chkTrgBeforeScript.setText(resourceMap.getString(MSG[17])); // NOI18N
        chkTrgBeforeScript.setName(MSG[83]); // NOI18N
        chkTrgBeforeScript.setOpaque(false);

        groupTriggerScript.add(chkTrgAfterScript);
        chkTrgAfterScript.setText(resourceMap.getString(MSG[20])); // NOI18N
        chkTrgAfterScript.setName(MSG[47]); // NOI18N
        chkTrgAfterScript.setOpaque(false);

        lblRelScript.setFont(lblRelScript.getFont().deriveFont(lblRelScript.getFont().getStyle() | java.awt.Font.BOLD));
        lblRelScript.setText(resourceMap.getString(MSG[2])); // NOI18N
        lblRelScript.setName(MSG[92]); // NOI18N

        javax.swing.GroupLayout pnlScriptRelationLayout = new javax.swing.GroupLayout(pnlScriptRelation);
        pnlScriptRelation.setLayout(pnlScriptRelationLayout);
        pnlScriptRelationLayout.setHorizontalGroup(
            pnlScriptRelationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlScriptRelationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlScriptRelationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chkTrgAfterScript, javax.swing.GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                    .addComponent(chkTrgBeforeScript, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblRelScript, javax.swing.GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlScriptRelationLayout.setVerticalGroup(
            pnlScriptRelationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlScriptRelationLayout.createSequentialGroup()
                .addComponent(lblRelScript)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkTrgBeforeScript)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkTrgAfterScript)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel9.setName(MSG[59]); // NOI18N
        jPanel9.setOpaque(false);

        jSeparator3.setName(MSG[74]); // NOI18N

        // Execute-on-change-only starts checked; set overwrites it with the action's stored value.
        chkExecOnChange.setSelected(true);
        chkExecOnChange.setText(resourceMap.getString(MSG[52])); // NOI18N
        chkExecOnChange.setName(MSG[9]); // NOI18N
        chkExecOnChange.setOpaque(false);

        javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(chkExecOnChange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSeparator3)
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addComponent(chkExecOnChange)
                .addContainerGap())
        );

        javax.swing.GroupLayout pnlOptInLayout = new javax.swing.GroupLayout(pnlOptIn);
        pnlOptIn.setLayout(pnlOptInLayout);
        pnlOptInLayout.setHorizontalGroup(
            pnlOptInLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptInLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlOptInLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel9, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlOptInLayout.createSequentialGroup()
                        .addComponent(pnlNodeFieldRelation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sepScriptRelation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlScriptRelation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 84, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlOptInLayout.setVerticalGroup(
            pnlOptInLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptInLayout.createSequentialGroup()
                .addGroup(pnlOptInLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(pnlNodeFieldRelation, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlScriptRelation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sepScriptRelation))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        javax.swing.GroupLayout pnlOptOutLayout = new javax.swing.GroupLayout(pnlOptOut);
        pnlOptOut.setLayout(pnlOptOutLayout);
        pnlOptOutLayout.setHorizontalGroup(
            pnlOptOutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptOutLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlOptIn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlOptOutLayout.setVerticalGroup(
            pnlOptOutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptOutLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlOptIn, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(383, Short.MAX_VALUE))
        );

        // Second tab: node, field and script trigger choices and the execute-on-change option.
        tabs.addTab(resourceMap.getString(MSG[38]), pnlOptOut); // NOI18N

        jPanel6.setName(MSG[15]); // NOI18N

        cmdCancel.setText(resourceMap.getString(MSG[75])); // NOI18N
        cmdCancel.setName(MSG[91]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceMap.getString(MSG[29])); // NOI18N
        cmdOK.setName(MSG[39]); // NOI18N
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel6Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(cmdCancel)
                .addComponent(cmdOK))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tabs)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(lblDatabase)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtName))
                    .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDatabase)
                    .addComponent(txtName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tabs)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layout built above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
        // The dialog stays open on failed validation; checkDialog has already shown the message
        // and moved focus.
        if (!checkDialog()) {
            return;
        }

        // The caller sees OK true and should then read the result through get.
        OK = true;
        this.setVisible(false);
    }//GEN-LAST:event_cmdOKActionPerformed

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        // Only hides the dialog; dbAction keeps whatever the SQL editor handler already wrote into
        // it.
        OK = false;
        this.setVisible(false);
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmbColumnsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbColumnsActionPerformed
        // Every action on the column combo, including those fired while its items are replaced or
        // removed, rebuilds the mapping table so simple-mode choices follow the columns on offer.
        setTableModel();
    }//GEN-LAST:event_cmbColumnsActionPerformed

    private void cmbTablesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbTablesActionPerformed
        // Needs both a data source and a table; during a reload the table selection is -1, so this
        // returns early and leaves the columns alone.
        DataSourceDef ds = (DataSourceDef) cmbDataSources.getSelectedItem();
        if (ds == null) {
            return;
        }
        DbUtils.TableDef table = (DbUtils.TableDef) cmbTables.getSelectedItem();
        if (table == null) {
            return;
        }
        try {
            // Column names of the selected table, read through the server connection by catalog,
            // schema and table name.
            List<DbUtils.ColumnDef> colDefs =
                    AppConfig.getServerConnection().getColumns(ds, table.catalog, table.schema, table.table);
            List<String> colNames = new ArrayList<String>(colDefs.size());
            for (DbUtils.ColumnDef def : colDefs) {
                colNames.add(def.name);
            }
            cmbColumns.setModel(new DefaultComboBoxModel(new Vector(colNames)));
            // The new column list starts with nothing selected; clearing the selection fires the
            // column handler, which rebuilds the mapping table with the new columns.
            cmbColumns.setSelectedIndex(-1);
        } catch (Exception e) {
            // On failure the error is shown and the column combo keeps its old items.
            ErrorHandler.handleError(this, getTransMsg(MSG[63]), e);
        }
}//GEN-LAST:event_cmbTablesActionPerformed

    private void cmbDataSourcesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbDataSourcesActionPerformed
        // Muted only while the admin dialog handler puts back the earlier selection, so that
        // reselecting the same data source does not reload tables and clear columns.
        if (muteDataSourcesChanges) {
            return;
        }
        // In simple mode a selected data source reloads its table list with no table selected and
        // clears the columns; with no data source both lists are emptied.
        if (optSimpleMatch.isSelected()) {
            DataSourceDef ds = (DataSourceDef) cmbDataSources.getSelectedItem();
            if (ds != null) {
                try {
                    List<DbUtils.TableDef> tables = AppConfig.getServerConnection().getTables(ds);
                    cmbTables.setModel(new DefaultComboBoxModel(new Vector(tables)));
                    cmbTables.setSelectedIndex(-1);
                    cmbColumns.removeAllItems();
                } catch (Exception e) {
                    // If the table list cannot be read, the error is shown and the old table and
                    // column lists remain.
                    ErrorHandler.handleError(this, getTransMsg(MSG[66]), e);
                }
            } else {
                cmbTables.removeAllItems();
                cmbColumns.removeAllItems();
            }
        } else {
            // In custom SQL mode the table and column lists and the query labels are cleared,
            // because the query belonged to the previous data source.
            cmbTables.removeAllItems();
            cmbColumns.removeAllItems();
            queryColumnLabels.clear();
        }

        // Rebuilds the mapping table so old mappings no longer offered by the new choices fall
        // back to the placeholder.
        setTableModel();
    }//GEN-LAST:event_cmbDataSourcesActionPerformed

    private void chkAutoFillActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAutoFillActionPerformed
        // The table is locked, greyed and blocked, whenever auto-fill is unchecked.
        tableLockableUI.setLocked(!chkAutoFill.isSelected());
}//GEN-LAST:event_chkAutoFillActionPerformed

    private void cmdSQLEditorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdSQLEditorActionPerformed
        // The SQL editor needs a data source; without one the user is told so and focus moves to
        // the data source combo.
        DataSourceDef ds = (DataSourceDef) cmbDataSources.getSelectedItem();
        if (ds == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(MSG[94]));
            cmbDataSources.requestFocusInWindow();
            return;
        }
        SQLEditorDialog dlg = new SQLEditorDialog(this, true);
        // The editor gets the data source, the stream fields and the current query of dbAction.
        dlg.init(ds, fields, dbAction.getQuery());
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.OK) {
            // Labels are reloaded only when the query changed or no labels are known yet, which
            // avoids a server round trip for an unchanged query.
            if (!dlg.getQuery().equals(dbAction.getQuery()) ||
                queryColumnLabels.size() == 0)
            {
                // The query is written into dbAction at once, so it is on that instance even if
                // this dialog is then cancelled, and checkDialog reads it from there.
                dbAction.setQuery(dlg.getQuery());
                // Labels provided by the editor for a callable statement are used as they are;
                // otherwise the query's labels are asked of the server.
                if (dlg.getColumnLabelsForCallableStatement() != null)
                {
                    queryColumnLabels = dlg.getColumnLabelsForCallableStatement();
                }
                else
                {
                    ds = (DataSourceDef)cmbDataSources.getSelectedItem();
                    try {
                       queryColumnLabels =
                           AppConfig.getServerConnection().getQueryColumnLabels(ds, dbAction.getQuery());
                    } catch (Exception ee) {
                       // A failed label lookup leaves an empty list, so only the placeholder
                       // remains as a mapping choice, and the error is shown.
                       queryColumnLabels = new ArrayList<String>();
                       ErrorHandler.handleError(this, getTransMsg(MSG[18]), ee);
                    }
                }
                // Rebuilds the mapping table so the new labels become the choices and old mappings
                // not among them are reset.
                setTableModel();
            }
        }
}//GEN-LAST:event_cmdSQLEditorActionPerformed

    private void optCustomSqlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optCustomSqlActionPerformed
        // Disables the table and column widgets, enables the SQL editor button, and rebuilds the
        // mappings against the query labels.
        enableMatchFields(false);
        setTableModel();
    }//GEN-LAST:event_optCustomSqlActionPerformed

    private void optSimpleMatchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optSimpleMatchActionPerformed
        // An empty table combo, for example after a data source change in custom mode, is reloaded
        // by rerunning the data source handler before simple mode is switched on.
        if (cmbTables.getItemCount() == 0) {
            cmbDataSourcesActionPerformed(evt);
        }
        enableMatchFields(true);
        // Rebuilds the mapping choices from the column combo now that simple mode is on.
        setTableModel();
    }//GEN-LAST:event_optSimpleMatchActionPerformed

    private void cmdDefineDataSourceDefsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDefineDataSourceDefsActionPerformed
        // The current choice is remembered because the admin dialog may add, change or remove data
        // sources in allData.
        DataSourceDef selectedDS = (DataSourceDef) cmbDataSources.getSelectedItem();

        GlobalEntityAdminDialog dlg = new GlobalEntityAdminDialog(
                SwingUtilities.getWindowAncestor(this), true);
        // The admin dialog edits the same allData object, so its changes are visible here once it
        // closes.
        dlg.loadData(allData, DataSourceDef.class);
        dlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dlg.pack();

        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);


        //Save user's selection across the data sources regen.
        muteDataSourcesChanges = true;
        try {
            // The combo is refilled from the possibly changed list; the new model has its own
            // default selection, which the lines below override.
            cmbDataSources.setModel(
                    new DefaultComboBoxModel(new Vector(allData.dataSourceDefs)));
            // contains compares by equals, so the remembered data source is restored only if an
            // equal entry is still in the list.
            if (selectedDS != null &&
                allData.dataSourceDefs.contains(selectedDS))
            {
                // Muted: reselecting the same data source keeps the loaded tables, columns and
                // mappings as they are.
                cmbDataSources.setSelectedItem(selectedDS);
            }
            else
            {
                // The earlier data source is gone, so the handler is unmuted before clearing the
                // selection; it then runs and empties the table and column lists.
                muteDataSourcesChanges = false;
                cmbDataSources.setSelectedIndex(-1);
            }
        }
        finally
        {
            // The flag is always reset, even if refilling the combo throws, so later user changes
            // are never ignored.
            muteDataSourcesChanges = false;
        }
    }//GEN-LAST:event_cmdDefineDataSourceDefsActionPerformed

    private void chkValidateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkValidateActionPerformed
    }//GEN-LAST:event_chkValidateActionPerformed

    private void cmdTableLookupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdTableLookupActionPerformed
        // Table lookup needs a data source; without one the button does nothing.
        DataSourceDef ds = (DataSourceDef) cmbDataSources.getSelectedItem();
        if (ds == null) {
            return;
        }

        DbTableLookupDialog dlg = new DbTableLookupDialog(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.init(ds);
        dlg.setVisible(true);
        if (dlg.OK) {
            DbUtils.TableDef table = dlg.get();
            // This local model is the table combo's model and hides the mapping table field of the
            // same name.
            DefaultComboBoxModel model = (DefaultComboBoxModel) cmbTables.getModel();
            boolean tableFound = false;
            for (int i = 0; i < model.getSize(); i++) {
                // tableFound stays true once an element equals the chosen table, so the loop only
                // answers whether the table is already listed.
                if (tableFound || model.getElementAt(i).equals(table)) {
                    tableFound = true;
                }
            }
            // A table that was not listed, for example one outside the loaded catalog, is appended
            // so it can be selected.
            if (!tableFound) {
                model.addElement(table);
            }
            // Selecting through the model fires an action on the combo when the selection changes,
            // so cmbTablesActionPerformed loads the columns of the chosen table.
            model.setSelectedItem(table);
        }
    }//GEN-LAST:event_cmdTableLookupActionPerformed

    /**
     * Turns the simple-match widgets on or off and the SQL editor button the opposite way, so only
     * one match mode can be edited at a time.
     */
    private void enableMatchFields(boolean enable) {
        lblTable.setEnabled(enable);
        lblColumn.setEnabled(enable);
        cmbTables.setEnabled(enable);
        cmbColumns.setEnabled(enable);
        cmdSQLEditor.setEnabled(!enable);
    }

    @Override
    protected boolean checkDialog() {
        // Checks run in a fixed order and stop at the first failure, which shows a translated
        // message and focuses the widget concerned. The name must not be empty; only the exact
        // empty string fails, so a name of spaces passes.
        if (txtName.getText().equals("")) {
            JOptionPane.showMessageDialog(this, getTransMsg(MSG[40]));
            txtName.requestFocus();
            return false;
        }
        if (cmbFields.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(MSG[85]));
            cmbFields.requestFocusInWindow();
            return false;
        }
        if (cmbDataSources.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(MSG[72]));
            cmbDataSources.requestFocusInWindow();
            return false;
        }
        // Simple mode needs a table and a column; custom SQL mode needs a non-blank query on
        // dbAction, which only the SQL editor handler sets.
        if (optSimpleMatch.isSelected()) {
            if (cmbTables.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(this, getTransMsg(MSG[67]));
                cmbTables.requestFocusInWindow();
                return false;
            }
            if (cmbColumns.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(this, getTransMsg(MSG[76]));
                cmbColumns.requestFocusInWindow();
                return false;
            }
        } else {
            if (dbAction.getQuery() == null ||
                dbAction.getQuery().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, getTransMsg(MSG[22]));
                cmdSQLEditor.requestFocusInWindow();
                return false;
            }
        }

        // At least one of validate and auto-fill must be checked, since an action doing neither
        // would have no effect.
        if (chkValidate.isSelected()) {
            //OK
        } else if (chkAutoFill.isSelected()) {
            //OK
        } else {
            JOptionPane.showMessageDialog(this, getTransMsg(MSG[73]));
            chkValidate.requestFocusInWindow();
            return false;
        }

        return true;
    }

    @Override
    protected JButton getOKButton() {
        // The base dialog is given the OK button of this form.
        return cmdOK;
    }

    @Override
    protected void saveSingleObject(DbAction t) {
        // The base class's single-object save path ends in an exception here; this dialog's result
        // is read through get instead.
        throw new UnsupportedOperationException(MSG[45]);
    }

    @Override
    protected boolean validateSingleObject(DbAction t) {
        // Validation goes through checkDialog; this base-class hook ends in an exception.
        throw new UnsupportedOperationException(MSG[45]);
    }

    @Override
    protected boolean isObjectModified(DbAction obj,
            DbAction originalClone) {
        // Change detection through the base class is not used by this dialog and ends in an
        // exception.
        throw new UnsupportedOperationException(MSG[79]);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkAutoFill;
    private javax.swing.JCheckBox chkExecOnChange;
    private javax.swing.JRadioButton chkTrgAfterScript;
    private javax.swing.JRadioButton chkTrgBeforeScript;
    private javax.swing.JRadioButton chkTrgPostField;
    private javax.swing.JRadioButton chkTrgPostNode;
    private javax.swing.JRadioButton chkTrgPreField;
    private javax.swing.JRadioButton chkTrgPreNode;
    private javax.swing.JCheckBox chkValidate;
    private daltetec.gui.components.ITComboBox cmbColumns;
    private daltetec.gui.components.ITComboBox cmbDataSources;
    private daltetec.gui.components.ITComboBox cmbFields;
    private daltetec.gui.components.ITComboBox cmbTables;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdDefineDataSourceDefs;
    private javax.swing.JButton cmdOK;
    private javax.swing.JButton cmdSQLEditor;
    private javax.swing.JButton cmdTableLookup;
    /**
     * The three button groups make each set of radios mutually exclusive: match mode, node or
     * field trigger, and script trigger.
     */
    private javax.swing.ButtonGroup groupMatch;
    private javax.swing.ButtonGroup groupTrigger;
    private javax.swing.ButtonGroup groupTriggerScript;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblColumn;
    private javax.swing.JLabel lblDatabase;
    private javax.swing.JLabel lblDatasource;
    private javax.swing.JLabel lblIndex;
    private javax.swing.JLabel lblRelNode;
    private javax.swing.JLabel lblRelScript;
    private javax.swing.JLabel lblTable;
    private javax.swing.JRadioButton optCustomSql;
    private javax.swing.JRadioButton optSimpleMatch;
    private javax.swing.JPanel pnlNodeFieldRelation;
    private javax.swing.JPanel pnlOptIn;
    private javax.swing.JPanel pnlOptOut;
    private javax.swing.JPanel pnlScriptRelation;
    private javax.swing.JPanel pnlSetup;
    private javax.swing.JPanel pnlTable;
    private javax.swing.JSeparator sepScriptRelation;
    private javax.swing.JTabbedPane tabs;
    private javax.swing.JTable tbl;
    private javax.swing.JScrollPane tblSP;
    private javax.swing.JTextField txtName;
    // End of variables declaration//GEN-END:variables

    // Resource keys and message ids, stored encoded and decoded once when the class is loaded
    private static final String[] MSG;

    static {
        // Both decodeStrings calls fill one array of 95 entries; the second call starts at the
        // index where the first stopped, so the two runs lie back to back in MSG.
        String[] decoded = new String[95];
        // Each call passes its data, the length of its first entry and its own key.
        int count = decodeStrings("", 19, 7, decoded, 0);
        decodeStrings("", 16, 1, decoded, count);
        // MSG is assigned only after both calls have filled the array, so the class never sees it
        // partly filled.
        MSG = decoded;
    }

    /**
     * Decodes a sequence of length-prefixed entries (the first length is given)
     * into the target array, starting at the given index.
     *
     * @return the index after the last decoded entry
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        // Entries are read one after another: the first length comes from the caller, each later
        // length from the character just before its entry.
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Takes the next entry of the current length from the data.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Each character is XORed with the key combined with one of seven fixed masks
                // chosen by its position in the entry modulo 7, so characters 0, 7, 14 and so on
                // share a mask.
                switch (i % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // XOR with the same value twice gives back the input, so applying the same key and
                // masks again reverses this step.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // Interning makes equal entries share one String instance with any equal literal in
            // the program.
            target[index++] = new String(chars).intern();
            pos += length;
            // Stops once the read position reaches or passes the end of the data and returns the
            // next free index, which the second call uses as its start.
            if (pos >= data.length()) {
                return index;
            }
            // The next length is stored as a single character's value, so one entry can hold at
            // most 65535 characters; the position then skips that character to the start of the
            // entry.
            length = data.charAt(pos);
            pos++;
        }
    }
}
