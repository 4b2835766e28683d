package scanclient.gui.admin.model;

import com.jidesoft.grid.JideTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.gui.formdesigner.FormDesignerDTO;
import scanclient.gui.formdesigner.IndexingFormDialog;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.Job;
import scanclient.model.index.BatchClass;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexClassConf;
import scanclient.model.index.IndexStepConf;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

/**
 * Panel for editing the custom indexing forms of index classes and their form types.
 */
public class CustomIndexingFormPanel extends PanelEx {

   private static Logger logger;

    /**
     * Encoded strings, decoded when the class is loaded.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = decodeStrings("", '\u0011', 86, strings, 0);
        decodeStrings("", '\u0005', 55, strings, count);
        STRINGS = strings;
        logger = Logger.getLogger(CustomIndexingFormPanel.class);
    }

    /**
     * Decodes length-prefixed segments of the given data into out, starting at index start.
     * Returns the index after the last decoded string.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int start) {
        int count = start;
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            out[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * Parent entity dialog.
     */
    private EntityDialog parent = null;
    /**
     * Working copy of edited Index Class or Index Step Configuration.
     */
    private AbstractUuidEntity workingCopy = null;
    /**
     * Notified when the Index Class script is changed in the form designer.
     */
    private Consumer<String> indexClassScriptListener = null;
    private Supplier<String> indexClassScriptProvider = null;
    private Listener cifListener = null;
    /**
     * Model of table which displays list of Index Classes or Form Types and their Custom Indexing Forms.
     */
    private TableModel model;

    private TableCellRenderer nameRenderer;

    public CustomIndexingFormPanel() {
        initComponents();

        model = new TableModel();
        tbl.setModel(model);
        SwingUtils.prepareJTable(tbl);
        tbl.setIntercellSpacing(new Dimension(1, 1));
        tbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtonStates();
            }
        });

        updateButtonStates();

        tbl.setNestedTableHeader(true);
        tbl.getTableHeader().setReorderingAllowed(false);

        int childMargin = tbl.getFontMetrics(tbl.getFont()).stringWidth(STRINGS[11]);
        nameRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (model.getRowKey(row) instanceof FormType) {
                    c.setBorder(BorderFactory.createEmptyBorder(0, childMargin, 0, 0));
                }
                return c;
            }
        };
    }

    public void init(EntityDialog parent) {
        this.parent = parent;
    }

    /**
     * Loads the Custom Indexing Forms of the given Index Class and its Form Types.
     */
    public void setIndexClass(IndexClass ic) {
        this.workingCopy = ic;
        model.initialize(ic);
        updateButtonStates();
    }

    /**
     * Saves model data to IndexClass.customIndexingForm and to the Form Types' custom indexing forms.
     */
    public void saveIndexClass(IndexClass ic) {
        ic.setCustomIndexingForm(model.getCIF(0));
        if (ic instanceof DocumentClass) {
            List<FormType> formTypes = (List<FormType>) (List) ((DocumentClass) ic).getNonDeletedFormTypes();
            for (FormType formType : formTypes) {
                formType.setCustomIndexingForm(model.getCIF(formType));
            }
        }
    }

    /**
     * Loads the Custom Indexing Forms of the Index Classes used by the given step.
     */
    public void setIndexStepConf(Job job, StepImpl step, IndexStepConf workingCopy) {
        this.workingCopy = workingCopy;
        model.initialize(job, step, workingCopy);
        updateButtonStates();
    }

    /**
     * Saves model data to IndexClassConf.indexClassCIF and the Form Type CIFs of the configuration.
     */
    public void saveIndexStepConf(IndexStepConf isc) {
        for (int i = 0; i < model.getRowCount(); i++) {
            Object rowKey = model.getRowKey(i);
            String cif = model.getCIF(i);
            if (rowKey instanceof IndexClass) {
                IndexClass indexClass = (IndexClass) rowKey;
                IndexClassConf icConf = isc.getIndexClassConf(indexClass);
                if (icConf != null) {
                    icConf.setIndexClassCIF(cif);
                } else if (cif != null) {
                    icConf = new IndexClassConf(indexClass);
                    isc.addIndexClassConf(icConf);
                    icConf.setIndexClassCIF(cif);
                }
            } else if (rowKey instanceof FormType) {
                FormType formType = (FormType) rowKey;
                DocumentClass documentClass = formType.getDocClass();
                IndexClassConf icConf = isc.getIndexClassConf(documentClass);
                if (icConf != null) {
                    icConf.setFormTypeCIF(formType, cif);
                } else if (cif != null) {
                    icConf = new IndexClassConf(documentClass);
                    isc.addIndexClassConf(icConf);
                    icConf.setFormTypeCIF(formType, cif);
                }
            }
        }
    }

    /**
     * Called upon index class name change.
     */
    public void indexClassNameChanged() {
        model.fireTableRowsUpdated(0, 0);
    }

    /**
     * Called upon change of list of Form Types in index class dialog.
     */
    public void formTypesStructureChanged(ListDataEvent e) {
        if (!(workingCopy instanceof DocumentClass)) {
            throw new RuntimeException(STRINGS[0]);
        }
        DocumentClass docClass = (DocumentClass) workingCopy;
        model.formTypesStructureChanged(docClass);
    }

    /**
     * Called upon change of data of document class form types.
     */
    public void formTypesDataChanged(ListDataEvent e) {
        model.fireTableDataChanged();
    }

    /**
     * Called upon deletion of index class conf.
     */
    public void indexClassConfRemoved(IndexClass indexClass) {
        model.indexClassConfRemoved(indexClass);
    }

    public void setIndexScriptListener(Consumer<String> indexClassScriptListener) {
        this.indexClassScriptListener = indexClassScriptListener;
    }

    public void setIndexClassScriptProvider(Supplier<String> indexClassScriptProvider) {
        this.indexClassScriptProvider = indexClassScriptProvider;
    }

    public void setCIFListener(Listener cifListener) {
        this.cifListener = cifListener;
    }

    /**
     * Called on load, selection change and change of CIF data.
     */
    private void updateButtonStates() {
        int selectedRow = tbl.getSelectedRow();
        boolean someSelected = selectedRow >= 0;
        boolean currentHasCif = false;
        if (someSelected) {
            currentHasCif = model.hasCIF(selectedRow);
        }

        cmdAddForm.setEnabled(someSelected);
        cmdDeleteForm.setEnabled(currentHasCif);
    }

    private void showFormDesigner() {
        int selectedRow = tbl.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }

        Object rowKey = model.getRowKey(selectedRow);
        String formdata = model.getCIF(selectedRow);

        IndexClass ic = null;
        IndexClassConf icConf = null;

        IndexingFormDialog dlg = new IndexingFormDialog(SwingUtilities.getWindowAncestor(this),
                true, false, parent.isAllowModifications(), parent.getNotificationString(), null);
        if (indexClassScriptProvider != null) {
            dlg.setIndexClassScript(indexClassScriptProvider.get());
        }
        if (rowKey instanceof IndexClass) {
            ic = (IndexClass) rowKey;
            dlg.setIndexClass(ic, formdata);
        } else if (rowKey instanceof FormType) {
            FormType formType = (FormType) rowKey;
            ic = formType.getDocClass();
            dlg.setFormType(formType, formdata);
        } else {
            throw new RuntimeException(STRINGS[8]);
        }

        if (workingCopy instanceof IndexStepConf) {
            IndexStepConf isc = (IndexStepConf) workingCopy;
            dlg.setIndexStepConf(isc);
            icConf = isc.getIndexClassConf(ic);
            String script = icConf != null ? icConf.getScript() : null;
            if (script == null || script.isEmpty()) {
                script = ScriptEnvironmentFactory.getScript(DefaultScript.IndexClassConf);
            }
            dlg.setIndexStepScript(script);
        }

        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);

        FormDesignerDTO output = dlg.getDesignerOutput();
        if (output == null) {
            return;
        }

        model.setCIF(output.customForm, selectedRow);

        if ((workingCopy instanceof IndexClass) || ((Object) workingCopy instanceof FormType)) {
            ((IndexClass) workingCopy).setScript(output.indexClassScript);
            if (indexClassScriptListener != null) {
                indexClassScriptListener.accept(output.indexClassScript);
            }
        } else if (workingCopy instanceof IndexStepConf) {
            if (icConf == null) {
                icConf = new IndexClassConf(ic);
                ((IndexStepConf) workingCopy).addIndexClassConf(icConf);
            }
            icConf.setScript(output.indexStepScript);
        }

        updateButtonStates();
    }

    /**
     * Model of table which displays list of Index Classes or Form Types and their Custom Indexing Forms.
     */
    class TableModel extends AbstractTableModel {

        /**
         * Encoded strings, decoded when the class is loaded.
         */
        private static final String[] MODEL_STRINGS;

        static {
            String[] strings = new String[11];
            int count = decodeStrings("", '\u000f', 105, strings, 0);
            decodeStrings("", '\b', 40, strings, count);
            MODEL_STRINGS = strings;
        }

        /**
         * Decodes length-prefixed segments of the given data into out, starting at index start.
         * Returns the index after the last decoded string.
         */
        private static int decodeStrings(String data, int firstLength, int key, String[] out, int start) {
            int count = start;
            int length = firstLength;
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + length).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 32;
                            break;
                        case 4:
                            mask = 23;
                            break;
                        case 5:
                            mask = 115;
                            break;
                        default:
                            mask = 21;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                out[count++] = new String(chars).intern();
                position += length;
                if (position >= data.length()) {
                    return count;
                }
                length = data.charAt(position);
                position++;
            }
        }

        private List<String> columns = new ArrayList<String>();
        private List rows = new ArrayList();
        private Map cifs = new HashMap();//IndexClass, FormType => String

        public TableModel() {
            columns.add(getTransMsg(MODEL_STRINGS[0], new Object[0]));
            columns.add(getTransMsg(MODEL_STRINGS[1], new Object[0]));
        }

        public void initialize(IndexClass ic) {
            columns.add(getTransMsg(MODEL_STRINGS[2], new Object[0]));

            rows.add(ic);
            cifs.put(ic, ic.getCustomIndexingForm());

            if (ic instanceof DocumentClass) {
                List<FormType> formTypes = (List<FormType>) (List) ((DocumentClass) ic).getNonDeletedFormTypes();
                for (FormType formType : formTypes) {
                    rows.add(formType);
                    cifs.put(formType, formType.getCustomIndexingForm());
                }
            }

            fireTableStructureChanged();
            tbl.getColumnModel().getColumn(0).setCellRenderer(nameRenderer);
        }

        public void initialize(Job job, StepImpl step, IndexStepConf isc) {
            columns.add(getTransMsg(MODEL_STRINGS[8], new Object[0]));
            columns.add(getTransMsg(MODEL_STRINGS[4], new Object[0]));

            Set indexClasses = WorkflowUtils.getIndexClassesForStep(job, step);
            indexClasses.addAll(isc.getAllIndexClasses());
            rows = new ArrayList(indexClasses);
            IndexingStepConfigurationPanel.sortIndexClassesByTypeAndName(rows);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof IndexClass) {
                    IndexClass ic = (IndexClass) rows.get(i);
                    IndexClassConf icConf = isc.getIndexClassConf(ic);
                    cifs.put(ic, icConf != null ? icConf.getIndexClassCIF() : null);
                    if (ic instanceof DocumentClass) {
                        List<FormType> formTypes = (List<FormType>) (List) ((DocumentClass) ic).getNonDeletedFormTypes();
                        for (FormType formType : formTypes) {
                            rows.add(i + 1, formType);
                            i++;
                            cifs.put(formType, icConf != null ? icConf.getFormTypeCIF(formType) : null);
                        }
                    }
                }
            }

            fireTableStructureChanged();
            tbl.getColumnModel().getColumn(0).setCellRenderer(nameRenderer);
        }

        public void formTypesStructureChanged(DocumentClass docClass) {
            rows.clear();
            rows.add(docClass);
            for (FormType formType : (List<FormType>) (List) docClass.getNonDeletedFormTypes()) {
                rows.add(formType);
            }
            fireTableDataChanged();
        }

        public void indexClassConfRemoved(IndexClass indexClass) {
            cifs.put(indexClass, null);
            if (indexClass instanceof DocumentClass) {
                for (FormType formType : (List<FormType>) (List) ((DocumentClass) indexClass).getNonDeletedFormTypes()) {
                    cifs.put(formType, null);
                }
            }
            fireTableDataChanged();
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return columns.get(column);
        }

        public Object getRowKey(int row) {
            return rows.get(row);
        }

        public String getCIF(int row) {
            return (String) cifs.get(getRowKey(row));
        }

        public String getCIF(FormType formType) {
            return (String) cifs.get(formType);
        }

        /**
         * Whether the row's Index Class or Form Type itself defines a Custom Indexing Form.
         */
        public boolean hasDefinitionLevelCIF(int row) {
            Object rowKey = getRowKey(row);
            String defCIF = null;
            if (rowKey instanceof IndexClass) {
                IndexClass indexClass = (IndexClass) rowKey;
                defCIF = indexClass.getCustomIndexingForm();
            } else if (rowKey instanceof FormType) {
                FormType formType = (FormType) rowKey;
                defCIF = formType.getCustomIndexingForm();
            }
            return !StringUtils.nullOrEmpty(defCIF);
        }

        public boolean hasCIF(int row) {
            String cif = getCIF(row);
            return !StringUtils.nullOrEmpty(cif);
        }

        public void setCIF(String cif, int row) {
            Object rowKey = getRowKey(row);
            cifs.put(rowKey, cif);
            fireTableRowsUpdated(row, row);
            if (cifListener != null) {
                FormType formType = rowKey instanceof FormType ? (FormType) rowKey : null;
                IndexClass ic = rowKey instanceof IndexClass ? (IndexClass) rowKey : formType.getDocClass();
                cifListener.formChanged(ic, formType, cif);
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    Object rowKey = getRowKey(rowIndex);
                    if (rowKey instanceof IndexClass) {
                        if (rowKey instanceof BatchClass) {
                            return rowKey.toString();
                        }
                        return ((IndexClass) rowKey).getName();
                    }
                    return ((FormType) rowKey).getName();
                case 1:
                    rowKey = getRowKey(rowIndex);
                    if (rowKey instanceof IndexClass) {
                        String levelName = ((IndexClass) rowKey).getTranslatedLevelName(GuiConfig.getCurrentTranslator());
                        int i = levelName.startsWith("") ? 1 : 0;
                        if (i < levelName.length()) {
                            levelName = levelName.substring(0, i + 1).toUpperCase() + levelName.substring(i + 1);
                        }
                        return levelName;
                    }
                    return rowKey instanceof FormType ? GuiConfig.getTransMsg(MODEL_STRINGS[10], MODEL_STRINGS[5], new Object[0]) : null;
                case 2:
                    boolean hasCIF = CustomIndexingFormPanel.this.workingCopy instanceof IndexClass ?
                            hasCIF(rowIndex) : hasDefinitionLevelCIF(rowIndex);
                    return getTransMsg(hasCIF ? MODEL_STRINGS[6] : MODEL_STRINGS[7], new Object[0]);
                case 3:
                    hasCIF = hasCIF(rowIndex);
                    return getTransMsg(hasCIF ? MODEL_STRINGS[9] : MODEL_STRINGS[3], new Object[0]);
                default:
                    return null;
            }
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tbl = new JideTable();
        cmdAddForm = new JButton();
        cmdDeleteForm = new JButton();

        jPanel1.setName(STRINGS[1]);

        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(CustomIndexingFormPanel.class);
        jScrollPane1.setBackground(resourceMap.getColor(STRINGS[4]));
        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setName(STRINGS[9]);

        tbl.setBackground(resourceMap.getColor(STRINGS[2]));
        tbl.setFillsViewportHeight(true);
        tbl.setGridColor(resourceMap.getColor(STRINGS[5]));
        tbl.setName(STRINGS[6]);
        tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tbl);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
        );

        cmdAddForm.setText(STRINGS[12]);
        cmdAddForm.setName(STRINGS[7]);
        cmdAddForm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddFormActionPerformed(evt);
            }
        });

        cmdDeleteForm.setText(STRINGS[3]);
        cmdDeleteForm.setName(STRINGS[10]);
        cmdDeleteForm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteFormActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(29, Short.MAX_VALUE)
                .addComponent(cmdAddForm)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdDeleteForm)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdDeleteForm)
                    .addComponent(cmdAddForm))
                .addGap(0, 0, 0))
        );
    }

    private void cmdAddFormActionPerformed(ActionEvent evt) {
        showFormDesigner();
    }

    private void cmdDeleteFormActionPerformed(ActionEvent evt) {
        int selectedRow = tbl.getSelectedRow();

        if (selectedRow >= 0) {
            model.setCIF(null, selectedRow);
        }

        updateButtonStates();
    }

    private void tblMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            showFormDesigner();
        }
    }


    private JButton cmdAddForm;
    private JButton cmdDeleteForm;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JideTable tbl;


    public interface Listener {
        void formChanged(IndexClass indexClass, FormType formType, String customIndexingForm);
    }

}
