package scanclient.gui.admin;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import scanclient.gui.admin.model.EntityDialog;
import scanclient.model.auth.Group;

import daltetec.custom.CustomGetNodesDefinition;
import daltetec.filter.BatchInfoFilter;
import daltetec.gui.GuiConfig;

/**
 * Dialog editor for menu item list display setting
 */
public class BatchMenuItemDialog extends EntityDialog<CustomGetNodesDefinition> {
    
    private List<Group> groups = null;
    private CustomGetNodesDefinition original = null;
    private List<CustomGetNodesDefinition> allMenuItems = null;

    private static final String[] STRINGS;

    // the texts of this dialog are stored encoded and decoded once when the class is loaded
    static {
        String[] decoded = new String[8];
        int count = decodeInto(decoded, 0, "", '\u001c', 57);
        decodeInto(decoded, count, "", '\u0013', 62);
        STRINGS = decoded;
    }

    /**
     * Decodes the length-prefixed chunks of the given data into the target array
     * @param target array receiving the decoded strings
     * @param index first index to store into
     * @param data encoded data
     * @param firstLength length of the first chunk
     * @param key key of this data block
     * @return index after the last stored string
     */
    private static int decodeInto(String[] target, int index, String data, char firstLength, int key) {
        int length = data.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            }
            target[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return index;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 41;
            case 1:
                return 4;
            case 2:
                return 35;
            case 3:
                return 79;
            case 4:
                return 90;
            case 5:
                return 34;
            default:
                return 48;
        }
    }
    
    /**
     * Creates new form BatchMenuItemDialog
     */
    public BatchMenuItemDialog(Window parent, boolean st, boolean isEditable, boolean canAssignToGroup, String dateFormat) {
        super(parent, st);
        initComponents();
        
        // initialize subcomponents
        init(isEditable, canAssignToGroup, dateFormat);
        
        // translate
        translate();
        
        getRootPane().setDefaultButton(cmdOK);
    }
    
    @Override
    public void translate() {
        super.translate();
        pnlMenuItem.translate();
    }
    
    /**
     * Initialize form
     * @param groupList list of groups
     * @param filterList list of filters
     * @param allMenuItems list of menuItems to verify uniqueness of menu item name
     */
    public void init(List<Group> groupList, List<BatchInfoFilter> filterList, List<CustomGetNodesDefinition> allMenuItems) {
        this.groups = groupList;
        this.allMenuItems = allMenuItems;
        pnlMenuItem.initData(groupList, filterList);
    }
    
    /**
     * Load custom get nodes definition to form
     * @param definition the get nodes definition
     * @param newObjectMode true if we are creating new definition; false if we are editing existing definition
     */
    public void setDefinition(CustomGetNodesDefinition definition, boolean newObjectMode) {
        if(definition == null) {
            return;
        }
        
        this.original = definition;
        this.newObjectMode = newObjectMode;

        // set definition
        pnlMenuItem.setDefinition(original);
        
        // make dialog editable
        super.requestEntityEdit(Arrays.asList(original));
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        pnlMenuItem = new scanclient.gui.admin.BatchMenuItemPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(STRINGS[6]);

        cmdOK.setText(STRINGS[4]);
        cmdOK.setName(STRINGS[5]);
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(STRINGS[2]);
        cmdCancel.setName(STRINGS[3]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        pnlMenuItem.setName(STRINGS[7]);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel)
                .addContainerGap())
            .addComponent(pnlMenuItem, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pnlMenuItem, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt)
    {
        handleOKEvent(evt, Arrays.asList(original));
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        OK = false;
        this.setVisible(false);
    }
    
    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {        
        // check the display panel
        if(!pnlMenuItem.check()) {
            return false;
        }
        
        return true;
    }

    @Override
    protected void saveSingleObject(CustomGetNodesDefinition def) {
        pnlMenuItem.saveDefinition(def);
    }

    @Override
    protected boolean validateSingleObject(CustomGetNodesDefinition def) {
        if(allMenuItems != null) {
            String menuItemName = def.getName();
            for(CustomGetNodesDefinition myDef : allMenuItems) {
                if(menuItemName.equalsIgnoreCase(myDef.getName())) {                    
                    // we have to disregard currently edited menuItem
                    if(!myDef.getUuid().equals(original.getUuid())) {
                        JOptionPane.showMessageDialog(this, 
                                GuiConfig.getTransMsg(STRINGS[1], STRINGS[0])); 
                        return false;
                    }
                }
            }
        }
        
        return true;
    }

    @Override
    protected boolean isObjectModified(CustomGetNodesDefinition before, CustomGetNodesDefinition after) {
        return !before.equalsWithCustomGetNodesDefinition(after);
    }

    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private scanclient.gui.admin.BatchMenuItemPanel pnlMenuItem;
    
}
