/*
 * Provides a dialog that edits the name, JDBC URL, user name and password of one data source
 * definition, built on the generic EntityDialog flow. After construction, setDataSource must be
 * called: it fills the text fields, decrypting the stored password, and registers the object with
 * the base class. The OK button passes that same object to handleOKEvent. The overridden hooks
 * supply the required-field check, the copy back into the object, a case-insensitive name
 * uniqueness test and change detection. A Templates popup fills the URL field from a menu item's
 * text, and Test checks a connection with the current field values.
 */
package scanclient.gui;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.model.DataSourceDef;
import scanclient.model.JobSetupDataDTO;
import scanclient.util.EncryptUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;

/**
 * Edits a single DataSourceDef. Message and component-name texts are taken from the static strings
 * table, and labels are taken from the application resource map.
 */
public class DataSourceDefEditDialog extends EntityDialog<DataSourceDef> {
    /**
     * Setup data supplied at construction. Only validateSingleObject reads it, scanning its
     * dataSourceDefs list to enforce unique names.
     */
    private JobSetupDataDTO allData = null;
    
    /**
     * The object being edited, stored by setDataSource. cmdOKActionPerformed wraps it in a
     * one-element list for handleOKEvent, so it must be set before OK is pressed.
     */
    private DataSourceDef dataSource;
    
    /**
     * Table of interned texts filled once by the static initializer. Indexes into it are used
     * throughout for titles, messages, resource keys and component names.
     */
    private static final String strings[];
    
    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked
    static{
        // The table has room for 57 entries, and count is the next free slot. Chunk length, key
        // and start position are reset between the two passes.
        String[] decoded=new String[57];
        int count=0;
        String packed="";
        char chunkLength='\u0017';
        int key=81;
        int pos=-1;
        boolean secondPart=false;
        // Each iteration reads one chunk of chunkLength characters starting after the current
        // length character. pos starts at -1, so the first chunk begins at index 0.
        while(true){
            pos++;
            char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
            for(int i=0;i<chars.length;i++){
                int mask;
                // The mask repeats every seven characters. For example, at i = 9 the position i%7
                // is 2, so the mask is 64 and the character is XORed with 81^64 = 17 during the
                // first pass.
                switch(i%7){
                    case 0:
                        mask=35;
                        break;
                    case 1:
                        mask=53;
                        break;
                    case 2:
                        mask=64;
                        break;
                    case 3:
                        mask=112;
                        break;
                    case 4:
                        mask=26;
                        break;
                    case 5:
                        mask=56;
                        break;
                    default:
                        mask=90;
                        break;
                }
                chars[i]=(char)(chars[i]^(key^mask));
            }
            // Interning makes equal table entries share one String instance.
            decoded[count++]=new String(chars).intern();
            // After the chunk, pos points at the character that holds the next chunk's length. If
            // that index is still inside the packed text, it is read as the new length and the
            // loop continues.
            pos+=chunkLength;
            if(pos<packed.length()){
                chunkLength=packed.charAt(pos);
                continue;
            }
            // When the first packed text is used up, a second pass starts with its own first chunk
            // length of 16 and key 8. The loop ends only after the second text is used up.
            if(secondPart)
                break;
            secondPart=true;
            packed="";
            chunkLength='\u0010';
            key=8;
            pos=-1;
        }
        strings=decoded;
    }
    
    /**
     * Components are built before translate runs, because translation and the popup handling need
     * them to exist. The OK button is then made the root pane's default button so that Enter
     * triggers it.
     */
    public DataSourceDefEditDialog(Window parent, boolean modal, JobSetupDataDTO aData) {
        super(parent, modal);
        allData = aData;
        
        initComponents();
        translate();
        
        getRootPane().setDefaultButton(cmdOK);
    }

    /**
     * The popup menu is not part of the dialog's content, so it is translated separately after the
     * base class has translated the dialog. The action map for this class is passed along with the
     * popup.
     */
    @Override
    public void translate() {
        super.translate();

        ApplicationActionMap actionMap=Application.getInstance().getContext().getActionMap(getClass(), this);
        GuiConfig.translate(popupTemplates, getTransSectionName(), actionMap);
    }    

    /**
     * The popup is not reached through the dialog's own component tree, so it gets the same
     * orientation explicitly.
     */
    @Override
    public void applyComponentOrientation(ComponentOrientation orient) {
        super.applyComponentOrientation(orient);
        popupTemplates.applyComponentOrientation(orient);
    }
    
    
    /**
     * Sets the data source to edit. newObject tells whether it is a newly created object
     * or an existing one.
     */
    public void setDataSource(DataSourceDef aDataSource, boolean newObject) {
        // newObjectMode is cleared before the null check, so passing null leaves the dialog in
        // edit mode with its fields unchanged and nothing registered with the base class.
        dataSource=aDataSource;
        newObjectMode=false;
        if(dataSource==null)
            return;
        newObjectMode=newObject;
        
        // A new object gets a fixed title. An existing one gets a title formatted with its current
        // name.
        if(newObjectMode)
            setTitle(getTransMsg(strings[53]));
        else
            setTitle(getTransMsg(strings[20], dataSource.getName()));

        txtName.setText(dataSource.getName());
        txtUrl.setText(dataSource.getUrl());
        txtUsername.setText(dataSource.getUsername());
        // The stored password is encrypted, so it is decrypted for display. saveSingleObject
        // encrypts the field's contents again when saving.
        txtPassword.setText(EncryptUtils.decryptString(dataSource.getPassword()));
        
        // The same single object is registered here and later passed back by the OK handler.
        super.requestEntityEdit(Arrays.asList(aDataSource));
 }

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog(){
        String strName=txtName.getText();
        if(strName!=null)
            strName=strName.trim();
        if(strName==null || strName.isEmpty()){
            JOptionPane.showMessageDialog(this, getTransMsg(strings[41]));
            txtName.requestFocus();
            return false;
        }

        String strUrl=txtUrl.getText();
        if(strUrl!=null)
            strUrl=strUrl.trim();
        if(strUrl==null || strUrl.isEmpty()){
            JOptionPane.showMessageDialog(this, getTransMsg(strings[42]));
            txtUrl.requestFocus();
            return false;
        }
        
        return true;
    }

    @Override
    protected void saveSingleObject(DataSourceDef ep){
        ep.setName(txtName.getText().trim());
        ep.setUrl(txtUrl.getText());
        ep.setUsername(txtUsername.getText());
        ep.setPassword(EncryptUtils.encryptString(new String(txtPassword.getPassword())));
    }
    
    @Override
    protected boolean validateSingleObject(DataSourceDef dataSource){
        /**
            Test existing data sources for name uniqueness
        */
        String candName=dataSource.getName();
        // The raw-type cast treats the list's elements as DataSourceDef.
        for(DataSourceDef ds: (List<DataSourceDef>) (List) allData.dataSourceDefs){
            if(!candName.equalsIgnoreCase(ds.getName()))
                continue;
            //Same name, ok if the same object
            if(ds.getUuid().equals(dataSource.getUuid()))
                continue;
            // The first other entry with a matching name stops the scan with a message.
            JOptionPane.showMessageDialog(this, getTransMsg(strings[28]));
            return false;
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(DataSourceDef backup, DataSourceDef object){
        return !backup.equalsWithDataSource(object);
    }
    
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every template menu item shares one handler, mnuTplActionPerformed, which reads the
        // item's text. So each item's resource text must contain the URL template in the format
        // that handler expects.
        popupTemplates = new JPopupMenu();
        mnuTplSQLServer = new JMenuItem();
        mnuTplOracleThin = new JMenuItem();
        mnuTplPostgreSQL = new JMenuItem();
        mnuTplDB2 = new JMenuItem();
        mnuTplMySQL = new JMenuItem();
        mnuTplUCanAccess = new JMenuItem();
        mnuTplSnowflake = new JMenuItem();
        pnlMain = new JPanel();
        cmdTest = new JButton();
        cmdTemplates = new JButton();
        jPanel2 = new JPanel();
        lblName = new JLabel();
        txtName = new JTextField();
        txtUrl = new JTextField();
        lblConnection = new JLabel();
        lblUsername = new JLabel();
        txtUsername = new JTextField();
        txtPassword = new JPasswordField();
        lblPassword = new JLabel();
        cmdCancel = new JButton();
        cmdOK = new JButton();

        popupTemplates.setName(strings[31]); // NOI18N

        // Every component's label and initial text come from this class's resource map, keyed by
        // entries from the strings table.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(DataSourceDefEditDialog.class);
        mnuTplSQLServer.setText(resourceMap.getString(strings[46], new Object[0])); // NOI18N
        mnuTplSQLServer.setName(strings[13]); // NOI18N
        mnuTplSQLServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplSQLServer);

        mnuTplOracleThin.setText(resourceMap.getString(strings[14], new Object[0])); // NOI18N
        mnuTplOracleThin.setName(strings[55]); // NOI18N
        mnuTplOracleThin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplOracleThin);

        mnuTplPostgreSQL.setText(resourceMap.getString(strings[24], new Object[0])); // NOI18N
        mnuTplPostgreSQL.setName(strings[8]); // NOI18N
        mnuTplPostgreSQL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplPostgreSQL);

        mnuTplDB2.setText(resourceMap.getString(strings[4], new Object[0])); // NOI18N
        mnuTplDB2.setName(strings[22]); // NOI18N
        mnuTplDB2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplDB2);

        mnuTplMySQL.setText(resourceMap.getString(strings[39], new Object[0])); // NOI18N
        mnuTplMySQL.setName(strings[10]); // NOI18N
        mnuTplMySQL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplMySQL);

        mnuTplUCanAccess.setText(resourceMap.getString(strings[51], new Object[0])); // NOI18N
        mnuTplUCanAccess.setName(strings[48]); // NOI18N
        mnuTplUCanAccess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplUCanAccess);

        mnuTplSnowflake.setText(resourceMap.getString(strings[5], new Object[0])); // NOI18N
        mnuTplSnowflake.setName(strings[30]); // NOI18N
        mnuTplSnowflake.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTplActionPerformed(evt);
            }
        });
        popupTemplates.add(mnuTplSnowflake);

        // Closing the window disposes it, just as Cancel does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString(strings[25], new Object[0])); // NOI18N
        setName(strings[0]); // NOI18N

        pnlMain.setBorder(BorderFactory.createTitledBorder(resourceMap.getString(strings[6], new Object[0]))); // NOI18N
        pnlMain.setName(strings[45]); // NOI18N

        cmdTest.setText(resourceMap.getString(strings[15], new Object[0])); // NOI18N
        cmdTest.setName(strings[54]); // NOI18N
        cmdTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdTestActionPerformed(evt);
            }
        });

        cmdTemplates.setIcon(resourceMap.getIcon(strings[27])); // NOI18N
        cmdTemplates.setText(resourceMap.getString(strings[49], new Object[0])); // NOI18N
        cmdTemplates.setHorizontalTextPosition(SwingConstants.LEADING);
        cmdTemplates.setName(strings[19]); // NOI18N
        cmdTemplates.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdTemplatesActionPerformed(evt);
            }
        });

        jPanel2.setName(strings[32]); // NOI18N
        // The form grid has label column 0 and field column 1, with rows 0 to 3 for name, URL,
        // user name and password.
        jPanel2.setLayout(new GridBagLayout());

        lblName.setText(resourceMap.getString(strings[52], new Object[0])); // NOI18N
        lblName.setName(strings[37]); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        // Only the first row has a 5-pixel top inset, so the gap above the grid is the same as the
        // gaps between rows.
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        jPanel2.add(lblName, gridBagConstraints);

        txtName.setText(resourceMap.getString(strings[40], new Object[0])); // NOI18N
        txtName.setName(strings[7]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Each field fills the rest of its row and takes all extra width through weightx 1.0.
        // ipadx 318 widens its minimum and preferred size beyond the text's own width.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 318;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        jPanel2.add(txtName, gridBagConstraints);

        txtUrl.setText(resourceMap.getString(strings[2], new Object[0])); // NOI18N
        txtUrl.setName(strings[9]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 318;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(txtUrl, gridBagConstraints);

        lblConnection.setText(resourceMap.getString(strings[26], new Object[0])); // NOI18N
        lblConnection.setName(strings[35]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblConnection, gridBagConstraints);

        lblUsername.setText(resourceMap.getString(strings[1], new Object[0])); // NOI18N
        lblUsername.setName(strings[33]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblUsername, gridBagConstraints);

        txtUsername.setText(resourceMap.getString(strings[36], new Object[0])); // NOI18N
        txtUsername.setName(strings[3]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 318;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(txtUsername, gridBagConstraints);

        txtPassword.setText(resourceMap.getString(strings[11], new Object[0])); // NOI18N
        txtPassword.setName(strings[38]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 318;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(txtPassword, gridBagConstraints);

        lblPassword.setText(resourceMap.getString(strings[21], new Object[0])); // NOI18N
        lblPassword.setName(strings[16]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblPassword, gridBagConstraints);

        GroupLayout pnlMainLayout = new GroupLayout(pnlMain);
        pnlMain.setLayout(pnlMainLayout);
        // Inside the titled panel, the form grid is stacked above the Templates and Test buttons.
        // A flexible leading gap pushes those buttons to the trailing edge.
        pnlMainLayout.setHorizontalGroup(
            pnlMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlMainLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlMainLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdTemplates)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdTest)))
                .addContainerGap())
        );

        // The grid keeps its preferred height, and any extra vertical space goes into the gap
        // above the Templates and Test buttons.
        pnlMainLayout.setVerticalGroup(
            pnlMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlMainLayout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addGroup(pnlMainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdTest)
                    .addComponent(cmdTemplates))
                .addContainerGap())
        );

        cmdCancel.setText(resourceMap.getString(strings[43], new Object[0])); // NOI18N
        cmdCancel.setName(strings[34]); // NOI18N
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceMap.getString(strings[18], new Object[0])); // NOI18N
        cmdOK.setName(strings[29]); // NOI18N
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In the content pane, the titled panel takes all width and height, and OK then Cancel sit
        // at the trailing edge below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlMain, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cmdOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel)))
                .addContainerGap())
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        // Sizes the window to its components' preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        // Closes without calling saveSingleObject, so the object keeps its previous values.
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
        handleOKEvent(evt, Arrays.asList(dataSource));
    }//GEN-LAST:event_cmdOKActionPerformed

    private void cmdTemplatesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdTemplatesActionPerformed
        // Shows the templates popup positioned relative to the Templates button.
        SwingUtils.showPopupForButton(popupTemplates, cmdTemplates);
    }//GEN-LAST:event_cmdTemplatesActionPerformed

    private void mnuTplActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuTplActionPerformed
        // The source is the clicked template menu item, whichever of the items it is.
        JMenuItem mnuItem=(JMenuItem)evt.getSource();
        String strUrl=mnuItem.getText();
        // The URL template is extracted from the menu item text
        strUrl=strUrl.split(strings[47])[1];
        strUrl=strUrl.replace(strings[17],"");
        strUrl=strUrl.replace(strings[44],"");
        strUrl=strUrl.replace(strings[12],"");
        txtUrl.setText(strUrl);
    }//GEN-LAST:event_mnuTplActionPerformed

    private void cmdTestActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdTestActionPerformed
        // Tests the values currently in the fields, not the saved object. The URL and user name
        // are not trimmed, and the password is sent decrypted.
        try{
            // The wait cursor is shown during the connection attempt, which runs on the calling
            // thread.
            this.setCursor(AppConfig.waitCursor);
            AppConfig.getConnectionService().testJdbcConnection(txtUrl.getText(), txtUsername.getText(),
                                            new String(txtPassword.getPassword()));
            JOptionPane.showMessageDialog(this, getTransMsg(strings[23]),
                                            getTransMsg(strings[56]),
                                            JOptionPane.INFORMATION_MESSAGE);
        }catch(Exception ex){
            // Any failure is reported with a translated prefix followed by the exception's own
            // message.
            ErrorHandler.handleError(this, getTransMsg(strings[50])+ex.getMessage(), ex);
        }finally{
            // Restoring the cursor in finally resets it on both success and failure.
            this.setCursor(AppConfig.defaultCursor);
        }
    }//GEN-LAST:event_cmdTestActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdCancel;
    /**
     * Default button of the root pane; its handler gives the edited object to the base class.
     */
    private JButton cmdOK;
    private JButton cmdTemplates;
    private JButton cmdTest;
    private JPanel jPanel2;
    private JLabel lblConnection;
    private JLabel lblName;
    private JLabel lblPassword;
    private JLabel lblUsername;
    private JMenuItem mnuTplDB2;
    private JMenuItem mnuTplMySQL;
    private JMenuItem mnuTplOracleThin;
    private JMenuItem mnuTplPostgreSQL;
    private JMenuItem mnuTplSQLServer;
    private JMenuItem mnuTplSnowflake;
    private JMenuItem mnuTplUCanAccess;
    private JPanel pnlMain;
    /**
     * Popup of URL templates opened by cmdTemplates. It is translated and oriented separately from
     * the dialog's components.
     */
    private JPopupMenu popupTemplates;
    /**
     * Name field, checked for a non-blank value and for case-insensitive uniqueness.
     */
    private JTextField txtName;
    /**
     * Holds the decrypted password while the dialog is open; it is encrypted again when saved.
     */
    private JPasswordField txtPassword;
    /**
     * JDBC URL field, filled by hand or from a template menu item, and required to be non-blank.
     */
    private JTextField txtUrl;
    private JTextField txtUsername;
    // End of variables declaration//GEN-END:variables
    

}
