/*
 * Lets the user pick a database table from a data source through three linked lists. init loads
 * the rows from getSchemas into the schemas map, grouping each row's second value under its first,
 * and fills lstC with the non-null keys. Selecting in lstC fills lstS from the map, and selecting
 * in lstS asks the database service for lstT's entries through getTablesForSchema. Selecting in
 * lstT enables the select button. init must run before the dialog is shown, and get() afterwards
 * turns the three selections into a DbUtils.TableDef carrying the service's fully qualified name.
 */
package scanclient.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.model.DataSourceDef;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.SwingUtils;
import daltetec.util.DbUtils;

public class DbTableLookupDialog extends DialogEx {
    private static Logger logger = Logger.getLogger(DbTableLookupDialog.class);

    /**
     * Maps each first value of a getSchemas row to the second values that came with it, in row
     * order. A null key is allowed and holds the rows that have no first value. Only init adds to
     * it.
     */
    private Map<String, List<String>> schemas = new HashMap<String, List<String>>();
    private DataSourceDef dataSource;
    /**
     * Only the select button sets this to true. Cancel and closing the window leave it false, so a
     * caller can read it once the dialog is hidden to tell a choice from an abort.
     */
    public boolean OK = false;

    public DbTableLookupDialog(Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        translate();
        SwingUtils.prepareJList(lstC);
        SwingUtils.prepareJList(lstS);
        SwingUtils.prepareJList(lstT);
        // The button stays disabled until lstTValueChanged sees a selected entry in lstT.
        cmdSelect.setEnabled(false);
    }

    /**
     * The suppression covers the raw DefaultListModel. Each row is read as index 0, then index 1:
     * rows {A,T1}, {A,T2}, {null,T3} give A→[T1,T2] and null→[T3]. A failure while loading is
     * logged and rethrown as a RuntimeException before any list model is set.
     */
    @SuppressWarnings("unchecked")
    public void init(DataSourceDef ds){
        this.dataSource = ds;

        List<String[]> tds;
        try {
            tds = AppConfig.getDbService().getSchemas(dataSource);
            logger.debug(String.format(strings[13],
                    tds.size(),
                    dataSource.getName()));
            for(String[] tmp : tds){
                String s = tmp[0];
                String t = tmp[1];
                logger.debug(String.format(strings[11],
                        s,
                        t));
                if(!schemas.containsKey(s)){ //si no encuentra el schema, lo coloca en la lista de schemas
                    schemas.put(s, new ArrayList<String>());
                }
                List<String> tables = schemas.get(s);
                tables.add(t); //agrega el nombre de la tabla a la lista de tables
            }
        } catch (Exception ex) {
            logger.error("Cannot load the schemas and tables of the data source", ex);
            throw new RuntimeException(ex);
        }

        //Schemas
        DefaultListModel lm = new DefaultListModel();
        // HashMap iteration decides lstC's order, so it is not sorted. The null key is skipped
        // here and is reached only through the hidden-list path below.
        for(String s : schemas.keySet()){
            if(s != null){
                lm.addElement(s);
            }
        }
        lstC.setModel(lm);
        lstC.setEnabled(!lm.isEmpty());
        // With no named keys, lstC and its label are hidden. lstCValueChanged is then called
        // directly, because no selection event will arrive, and it fills lstS from the null key.
        if(!lstC.isEnabled()){
            spC.setVisible(false);
            lblC.setVisible(false);
            lstCValueChanged(null);
        } else {
            // Selecting the first entry fires lstC's listener, which fills lstS before the size
            // check below reads it.
            lstC.setSelectedIndex(0);
        }
        // If lstS has entries, selecting the first one fires its listener to fill lstT. Otherwise
        // lstSValueChanged is called directly, so lstT gets an empty model.
        if(lstS.getModel().getSize() > 0){
            lstS.setSelectedIndex(0);
        } else {
            lstSValueChanged(null);
        }
    }

    /**
     * Retrieves the selected table data
     */
    public DbUtils.TableDef get(){
        // lstC's value is null when init disabled that list, and any value is null if nothing is
        // selected. The values go to getFullyQualifiedTableName as they are, and a service failure
        // becomes a RuntimeException.
        String c = (String)lstC.getSelectedValue();
        String s = (String)lstS.getSelectedValue();
        String t = (String)lstT.getSelectedValue();
        String fullname = "";
        try {
            fullname = AppConfig.getDbService().getFullyQualifiedTableName(dataSource, c,s,t);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return new DbUtils.TableDef(c,s,t,fullname);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        spC = new JScrollPane();
        lstC = new JList();
        lblS = new JLabel();
        lblC = new JLabel();
        jScrollPane2 = new JScrollPane();
        lstS = new JList();
        jScrollPane3 = new JScrollPane();
        lstT = new JList();
        lblT = new JLabel();
        cmdCancel = new JButton();
        cmdSelect = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Title and label and button texts come from the application framework's resource map for
        // this class, looked up by key. Component names are taken from the decoded table.
        final ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(DbTableLookupDialog.class);
        setTitle(resourceMap.getString(strings[12])); // NOI18N
        setName(strings[20]); // NOI18N

        jPanel2.setName(strings[21]); // NOI18N

        spC.setName(strings[4]); // NOI18N

        lstC.setName(strings[8]); // NOI18N
        // Each list's listener only forwards to its ValueChanged method, forming the chain lstC to
        // lstS to lstT to the select button.
        lstC.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                lstCValueChanged(evt);
            }
        });
        spC.setViewportView(lstC);

        lblS.setText(resourceMap.getString(strings[17])); // NOI18N
        lblS.setName(strings[3]); // NOI18N

        lblC.setText(resourceMap.getString(strings[10])); // NOI18N
        lblC.setName(strings[7]); // NOI18N

        jScrollPane2.setName(strings[5]); // NOI18N

        lstS.setName(strings[9]); // NOI18N
        lstS.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                lstSValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(lstS);

        jScrollPane3.setName(strings[19]); // NOI18N

        lstT.setName(strings[14]); // NOI18N
        lstT.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                lstTValueChanged(evt);
            }
        });
        jScrollPane3.setViewportView(lstT);

        lblT.setText(resourceMap.getString(strings[6])); // NOI18N
        lblT.setName(strings[2]); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The three lists sit side by side with their labels above them, and each list widens as
        // the panel grows.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(spC, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                    .addComponent(lblC))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblS)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                    .addComponent(lblT))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(lblC)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spC, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(lblT)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(lblS)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)))
                .addContainerGap())
        );

        cmdCancel.setText(resourceMap.getString(strings[15])); // NOI18N
        cmdCancel.setName(strings[18]); // NOI18N
        cmdCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdSelect.setText(resourceMap.getString(strings[16])); // NOI18N
        cmdSelect.setName(strings[1]); // NOI18N
        cmdSelect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdSelectActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Select and Cancel are pushed to the right edge below the list panel, which takes all
        // extra space.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(367, Short.MAX_VALUE)
                .addComponent(cmdSelect)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel)
                .addContainerGap())
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdSelect))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Rebuilds lstS from the schemas entry of lstC's selected value, or from the null key when
     * lstC is disabled. An enabled lstC with no selection yields an empty lstS. The finally block
     * restores the normal cursor whatever happens.
     */
    private void lstCValueChanged(ListSelectionEvent evt) {

        try {
            setCursor(AppConfig.busyCursor);

            DefaultListModel lm = new DefaultListModel();

            String schema = null;
            if(lstC.isEnabled()){
                schema = (String)lstC.getSelectedValue();
            }

            // The disabled case must get through even though schema is null, because there null is
            // the real key to look up.
            if(schema != null || !lstC.isEnabled()){
                List<String> tables = schemas.get(schema);
                if(tables != null){
                    for(String t : tables){
                        lm.addElement(t);
                    }
                }
            }
            lstS.setModel(lm);

        } catch (Exception ex) {
            // On failure, lstT is refreshed from whatever lstS currently has selected.
            lstSValueChanged(null);
        } finally {
            setCursor(AppConfig.defaultCursor);
        }
    }

    /**
     * Fills lstT with the names the database service returns for lstC's value (null when lstC is
     * disabled) and lstS's value. With no lstS selection, the service is not called and lstT gets
     * an empty model.
     */
    private void lstSValueChanged(ListSelectionEvent evt) {
        try {
            setCursor(AppConfig.busyCursor);

            DefaultListModel lm = new DefaultListModel();

            String schema = null;
            if(lstC.isEnabled()){
                schema = (String)lstC.getSelectedValue(); //obtenemos el schema
            }
            String tablename = (String)lstS.getSelectedValue(); //obtenemos el tablename seleccionado...

            try {
                if(tablename != null){
                    final List<String> tds = AppConfig.getDbService().getTablesForSchema(dataSource, schema, tablename); //obtenemos los tables que coinciden con el tablename y con el schema
                    logger.debug(String.format(strings[22],
                            tds.size(),
                            dataSource.getName(),
                            schema,
                            tablename));
                    for(final String t : tds) {
                        lm.addElement(t);
                    }
                }
                // The model is replaced only after the query succeeds. On failure lstT keeps its
                // old entries, and the error is logged with the lstS value and rethrown, while the
                // outer finally still restores the cursor.
                lstT.setModel(lm);
            } catch (Exception ex) {
                logger.error(strings[0] + tablename,
                    ex);
                throw new RuntimeException(ex);
            }

        } finally {
            setCursor(AppConfig.defaultCursor);
        }
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        // Hiding leaves OK false. The dialog is not disposed here, so its lists stay readable.
        setVisible(false);
    }

    private void cmdSelectActionPerformed(ActionEvent evt) {
        OK = true;
        setVisible(false);
    }

    private void lstTValueChanged(ListSelectionEvent evt) {
        // Runs on every lstT selection change and keeps the select button usable only while an
        // entry is selected.
        cmdSelect.setEnabled(lstT.getSelectedValue() != null);
    }

    // Variables declaration - do not modify
    private JButton cmdCancel;
    private JButton cmdSelect;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JLabel lblC;
    private JLabel lblS;
    private JLabel lblT;
    private JList lstC;
    private JList lstS;
    private JList lstT;
    private JScrollPane spC;
    // End of variables declaration//GEN-END:variables

    static private final String[] strings;

    // Decodes the string table used by this class
    static {
        // Each encoded part is cut into chunks. The first chunk's length comes from firstLength,
        // and the char after each chunk gives the next chunk's length. Every char is XORed with
        // the part's seed combined with one of the seven keys, cycled by position. The results
        // fill decoded in order, and the code above reads them by index.
        final String[] decoded = new String[23];
        int count = 0;
        final String[] encoded = { "", "" };
        final int[] firstLength = { 32, 7 };
        final int[] seeds = { 124, 82 };
        final int[] keys = { 19, 79, 34, 15, 84, 85, 69 };
        for(int part = 0; part < encoded.length; part++) {
            final String data = encoded[part];
            int chunkLength = firstLength[part];
            int pos = -1;
            while(true) {
                pos++;
                final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                for(int k = 0; k < chars.length; k++) {
                    chars[k] = (char)(chars[k] ^ (seeds[part] ^ keys[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if(pos < data.length()) {
                    chunkLength = data.charAt(pos);
                } else {
                    break;
                }
            }
        }
        strings = decoded;
    }
}
