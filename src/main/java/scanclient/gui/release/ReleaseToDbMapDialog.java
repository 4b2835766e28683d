/*
 * Edits one release action that writes values into a database, either as an insert into a table or
 * as a call to a stored procedure, with each column or argument bound to a value picked from a
 * tree of sources. set() stores the action, fills two combo models from the server connection's
 * table and procedure lists, and picks the action type. Choosing an entry in cmbTables rebuilds
 * the two-column grid through setTableModel, seeding values from the action's fieldmap and
 * attaching a tree combo editor. OK validates the input, then hides the dialog with OK set to
 * true, after which the caller reads get(), which writes the grid back into the same action.
 * Labels, resource keys, message keys and a value pattern come from a string table decoded once
 * when the class loads.
 */
package scanclient.gui.release;

import com.jidesoft.combobox.TreeExComboBox;
import com.jidesoft.grid.TreeComboBoxCellEditor;

import java.awt.image.BufferedImage;
import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.DbTableLookupDialog;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.DataSourceDef;
import scanclient.util.ImageUtils;

import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.release.DbReleaseCommon;
import daltetec.model.release.IInfoProvider;
import daltetec.util.DbUtils;

@SuppressWarnings("serial")
public class ReleaseToDbMapDialog extends EntityDialog {

    /**
     * Only cmdOKActionPerformed sets this to true, after its checks pass, and cancel sets it to
     * false; the caller reads it once the modal dialog is hidden to decide whether to call get().
     */
    public boolean OK = false;

    /**
     * Wraps a stored mapping value that fails the strings[19] pattern test in setTableModel;
     * toString returns the raw text, so get() and the OK check read the same string back through
     * toString().trim().
     */
    class Expr {

        String s;

        public Expr(String s) {
            this.s = s;
        }

        @Override
        public String toString() {
            return s;
        }
    }

    /**
     * First-column cell for one table column or procedure argument; get() casts the cell back to
     * Field to read column.name as the map key.
     */
    private static class Field {
        private final DbUtils.ColumnDef column;

        /**
         * Decoded once, with the column mask table of decode, and placed between the column name
         * and its database type in the displayed text.
         */
        private static final String separator = decode("", 68, new int[]{20, 105, 98, 102, 99, 101, 31});
        
        private Field(DbUtils.ColumnDef column) {
            this.column = column;
        }
        
        @Override
        public String toString() {
            return column.name + separator + column.dbType + "";
        }
    }

    /**
     * Replaced on every setTableModel call; get() and the OK handler read their rows from the most
     * recent one.
     */
    private DefaultTableModel model;
    /**
     * The instance being edited: set() stores it, creating a fresh INSERT action when null, and
     * get() mutates and returns this same object.
     */
    private DbReleaseCommon.DBRAction action;
    private DataSourceDef dataSource;
    /**
     * Holds the table list; actionTypeChanged swaps it into cmbTables in insert mode, and
     * qualified-name resolution in set() and the lookup dialog can append to it.
     */
    private DefaultComboBoxModel dbTablesModel = new DefaultComboBoxModel();
    /**
     * Holds the procedure list, swapped into cmbTables when the procedure radio button is chosen.
     */
    private DefaultComboBoxModel dbProcsModel = new DefaultComboBoxModel();
    /**
     * These category nodes are recreated on every setTableModel call; outVarsNode is only created
     * when previous output variables exist.
     */
    DefaultMutableTreeNode noValueNode;
    DefaultMutableTreeNode expressionNode;
    DefaultMutableTreeNode fieldsNode;
    DefaultMutableTreeNode nodeFieldsNode;
    DefaultMutableTreeNode outVarsNode;
    /**
     * Loaded in the static initializer; if loading fails the error is only logged and this stays
     * null.
     */
    static BufferedImage leafImg;

    /**
     * XOR masks cycled by character position in decode for every string read by decodeSegments.
     */
    private static final int[] STRING_MASKS = {36, 43, 44, 63, 52, 90, 86};

    /**
     * Holds 42 decoded entries, indexed across the class for resource keys, component names,
     * message keys and the value pattern.
     */
    private static final String[] strings;

    private static final Logger logger;

    // Strings are stored encoded and decoded once when the class is loaded.
    static {
        // The two encoded blocks fill one array: the second call begins at the index the first one
        // returned.
        String[] decoded = new String[42];
        int count = decodeSegments("", '\u0011', 103, decoded, 0);
        decodeSegments("", '\r', 108, decoded, count);
        strings = decoded;
        logger = Logger.getLogger(ReleaseToDbMapDialog.class);
        try {
            // The image path is strings[32]; any failure here, including a missing resource, is
            // caught and logged.
            leafImg = ImageUtils.toCompatibleImage(ImageIO.read(ReleaseToDbMapDialog.class.getResource(strings[32])));
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }
    
    private IInfoProvider infoProvider;

    /**
     * Creates new form ReleaseToDbMapDialog
     */
    public ReleaseToDbMapDialog(java.awt.Window parent, boolean modal, boolean hasSuperLayoutView2, boolean hasSuperLayoutView3, String dlgName) {
        // initComponents must create the widgets before init, translate and prepareJTable operate
        // on them.
        super(parent, modal);
        initComponents();

        init(hasSuperLayoutView2, hasSuperLayoutView3, dlgName);
        translate();
        SwingUtils.prepareJTable(table);
        table.setShowHorizontalLines(true);
    }

    /**
     * Reads segments that are each prefixed by their length (the first one has a fixed length)
     * and stores them decoded into {@code out}, starting at {@code index}.
     */
    private static int decodeSegments(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decode(data.substring(pos, pos + length), key, STRING_MASKS);
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Each char is XORed with key ^ masks[i % masks.length]; for example, with key 5 and mask 3
     * the char is XORed with 6. Applying the same call twice restores the input, and intern() lets
     * equal results share one instance.
     */
    private static String decode(String segment, int key, int[] masks) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % masks.length]));
        }
        return new String(chars).intern();
    }

    /**
     * Returns false only when listing or resolving throws, after the error has been shown; it also
     * returns true when the stored table can't be resolved, after showing a message. A null
     * action, or a null action type, becomes INSERT.
     */
    public boolean set(DbReleaseCommon.DBRAction action, DataSourceDef dataSource, IInfoProvider infoProvider) {
        if (action == null) {
            action = new DbReleaseCommon.DBRAction();
            action.actionType = DbReleaseCommon.DBRActionType.INSERT;
        }
        if (action.actionType == null) {
            action.actionType = DbReleaseCommon.DBRActionType.INSERT;
        }

        txtName.setText(action.name);
        this.action = action;
        this.infoProvider = infoProvider;
        this.dataSource = dataSource;
        try {
            for (DbUtils.TableDef table : AppConfig.getServerConnection().getTables(this.dataSource)) {
                dbTablesModel.addElement(table);
            }
            for (DbUtils.TableDef proc : AppConfig.getServerConnection().getProcedures(this.dataSource)) {
                dbProcsModel.addElement(proc);
            }
            rbProcCall.setSelected(action.actionType == DbReleaseCommon.DBRActionType.PROCEDURE);
            rbTableInsert.setSelected(!rbProcCall.isSelected());
            // actionTypeChanged swaps the combo model and tries to reselect action.table; a
            // changed selection reaches setTableModel through the cmbTables action listener.
            actionTypeChanged(action.actionType == DbReleaseCommon.DBRActionType.INSERT ? rbTableInsert : rbProcCall);

            // When the stored name matched nothing in the list, it is resolved by qualified name
            // and added, so a table absent from the listing can still appear selected.
            if (!action.table.equals("")) {
                if (cmbTables.getSelectedItem() == null) {
                    DbUtils.TableDef t = AppConfig.getServerConnection().getTableDefFromQualifiedTableName(dataSource, action.table);
                    if (t == null) {
                        JOptionPane.showMessageDialog(this, getTransMsg(strings[27]));
                        return true;
                    }
                    dbTablesModel.addElement(t);
                    cmbTables.setSelectedItem(t);
                }
            }
        } catch (Exception ex) {
            ErrorHandler.handleError(this, getTransMsg(strings[39]), ex);
            return false;
        }
        return true;
    }

    /**
     * Type, table and fieldmap are written only when something is selected; otherwise only the
     * name changes. Inserts skip blank values and key by column name; procedure calls keep every
     * argument, keyed by 1-based position, with a blank value stored as null, so arguments a="x"
     * and b blank give {"1"="x", "2"=null}.
     */
    public DbReleaseCommon.DBRAction get() {
        action.name = txtName.getText();
        if (cmbTables.getSelectedItem() != null) {
            action.actionType = rbProcCall.isSelected() ? DbReleaseCommon.DBRActionType.PROCEDURE : DbReleaseCommon.DBRActionType.INSERT;
            action.table = ((DbUtils.TableDef) cmbTables.getSelectedItem()).qualified;
            // A new map replaces the old one, so mappings for columns no longer in the grid are
            // dropped.
            action.fieldmap = new HashMap<String, String>();

            for (int i = 0; i < model.getRowCount(); i++) {
                String val = model.getValueAt(i, 1).toString().trim();
                if (val.length() <= 0 && !rbProcCall.isSelected()) {
                    continue;
                }

                Field field = (Field) model.getValueAt(i, 0);
                // Positions follow grid rows, which setTableModel numbers after skipping any
                // return value, so "1" is the first real argument.
                action.fieldmap.put(rbProcCall.isSelected() ? String.valueOf((i + 1)) : field.column.name,
                        val.length() == 0 ? null : val);
            }
        }
        return action;
    }

    /**
     * EntityDialog is handed this dialog's OK button through this override.
     */
    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    /**
     * EntityDialog's entity check and save hooks are not used by this dialog and throw if called;
     * its result flows through OK and get() instead.
     */
    @Override
    protected boolean checkDialog() {
        throw new UnsupportedOperationException(strings[9]);
    }

    @Override
    protected void saveSingleObject(AbstractUuidEntity obj) {
        throw new UnsupportedOperationException(strings[9]);
    }

    @Override
    protected boolean validateSingleObject(AbstractUuidEntity obj) {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    protected boolean isObjectModified(AbstractUuidEntity originalObject,
            AbstractUuidEntity newObject) {
        throw new UnsupportedOperationException(strings[9]);
    }

    /**
     * Loads the columns of the selected table or the arguments of the selected procedure, and
     * builds [Field, value] rows using the same keys get() writes. It returns without changes when
     * nothing is selected or when loading fails, after the error has been shown.
     */
    public void setTableModel() {
        DbUtils.TableDef tableDef = (DbUtils.TableDef) cmbTables.getSelectedItem();
        if (tableDef == null) {
            return;
        }

        List<DbUtils.ColumnDef> cols;
        try {

            cols = rbTableInsert.isSelected()
                    ? AppConfig.getServerConnection().getColumns(dataSource, tableDef.catalog, tableDef.schema, tableDef.table)
                    : AppConfig.getServerConnection().getProcedureArguments(dataSource, tableDef.catalog, tableDef.schema, tableDef.table);

        } catch (Exception e) {
            ErrorHandler.handleError(this, getTransMsg(strings[22]), e);
            return;
        }

        // a leading procedure return value gets no row
        int skip = (rbProcCall.isSelected()
                && !cols.isEmpty()
                && cols.get(0).procParamType == DatabaseMetaData.procedureColumnReturn) ? 1 : 0;
        // Example: a procedure with a return value and arguments p1 and p2 gives three entries and
        // skip = 1, so two rows are built; p1 lands in row 0 and is looked up under "1".
        Object[][] data = new Object[cols.size() - skip][2];
        for (int i = skip; i < cols.size(); i++) {
            DbUtils.ColumnDef col = cols.get(i);
            Field field = new Field(col);
            data[i - skip][0] = field;
            String val = action.fieldmap.get(rbProcCall.isSelected() ? String.valueOf((i - skip + 1)) : col.name);
            // Values failing the strings[19] match are wrapped in Expr; matching values stay plain
            // strings, and missing ones become "", so the later toString().trim() calls never see
            // a null cell.
            if (val != null && !val.matches(strings[19])) {
                data[i - skip][1] = new Expr(val);
            } else {
                data[i - skip][1] = val == null ? "" : val;
            }
        }

        // Only the value column is editable; headers are the two entries from
        // getTransArr(strings[15], 2).
        model = new DefaultTableModel(data, getTransArr(strings[15], 2)) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            @Override
            public Class getColumnClass(int columnIndex) {
                return columnIndex == 0 ? Field.class : Object.class;
            }

        };

        table.setModel(model);

        // Builds the editor's source tree: no-value and expression entries, index fields when
        // there are any, default variables, and previous output variables grouped under their
        // release configuration.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getTransMsg(strings[36]));
        noValueNode = new DefaultMutableTreeNode(getTransMsg(strings[28]));
        rootNode.add(noValueNode);
        expressionNode = new DefaultMutableTreeNode(getTransMsg(strings[33]));
        rootNode.add(expressionNode);

        fieldsNode = new DefaultMutableTreeNode(getTransMsg(strings[3]));
        // The raw List cast skips any element type check; a wrong element type would only fail
        // when the loop assigns it.
        for (IInfoProvider.IField field : (List<IInfoProvider.IField>) (List) infoProvider.getIndexFieldsInformation()) {
            fieldsNode.add(new DefaultMutableTreeNode(field));
        }
        if (fieldsNode.getChildCount() > 0) {
            rootNode.add(fieldsNode);
        }

        nodeFieldsNode = new DefaultMutableTreeNode(getTransMsg(strings[20]));
        rootNode.add(nodeFieldsNode);
        for(String f : (List<String>) (List) infoProvider.getDefaultVars()) {
            nodeFieldsNode.add(new DefaultMutableTreeNode(f));
        }
        List previousOutVars = infoProvider.getPreviousOutVars();
        String curDlgName = null;
        DefaultMutableTreeNode curDlgNode = null;
        
        // Consecutive variables with the same configuration name share one child node, and a new
        // node starts whenever the name changes: configurations A, A, B, A give nodes A(2), B(1),
        // A(1).
        if(previousOutVars != null && previousOutVars.size() > 0) {
            outVarsNode = new DefaultMutableTreeNode(getTransMsg(strings[35]));
            rootNode.add(outVarsNode);           
            for(IInfoProvider.IOutVar var : (List<IInfoProvider.IOutVar>) previousOutVars) {
                if(curDlgName == null || !curDlgName.equals(var.getReleaseConfigurationName())) {
                    String dlgName = var.getReleaseConfigurationName();
                    String infoString = var.getReleaseDestinationName();
                   // The label joins the configuration name and the destination name with
                   // strings[6].
                   curDlgNode = new DefaultMutableTreeNode(dlgName + strings[6] + infoString + "");
                   outVarsNode.add(curDlgNode);
                   curDlgName = var.getReleaseConfigurationName();
                }
                curDlgNode.add(new DefaultMutableTreeNode(var));
            }            
        }

        // The combo accepts only leaf nodes. noValueNode and expressionNode have no children, so
        // they are selectable leaves, while the root and the filled category nodes cannot be
        // chosen.
        TreeComboBoxCellEditor editor = new TreeComboBoxCellEditor(rootNode, false) {
            @Override
            protected TreeExComboBox getTreeExComboBox(JTree jtree) {
                return new TreeExComboBox(rootNode) {
                    @Override
                    protected boolean isValidSelection(TreePath selection) {
                        TreeNode node = (TreeNode) selection.getLastPathComponent();
                        return node.isLeaf();
                    }

                    @Override
                     public TreeCellRenderer getCellRenderer() {
                        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
                        renderer.setLeafIcon(new ImageIcon(leafImg));
                        return renderer;
                    }

                    @Override
                    public String convertElementToString(Object object) {
                        if (object instanceof TreePath) {
                            TreePath path = (TreePath) object;
                            return path.getLastPathComponent().toString();
                        }
                        return (object != null ? object.toString() : "");
                    }

                    @Override
                    protected void setupTree(JTree jtree) {
                        SwingUtils.prepareJTree(jtree);
                    }

                };
            }

        };
        // With the combo not editable, values can be entered only by picking tree nodes.
        editor.getComboBox().setEditable(false);
        table.getColumnModel().getColumn(1).setCellEditor(editor);

    }

    /**
     * The lookup button is enabled only for tables. The selection is cleared first, then the entry
     * whose qualified name equals action.table is reselected; if none matches, nothing stays
     * selected. action.table changes only in get(), so switching modes keeps looking for the
     * stored name.
     */
    private void actionTypeChanged(Object c) {

        if (c == rbProcCall) {
            cmbTables.setModel(dbProcsModel);
            cmdTableLookup.setEnabled(false);
        } else {
            cmbTables.setModel(dbTablesModel);
            cmdTableLookup.setEnabled(true);
        }
        cmbTables.setSelectedIndex(-1);
        
        if (action.table != null && action.table.length() > 0) {
            for (int i = 0; i < cmbTables.getItemCount(); i++) {
                if (((DbUtils.TableDef) cmbTables.getItemAt(i)).qualified.equals(action.table)) {
                    cmbTables.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates the widgets, names them from the string table, wires the listeners and lays them
        // out with GroupLayout.
        buttonGroup1 = new javax.swing.ButtonGroup();
        lblName = new javax.swing.JLabel();
        txtName = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new com.jidesoft.grid.JideTable();
        lblOperation = new javax.swing.JLabel();
        lblTable = new javax.swing.JLabel();
        cmbTables = new daltetec.gui.components.ITComboBox();
        rbTableInsert = new javax.swing.JRadioButton();
        rbProcCall = new javax.swing.JRadioButton();
        lblIndex = new javax.swing.JLabel();
        cmdTableLookup = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        cmdOK = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(ReleaseToDbMapDialog.class);
        setTitle(resourceMap.getString(strings[12])); // NOI18N
        setName(strings[16]); // NOI18N

        lblName.setText(resourceMap.getString(strings[14])); // NOI18N
        lblName.setName(strings[37]); // NOI18N

        txtName.setName(strings[23]); // NOI18N

        jScrollPane1.setName(strings[18]); // NOI18N

        // A placeholder with four empty rows and no columns, replaced once setTableModel runs.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        table.setFillsViewportHeight(true);
        table.setName(strings[38]); // NOI18N
        jScrollPane1.setViewportView(table);

        lblOperation.setText(resourceMap.getString(strings[24])); // NOI18N
        lblOperation.setName(strings[25]); // NOI18N

        lblTable.setText(resourceMap.getString(strings[2])); // NOI18N
        lblTable.setName(strings[1]); // NOI18N

        cmbTables.setMaximumRowCount(20);
        cmbTables.setName(strings[13]); // NOI18N
        // Each selection change rebuilds the grid from action.fieldmap, which only get() updates,
        // so edits typed into the grid are lost when the selection changes.
        cmbTables.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbTablesActionPerformed(evt);
            }
        });

        buttonGroup1.add(rbTableInsert);
        rbTableInsert.setText(resourceMap.getString(strings[21])); // NOI18N
        rbTableInsert.setName(strings[40]); // NOI18N
        rbTableInsert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTableInsertActionPerformed(evt);
            }
        });

        buttonGroup1.add(rbProcCall);
        rbProcCall.setText(resourceMap.getString(strings[31])); // NOI18N
        rbProcCall.setName(strings[4]); // NOI18N
        rbProcCall.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbProcCallActionPerformed(evt);
            }
        });

        lblIndex.setText(resourceMap.getString(strings[7])); // NOI18N
        lblIndex.setName(strings[11]); // NOI18N

        cmdTableLookup.setText(resourceMap.getString(strings[41])); // NOI18N
        cmdTableLookup.setName(strings[30]); // NOI18N
        cmdTableLookup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdTableLookupActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(strings[34])); // NOI18N
        cmdCancel.setName(strings[8]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceMap.getString(strings[10])); // NOI18N
        cmdOK.setName(strings[29]); // NOI18N
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblIndex)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblName)
                                    .addComponent(lblOperation)
                                    .addComponent(lblTable))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(txtName)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(rbProcCall)
                                            .addComponent(rbTableInsert)
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(cmbTables, javax.swing.GroupLayout.PREFERRED_SIZE, 277, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cmdTableLookup)))
                                        .addGap(0, 0, Short.MAX_VALUE))))
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                        .addContainerGap())))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblName)
                    .addComponent(txtName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblOperation)
                    .addComponent(rbTableInsert))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rbProcCall)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbTables, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblTable)
                    .addComponent(cmdTableLookup))
                .addGap(18, 18, 18)
                .addComponent(lblIndex)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        // Sizes the dialog to its components' preferred sizes.
        pack();
    }

    private void cmbTablesActionPerformed(java.awt.event.ActionEvent evt) {
        setTableModel();
    }

    /**
     * The checks run in order: a non-blank name, then a selected entry, then, when the grid has
     * rows, at least one non-blank value. A procedure with no arguments yields zero rows and skips
     * the last check. Each failure shows a message and focuses the offending control.
     */
    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {

        if (txtName.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[0]));
            txtName.requestFocusInWindow();
            return;
        }
        
        if (cmbTables.getSelectedItem()  == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[26]));
            cmbTables.requestFocusInWindow();
            return;            
        }
        
        if (model.getRowCount() > 0) {
            boolean definitionExists = false;
            for (int i = 0; i < model.getRowCount(); i++) {
                String val = model.getValueAt(i, 1).toString().trim();
                if (val.length() > 0) {
                    definitionExists = true;
                    break;
                }
            }

            if (!definitionExists) {
                JOptionPane.showMessageDialog(this, getTransMsg(strings[17]));
                table.requestFocusInWindow();
                return;
            }
        }

        OK = true;
        setVisible(false);
    }

    /**
     * Hides the dialog without disposing it, so the caller can still read OK.
     */
    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        OK = false;
        setVisible(false);
    }

    /**
     * Opens a modal lookup; if it is confirmed, the table is added unless an equal entry already
     * exists, then it is selected on dbTablesModel, the model cmbTables shows in table mode, the
     * only mode with this button enabled.
     */
    private void cmdTableLookupActionPerformed(java.awt.event.ActionEvent evt) {
        DbTableLookupDialog dlg = new DbTableLookupDialog(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.init(dataSource);
        dlg.setVisible(true);
        if (dlg.OK) {
            DbUtils.TableDef t = dlg.get();
            boolean exists = false;
            for (int i = 0; i < dbTablesModel.getSize(); i++) {
                if (dbTablesModel.getElementAt(i).equals(t)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                dbTablesModel.addElement(t);
            }
            dbTablesModel.setSelectedItem(t);
        }
    }

    /**
     * Both radio handlers route through actionTypeChanged so the combo model and selection follow
     * the chosen type.
     */
    private void rbTableInsertActionPerformed(java.awt.event.ActionEvent evt) {
        actionTypeChanged(rbTableInsert);
    }

    private void rbProcCallActionPerformed(java.awt.event.ActionEvent evt) {
        actionTypeChanged(rbProcCall);
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private daltetec.gui.components.ITComboBox cmbTables;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JButton cmdTableLookup;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblIndex;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblOperation;
    private javax.swing.JLabel lblTable;
    private javax.swing.JRadioButton rbProcCall;
    private javax.swing.JRadioButton rbTableInsert;
    private com.jidesoft.grid.JideTable table;
    private javax.swing.JTextField txtName;
}
