/*
 * A dialog that hosts one admin panel at a time for a chosen kind of entity, placing it in a
 * bordered area that stretches to fill the window. Each loader (loadData for the model entity
 * classes, loadPublishedJobs, loadRestAPIKeys) builds a panel, fills it with data, sets the window
 * title through getTransMsg and the window name from entries of STRINGS, then hands the panel to
 * setActualPanel. The hosted panel is held in actualPanel. setSelectedEntities and
 * setLocationRelativeTo use it directly, so a loader must run before either is called. Closing by
 * button or by the window frame goes through dispose, which lets a GlobalEntityAdminPanel close
 * itself first.
 */
package scanclient.gui.admin.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import scanclient.gui.admin.RestAPIKeyAdminPanel;
import scanclient.model.DataSourceDef;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.ScanProfile;
import scanclient.model.auth.perm.Permission;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;
import scanclient.model.index.RecognitionProfile;

import daltetec.gui.components.DialogEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.release.ReleaseDestination;
import daltetec.model.restservices.RestAPIKey;

public class GlobalEntityAdminDialog extends DialogEx implements ThemableComponent {
    /**
     * The panel currently shown. It is null until a loader installs one, and loadData with an
     * unsupported class leaves it unchanged.
     */
    private AbstractGlobalEntityAdminPanel actualPanel = null;
    private JButton cmdClose;
    private JPanel pnl;
    private JPanel pnlButtons;
    private JPanel pnlDummy;
    /**
     * A table of 19 interned strings, filled once in the static initializer. The dialog reads it
     * by index for titles, the window name and component names.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[19];
        // Both blocks write into one array. The second block starts at the index the first
        // returned, so their entries follow on without overlapping.
        int count = decodeBlock("", 3, 97, decoded, 0);
        decodeBlock("", 29, 70, decoded, count);
        STRINGS = decoded;
    }

    /**
     * Decodes a block of length-prefixed chunks (the first chunk length is given,
     * each following chunk is preceded by a char holding its length) into target.
     * Returns the next free index in target.
     */
    private static int decodeBlock(String data, int firstLength, int key, String[] target, int count) {
        int pos = 0;
        int chunkLength = firstLength;
        while (true) {
            // Each char is XORed with the block key combined with positionKey of its offset within
            // the chunk modulo 7, so that part of the mask repeats every seven chars and restarts
            // at each chunk.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ positionKey(i % 7)));
            }
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length()) {
                return count;
            }
            // After the first chunk, each length is read from the single char that follows the
            // previous chunk. That char is then skipped before the next chunk is read.
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns a fixed value for each offset 0 to 6. decodeBlock only passes values in that range,
     * and any other input falls to the default.
     */
    private static int positionKey(int position) {
        switch (position) {
            case 0:
                return 36;
            case 1:
                return 56;
            case 2:
                return 56;
            case 3:
                return 19;
            case 4:
                return 119;
            case 5:
                return 66;
            default:
                return 88;
        }
    }

    public GlobalEntityAdminDialog(Window owner, boolean modal) {
        super(owner, modal);
        // The components must exist before translate runs. Hiding the button row afterwards leaves
        // the hosted panel as the only visible content unless a caller supplies its own close
        // button.
        initComponents();
        translate();
        
        getContentPane().setBackground(Color.white);
        pnlButtons.setVisible(false);       
    }
    
    /**
     * Hides the built-in button row and makes b the root pane's default button, so Enter triggers
     * it. Its listener disposes the dialog. Each call adds another listener to b.
     */
    public void setCloseButton(JButton b) {
        pnlButtons.setVisible(false);
        getRootPane().setDefaultButton(b);
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cmdCloseActionPerformed(e);
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    public void loadData(ObservableJobSetupData setupData, Class entityClass) {
        AbstractGlobalEntityAdminPanel panel = null;
        
        if (entityClass == Job.class) {
            final JobAdminPanel jobAdminPanel = new JobAdminPanel();
            jobAdminPanel.initData(setupData);
            panel = jobAdminPanel;
            setTitle(getTransMsg(STRINGS[6]));
        } else if (entityClass == DocumentClass.class) {
            final DocumentClassAdminPanel documentClassAdminPanel = new DocumentClassAdminPanel();
            documentClassAdminPanel.initData(setupData, null);
            panel = documentClassAdminPanel;
            setTitle(getTransMsg(STRINGS[3]));
        } else if (entityClass == FolderClass.class) {
            final FolderClassAdminPanel folderClassAdminPanel = new FolderClassAdminPanel();
            folderClassAdminPanel.initData(setupData, null);
            panel = folderClassAdminPanel;
            setTitle(getTransMsg(STRINGS[7]));
        } else if (entityClass == FieldType.class) {
            final FieldTypeAdminPanel fieldTypeAdminPanel = new FieldTypeAdminPanel();
            fieldTypeAdminPanel.initData(setupData, null);
            panel = fieldTypeAdminPanel;
            setTitle(getTransMsg(STRINGS[11]));
        } else if (entityClass == RecognitionProfile.class) {
            final RecognitionProfileAdminPanel recognitionProfileAdminPanel = new RecognitionProfileAdminPanel();
            recognitionProfileAdminPanel.initData(setupData, null);
            panel = recognitionProfileAdminPanel;
            setTitle(getTransMsg(STRINGS[17]));
        } else if (entityClass == ImageEnhancementProfile.class) {
            final ImageEnhancementProfileAdminPanel imageEnhancementProfileAdminPanel = new ImageEnhancementProfileAdminPanel();
            imageEnhancementProfileAdminPanel.initData(setupData, null);
            panel = imageEnhancementProfileAdminPanel;
            setTitle(getTransMsg(STRINGS[10]));
        } else if (entityClass == DataSourceDef.class) {
            final DataSourceAdminPanel dataSourceAdminPanel = new DataSourceAdminPanel();
            dataSourceAdminPanel.initData(setupData, null);
            panel = dataSourceAdminPanel;
            setTitle(getTransMsg(STRINGS[16]));
        } else if (entityClass == ScanProfile.class) {
            final ScanProfileAdminPanel scanProfileAdminPanel = new ScanProfileAdminPanel();
            scanProfileAdminPanel.initData(setupData, null);
            panel = scanProfileAdminPanel;
            setTitle(getTransMsg(STRINGS[12]));
        } else if (entityClass == ReleaseDestination.class) {
            final ReleaseDestinationAdminPanel releaseDestinationAdminPanel = new ReleaseDestinationAdminPanel();
            releaseDestinationAdminPanel.initData(setupData, null);
            panel = releaseDestinationAdminPanel;
            setTitle(getTransMsg(STRINGS[1]));            
        } else 
            return;
        
        // The panel's own toolbar close button is hidden because the dialog handles closing
        // itself.
        panel.setShowToolBarCloseButton(false);
        
        String name = entityClass.getSimpleName();
        // The window name is a fixed prefix plus the class's simple name. For example,
        // DocumentClass.class appends "DocumentClass", which gives each entity type a distinct
        // name.
        setName(STRINGS[2] + name);
        
        setActualPanel(panel);
    }
    
    /**
     * The title is formatted with setupName as its argument, and the window name is fixed
     * regardless of the data passed.
     */
    public void loadPublishedJobs(String setupName, Map<Job, Integer> publishedJobs, List<Permission> existingPermissions) {
        final PublishedJobsAdminPanel publishedJobsAdminPanel = new PublishedJobsAdminPanel();
        publishedJobsAdminPanel.initData(publishedJobs, existingPermissions);
        publishedJobsAdminPanel.setShowToolBarCloseButton(false);
        setTitle(getTransMsg(STRINGS[14], setupName));
        setName(STRINGS[8]);
        setActualPanel(publishedJobsAdminPanel);
    }
    
    /**
     * Unlike the other loaders, this one keeps the panel's toolbar close button visible and wires
     * it to hide and dispose the dialog.
     */
    public void loadRestAPIKeys(List<RestAPIKey> restAPIKeys) {
        final RestAPIKeyAdminPanel restAPIKeyAdminPanel = new RestAPIKeyAdminPanel();
        restAPIKeyAdminPanel.initData(restAPIKeys);
        restAPIKeyAdminPanel.setShowToolBarCloseButton(true);
        restAPIKeyAdminPanel.getCloseButton().addActionListener(e -> {
            setVisible(false);
            dispose();
        });
        
        setTitle(getTransMsg(STRINGS[18]));
        setName(STRINGS[9]);
        setActualPanel(restAPIKeyAdminPanel);
    }
    
    /**
     * Swaps the component at index 0 of pnl, which is pnlDummy the first time and the previous
     * panel after that. GroupLayout.replace keeps that slot's constraints, so the new panel
     * stretches the same way. A null argument only clears the field and leaves the old component
     * on screen.
     */
    private void setActualPanel(AbstractGlobalEntityAdminPanel panel) {
        actualPanel = panel;
        if (actualPanel != null) {
            ((GroupLayout)pnl.getLayout()).replace(pnl.getComponent(0), actualPanel);
        }      
    }

    public AbstractGlobalEntityAdminPanel getPanel() {
        return actualPanel;
    }

    /**
     * Runs for the built-in close button, for setCloseButton's button and, through
     * DISPOSE_ON_CLOSE, for the window's close control. Only GlobalEntityAdminPanel instances get
     * the closePanel callback.
     */
    @Override
    public void dispose() {
        if (actualPanel instanceof GlobalEntityAdminPanel) {
            ((GlobalEntityAdminPanel)actualPanel).closePanel();
        }
        super.dispose();
    }
    
    @Override
    public void applyTheme(GuiTheme t) {
        // The theme is forwarded only when the hosted panel is themable and a theme is given. The
        // dialog's own components are not restyled here.
        if (actualPanel instanceof ThemableComponent && t != null)
            ((ThemableComponent)actualPanel).applyTheme(t);
    }
    
    @SuppressWarnings("unchecked")
    public void setSelectedEntities(Collection entities) {
        actualPanel.setSelectedEntities(entities);
    }
    
    @Override
    public void setLocationRelativeTo(Component c) {
        // After positioning the window, this scrolls the panel's table so the selected row is
        // visible. Calling it after setSelectedEntities brings that selection into view.
        super.setLocationRelativeTo(c);
        actualPanel.getGroupTablePanel().ensureRowSelectionVisible();        
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlButtons = new JPanel();
        cmdClose = new JButton();
        pnl = new JPanel();
        pnlDummy = new JPanel();

        // With DISPOSE_ON_CLOSE, closing from the title bar also runs the overridden dispose.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new Color(255, 255, 255));

        pnlButtons.setName(STRINGS[4]); // NOI18N
        pnlButtons.setOpaque(false);

        cmdClose.setText(STRINGS[5]); // NOI18N
        cmdClose.setName(STRINGS[15]); // NOI18N
        cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
        pnlButtons.setLayout(pnlButtonsLayout);
        pnlButtonsLayout.setHorizontalGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup().addContainerGap(521, Short.MAX_VALUE).addComponent(cmdClose).addContainerGap()));
        pnlButtonsLayout.setVerticalGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlButtonsLayout.createSequentialGroup().addComponent(cmdClose).addGap(0, 10, Short.MAX_VALUE)));

        pnl.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        pnl.setName(STRINGS[0]); // NOI18N
        pnl.setOpaque(false);

        pnlDummy.setName(STRINGS[13]); // NOI18N
        pnlDummy.setOpaque(false);

        GroupLayout pnlDummyLayout = new GroupLayout(pnlDummy);
        pnlDummy.setLayout(pnlDummyLayout);
        pnlDummyLayout.setHorizontalGroup(pnlDummyLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        pnlDummyLayout.setVerticalGroup(pnlDummyLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 274, Short.MAX_VALUE));

        GroupLayout pnlLayout = new GroupLayout(pnl);
        pnl.setLayout(pnlLayout);
        pnlLayout.setHorizontalGroup(pnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlDummy, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        pnlLayout.setVerticalGroup(pnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlDummy, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(pnl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(pnl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        pack();
    }

    /**
     * Shared by the built-in close button and any button passed to setCloseButton, so every close
     * path ends in the same dispose.
     */
    private void cmdCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

}
