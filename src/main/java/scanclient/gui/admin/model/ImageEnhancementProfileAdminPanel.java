package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;

import scanclient.AppConfig;
import scanclient.gui.admin.model.imaging.ImageEnhancementProfileEditDialog;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.GroupTablePanel;
import daltetec.gui.components.GroupTablePanelPopupCallback;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.gui.utils.TableModelTooltipTextGetter;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.workflow.ImageEnhancementStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.util.ObservableList;

/**
 * Panel to manage image enhancement profiles.
 */
public class ImageEnhancementProfileAdminPanel extends AbstractGlobalEntityAdminPanel<ImageEnhancementProfile> implements GroupTablePanelPopupCallback, GlobalEntityAdminPanel<ImageEnhancementProfile> {
    /** Table model for list of image enhancement profiles */
    private ImageEnhancementProfilesTableModel model = null;

    /** List of image enhancement profiles shown in the table */
    private ObservableList<ImageEnhancementProfile> profiles = new ObservableList<ImageEnhancementProfile>();

    /** Listener registered to the list of jobs to update the table when the jobs change, 
     * since the image enhancement profile usage counts might have changed */
    private ListDataListener jobsListener = null;

    /** Encoded strings of this panel, decoded once when the class is loaded */
    private static final String[] messages = decodeStrings(26,
            new String[] { "", "" },
            new char[] { '\r', '\u0002' },
            new int[] { 91, 104 },
            new int[] { 9, 62, 61, 120, 97, 3, 84 });

    /**
     * Creates new instance of {@link ImageEnhancementProfileAdminPanel}.
     */
    public ImageEnhancementProfileAdminPanel() {
        initComponents();
        init(
                messages[3],
                messages[14]
              );
        
        tblPnl.prepareToolbarButton(cmdNewImageEnhancementProfile);
        tblPnl.addToolBarButton(cmdNewImageEnhancementProfile);
        
        // initialize table model
        model = new ImageEnhancementProfilesTableModel();
        tblPnl.setModel(model);

        translate();
    }
    
    /**
     * Decodes a table of encoded strings. Each part starts with a string of the given first length;
     * every further string of a part is preceded by a char holding its length.
     * 
     * @param count number of strings
     * @param parts encoded parts
     * @param firstLengths length of the first string of each part
     * @param keys key of each part
     * @param masks masks applied by character position
     * @return decoded strings
     */
    private static String[] decodeStrings(int count, String[] parts, char[] firstLengths, int[] keys, int[] masks) {
        String[] decoded = new String[count];
        int index = 0;
        for (int part = 0; part < parts.length; part++) {
            String encoded = parts[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = encoded.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (keys[part] ^ masks[i % masks.length]));
                }
                decoded[index++] = new String(chars).intern();
                pos += length;
                if (pos >= encoded.length()) {
                    break;
                }
                length = encoded.charAt(pos);
                pos++;
            }
        }
        return decoded;
    }
    
    
    /**
     * This method is called to send external data into the panel.
     * In this case, the image enhancement profiles are sent into the panel.
     * 
     * @param allData data from server
     * @param selectionCallback callback to get/set selected entities
     */
    @Override
    public void initData(ObservableJobSetupData allData, GlobalEntitySelectionCallback selectionCallback) {
        super.initData(allData, selectionCallback);
        this.profiles = (ObservableList) allData.imageEnhancementProfiles;
        profiles.addListDataListener(listener);
        
        // notify model if list of jobs changes, because this may influence usage statistics
        jobsListener = new ListDataListener() {
            
            @Override
            public void intervalAdded(ListDataEvent e) {
                model.fireTableDataChanged();
            }
            
            @Override
            public void intervalRemoved(ListDataEvent e) {
                model.fireTableDataChanged(); 
            }
            
            @Override
            public void contentsChanged(ListDataEvent e) {
                model.fireTableDataChanged();
            }
        };
        ((ObservableList) this.allData.jobs).addListDataListener(jobsListener);
        
        model.fireTableDataChanged();
        setStatusLabel();
    }
    
    /**
     * Gets the group table panel used.
     * 
     * @return "tblPnl"
     */
    @Override
    protected GroupTablePanel getGroupTablePanel() {
        return tblPnl;
    }
    
    @Override
    protected JPopupMenu getPopupMenu() {
        return popup;
    }
    
    
    /**
     * Gets model of table.
     * 
     * @return model of table
     */
    @Override
    protected AbstractGlobalEntityTableModel getTableModel() {
        return model;
    }
    
    @Override
    protected Action getEditAction() {
        if (editAction == null) {
            editAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    imageEnhancementProfileEditActionPerformed(e);
                }
            };
        }
        return editAction;
    }
    
    @Override
    protected Action getDeleteAction() {
        if (deleteAction == null) {
            deleteAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    imageEnhancementProfilesDeleteActionPerformed(e);
                }
            };
        }
        return deleteAction;
    }
    
    /**
     * This method enables the popup menu items and shows the popup menu.
     * 
     * @param e mouse event that triggers this popup
     */
    @Override
    public void doPopup(MouseEvent e) {
        int selCount = tblPnl.getSelectedIndexes().size();
        int usageCount = getImageEnhancementProfilesUsageCount(getSelectedEntities());
        mnuDuplicate.setEnabled(selCount == 1);
        mnuDelete.setEnabled(selCount > 0);
        mnuProperties.setEnabled(selCount == 1);
        mnuUsage.setEnabled(usageCount > 0);
        SwingUtils.showPopup(popup, e.getComponent(), e.getX(), e.getY());
    }
    
    /**
     * This method is called to close the panel.
     */
    @Override
    public void closePanel() {
        // make sure to unregister the listeners
        if (listener != null) {
            profiles.removeListDataListener(listener);
        }
        if (jobsListener != null) {
            ((ObservableList) allData.jobs).removeListDataListener(jobsListener);
        }
    }
    
    
    @Override
    public void translate() {
        super.translate();
        GuiConfig.translate(cmdNewImageEnhancementProfile, getTransSectionName());
        GuiConfig.translate(popup, getTransSectionName());
    }
    
    
    /**
     * This is the table model used for the list of image enhancement profiles.
     */
    protected class ImageEnhancementProfilesTableModel extends AbstractGlobalEntityTableModel<ImageEnhancementProfile> implements TableModelTooltipTextGetter {
        /** List of column names. */
        private List<String> columns = new ArrayList<String>();
        
        /** Encoded strings of this table model, decoded once when the class is loaded */
        private static final String[] tableMessages = decodeStrings(12,
                new String[] { "", "" },
                new char[] { '\u0006', '\u000f' },
                new int[] { 23, 109 },
                new int[] { 49, 28, 65, 112, 9, 73, 4 });
        
        /**
         * This method loads the column names.
         */
        @Override
        public void loadColumnNames() {
            columns.clear();
            columns.add(ImageEnhancementProfileAdminPanel.this.getTransMsg(tableMessages[5]));
            columns.add(ImageEnhancementProfileAdminPanel.this.getTransMsg(tableMessages[10]));
            columns.add(GuiConfig.getTransMsg(tableMessages[7], tableMessages[2]));
        }
        
        /**
         * This method gets the number of rows of the table.
         * 
         * @return number of rows 
         */
        @Override
        public int getRowCount() {
            return profiles.size();
        }
        
        /**
         * This method returns the number of columns of the table.
         * 
         * @return number of columns
         */
        @Override
        public int getColumnCount() {
            return columns.size();
        }
        
        /**
         * This method gets the name of a column.
         * 
         * @param columnIndex column index
         * @return column name
         */
        @Override
        public String getColumnName(int columnIndex) {
            return columns.get(columnIndex);
        }
        
        /**
         * This method returns the value at a particular position in the table.
         * 
         * @param rowIndex row index
         * @param columnIndex column index
         * @return value in table 
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ImageEnhancementProfile entity = getEntityAt(rowIndex);
            switch (columnIndex) {
                case 0: return entity.getName();
                case 1: return entity.getOperationCount(); 
                case 2: return getImageEnhancementProfilesUsageCount(Arrays.asList(entity));
            }
            return null;
        }
        
        /**
         * This method gets the tooltip text of a particular cell.
         * 
         * @param row row index
         * @param column column index
         * @return tooltip text or <code>null</code> if no tooltip text exists for this cell
         */
        public String getToolTipTextAt(int row, int column) {
            switch (column) {
                case 0: return (String) getValueAt(row, column);
                case 2: break;
                default: return null;
            }
            ImageEnhancementProfile profile = getEntityAt(row);
            List<Job> usage = new ArrayList<Job>();
            getImageEnhancementProfilesUsage(Arrays.asList(profile), true, usage);
            if (usage.isEmpty()) {
                // no usage: return null
                return null;
            }
            
            StringBuilder usageInfo = new StringBuilder();
            
            usageInfo.append(tableMessages[8]);
            
            usageInfo.append(ImageEnhancementProfileAdminPanel.this.getTransMsg(tableMessages[3])).append("");
            if (! usage.isEmpty()) {
                usageInfo.append(tableMessages[9]);
                usageInfo.append(usage.size() == 1 
                    ? ImageEnhancementProfileAdminPanel.this.getTransMsg(tableMessages[1]) 
                    : ImageEnhancementProfileAdminPanel.this.getTransMsg(tableMessages[4], usage.size()));
                usageInfo.append(tableMessages[0]);
                usageInfo.append(StringUtils.listToString(tableMessages[6], usage, 40, tableMessages[11]));
            }
            
            return usageInfo.toString();
        }
        
        /**
         * This method returns the image enhancement profile at a certain row index.
         * 
         * @param index row index
         * @return image enhancement profile at row index
         */
        @Override
        public ImageEnhancementProfile getEntityAt(int index) {
            return profiles.get(index);
        }
        
        /**
         * This method returns all image enhancement profiles.
         * 
         * @return list of all image enhancement profiles
         */
        @Override
        public List<ImageEnhancementProfile> getAllEntities() {
            return profiles;
        }
        
        /**
         * This method removes image enhancement profiles from the model.
         * 
         * @param enhancementProfiles image enhancement profiles to be removed
         */
        public void removeImageEnhancementProfiles(Collection<ImageEnhancementProfile> enhancementProfiles) {
            for (ImageEnhancementProfile entity : enhancementProfiles) {
                int index = profiles.indexOf(entity);
                profiles.remove(index);
            }
        }
        
        /**
         * This method checks if an image enhancement profile name already exists.
         * @param name name of image enhancement profile
         * @param sourceImageEnhancementProfile optional source image enhancement profile
         * @return <code>true</code> if profile name already exists, <code>false</code> otherwise
         */
        public boolean imageEnhancementProfileNameExists(String name, ImageEnhancementProfile sourceImageEnhancementProfile) {
            for (ImageEnhancementProfile enhancementProfile : profiles) {
                if ((sourceImageEnhancementProfile == null || enhancementProfile != sourceImageEnhancementProfile) && enhancementProfile.getName() != null) {
                    if (enhancementProfile.getName().equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            }
            return false;
        }
        
    }

    
    /**
     * This method is called when a new image enhancement profile is added.
     * 
     * @param evt action event
     */
    private void imageEnhancementProfileNewActionPerformed(ActionEvent evt) {
        ImageEnhancementProfile enhancementProfile = new ImageEnhancementProfile();
        ImageEnhancementProfileEditDialog dlg = new ImageEnhancementProfileEditDialog(SwingUtilities.getWindowAncestor(this), true, allData, new File(AppConfig.getDataDirectory()));
        dlg.setImageEnhancementProfile(enhancementProfile, true);
        dlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.OK) {
            profiles.add(enhancementProfile);
        }
    }
    
    /**
     * This method is called when selected image enhancement profile is edited.
     * 
     * @param evt action event
     */
    private void imageEnhancementProfileEditActionPerformed(ActionEvent evt) {
        List<Integer> selection = tblPnl.getSelectedIndexes();
        List<ImageEnhancementProfile> selectedEnhancementProfiles = getSelectedEntities();
        if (selectedEnhancementProfiles.size() != 1) {
            return;
        }
        ImageEnhancementProfile enhancementProfile = selectedEnhancementProfiles.get(0);
        int index = selection.get(0);
        ImageEnhancementProfileEditDialog dlg = new ImageEnhancementProfileEditDialog(SwingUtilities.getWindowAncestor(this), true, allData, new File(AppConfig.getDataDirectory()));
        dlg.setImageEnhancementProfile(enhancementProfile, false);
        dlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.OK) {
            profiles.fireContentsChanged(this, index, index);
            allData.entitiesChanged(this, Arrays.asList(enhancementProfile));
        }
    }
    
    /**
     * This method is called when selected image enhancement profiles are deleted.
     * 
     * @param evt action event
     */
    private void imageEnhancementProfilesDeleteActionPerformed(ActionEvent evt) {
        List<ImageEnhancementProfile> selectedEnhancementProfiles = getSelectedEntities();
        if (selectedEnhancementProfiles.size() == 0) {
            return;
        }
        for (ImageEnhancementProfile enhancementProfile : selectedEnhancementProfiles) {
            Job usingJob = allData.isImageEnhancementProfileUsedbyAnyStep(enhancementProfile);
            if (usingJob != null) {
                JOptionPane.showMessageDialog(this, GuiConfig.getTransMsg(messages[4], messages[13], enhancementProfile.getName(), usingJob.getName()) );
                return;
            }
        }
        String msg = selectedEnhancementProfiles.size() == 1 
            ? getTransMsg(messages[2], selectedEnhancementProfiles.get(0).getName()) 
            : getTransMsg(messages[1]); 
        int decision = JOptionPane.showConfirmDialog(this, msg, getTransMsg(messages[5]), JOptionPane.YES_NO_OPTION);
        if (decision != JOptionPane.OK_OPTION) {
            return;
        }

        if (AppConfig.isServerAvailable()) {
            try {
                setCursor(AppConfig.waitCursor);
                AppConfig.getServerConnection().deleteEntities(selectedEnhancementProfiles);
            } catch (Exception e) {
                ErrorHandler.handleError(this, selectedEnhancementProfiles.size() > 1 
                    ? getTransMsg(messages[17])
                    : getTransMsg(messages[19]), e);
                return;
            } finally {
                setCursor(AppConfig.defaultCursor);
            }
        }
        // remove from list in client if serverside deletion (if any) was successful
        model.removeImageEnhancementProfiles(selectedEnhancementProfiles);
    }
    
    /**
     * This method creates a duplicate of the selected image enhancement profile.
     * 
     * @param evt action event
     */
    private void imageEnhancementProfileDuplicateActionPerformed(ActionEvent evt) {
        List<ImageEnhancementProfile> selectedEnhancementProfiles = getSelectedEntities();
        if (selectedEnhancementProfiles.size() != 1) {
            return;
        }
        // get selected image enhancement profile
        ImageEnhancementProfile enhancementProfile = selectedEnhancementProfiles.get(0);
        
        // compute name of image enhancement profile copy
        String enhancementProfileNamePrefix = enhancementProfile.getName();
        String enhancementProfileName;
        int count = 0;
        do {
            count++;
            enhancementProfileName = enhancementProfileNamePrefix + messages[24] + count + "";
        } while (model.imageEnhancementProfileNameExists(enhancementProfileName, null));
        
        // duplicate image enhancement profile
        ImageEnhancementProfile enhancementProfileCopy = enhancementProfile.clone();
        enhancementProfileCopy.setName(enhancementProfileName);
                    
        ImageEnhancementProfileEditDialog dlg = new ImageEnhancementProfileEditDialog(SwingUtilities.getWindowAncestor(this), true, allData, new File(AppConfig.getDataDirectory()));
        dlg.setImageEnhancementProfile(enhancementProfileCopy, true);
        dlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.OK) {
            profiles.add(enhancementProfileCopy);
        }
    }
    
    
    /**
     * This adds the jobs which use at least one of the specified image enhancement profiles to a list.
     * 
     * @param profiles profiles to check if used in a job
     * @param sort if <code>true</code>, then jobs are sorted alphabetically; otherwise, the order is arbitrary
     * @param jobs list to which the jobs are added
     */
    private void getImageEnhancementProfilesUsage(Collection<ImageEnhancementProfile> profiles, final boolean sort, List<Job> jobs) {
        Set<Job> jobSet = new HashSet<Job>();
        for (ImageEnhancementProfile enhancementProfile : profiles) {
            for (Job job: allData.jobs) {
                // add job only if it wasn't added before
                if (job.usesImageEnhancementProfileInStep(enhancementProfile)) {
                    jobSet.add(job);
                }            
            }
        }
            
        jobs.addAll(jobSet);
        if (sort) {
            Collections.sort(jobs, new Comparator<Job>() {
                @Override
                public int compare(Job o1, Job o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }
    }


    /**
     * This method returns the number of jobs using the image enhancement profiles.
     * 
     * @param enhancementProfiles image enhancement profiles to check
     * @return number of jobs using the image enhancement profiles
     */
    protected int getImageEnhancementProfilesUsageCount(Collection<ImageEnhancementProfile> enhancementProfiles) {
        List<Job> usage = new ArrayList<Job>();
        getImageEnhancementProfilesUsage(enhancementProfiles, false, usage);
        return usage.size();
    }

    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popup = new javax.swing.JPopupMenu();
        mnuProperties = new javax.swing.JMenuItem();
        mnuDuplicate = new javax.swing.JMenuItem();
        mnuDelete = new javax.swing.JMenuItem();
        mnuUsage = new javax.swing.JMenuItem();
        cmdNewImageEnhancementProfile = new javax.swing.JButton();
        tblPnl = new daltetec.gui.components.GroupTablePanel();

        popup.setName(( messages[20])); // NOI18N

        mnuProperties.setText(( messages[8])); // NOI18N
        mnuProperties.setName(( messages[12])); // NOI18N
        mnuProperties.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPropertiesActionPerformed(evt);
            }
        });
        popup.add(mnuProperties);

        mnuDuplicate.setText(( messages[9])); // NOI18N
        mnuDuplicate.setName(( messages[10])); // NOI18N
        mnuDuplicate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDuplicateActionPerformed(evt);
            }
        });
        popup.add(mnuDuplicate);

        mnuDelete.setText(( messages[7])); // NOI18N
        mnuDelete.setName(( messages[11])); // NOI18N
        mnuDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDeleteActionPerformed(evt);
            }
        });
        popup.add(mnuDelete);

        mnuUsage.setText(( messages[18])); // NOI18N
        mnuUsage.setName(( messages[16])); // NOI18N
        mnuUsage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuUsageActionPerformed(evt);
            }
        });
        popup.add(mnuUsage);

        cmdNewImageEnhancementProfile.setIcon(new javax.swing.ImageIcon(getClass().getResource(( messages[25])))); // NOI18N
        cmdNewImageEnhancementProfile.setName(( messages[22])); // NOI18N
        cmdNewImageEnhancementProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNewImageEnhancementProfileActionPerformed(evt);
            }
        });

        setOpaque(false);

        tblPnl.setName(( messages[15])); // NOI18N
        tblPnl.setShowCloseButton(true);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 659, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(tblPnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 431, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(tblPnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void mnuPropertiesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuPropertiesActionPerformed
        imageEnhancementProfileEditActionPerformed(evt);
    }//GEN-LAST:event_mnuPropertiesActionPerformed

    private void mnuDuplicateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDuplicateActionPerformed
        imageEnhancementProfileDuplicateActionPerformed(evt);
    }//GEN-LAST:event_mnuDuplicateActionPerformed

    private void mnuDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDeleteActionPerformed
        imageEnhancementProfilesDeleteActionPerformed(evt);
    }//GEN-LAST:event_mnuDeleteActionPerformed

    private void mnuUsageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuUsageActionPerformed
        imageEnhancementProfilesUsageActionPerformed(evt);
    }//GEN-LAST:event_mnuUsageActionPerformed

    private void cmdNewImageEnhancementProfileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdNewImageEnhancementProfileActionPerformed
        imageEnhancementProfileNewActionPerformed(evt);
    }//GEN-LAST:event_cmdNewImageEnhancementProfileActionPerformed


    private void imageEnhancementProfilesUsageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_imageEnhancementProfilesUsageActionPerformed
        List<ImageEnhancementProfile> selectedEnhancementProfiles = getSelectedEntities();
        
        List<Job> usage = new ArrayList<Job>();
        getImageEnhancementProfilesUsage(selectedEnhancementProfiles, true, usage);
                
        if (usage.isEmpty()) {
            return;
        }

        DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(messages[23]);
    
        // usage in jobs
        if (!usage.isEmpty()) {
            DefaultMutableTreeNode jobsRoot = new DefaultMutableTreeNode(getTransMsg(messages[21])); 
            topNode.add(jobsRoot);

            for (Job job : usage) {
                DefaultMutableTreeNode jobNode = new DefaultMutableTreeNode(job);
                jobsRoot.add(jobNode);
                
                DefaultMutableTreeNode stepsRoot = null;
                for (StepImpl step : job.getWorkflow().getAllSteps()) {
                    StepConfigurationImpl cfg = step.getConfiguration();
                    boolean usesEnhancementProfile = false;
                    if (cfg instanceof ImageEnhancementStepConfiguration) {
                        ImageEnhancementStepConfiguration operatorCfg = (ImageEnhancementStepConfiguration) cfg;
                        usesEnhancementProfile = selectedEnhancementProfiles.stream().filter(p -> operatorCfg.usesImageEnhancementProfile(p)).findAny().isPresent();
                    }
                    
                    // skip steps which do not use any of the selected image enhancement profiles
                    if (!usesEnhancementProfile) {
                        continue;
                    }
                    // add root for steps within job if not added before
                    if (stepsRoot == null) {
                        stepsRoot = EntityUsagePanel.createUsageTreeNode(job, true, 
                            (Object o)->getTransMsg(messages[6])); 
                        jobNode.add(stepsRoot);
                    }
                    // add step
                    stepsRoot.add(EntityUsagePanel.createUsageTreeNode(step, 
                                false, (Object o)->step.getNameForDisplay()));
                }
            }
        }

        EntityUsagePanel.showUsagePopup(topNode, getTransMsg(messages[0]), this, tblPnl.getLastPopupLocation(), selectionCallback);
    }//GEN-LAST:event_imageEnhancementProfilesUsageActionPerformed
    
    
                    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdNewImageEnhancementProfile;
    private javax.swing.JMenuItem mnuDelete;
    private javax.swing.JMenuItem mnuDuplicate;
    private javax.swing.JMenuItem mnuProperties;
    protected javax.swing.JMenuItem mnuUsage;
    private javax.swing.JPopupMenu popup;
    private daltetec.gui.components.GroupTablePanel tblPnl;
    // End of variables declaration//GEN-END:variables

}
