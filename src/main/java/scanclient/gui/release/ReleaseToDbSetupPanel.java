package scanclient.gui.release;

import com.jidesoft.swing.CheckBoxList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.gui.admin.model.EntityDialog;
import scanclient.gui.admin.model.GlobalEntityAdminDialog;
import scanclient.model.DataSourceDef;
import scanclient.model.ObservableJobSetupData;
import scanclient.util.ObjUtils;

import daltetec.gui.components.ITComboBox;
import daltetec.gui.components.ListReorderToolbar;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.release.DbReleaseCommon;
import daltetec.model.release.DbReleaseCommon.DBRAction;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IReleaseConfigurationPanel;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ReleaseParam.Def;
import daltetec.model.release.ReleaseParamName;

public class ReleaseToDbSetupPanel extends PanelEx implements IReleaseConfigurationPanel, IReleaseConfigurationIntern, ThemableComponent {

    private ObservableJobSetupData allData;
    private boolean muteDataSourcesChanges = false;
    private List<DBRAction> actions = new ArrayList<DbReleaseCommon.DBRAction>();
    private String dsName = "";
    private DefaultListModel model;
    private Map<String, Def> paramsMap;
    private IInfoProvider infoProvider;
    private boolean actionsDisabled = false;
    
    @ReleaseParamName("DataSource")
    private ITComboBox cmbDataSources;
    
    @ReleaseParamName("DataSource")
    private JButton cmdDefineDataSourceDefs;
    private JButton cmdDelete;
    private JButton cmdEdit;
    @ReleaseParamName("Actions")
    private JButton cmdNew;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    @ReleaseParamName("Actions")
    private JLabel lblActions;
    @ReleaseParamName("DataSource")
    private JLabel lblDatasource;
    @ReleaseParamName("Actions")
    private CheckBoxList lst;
    private JPanel pnlIndex;
    private JTabbedPane tabs;
    private ListReorderToolbar tlbReorder;
    
    public ReleaseToDbSetupPanel() {
        initComponents();
        translate();
        
        SwingUtils.prepareJList(lst);
        
        lst.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent lse) {
                updateDbActionButtonStates();
            }
        });
        
        lst.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent lse) {
                for(int i = lse.getFirstIndex(); i <= lse.getLastIndex(); i++) {
                    if(i >= 0 && lst.getModel().getSize() > i) {
                        ((DbReleaseCommon.DBRAction)lst.getModel().getElementAt(i)).active = lst.getCheckBoxListSelectionModel().isSelectedIndex(i);
                    }
                }
            }
        });
        
        tlbReorder.addTopActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                moveSelectedListItem(0);
            }
        });
        tlbReorder.addUpActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                moveSelectedListItem(lst.getSelectedIndex() - 1);
            }
        });
        tlbReorder.addDownActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                moveSelectedListItem(lst.getSelectedIndex() + 1);
            }
        });
        tlbReorder.addBottomActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                moveSelectedListItem(lst.getModel().getSize() - 1);
            }
        });
    }
    
    @Override
    public void applyTheme(GuiTheme theme) {
        tlbReorder.applyTheme(theme);
    }
    
    private void updateDbActionButtonStates()
    {
        int selCount = lst.getSelectedValues().length,
            selIndex = selCount == 1 ? lst.getSelectedIndex() : -1;

        cmdEdit.setEnabled(selCount == 1 && !actionsDisabled);
        cmdDelete.setEnabled(selCount > 0 && !actionsDisabled);
        
        tlbReorder.setEnabledButtons(selIndex > 0 && !actionsDisabled,
                                     selIndex > 0 && !actionsDisabled,
                                     selIndex >= 0 && selIndex < lst.getModel().getSize() - 1 && !actionsDisabled,
                                     selIndex >= 0 && selIndex < lst.getModel().getSize() - 1 && !actionsDisabled);
    }

    @Override
    public void set(ObservableJobSetupData data) {
        allData = data;

        if(data == null)
            return;
        
        muteDataSourcesChanges = true;
        
        cmbDataSources.setModel(new DefaultComboBoxModel(new Vector(data.dataSourceDefs)));
        cmbDataSources.setSelectedItem(null);
        
        muteDataSourcesChanges = false;
    }
    
    @Override
    public void init(List<Def> params, boolean allowModifications, IServerValidator serverValidator, IInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
        
        paramsMap = new HashMap();
        
        for(Def param : params) {
            paramsMap.put(param.getName(), param);
        }
        
        try {
            actions = (List<DBRAction>) ObjUtils.objFromXml(paramsMap.get(stringTable[16]).getValue());
        }
        catch(Exception e) {
        }

        try {
            dsName = paramsMap.get(stringTable[21]).getValue();
        }
        catch(Exception e) {
        }

        muteDataSourcesChanges = true;
        cmbDataSources.setSelectedItem(getDsByName(dsName));
        muteDataSourcesChanges = false;

        setModel();
    }
    
    @Override
    public Map<Def, String> getValues() {
        Map<Def, String> out = new HashMap();
        
        if(cmbDataSources.getSelectedItem() != null)
            out.put(paramsMap.get(stringTable[2]), ((DataSourceDef)cmbDataSources.getSelectedItem()).getName());

        out.put(paramsMap.get(stringTable[36]), ObjUtils.objToXml(actions));
        
        return out;
    }
    
    void refreshModel() {
        int[] indices = lst.getSelectedIndices();
        setModel();
        lst.setSelectedIndices(indices);
        
        if (lst.getSelectedIndex() == -1)
            lst.setSelectedIndex(lst.getModel().getSize() - 1);
    }
    
    void setModel() {
        List preselected = new ArrayList();
        
        model = new DefaultListModel();
        
        for(DBRAction item : actions) {
            model.addElement(item);
            
            if(item.active) {
                preselected.add(item);
            }
        }

        lst.setModel(model);
        lst.setSelectedObjects(new Vector(preselected));
        
        if (actions.size() > 0)
            lst.setSelectedIndex(0);
    }

    @Override
    public boolean useComponentsAnnotations() {
        return true;
    }

    @Override
    public void setEnabledComponent(String paramName, boolean enabled) {
        if(paramName.equals(stringTable[16])) {
            actionsDisabled = !enabled;
            updateDbActionButtonStates();
        }
    }

    @Override
    public boolean validateRC() {
        if(cmbDataSources.isEnabled() && cmbDataSources.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(stringTable[0]));
            cmbDataSources.requestFocusInWindow();
            return false;
        }

        if(tabs.isEnabledAt(0) && lst.isEnabled() && actions.size() == 0) {
            int result = JOptionPane.showOptionDialog(this,
                    getTransMsg(stringTable[8]), 
                    getTransMsg(stringTable[28]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, getTransArr(stringTable[25], 2), getTransMsg(stringTable[9]));

            return result != JOptionPane.NO_OPTION;
        }
        return true;
    }
    
    public String prePublishFieldsValidate(IInfoProvider infoProvider) {
        return null;
    }

    private DataSourceDef getDsByName(String dsName) {
        if(allData == null)
            return null;

        for(DataSourceDef item : (List<DataSourceDef>) (List) allData.dataSourceDefs) {
            if(item.getName().equals(dsName)) {
                return item;
            }
        }
        return null;
    }
    
    private void initComponents() {

        lblDatasource = new JLabel();
        cmbDataSources = new ITComboBox();
        cmdDefineDataSourceDefs = new JButton();
        tabs = new JTabbedPane();
        pnlIndex = new JPanel();
        lblActions = new JLabel();
        jScrollPane1 = new JScrollPane();
        lst = new CheckBoxList();
        jPanel3 = new JPanel();
        cmdNew = new JButton();
        cmdDelete = new JButton();
        cmdEdit = new JButton();
        tlbReorder = new ListReorderToolbar();

        setName(stringTable[1]); // NOI18N
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(ReleaseToDbSetupPanel.class);
        lblDatasource.setText(resourceMap.getString(stringTable[11])); // NOI18N
        lblDatasource.setName(stringTable[13]); // NOI18N

        cmbDataSources.setName(stringTable[35]); // NOI18N
        cmbDataSources.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbDataSourcesActionPerformed(evt);
            }
        });

        cmdDefineDataSourceDefs.setText(resourceMap.getString(stringTable[7])); // NOI18N
        cmdDefineDataSourceDefs.setName(stringTable[26]); // NOI18N
        cmdDefineDataSourceDefs.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cmdDefineDataSourceDefsActionPerformed(evt);
                }
        });

        tabs.setName(stringTable[19]); // NOI18N

        pnlIndex.setName(stringTable[3]); // NOI18N
        pnlIndex.setOpaque(false);

        lblActions.setText(resourceMap.getString(stringTable[20])); // NOI18N
        lblActions.setName(stringTable[31]); // NOI18N

        jScrollPane1.setName(stringTable[29]); // NOI18N

        lst.setName(stringTable[33]); // NOI18N
        lst.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lstMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(lst);

        jPanel3.setName(stringTable[34]); // NOI18N
        jPanel3.setOpaque(false);

        cmdNew.setText(resourceMap.getString(stringTable[30])); // NOI18N
        cmdNew.setName(stringTable[23]); // NOI18N
        cmdNew.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cmdNewActionPerformed(evt);
                }
        });

        cmdDelete.setText(resourceMap.getString(stringTable[4])); // NOI18N
        cmdDelete.setEnabled(false);
        cmdDelete.setName(stringTable[18]); // NOI18N
        cmdDelete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cmdDeleteActionPerformed(evt);
                }
        });

        cmdEdit.setText(resourceMap.getString(stringTable[12])); // NOI18N
        cmdEdit.setEnabled(false);
        cmdEdit.setName(stringTable[22]); // NOI18N
        cmdEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cmdEditActionPerformed(evt);
                }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cmdNew, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdEdit, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdDelete, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addComponent(cmdNew).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdEdit).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdDelete).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        tlbReorder.setFloatable(false);
        tlbReorder.setName(stringTable[32]); // NOI18N

        GroupLayout pnlIndexLayout = new GroupLayout(pnlIndex);
        pnlIndex.setLayout(pnlIndexLayout);

        pnlIndexLayout.setHorizontalGroup(
                pnlIndexLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlIndexLayout.createSequentialGroup().addContainerGap().addGroup(pnlIndexLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlIndexLayout.createSequentialGroup().addComponent(lblActions)
                .addGap(166, 336, Short.MAX_VALUE))
                .addGroup(pnlIndexLayout.createSequentialGroup().addComponent(jScrollPane1).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(tlbReorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()))));

        pnlIndexLayout.setVerticalGroup(
                pnlIndexLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlIndexLayout.createSequentialGroup().addContainerGap().addComponent(lblActions).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlIndexLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE).addGroup(pnlIndexLayout.createSequentialGroup().addGroup(pnlIndexLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tlbReorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, Short.MAX_VALUE))).addContainerGap()));

        tabs.addTab(resourceMap.getString(stringTable[24]), pnlIndex); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(lblDatasource).addGap(8, 8, 8).addComponent(cmbDataSources, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdDefineDataSourceDefs)).addComponent(tabs, GroupLayout.Alignment.TRAILING));

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDatasource).addComponent(cmbDataSources, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(cmdDefineDataSourceDefs)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(tabs)));
    }

    private void cmbDataSourcesActionPerformed(ActionEvent evt) {
        if(muteDataSourcesChanges) {
            return;
        }
        
        DataSourceDef item = (DataSourceDef)cmbDataSources.getSelectedItem();
        
        if(item == null) {
            return;
        }
        
        if(actions.size() > 0 && !dsName.equals(item.getName())) {
            this.cmbDataSources.setPopupVisible(false);
            
            int result = JOptionPane.showOptionDialog(this,
                    getTransMsg(stringTable[27]), 
                    getTransMsg(stringTable[5]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, getTransArr(stringTable[14], 2), getTransMsg(stringTable[6]));

            if(result == 0) {
                dsName = item.getName();
            }
            else {
                cmbDataSources.setSelectedItem(getDsByName(dsName));
            }
        }
        else {
            dsName = item.getName();
        }
    }

    private void cmdDefineDataSourceDefsActionPerformed(ActionEvent evt) {
        DataSourceDef currentDsDef = (DataSourceDef)cmbDataSources.getSelectedItem();
        
        GlobalEntityAdminDialog dialog = new GlobalEntityAdminDialog(SwingUtilities.getWindowAncestor(ReleaseToDbSetupPanel.this), true);
        dialog.loadData(allData, DataSourceDef.class);
        dialog.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        
        muteDataSourcesChanges = true;
        
        try {
            cmbDataSources.setModel(new DefaultComboBoxModel(new Vector(allData.dataSourceDefs)));
            
            if(currentDsDef != null) {
                if(allData.dataSourceDefs.contains(currentDsDef)) {
                    cmbDataSources.setSelectedItem(currentDsDef);
                    return;
                }
            }
            muteDataSourcesChanges = false;
            cmbDataSources.setSelectedIndex(-1);
        }
        finally {
            muteDataSourcesChanges  = false;
        }
    }

    private void lstMouseClicked(MouseEvent evt) {
        if(evt.getClickCount() == 2)
            cmdEdit.doClick();
    }

    private void moveSelectedListItem(int newIndex)
    {
        if(newIndex >= lst.getModel().getSize())
            newIndex = lst.getModel().getSize() - 1;

        if(newIndex < 0)
            return;

        Object item = lst.getSelectedValue();
        boolean isActive = lst.getCheckBoxListSelectionModel().isSelectedIndex(lst.getSelectedIndex());

        DefaultListModel model = (DefaultListModel)lst.getModel();
        actions.remove(lst.getSelectedValue());
        actions.add(newIndex, (DBRAction)item);
        model.removeElement(lst.getSelectedValue());
        model.add(newIndex, item);

        if(isActive)
            lst.addCheckBoxListSelectedIndex(newIndex);

        lst.setSelectedValue(item, true);
        lst.repaint();
    }

    private void cmdNewActionPerformed(ActionEvent evt) {
        
        EntityDialog parent    = (EntityDialog)SwingUtilities.getWindowAncestor(this);
        ReleaseToDbMapDialog dialog = new ReleaseToDbMapDialog(parent, true, false,
                parent.isAllowModifications(),
                parent.getNotificationString());
        
        DataSourceDef dsDef = (DataSourceDef)cmbDataSources.getSelectedItem();

        if(dsDef == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(stringTable[15]));
            cmbDataSources.requestFocusInWindow();
            return;
        }

        if(!dialog.set(null, dsDef, infoProvider))
            return;
        
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);

        if(dialog.OK) {
            actions.add(dialog.get());
            refreshModel();
        }
    }

    private void cmdDeleteActionPerformed(ActionEvent evt) {
        Object[] objects = lst.getSelectedValues();
        
        if(objects.length == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(stringTable[37]));
            return;
        }
        
        int result = JOptionPane.showConfirmDialog(this, 
                getTransMsg(stringTable[17], objects.length),
                getTransMsg(stringTable[10]),
                JOptionPane.YES_NO_OPTION);
        
        if(result == JOptionPane.YES_OPTION) {
            actions.removeAll(Arrays.asList(objects));
            refreshModel();
        }
    }

    private void cmdEditActionPerformed(ActionEvent evt) {
        DBRAction item = (DBRAction)lst.getSelectedValue();
        
        EntityDialog parent = (EntityDialog)SwingUtilities.getWindowAncestor(this);
        ReleaseToDbMapDialog dialog = new ReleaseToDbMapDialog(parent, true, false,
                parent.isAllowModifications(),
                parent.getNotificationString());
        
        DataSourceDef dsDef = (DataSourceDef)cmbDataSources.getSelectedItem();
            
        if(!dialog.set(item, dsDef, infoProvider))
            return;

        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        
        if(dialog.OK) {
            dialog.get();
            lst.repaint();
        }
    }

    private static final String[] stringTable;
    
    // Decodes the string table: each encoded block starts with a segment of known length,
    // every further segment is prefixed by a char holding its length
    static
    {
        String[] oStringTable = new String[38];
        String[] iStringTables = { "", "" };
        char[] firstLengths = { '\u0012', '\u0007' };
        int[] blockKeys = { 77, 16 };
        int count = 0;

        for(int block = 0; block < iStringTables.length; ++block)
        {
            String source = iStringTables[block];
            char len = firstLengths[block];
            int i = -1;

            while(true)
            {
                ++i;
                char[] chars = source.substring(i, i + len).toCharArray();

                for(int idx = 0; idx < chars.length; ++idx)
                {
                    int mask;

                    switch(idx % 7)
                    {
                        case 0:
                            mask = 121;
                            break;
                        case 1:
                            mask = 75;
                            break;
                        case 2:
                            mask = 35;
                            break;
                        case 3:
                            mask = 122;
                            break;
                        case 4:
                            mask = 86;
                            break;
                        case 5:
                            mask = 118;
                            break;
                        default:
                            mask = 1;
                            break;
                    }

                    chars[idx] = (char)(chars[idx] ^ (blockKeys[block] ^ mask));
                }

                oStringTable[count++] = new String(chars).intern();

                i += len;
                if(i >= source.length())
                    break;

                len = source.charAt(i);
            }
        }
        
        stringTable = oStringTable;
    }
}
