/*
 * Edits one field type in a dialog. The constructor wires the controls and their listeners, and
 * setFieldType copies a FieldType into them. The data type picked in the combo box decides which
 * controls are enabled. Document listeners on the format and range fields re-check the input on
 * every edit and record the result in validRanges. For CHAR types an optional list of items is
 * edited in a table backed by MyTableModel and shown through a filter and a sort wrapper, so view
 * rows must be mapped to model rows. The class overrides the EntityDialog hooks checkDialog,
 * saveSingleObject, validateSingleObject, isObjectModified and saveToServer, and the OK button
 * passes the edited type to handleOKEvent; column deletions and list imports are tracked in
 * deletedColIdx.
 */
package scanclient.gui;

import com.jidesoft.grid.EditableTableHeader;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortListener;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FieldType.FieldDataType;
import scanclient.model.index.FieldType.ListItem;
import scanclient.model.index.IndexClass;
import scanclient.util.GUtil;

import daltetec.gui.components.ITComboBox;
import daltetec.gui.components.ListReorderToolbar;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.LocalizedAutoResizePopupMenuCustomizer;
import daltetec.gui.utils.LocalizedQuickTableFilterField;
import daltetec.gui.utils.LocalizedTableColumnChooserPopupMenuCustomizer;
import daltetec.gui.utils.SwingUtils;

/**
 * Dialog for viewing and editing properties of a field type.
 */
public class FieldTypeDialog extends EntityDialog<FieldType> implements ThemableComponent {
    /**
     * Class-wide log4j logger, assigned in the static initializer after the string table is
     * filled.
     */
    private static Logger logger;

    /**
     * Shared setup data: its jobs are scanned for fields that use this type, its fieldTypes are
     * checked for name clashes, and after OK it is told to invalidate fields that point at deleted
     * columns.
     */
    private ObservableJobSetupData allData = null;
    /**
     * The FieldType passed to setFieldType. Fields are matched to it by reference (==), not by
     * equality, when the dialog checks whether a list column is in use.
     */
    private FieldType originalFieldType;
    /**
     * Holds the list items and their column names. The table never shows it directly: it sits
     * behind the filter field's display model and a SortableTableModel.
     */
    private MyTableModel tblModel;
    /**
     * Editable header so column names can be typed in place; when its editor stops,
     * columnNameChanged runs.
     */
    private EditableTableHeader header;
    /**
     * Counter used when naming a new column; each add passes the current value and then increments
     * it.
     */
    int nextColNum = 1;
    /**
     * Lowest list column index removed during this edit, or -1 when none was removed; 0 means the
     * whole column set was replaced or dropped. It is sent with the save and used after OK to
     * invalidate fields.
     */
    int deletedColIdx = -1;
    /**
     * Outcome of the last range parse run by the ranges listener; checkDialog rejects non-blank
     * ranges while this is false.
     */
    private boolean validRanges = false;
    private JCheckBox chkStrict;
    private JCheckBox chkValues;
    private ITComboBox cmbType;
    private JButton cmdAddColumn;
    private JButton cmdAddRow;
    private JButton cmdCancel;
    private JButton cmdClear;
    private JButton cmdDeleteColumn;
    private JButton cmdDeleteRow;
    private JButton cmdImport;
    private JButton cmdOK;
    private LocalizedQuickTableFilterField fltListItems;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar2;
    private JLabel lblDescription;
    private JLabel lblFormat;
    private JLabel lblLength;
    private JLabel lblName;
    private JLabel lblRanges;
    private JLabel lblRangesParsedTitle;
    private JLabel lblRangesTip;
    private JLabel lblSample;
    private JLabel lblSamplePreview;
    private JLabel lblTableMsg;
    private JLabel lblType;
    private JPanel pnlListItems;
    private JPopupMenu popupDeleteCol;
    private JSpinner spinLength;
    private SortableTable tblValues;
    private ListReorderToolbar tlbReorder;
    private JTextField txtDescription;
    private JTextField txtFormat;
    private JTextField txtName;
    private JTextField txtRanges;
    private JTextField txtRangesParsed;
    /**
     * Message keys, resource names and component names, filled once by the static initializer and
     * read by index throughout the class.
     */
    private static final String[] STRINGS;

    static {
        // The array has room for every entry. The two unpack calls fill it in sequence, and the
        // second starts at the slot the first one returned.
        String[] decoded = new String[110];
        int count = unpackStrings("", 38, decoded, 0);
        unpackStrings("", 110, decoded, count);
        STRINGS = decoded;
        logger = Logger.getLogger(FieldTypeDialog.class);
    }

    /**
     * Splits a packed string into its length-prefixed segments and decodes each one.
     */
    private static int unpackStrings(String packed, int key, String[] target, int index) {
        int length = packed.length();
        // The first segment is always 7 characters long. Every later segment is preceded by one
        // character whose code gives that segment's length.
        int segmentLength = 7;
        int pos = 0;
        while (true) {
            // Each segment is decoded on its own and stored in the next slot of target.
            target[index++] = decodeString(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            // Stops once the position reaches the end and returns the next free slot, so a later
            // call can append after the entries already written.
            if (pos >= length) {
                return index;
            }
            segmentLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each character with the key combined with one of seven masks, chosen by the character's
     * position modulo 7. Because XOR is its own inverse, the same routine both encodes and
     * decodes. intern() returns the shared String instance for the result.
     */
    private static String decodeString(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /** Creates new form FieldTypeDialog */
    public FieldTypeDialog(Window parent, boolean modal, ObservableJobSetupData allData) {
        super(parent, modal);
        this.allData = allData;
        // initComponents must run first, because every line below uses components it creates.
        initComponents();

        // Length defaults to 20, and the spinner keeps it between 1 and Integer.MAX_VALUE in steps
        // of 1.
        spinLength.setModel(new SpinnerNumberModel(20, 1, Integer.MAX_VALUE, 1));

        // The combo lists every FieldDataType in declaration order.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (FieldDataType d : FieldDataType.values()) {
            model.addElement(d);
        }
        cmbType.setModel(model);

        SwingUtils.prepareJTable(tblValues);
        tblValues.setShowHorizontalLines(true);

        // Starts with no rows and the default column names; setListItems later replaces both.
        tblModel = new MyTableModel(getTransArr(STRINGS[21], 2), 0);
        fltListItems.setTableModel(tblModel);
        // The chain is tblModel, then the filter field's display model, then the sort model, then
        // the table. Table row numbers are therefore view positions and must be mapped with
        // TableModelWrapperUtils before tblModel is touched.
        SortableTableModel sortableTblModel = new SortableTableModel(fltListItems.getDisplayTableModel());
        tblValues.setModel(sortableTblModel);
        // Single selection lets the reorder and delete-row actions work on exactly one row.
        tblValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // listen for row/column state changes
        tblValues.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateMoveButtons();
            }
        });
        // Column selection changes also refresh the toolbar state, since the table allows column
        // selection.
        tblValues.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateMoveButtons();
            }
        });
        header = new EditableTableHeader(tblValues.getColumnModel());
        tblValues.setTableHeader(header);
        // With reordering off, header column i always matches model column i. columnNameChanged
        // and saveFieldType both depend on this.
        header.setReorderingAllowed(false);

        // header editor - events
        CellEditorListener headerEHndl = new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                columnNameChanged();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        };
        // Only a stopped edit is handled; a cancelled edit keeps the old column name.
        header.getDefaultEditor().addCellEditorListener(headerEHndl);
        tblValues.setTableHeader(header);

        // Sorting changes where the selected row sits in the view, so the reorder buttons are
        // recomputed afterwards.
        sortableTblModel.addSortListener(new SortListener() {
            @Override
            public void sortChanging(SortEvent se) {
            }

            @Override
            public void sortChanged(SortEvent se) {
                updateMoveButtons();
            }
        });

        // Adds auto-resize and column-chooser items to the header's popup menu.
        final TableHeaderPopupMenuInstaller installer =
                new TableHeaderPopupMenuInstaller(tblValues);
        installer.addTableHeaderPopupMenuCustomizer(new LocalizedAutoResizePopupMenuCustomizer());
        installer.addTableHeaderPopupMenuCustomizer(new LocalizedTableColumnChooserPopupMenuCustomizer());

        txtFormat.getDocument().addDocumentListener(new DocumentListener() {
            // Message key shown in the sample preview when the pattern is rejected, computed once
            // per listener by decodeKey.
            private final String invalidPatternKey = decodeKey("");

            // Uses the same position-modulo-7 XOR scheme as decodeString, with a fixed key of 3
            // and its own masks.
            private String decodeKey(String encoded) {
                char[] chars = encoded.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 61;
                            break;
                        case 2:
                            mask = 18;
                            break;
                        case 3:
                            mask = 39;
                            break;
                        case 4:
                            mask = 56;
                            break;
                        case 5:
                            mask = 1;
                            break;
                        default:
                            mask = 102;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (3 ^ mask));
                }
                return new String(chars).intern();
            }

            // All three document events run the same check, so any insert, delete or attribute
            // change re-validates.
            @Override
            public void insertUpdate(DocumentEvent e) {
                validate();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validate();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validate();
            }

            // For the four date and time types, FieldType.isPatternValid returns a sample text or
            // null, and the preview shows either the sample or the invalid-pattern message.
            void validate() {
                String str = txtFormat.getText();
                String sample = null;

                FieldDataType type = (FieldDataType) cmbType.getSelectedItem();
                if (type != null) {
                    switch (type) {
                        case DATE:
                        case TIME:
                        case DATETIME:
                        case TIMESTAMP:
                            // returns a sample text for a valid pattern, null otherwise
                            sample = FieldType.isPatternValid(str, type);
                            lblSamplePreview.setText(sample == null ? getTransMsg(invalidPatternKey) : sample);
                            break;
                    }
                }
                // For any other type the sample stays null and the text turns red;
                // cmbTypeActionPerformed keeps the format field disabled for those types.
                txtFormat.setForeground(sample != null ? SystemColor.controlText : Color.red);
                // Setting the same text again fires the ranges listener. Date ranges are parsed
                // with this pattern, so they must be checked again whenever it changes.
                txtRanges.setText(txtRanges.getText()); // re-parse date/numeric range.
            }
        });

        txtRanges.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validate();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validate();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validate();
            }

            void validate() {
                // A scratch FieldType is parsed, so the edited object stays untouched until
                // saveFieldType runs.
                FieldType ft = new FieldType();
                ft.setDateTimePattern(txtFormat.getText());
                FieldDataType type = (FieldDataType) cmbType.getSelectedItem();

                boolean valid = true;
                ft.setDataType(type);
                // Date and time ranges are parsed with the pattern and a null locale. Numeric
                // ranges use the default format locale.
                if (type == FieldDataType.DATE || type == FieldDataType.TIMESTAMP
                        || type == FieldDataType.TIME || type == FieldDataType.DATETIME) {
                    try {
                        ft.setDateTimePattern(txtFormat.getText());
                        ft.setRangesFromString(txtRanges.getText(), null, ft.getDateTimePattern());
                    } catch (Exception ex) {
                        valid = false;
                    }
                } else {
                    try {
                        ft.setRangesFromString(txtRanges.getText(), GUtil.getDefaultFormatLocale(), ft.getDateTimePattern());
                    } catch (Exception ex) {
                        valid = false;
                    }
                }
                // Stored for checkDialog, which reads the flag instead of parsing again.
                validRanges = valid;
                // show the parsed ranges
                txtRangesParsed.setText(ft.getRangesAsString(null, null));
                if (txtRangesParsed.getText().isEmpty()) {
                    txtRangesParsed.setText("");
                }
                txtRanges.setForeground(valid ? SystemColor.controlText : Color.red);
            }
        });

        translate();
        // Pressing Enter in the dialog triggers the OK button.
        getRootPane().setDefaultButton(cmdOK);

        tblValues.putClientProperty(STRINGS[22], Boolean.TRUE);

        JTextField edt = new JTextField();
        edt.setBorder(BorderFactory.createEmptyBorder());
        // select all text automatically as cell editor starts.
        tblValues.setDefaultEditor(Object.class, new DefaultCellEditor(edt) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                JTextField editor = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
                // Selecting all text means typing replaces the old cell value instead of appending
                // to it.
                editor.selectAll();
                return editor;
            }
        });

        // Leaves no type selected. Through the combo's action listener, this runs
        // cmbTypeActionPerformed with null, which disables every type-dependent control until a
        // type is chosen.
        cmbType.setSelectedIndex(-1);

        // Top targets view row 0, Up and Down move one step from the selection, and Bottom targets
        // the last view row. moveRow ignores targets outside the table.
        tlbReorder.addTopActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveRow(0);
            }
        });
        tlbReorder.addUpActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveRow(tblValues.getSelectedRow() - 1);
            }
        });
        tlbReorder.addDownActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveRow(tblValues.getSelectedRow() + 1);
            }
        });
        tlbReorder.addBottomActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveRow(tblValues.getRowCount() - 1);
            }
        });
    }

    @Override
    public void applyTheme(GuiTheme theme) {
        tlbReorder.applyTheme(theme);
    }

    @Override
    public void applyComponentOrientation(ComponentOrientation orientation) {
        // The editable header is also given the orientation.
        super.applyComponentOrientation(orientation);
        header.applyComponentOrientation(orientation);
    }

    /**
     * Loads ft into the controls and starts the edit through requestEntityEdit. newFieldTypeMode
     * picks the new-type title instead of the edit title that includes the name. A null ft only
     * records null and leaves new-object mode off.
     */
    public void setFieldType(FieldType ft, boolean newFieldTypeMode) {
        this.originalFieldType = ft;
        // Cleared before the null check, so a null ft never leaves the dialog in new-object mode.
        newObjectMode = false;
        if (ft == null) {
            return;
        }
        newObjectMode = newFieldTypeMode;

        if (newObjectMode) {
            setTitle(getTransMsg(STRINGS[43]));
        } else {
            setTitle(getTransMsg(STRINGS[103], ft.getName()));
        }

        if (ft.getName() != null) {
            txtName.setText(ft.getName());
        }
        if (ft.getDescription() != null) {
            txtDescription.setText(ft.getDescription());
        }
        if (ft.getDataType() != null) {
            // Selecting the type fires cmbTypeActionPerformed, which enables controls and may fill
            // in a default pattern; the stored pattern is written over it below.
            cmbType.setSelectedItem(ft.getDataType());
        }
        spinLength.setValue(ft.getLength());

        if (ft.getDateTimePattern() != null) {
            txtFormat.setText(ft.getDateTimePattern());
        }
        // Rendered with the default locale to test whether any ranges exist. Date types are then
        // rendered again with a null locale and the pattern, which is how the ranges listener
        // parses them.
        String ranges = ft.getRangesAsString(GUtil.getDefaultFormatLocale(), ft.getDateTimePattern());
        if (ranges != null && !ranges.trim().isEmpty()) {
            if (ft.getDataType() == FieldDataType.DATE || ft.getDataType() == FieldDataType.TIME
                    || ft.getDataType() == FieldDataType.DATETIME || ft.getDataType() == FieldDataType.TIMESTAMP) {
                txtRanges.setText(ft.getRangesAsString(null, ft.getDateTimePattern()));
            } else
                txtRanges.setText(ranges);
        }
        // The box is ticked when items exist or the type is flagged as a list. setSelected fires
        // no action event, so chkValuesActionPerformed is called directly to bring the list
        // controls in line.
        chkValues.setSelected(ft.getValues().size() > 0 || ft.isList());
        chkValuesActionPerformed(null);
        setListItems(ft);
        chkStrict.setSelected(ft.isStrict());
        // The base edit request takes a list; here it always holds the single original type.
        super.requestEntityEdit(Arrays.asList(originalFieldType));
    }

    /**
     * Copies each ListItem's data as a row. A list type keeps its stored column names; other types
     * get the default column names.
     */
    private void setListItems(FieldType ft) {
        //set the values
        List<List<String>> dt = new ArrayList<>();
        for (ListItem li : ft.getValues()) {
            dt.add(li.getData());
        }
        List<String> columnNames = null;
        if (ft.isList()) {
            columnNames = ft.getListItemsColumnNames();
        } else {
            columnNames = Arrays.asList(getTransArr(STRINGS[68], 2));
        }
        setListItems(columnNames, dt);
    }

    /**
     * Rows are cleared and then replaced. The lists are copied into Vectors because
     * DefaultTableModel stores its data as Vectors, and setDataVector rebuilds the table's
     * columns.
     */
    private void setListItems(List<String> columnNames, List<List<String>> values) {
        tblModel.setRowCount(0);
        Vector<String> t1 = new Vector<>(columnNames);
        Vector<Vector<String>> t2 = new Vector<>();
        for (List<String> l : values) {
            t2.add(new Vector<>(l));
        }
        tblModel.setDataVector(t2, t1);
    }

    public int getDeletedColIdx() {
        return deletedColIdx;
    }

    /**
     * Writes the control values into fieldType. It first settles deletedColIdx: new types and
     * types that were not a list report -1, a list that was switched off reports 0, and otherwise
     * the value left by deleteColumn or the import stays.
     */
    private void saveFieldType(FieldType fieldType) {
        if (newObjectMode) {
            deletedColIdx = -1;
        } else if (!originalFieldType.isList()) {
            deletedColIdx = -1;
        } else if (!chkValues.isSelected()) {
            deletedColIdx = 0; // list turned off: all columns are gone
        }
        fieldType.setName(txtName.getText());
        fieldType.setDescription(txtDescription.getText());
        fieldType.setDataType((FieldDataType) cmbType.getSelectedItem());
        fieldType.setLength((Integer) spinLength.getValue());
        // Pattern errors are ignored here; checkDialog has already rejected missing or invalid
        // date patterns.
        try {
            fieldType.setDateTimePattern(txtFormat.getText());
        } catch (Exception ignored) {
        }

        // Every type takes the default branch and parses with the default format locale. Parse
        // errors are swallowed, so the save goes on.
        try {
            FieldDataType dt = (FieldDataType) cmbType.getSelectedItem();
            switch (dt) {
                default:
                    fieldType.setRangesFromString(txtRanges.getText(), GUtil.getDefaultFormatLocale(), fieldType.getDateTimePattern());
            }
        } catch (Exception ignored) {
        }

        // The list is saved only when the box is enabled, which happens only for CHAR, and ticked.
        // Otherwise the list is disabled and strict is cleared.
        if (chkValues.isEnabled() && chkValues.isSelected()) {
            // Column names come from the header in view order, which equals model order because
            // column reordering is off.
            List<String> columnNames = new ArrayList<>(tblValues.getColumnModel().getColumnCount());
            for (int i = 0; i < tblValues.getColumnModel().getColumnCount(); i++) {
                columnNames.add(tblValues.getColumnModel().getColumn(i).getHeaderValue().toString());
            }
            fieldType.enableList(columnNames);
            fieldType.setStrict(chkStrict.isSelected());
            // Rows are read from tblModel, not from the table, so the saved order is the model
            // order that moveRow edits, whatever sort or filter is shown. Cells never edited are
            // null.
            for (int i = 0; i < tblModel.getRowCount(); i++) {
                List<String> vals = new ArrayList<>(tblValues.getColumnModel().getColumnCount());
                for (int j = 0; j < tblValues.getColumnModel().getColumnCount(); j++) {
                    vals.add((String) tblModel.getValueAt(i, j));
                }
                fieldType.addValue(vals);
            }
        } else {
            fieldType.disableList();
            fieldType.setStrict(false);
        }
    }

    /**
     * Delete column from both the model and the underlying table.
     *
     * @param idx column index
     */
    private void deleteColumn(int idx) {
        // A negative index, such as no column, is ignored.
        if (idx < 0) {
            return;
        }
        // A field counts as using the column when its type is originalFieldType and any of its
        // value, description or filter column indexes is at or after idx, because removing idx
        // shifts every later column left. For example, deleting column 1 flags a field whose value
        // column is 2.
        boolean inUse = false;
        if (originalFieldType != null) {
            for (Job j : allData.jobs) {
                for (IndexClass ic : j.getAllIndexClasses()) {
                    for (Field f : ic.getFields()) {
                        if (f.getType() == originalFieldType
                                && (f.getValueColIdx() >= idx || f.getDescrColIdx() >= idx
                                || f.getFilterColIdx() >= idx)) {
                            inUse = true;
                            break;
                        }
                    }
                    if (inUse) {
                        break;
                    }
                }
                if (inUse) {
                    break;
                }
            }
        }
        // A stronger warning is chosen when some field is affected; the column's header text fills
        // the message.
        String msgKey = inUse ? STRINGS[66] : STRINGS[64];
        String txt = getTransMsg(msgKey, tblValues.getColumnModel().getColumn(idx).getHeaderValue().toString());
        // The options are custom labels, and YES_OPTION means the first one was chosen. The second
        // label is the initial choice.
        if (JOptionPane.showOptionDialog(this, txt, getTransMsg(STRINGS[78]),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                getTransArr(STRINGS[46], 2), getTransMsg(STRINGS[40])) == JOptionPane.YES_OPTION) {
            tblValues.getColumnModel().getColumn(idx);
            tblModel.removeColumn(idx);
            // Selection stays at the same index, or moves to the new last column when the last one
            // was removed. For example, with 3 columns, deleting index 2 selects index 1.
            int newSel = idx >= tblValues.getColumnCount() ? tblValues.getColumnCount() - 1 : idx;
            if (newSel >= 0) {
                tblValues.getColumnModel().getSelectionModel().setSelectionInterval(newSel, newSel);
            }
            tblValues.requestFocus();
            tblValues.editCellAt(0, tblValues.getColumnCount() - 1);
            // Keeps the lowest index deleted so far, so fields from that column on are treated as
            // affected. Deleting 3 and then 1 leaves 1.
            if (deletedColIdx != -1) {
                deletedColIdx = Math.min(deletedColIdx, idx);
            } else {
                deletedColIdx = idx;
            }
        }
    }

    /**
     * Moves the selected row to view position newIdx.
     */
    private void moveRow(int newIdx) {
        // Targets outside the table, such as Up on the first row or Down on the last, are ignored.
        if (newIdx < 0 || newIdx >= tblValues.getRowCount()) {
            return;
        }
        // Both view positions are mapped to model rows because tblModel.moveRow works on model
        // indices. The moved model row is then mapped back to its view position so the selection
        // follows it.
        int idx = TableModelWrapperUtils.getActualRowAt(tblValues.getModel(), tblValues.getSelectedRow());
        if (idx < 0) {
            return;
        }
        int newModelIdx = TableModelWrapperUtils.getActualRowAt(tblValues.getModel(), newIdx);
        tblModel.moveRow(idx, idx, newModelIdx);
        int newSel = TableModelWrapperUtils.getRowAt(tblValues.getModel(), newModelIdx);
        tblValues.getSelectionModel().setSelectionInterval(newSel, newSel);
    }

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        // Runs the checks in order. On the first failure it shows a message, focuses the control
        // and returns false; it returns true only when every check passes.
        String nm = txtName.getText();
        // Guarded for null; a name made only of spaces counts as empty.
        if (nm != null) {
            nm = nm.trim();
        }
        if (nm == null || nm.isEmpty()) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[37]));
            txtName.requestFocus();
            return false;
        }
        FieldDataType dt = (FieldDataType) cmbType.getSelectedItem();
        if (dt == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[100]));
            cmbType.requestFocus();
            return false;
        }
        // some checks
        switch (dt) {
            case CHAR:
                int len = (Integer) spinLength.getValue();
                if (len <= 0) {
                    JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[69]));
                    spinLength.requestFocus();
                    return false;
                }
                // warn on list table empty
                if (chkValues.isSelected() && tblModel.getRowCount() == 0) {
                    if (JOptionPane.showOptionDialog(AppConfig.getMainWindow(), getTransMsg(STRINGS[84]),
                            getTransMsg(STRINGS[14]),
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                            getTransArr(STRINGS[83], 2), getTransMsg(STRINGS[45])) != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                break;
            case DATE:
            case TIME:
            case DATETIME:
            case TIMESTAMP:
                // A blank pattern, or one that isPatternValid rejects, stops the save.
                if (txtFormat.getText().trim().isEmpty() || FieldType.isPatternValid(txtFormat.getText(), dt) == null) {
                    JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[96]));
                    txtFormat.requestFocus();
                    return false;
                }
        }
        // check for valid numeric/date ranges
        switch (dt) {
            case INTEGER:
            case DOUBLE:
            case DATE:
            case TIME:
            case DATETIME:
            case TIMESTAMP:
                if (!txtRanges.getText().trim().equals("") && !validRanges) {
                    JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[20]));
                    txtRanges.requestFocus();
                    return false;
                }
        }
        // check columns - not empty and not identical
        if (chkValues.isEnabled() && chkValues.isSelected()) {
            if (tblModel.getRowCount() > 0) {
                for (int i = 0; i < tblValues.getColumnModel().getColumnCount(); i++) {
                    String col1 = tblValues.getColumnModel().getColumn(i).getHeaderValue().toString();
                    if (col1.isEmpty()) {
                        JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[36]));
                        return false;
                    }
                    for (int j = i + 1; j < tblValues.getColumnModel().getColumnCount(); j++) {
                        String col2 = tblValues.getColumnModel().getColumn(j).getHeaderValue().toString();
                        if (col1.equals(col2)) {
                            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[79], col1));
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void saveSingleObject(FieldType t) {
        // All field copying lives in saveFieldType.
        saveFieldType(t);
    }

    @Override
    protected boolean validateSingleObject(FieldType t) {
        // The name is compared, ignoring case, with every known field type. The entry with the
        // same uuid is the type being edited and is skipped; for example, "Code" against an
        // existing "CODE" with another uuid is rejected.
        String nm = t.getName();

        for (FieldType ft : allData.fieldTypes) {
            if (nm.equalsIgnoreCase(ft.getName()) && !ft.getUuid().equals(t.getUuid())) {
                JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[24]));
                //focus on it
                txtName.setSelectionStart(0);
                txtName.setSelectionEnd(txtName.getText().length());
                txtName.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(FieldType t, FieldType t2) {
        // Modified whenever equalsWithFieldType reports a difference.
        return !t.equalsWithFieldType(t2);
    }

    @Override
    protected Collection<Map<String, ?>> saveToServer(List<FieldType> entities) throws Exception {
        try {
            setCursor(AppConfig.busyCursor);
            // Only the first entity is sent, together with deletedColIdx, so the server learns
            // which columns were removed.
            Collection<Map<String, ?>> changes = AppConfig.getServer().saveFieldType(entities.get(0), deletedColIdx);
            // The end-of-edit request is sent only after a successful save.
            sendEntityEditEndRequest();
            return changes;
        } catch (Exception e) {
            // The failure is reported and then rethrown so the caller sees it. The finally block
            // restores the cursor on both paths.
            ErrorHandler.handleError(this, multiObjectMode ? getTransMsg(STRINGS[33]) : getTransMsg(STRINGS[74]), e);
            throw e;
        } finally {
            setCursor(AppConfig.normalCursor);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every component before any of them is configured or laid out.
        popupDeleteCol = new JPopupMenu();
        jPanel4 = new JPanel();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        jPanel2 = new JPanel();
        lblName = new JLabel();
        txtName = new JTextField();
        lblDescription = new JLabel();
        txtDescription = new JTextField();
        lblType = new JLabel();
        cmbType = new ITComboBox();
        lblLength = new JLabel();
        spinLength = new JSpinner();
        lblRanges = new JLabel();
        txtRanges = new JTextField();
        lblRangesTip = new JLabel();
        lblFormat = new JLabel();
        txtFormat = new JTextField();
        jPanel3 = new JPanel();
        lblSample = new JLabel();
        lblSamplePreview = new JLabel();
        jPanel1 = new JPanel();
        chkValues = new JCheckBox();
        chkStrict = new JCheckBox();
        pnlListItems = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblValues = new SortableTable();
        fltListItems = new LocalizedQuickTableFilterField();
        jToolBar2 = new JToolBar();
        cmdAddColumn = new JButton();
        cmdDeleteColumn = new JButton();
        cmdAddRow = new JButton();
        cmdDeleteRow = new JButton();
        cmdClear = new JButton();
        cmdImport = new JButton();
        tlbReorder = new ListReorderToolbar();
        lblTableMsg = new JLabel();
        lblRangesParsedTitle = new JLabel();
        txtRangesParsed = new JTextField();

        popupDeleteCol.setName(STRINGS[61]);

        // Closing the window disposes the dialog, as cmdCancel does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Texts and icons come from the resource map of this class.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(FieldTypeDialog.class);
        setTitle(resourceMap.getString(STRINGS[13], new Object[0]));
        setName(STRINGS[11]);

        jPanel4.setName(STRINGS[9]);

        cmdOK.setText(resourceMap.getString(STRINGS[86], new Object[0]));
        cmdOK.setName(STRINGS[31]);
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(STRINGS[92], new Object[0]));
        cmdCancel.setName(STRINGS[81]);
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cmdCancel))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        jPanel2.setName(STRINGS[0]);
        // Grid rows of this panel: 0 name, 1 description, 2 type, 3 length, 4 format, 5 sample, 6
        // ranges, 7 parsed ranges, 8 tip, 9 list panel. From row 3 on, labels sit in column 1 and
        // editors in column 2.
        jPanel2.setLayout(new GridBagLayout());

        lblName.setDisplayedMnemonic('n');
        lblName.setLabelFor(txtName);
        lblName.setText(resourceMap.getString(STRINGS[71], new Object[0]));
        lblName.setName(STRINGS[48]);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        jPanel2.add(lblName, gridBagConstraints);

        txtName.setText(resourceMap.getString(STRINGS[106], new Object[0]));
        txtName.setName(STRINGS[108]);
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_1.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints_1.weightx = 1.0;
        gridBagConstraints_1.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(txtName, gridBagConstraints_1);

        lblDescription.setDisplayedMnemonic('d');
        lblDescription.setLabelFor(txtDescription);
        lblDescription.setText(resourceMap.getString(STRINGS[70], new Object[0]));
        lblDescription.setName(STRINGS[8]);
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 1;
        gridBagConstraints_2.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_2.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblDescription, gridBagConstraints_2);

        txtDescription.setText(resourceMap.getString(STRINGS[2], new Object[0]));
        txtDescription.setName(STRINGS[54]);
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.gridx = 1;
        gridBagConstraints_3.gridy = 1;
        gridBagConstraints_3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_3.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints_3.weightx = 1.0;
        gridBagConstraints_3.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(txtDescription, gridBagConstraints_3);

        lblType.setDisplayedMnemonic('t');
        lblType.setLabelFor(cmbType);
        lblType.setText(resourceMap.getString(STRINGS[1], new Object[0]));
        lblType.setName(STRINGS[89]);
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 0;
        gridBagConstraints_4.gridy = 2;
        gridBagConstraints_4.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_4.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblType, gridBagConstraints_4);

        cmbType.setName(STRINGS[39]);
        cmbType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbTypeActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        gridBagConstraints_5.gridx = 1;
        gridBagConstraints_5.gridy = 2;
        gridBagConstraints_5.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_5.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints_5.weightx = 1.0;
        gridBagConstraints_5.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(cmbType, gridBagConstraints_5);

        lblLength.setDisplayedMnemonic('x');
        lblLength.setLabelFor(spinLength);
        lblLength.setText(resourceMap.getString(STRINGS[95], new Object[0]));
        // Type-dependent controls start disabled; cmbTypeActionPerformed and
        // chkValuesActionPerformed enable them.
        lblLength.setEnabled(false);
        lblLength.setName(STRINGS[18]);
        GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.gridx = 1;
        gridBagConstraints_6.gridy = 3;
        gridBagConstraints_6.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_6.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblLength, gridBagConstraints_6);

        spinLength.setEnabled(false);
        spinLength.setName(STRINGS[12]);
        GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        gridBagConstraints_7.gridx = 2;
        gridBagConstraints_7.gridy = 3;
        gridBagConstraints_7.ipadx = 5;
        gridBagConstraints_7.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_7.insets = new Insets(0, 5, 15, 5);
        jPanel2.add(spinLength, gridBagConstraints_7);

        lblRanges.setDisplayedMnemonic('r');
        lblRanges.setLabelFor(txtRanges);
        lblRanges.setText(resourceMap.getString(STRINGS[49], new Object[0]));
        lblRanges.setEnabled(false);
        lblRanges.setName(STRINGS[50]);
        GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.gridx = 1;
        gridBagConstraints_8.gridy = 6;
        gridBagConstraints_8.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_8.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblRanges, gridBagConstraints_8);

        txtRanges.setText(resourceMap.getString(STRINGS[35], new Object[0]));
        txtRanges.setEnabled(false);
        txtRanges.setName(STRINGS[67]);
        GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
        gridBagConstraints_9.gridx = 2;
        gridBagConstraints_9.gridy = 6;
        gridBagConstraints_9.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_9.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(txtRanges, gridBagConstraints_9);

        // The tip uses a font one point smaller than the default.
        lblRangesTip.setFont(lblRangesTip.getFont().deriveFont(lblRangesTip.getFont().getSize() - 1F));
        lblRangesTip.setText(resourceMap.getString(STRINGS[90], new Object[0]));
        lblRangesTip.setName(STRINGS[38]);
        GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
        gridBagConstraints_10.gridx = 2;
        gridBagConstraints_10.gridy = 8;
        gridBagConstraints_10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_10.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblRangesTip, gridBagConstraints_10);

        lblFormat.setDisplayedMnemonic('f');
        lblFormat.setLabelFor(txtFormat);
        lblFormat.setText(resourceMap.getString(STRINGS[19], new Object[0]));
        lblFormat.setEnabled(false);
        lblFormat.setName(STRINGS[57]);
        GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
        gridBagConstraints_11.gridx = 1;
        gridBagConstraints_11.gridy = 4;
        gridBagConstraints_11.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_11.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblFormat, gridBagConstraints_11);

        txtFormat.setText(resourceMap.getString(STRINGS[97], new Object[0]));
        txtFormat.setEnabled(false);
        txtFormat.setName(STRINGS[42]);
        GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
        gridBagConstraints_12.gridx = 2;
        gridBagConstraints_12.gridy = 4;
        gridBagConstraints_12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_12.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_12.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(txtFormat, gridBagConstraints_12);

        jPanel3.setName(STRINGS[17]);

        lblSample.setFont(lblSample.getFont().deriveFont(lblSample.getFont().getSize() - 1F));
        lblSample.setText(resourceMap.getString(STRINGS[5], new Object[0]));
        lblSample.setName(STRINGS[25]);

        lblSamplePreview.setFont(lblSamplePreview.getFont().deriveFont(lblSamplePreview.getFont().getStyle() | Font.BOLD, lblSamplePreview.getFont().getSize() - 1));
        lblSamplePreview.setText(resourceMap.getString(STRINGS[6], new Object[0]));
        lblSamplePreview.setName(STRINGS[26]);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(lblSample)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblSamplePreview, GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(lblSample)
                .addComponent(lblSamplePreview))
        );

        GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
        gridBagConstraints_13.gridx = 2;
        gridBagConstraints_13.gridy = 5;
        gridBagConstraints_13.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_13.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(jPanel3, gridBagConstraints_13);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setName(STRINGS[75]);

        chkValues.setMnemonic('s');
        chkValues.setText(resourceMap.getString(STRINGS[62], new Object[0]));
        chkValues.setEnabled(false);
        chkValues.setName(STRINGS[73]);
        chkValues.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkValuesActionPerformed(evt);
            }
        });

        chkStrict.setMnemonic('t');
        chkStrict.setText(resourceMap.getString(STRINGS[76], new Object[0]));
        chkStrict.setEnabled(false);
        chkStrict.setName(STRINGS[32]);

        pnlListItems.setName(STRINGS[87]);

        jScrollPane1.setName(STRINGS[27]);

        tblValues.setColumnSelectionAllowed(true);
        tblValues.setName(STRINGS[55]);
        jScrollPane1.setViewportView(tblValues);

        fltListItems.setName(STRINGS[63]);
        fltListItems.setShowMismatchColor(true);
        fltListItems.setWildcardEnabled(true);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);
        jToolBar2.setName(STRINGS[88]);

        cmdAddColumn.setIcon(resourceMap.getIcon(STRINGS[44]));
        cmdAddColumn.setText(resourceMap.getString(STRINGS[105], new Object[0]));
        cmdAddColumn.setToolTipText(resourceMap.getString(STRINGS[98], new Object[0]));
        cmdAddColumn.setName(STRINGS[7]);
        cmdAddColumn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddColumnActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdAddColumn);

        cmdDeleteColumn.setIcon(resourceMap.getIcon(STRINGS[58]));
        cmdDeleteColumn.setText(resourceMap.getString(STRINGS[47], new Object[0]));
        cmdDeleteColumn.setToolTipText(resourceMap.getString(STRINGS[41], new Object[0]));
        cmdDeleteColumn.setName(STRINGS[53]);
        cmdDeleteColumn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteColumnActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdDeleteColumn);

        // The row buttons load their icons from class resources rather than the resource map.
        cmdAddRow.setIcon(new ImageIcon(getClass().getResource(STRINGS[15])));
        cmdAddRow.setMnemonic('i');
        cmdAddRow.setText(resourceMap.getString(STRINGS[80], new Object[0]));
        cmdAddRow.setToolTipText(resourceMap.getString(STRINGS[91], new Object[0]));
        cmdAddRow.setEnabled(false);
        cmdAddRow.setName(STRINGS[109]);
        cmdAddRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddRowActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdAddRow);

        cmdDeleteRow.setIcon(new ImageIcon(getClass().getResource(STRINGS[65])));
        cmdDeleteRow.setMnemonic('l');
        cmdDeleteRow.setToolTipText(resourceMap.getString(STRINGS[85], new Object[0]));
        cmdDeleteRow.setEnabled(false);
        cmdDeleteRow.setName(STRINGS[94]);
        cmdDeleteRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteRowActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdDeleteRow);

        cmdClear.setIcon(new ImageIcon(getClass().getResource(STRINGS[107])));
        cmdClear.setMnemonic('c');
        cmdClear.setText(resourceMap.getString(STRINGS[29], new Object[0]));
        cmdClear.setToolTipText(resourceMap.getString(STRINGS[56], new Object[0]));
        cmdClear.setEnabled(false);
        cmdClear.setName(STRINGS[77]);
        cmdClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdClear);

        cmdImport.setIcon(resourceMap.getIcon(STRINGS[101]));
        cmdImport.setText(resourceMap.getString(STRINGS[102], new Object[0]));
        cmdImport.setToolTipText(resourceMap.getString(STRINGS[10], new Object[0]));
        cmdImport.setName(STRINGS[4]);
        cmdImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdImportActionPerformed(evt);
            }
        });
        jToolBar2.add(cmdImport);

        tlbReorder.setFloatable(false);
        tlbReorder.setName(STRINGS[93]);

        GroupLayout pnlListItemsLayout = new GroupLayout(pnlListItems);
        pnlListItems.setLayout(pnlListItemsLayout);
        pnlListItemsLayout.setHorizontalGroup(
            pnlListItemsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlListItemsLayout.createSequentialGroup()
                .addComponent(fltListItems, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jToolBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(33, 33, 33))
            .addGroup(pnlListItemsLayout.createSequentialGroup()
                .addComponent(jScrollPane1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(tlbReorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        pnlListItemsLayout.setVerticalGroup(
            pnlListItemsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlListItemsLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(pnlListItemsLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(fltListItems, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jToolBar2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlListItemsLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(pnlListItemsLayout.createSequentialGroup()
                        .addComponent(tlbReorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 23, Short.MAX_VALUE))))
        );

        lblTableMsg.setFont(lblTableMsg.getFont().deriveFont(lblTableMsg.getFont().getSize() - 1F));
        lblTableMsg.setText(resourceMap.getString(STRINGS[28], new Object[0]));
        lblTableMsg.setName(STRINGS[82]);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblTableMsg, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 148, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(pnlListItems, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(chkValues)
                                    .addComponent(chkStrict))
                                .addGap(0, 499, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkValues)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlListItems, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblTableMsg)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkStrict)
                .addContainerGap())
        );

        GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
        gridBagConstraints_14.gridx = 1;
        gridBagConstraints_14.gridy = 9;
        gridBagConstraints_14.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_14.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints_14.fill = GridBagConstraints.BOTH;
        gridBagConstraints_14.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_14.weighty = 1.0;
        gridBagConstraints_14.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(jPanel1, gridBagConstraints_14);

        lblRangesParsedTitle.setFont(lblRangesParsedTitle.getFont().deriveFont(lblRangesParsedTitle.getFont().getSize() - 1F));
        lblRangesParsedTitle.setText(resourceMap.getString(STRINGS[60], new Object[0]));
        lblRangesParsedTitle.setName(STRINGS[72]);
        GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
        gridBagConstraints_15.gridx = 2;
        gridBagConstraints_15.gridy = 7;
        gridBagConstraints_15.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_15.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblRangesParsedTitle, gridBagConstraints_15);

        // Read-only, borderless output field used to display the parsed ranges.
        txtRangesParsed.setEditable(false);
        txtRangesParsed.setFont(txtRangesParsed.getFont().deriveFont(txtRangesParsed.getFont().getStyle() | Font.BOLD, txtRangesParsed.getFont().getSize() - 1));
        txtRangesParsed.setText(resourceMap.getString(STRINGS[104], new Object[0]));
        txtRangesParsed.setBorder(null);
        txtRangesParsed.setName(STRINGS[52]);
        GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
        gridBagConstraints_16.gridx = 3;
        gridBagConstraints_16.gridy = 7;
        gridBagConstraints_16.gridwidth = 2;
        gridBagConstraints_16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_16.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_16.insets = new Insets(0, 5, 0, 0);
        jPanel2.add(txtRangesParsed, gridBagConstraints_16);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog to its preferred layout.
        pack();
    }

    /**
     * Recomputes the list buttons from the selected view row, the row and column counts and the
     * filter text. Moves and new rows are allowed only while the filter is empty. The first two
     * reorder buttons need a row above the selection and the last two need a row below; with 4
     * rows and row 3 selected, only the first two are enabled.
     */
    private void updateMoveButtons() {
        int idx = tblValues.getSelectedRow();
        int total = tblValues.getRowCount();
        int cols = tblValues.getColumnCount();
        boolean enabled = chkValues.isEnabled() && chkValues.isSelected();
        boolean noFilter = fltListItems.getSearchingText().isEmpty();
        tlbReorder.setEnabledButtons(
                enabled && noFilter && idx > 0,
                enabled && noFilter && idx > 0,
                enabled && noFilter && idx >= 0 && idx < total - 1,
                enabled && noFilter && idx >= 0 && idx < total - 1);
        cmdAddRow.setEnabled(enabled && noFilter);
        // Deleting a row needs a selection, clearing needs at least one row, and deleting a column
        // needs more than one column, so at least one column always remains.
        cmdDeleteRow.setEnabled(enabled && total > 0 && idx >= 0);
        cmdClear.setEnabled(enabled && total > 0);
        cmdDeleteColumn.setEnabled(enabled && cols > 1);
    }

    /**
     * disable all editable controls.
     */
    private void disableAll() {
        // Returns every type-dependent control to its initial disabled state.
        lblLength.setEnabled(false);
        spinLength.setEnabled(false);
        lblRanges.setEnabled(false);
        txtRanges.setEnabled(false);
        lblFormat.setEnabled(false);
        txtFormat.setEnabled(false);
        lblSample.setEnabled(false);
        lblSamplePreview.setEnabled(false);
        chkValues.setEnabled(false);
        tblValues.setEnabled(false);
        fltListItems.setEnabled(false);
        cmdAddRow.setEnabled(false);
        cmdDeleteRow.setEnabled(false);
        cmdClear.setEnabled(false);
        tlbReorder.setEnabledButtons(false, false, false, false);
        chkStrict.setEnabled(false);
        fltListItems.setEnabled(false);
        header.setEnabled(false);
        lblTableMsg.setEnabled(false);
        cmdAddColumn.setEnabled(false);
        cmdDeleteColumn.setEnabled(false);
        cmdImport.setEnabled(false);
    }

    private void cmbTypeActionPerformed(ActionEvent evt) {
        // Every type change starts from everything disabled, then enables the controls that type
        // uses: CHAR gets length and the list, INTEGER and DOUBLE get ranges, and the date and
        // time types get ranges, format and sample.
        FieldDataType dt = (FieldDataType) cmbType.getSelectedItem();
        disableAll();
        if (dt == null) {
            return;
        }
        switch (dt) {
            case CHAR:
                lblLength.setEnabled(true);
                spinLength.setEnabled(true);
                chkValues.setEnabled(true);
                chkValuesActionPerformed(null);
                break;
            case INTEGER:
            case DOUBLE:
                lblRanges.setEnabled(true);
                txtRanges.setEnabled(true);
                break;
            case DATETIME:
            case TIMESTAMP:
            case DATE:
            case TIME: {
                lblRanges.setEnabled(true);
                txtRanges.setEnabled(true);
                lblFormat.setEnabled(true);
                txtFormat.setEnabled(true);
                lblSample.setEnabled(true);
                lblSamplePreview.setEnabled(true);
                String fmt = null;
                // A saved type (non-zero id) keeps its own pattern. Otherwise, or when that
                // pattern is null, a default is built from the locale's short date pattern:
                // DATETIME and TIMESTAMP add a fixed suffix, and TIME uses a fixed pattern.
                if (originalFieldType != null && originalFieldType.getId() != 0) {
                    fmt = originalFieldType.getDateTimePattern();
                }
                if (fmt == null) {
                    if (dt == FieldDataType.DATE) {
                        fmt = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
                    } else if (dt == FieldDataType.TIMESTAMP || dt == FieldDataType.DATETIME) {
                        fmt = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern() + STRINGS[51];
                    } else {
                        fmt = STRINGS[30];
                    }
                }
                txtFormat.setText(fmt);
            }
        }
        // Setting the same text again fires the listeners, so colours, sample and parsed ranges
        // match the new type.
        if (txtRanges.isEnabled()) {
            txtRanges.setText(txtRanges.getText()); // re-parse
        }
        if (txtFormat.isEnabled()) {
            txtFormat.setText(txtFormat.getText()); // re-parse
        }
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        // OK is set by the base handling. Only after success are fields using deleted columns
        // invalidated; -1 is passed when none were deleted.
        handleOKEvent(evt, Arrays.asList(originalFieldType));
        if (OK) {
            allData.invalidateAllFieldsWithDeletedColumns(originalFieldType, deletedColIdx);
        }
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        // Closes without saving; nothing was written to originalFieldType.
        dispose();
    }

    private void cmdImportActionPerformed(ActionEvent evt) {
        // Unlike deleteColumn, any column reference counts here, since an import replaces every
        // column; the user must confirm before going on.
        boolean inUse = false;
        if (originalFieldType != null) {
            for (Job j : allData.jobs) {
                for (IndexClass ic : j.getAllIndexClasses()) {
                    for (Field f : ic.getFields()) {
                        if (f.getType() == originalFieldType
                                && (f.getValueColIdx() >= 0 || f.getDescrColIdx() >= 0
                                        || f.getFilterColIdx() >= 0)) {
                            inUse = true;
                            break;
                        }
                    }
                    if (inUse) {
                        break;
                    }
                }
                if (inUse) {
                    break;
                }
            }
        }
        if (inUse) {
            if (JOptionPane.showOptionDialog(this, getTransMsg(STRINGS[23]),
                    getTransMsg(STRINGS[16]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                    getTransArr(STRINGS[34], 2), getTransMsg(STRINGS[40])) != JOptionPane.YES_OPTION) {
                return;
            }
        }
        // Modal import dialog; its OK flag and data are read after it closes.
        ImportFieldTypeListItemsDialog d = new ImportFieldTypeListItemsDialog(this, true);
        d.setLocationRelativeTo(this);
        d.setVisible(true);
        if (d.OK) {
            try {
                AppConfig.getMainWindow().setCursor(AppConfig.busyCursor);
                // The imported list replaces columns and rows, and deletedColIdx becomes 0. On
                // failure a message is shown and deletedColIdx keeps its earlier value.
                setListItems(d.getColumnNames(), d.getValues());
                deletedColIdx = 0; // list replaced: treat all columns as deleted
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[59]));
                e.printStackTrace();
            } finally {
                AppConfig.getMainWindow().setCursor(AppConfig.normalCursor);
            }
        }
    }

    private void cmdClearActionPerformed(ActionEvent evt) {
        //clear all
        tblModel.setRowCount(0);
    }

    private void cmdDeleteRowActionPerformed(ActionEvent evt) {
        // The view row is mapped to a model row before removal. With no selection the mapped index
        // is negative and nothing is removed.
        int idx = tblValues.getSelectedRow();
        int modelIdx = TableModelWrapperUtils.getActualRowAt(tblValues.getModel(), idx);
        if (modelIdx >= 0) {
            tblModel.removeRow(modelIdx);
        }
        // Keeps a selection at the same view position, or one up when the last row went. For
        // example, with 3 rows, deleting view row 2 selects row 1.
        if (idx > tblValues.getRowCount() - 1) {
            idx--;
        }
        if (idx >= 0) {
            tblValues.getSelectionModel().setSelectionInterval(idx, idx);
        }
    }

    private void cmdAddRowActionPerformed(ActionEvent evt) {
        //add an empty row in list items
        tblModel.addRow(new Object[tblValues.getColumnModel().getColumnCount()]);

        //edit the first cell of the new row
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tblValues.requestFocus();
                tblValues.editCellAt(TableModelWrapperUtils.getRowAt(tblValues.getModel(), tblModel.getRowCount() - 1), 0);
            }
        });
    }

    private void cmdDeleteColumnActionPerformed(ActionEvent evt) {
        // The popup is rebuilt on each click with one item per current column. Each item keeps its
        // own index through a final copy, and the popup opens just below the button.
        popupDeleteCol.removeAll();
        for (int i=0; i<tblValues.getColumnModel().getColumnCount(); ++i) {
            String col = tblValues.getColumnModel().getColumn(i).getHeaderValue().toString();
            JMenuItem mi = new JMenuItem(col + STRINGS[99]);
            final int idx = i;
            mi.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteColumn(idx);
                }
            });
            popupDeleteCol.add(mi);
        }
        popupDeleteCol.show(cmdDeleteColumn, 0, cmdDeleteColumn.getHeight());
    }

    private void cmdAddColumnActionPerformed(ActionEvent evt) {
        // The name comes from getTransMsg with the counter. addColumn rebuilds the table's
        // columns, and editing then starts in the first row of the new column.
        String tmp = getTransMsg(STRINGS[3], nextColNum++);
        tblModel.addColumn(tmp);
        tblValues.requestFocus();
        tblValues.editCellAt(0, tblValues.getColumnCount() - 1);
    }

    private void chkValuesActionPerformed(ActionEvent evt) {
        // Every list control follows whether the box is both enabled and ticked. updateMoveButtons
        // then narrows the row and reorder buttons by selection and filter.
        boolean yes = chkValues.isEnabled() && chkValues.isSelected();
        tblValues.setEnabled(yes);
        fltListItems.setEnabled(yes);
        header.setEnabled(yes);
        cmdAddRow.setEnabled(yes);
        cmdDeleteRow.setEnabled(yes);
        cmdClear.setEnabled(yes);
        chkStrict.setEnabled(yes);
        tlbReorder.setEnabledButtons(yes, yes, yes, yes);
        cmdAddColumn.setEnabled(yes);
        cmdDeleteColumn.setEnabled(yes);
        cmdImport.setEnabled(yes);
        lblTableMsg.setEnabled(yes);
        updateMoveButtons();
    }

    /**
     * After a header edit, copies every header value into tblModel's identifiers. This lets
     * saveFieldType and later column rebuilds, such as after removeColumn, use the new names;
     * setColumnIdentifier fires no event, so the current table columns are left as they are.
     */
    private void columnNameChanged() {
        for (int i = 0; i < tblValues.getColumnModel().getColumnCount(); ++i) {
            String colName = tblValues.getColumnModel().getColumn(i).getHeaderValue().toString();
            tblModel.setColumnIdentifier(i, colName);
        }
    }

    /**
     * DefaultTableModel with column removal and a silent identifier change added.
     */
    private class MyTableModel extends DefaultTableModel {

        public MyTableModel(String[] columns, int rowCount) {
            super(columns, rowCount);
        }

        /**
         * Out-of-range indexes are ignored. It removes the cell at columnIndex from every row and
         * then the identifier, and the structure-changed event makes the table rebuild its
         * columns.
         */
        public void removeColumn(int columnIndex) {
            if (columnIndex < 0 || columnIndex >= getColumnCount()) {
                return;
            }
            for (int i = 0; i < getRowCount(); ++i) {
                dataVector.get(i).remove(columnIndex);
            }
            columnIdentifiers.remove(columnIndex);
            fireTableStructureChanged();
        }

        /**
         * Replaces one identifier without firing any table event.
         */
        public void setColumnIdentifier(int column, Object columnIdentifiers) {
            this.columnIdentifiers.set(column, columnIdentifiers);
        }
    }

}
