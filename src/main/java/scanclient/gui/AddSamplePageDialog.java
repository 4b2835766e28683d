/*
 * Swing dialog that lets the user pick a scanner or folder scan profile and acquire one or more
 * sample pages into a given samples directory. The constructor fills the profile combo and
 * preselects the profile named in the preferences. Either add button builds a throwaway Job and
 * Batch, wraps them in a page producer for the profile's source, and runs the producer's acquire
 * call on a new thread while the controls are disabled. Pages the producer reports are collected
 * into a list. When acquisition ends, control returns to the event thread, which re-enables the
 * controls, reports any error, sets OK when at least one page arrived and hides the dialog, after
 * which callers read OK and get().
 */
package scanclient.gui;

import com.miriria.tc.model.object.ScanSource;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.gui.model.FolderPageProducer;
import scanclient.gui.model.PageProducer;
import scanclient.gui.model.ScannerPageProducer_EZTwain;
import scanclient.model.Batch;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;

import daltetec.gui.components.DialogEx;
import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;

public class AddSamplePageDialog extends DialogEx {

    /**
     * Message keys and texts indexed by position, filled once by the static initializer; the
     * resource, preference and translation lookups in this class use fixed indexes into it.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[23];
        int count = 0;
        // two packed blocks; every entry but the first of a block is prefixed by its length
        String[] blocks = { "", "" };
        // Length of the first entry of each block; later lengths are read from the block itself.
        int[] firstLengths = { 15, 12 };
        int[] keys = { 30, 96 };
        int[] mask = { 31, 37, 44, 67, 108, 64, 68 };
        for (int b = 0; b < blocks.length; b++) {
            String block = blocks[b];
            int length = firstLengths[b];
            int pos = 0;
            while (true) {
                char[] chars = block.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    // Each character is XORed with its block's key combined with the mask entry
                    // picked by the character's position in the entry modulo seven.
                    chars[i] = (char) (chars[i] ^ (keys[b] ^ mask[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += length;
                // Stop when the entry just read ends at or past the end of the block.
                if (pos >= block.length()) {
                    break;
                }
                // Otherwise the next character holds the following entry's length as its numeric
                // code, and that entry's text starts right after it.
                length = block.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    private static Logger logger = Logger.getLogger(AddSamplePageDialog.class);

    /**
     * Result flag read by the caller after the dialog hides: Cancel sets it false, and a finished
     * acquisition sets it true only when at least one page was collected.
     */
    public boolean OK = false;

    /**
     * Pages gathered by the latest acquisition; cleared at the start of each add and returned as
     * is by get().
     */
    private ArrayList<Page> pages = new ArrayList<Page>();
    /**
     * Directory that both producer types write acquired page files into.
     */
    private File samplesDir;
    /**
     * Passed only to the folder producer; the scanner producer does not receive it.
     */
    private boolean useDefaultDpi;

    public AddSamplePageDialog(java.awt.Window owner, boolean modal, File samplesDir, boolean useDefaultDpi) {
        super(owner, modal);
        this.samplesDir = samplesDir;
        this.useDefaultDpi = useDefaultDpi;
        initComponents();
        translate();
        // Enter triggers the single-page add.
        getRootPane().setDefaultButton(cmdAddPage);

        OK = false;

        pack();
        // Profiles from the application config, extended with those in the persistent store when
        // one exists; a failing load is logged and the config profiles are still offered.
        List<ScanProfile> sprofs = AppConfig.getScanProfiles();
        if (AppConfig.hasPersistentStore()) {
            try {
                sprofs.addAll(AppConfig.getPersistentStore().loadList(ConfigConst.PersistentDomain.scanprofiles));
            } catch (Exception e) {
                logger.warn(STRINGS[13], e);
            }
        }

        // Only scanner and folder profiles are offered, since the add handler can build producers
        // for just these two sources.
        DefaultComboBoxModel cmbModel = new DefaultComboBoxModel();
        for (ScanProfile sprof : sprofs) {
            if (sprof.getSource() == ScanSource.SCANNER || sprof.getSource() == ScanSource.FOLDER) {
                cmbModel.addElement(sprof);
            }
        }
        cmbScanProfiles.setModel(cmbModel);
        // Shows each profile by its display name instead of its toString.
        cmbScanProfiles.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                if (value instanceof ScanProfile) {
                    value = AppConfig.getDisplayName((ScanProfile) value);
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        // Preselect the profile whose name matches the stored preference, falling back to the
        // first profile's name; if no name matches, the combo keeps its default selection.
        if (!sprofs.isEmpty()) {
            String lastSprof = AppConfig.getPreferences().get(STRINGS[14], sprofs.get(0).getName());

            sprofs.stream().filter(s -> {
                return s.getName().equals(lastSprof);
            }).findFirst().ifPresent(sp -> {
                cmbScanProfiles.setSelectedItem(sp);
            });
        }

        // initComponents gives the wait label resource text; it is blanked here and only filled by
        // enableGUI while acquisition runs.
        lblWait.setText("");
    }

    /**
     * Subclass hook: returning true makes the folder producer's isWatermark override return false;
     * the scanner producer does not consult it.
     */
    protected boolean forceNoWatermark() {
        return false;
    }

    protected boolean forceNoObfuscate() {
        return false;
    }

    /**
     * Returns the live list, not a copy; it is cleared when another add starts.
     */
    public ArrayList<Page> get() {
        return pages;
    }

    /**
     * Leaves only the single-page button usable, though enableGUI(true) after an acquisition turns
     * the multi-page button back on.
     */
    public void setSinglePageOnly() {
        this.cmdAddPages.setEnabled(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        lblSource = new javax.swing.JLabel();
        lblProfile = new javax.swing.JLabel();
        cmbScanProfiles = new daltetec.gui.components.ITComboBox();
        cmdAddPage = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        cmdAddPages = new javax.swing.JButton();
        lblWait = new javax.swing.JLabel();

        // Closing goes through formWindowClosing, which ignores the close while acquisition runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(AddSamplePageDialog.class);
        setTitle(resourceMap.getString(STRINGS[15], new Object[0])); // NOI18N
        setName(STRINGS[22]); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Keeps the label's current style and adds bold.
        lblSource.setFont(lblSource.getFont().deriveFont(lblSource.getFont().getStyle() | java.awt.Font.BOLD));
        lblSource.setText(resourceMap.getString(STRINGS[18], new Object[0])); // NOI18N
        lblSource.setName(STRINGS[4]); // NOI18N

        lblProfile.setText(resourceMap.getString(STRINGS[20], new Object[0])); // NOI18N
        lblProfile.setName(STRINGS[7]); // NOI18N

        cmbScanProfiles.setName(STRINGS[3]); // NOI18N

        cmdAddPage.setText(resourceMap.getString(STRINGS[9], new Object[0])); // NOI18N
        cmdAddPage.setName(STRINGS[2]); // NOI18N
        cmdAddPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAddPageActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(STRINGS[1], new Object[0])); // NOI18N
        cmdCancel.setName(STRINGS[19]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdAddPages.setText(resourceMap.getString(STRINGS[12], new Object[0])); // NOI18N
        cmdAddPages.setName(STRINGS[10]); // NOI18N
        cmdAddPages.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAddPagesActionPerformed(evt);
            }
        });

        lblWait.setForeground(resourceMap.getColor(STRINGS[16])); // NOI18N
        lblWait.setText(resourceMap.getString(STRINGS[21], new Object[0])); // NOI18N
        lblWait.setName(STRINGS[6]); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(lblProfile)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(cmbScanProfiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(lblWait, javax.swing.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmdAddPages)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmdAddPage)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmdCancel))
                                .addGroup(layout.createSequentialGroup().addComponent(lblSource).addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap()
                        .addComponent(lblSource)
                        .addGap(9, 9, 9)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblProfile)
                                .addComponent(cmbScanProfiles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(cmdAddPage)
                                .addComponent(cmdCancel)
                                .addComponent(cmdAddPages)
                                .addComponent(lblWait))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pack();
    }

    /**
     * Hides without disposing so the caller can still read OK and the page list.
     */
    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        OK = false;
        setVisible(false);
    }

    private void cmdAddPageActionPerformed(java.awt.event.ActionEvent evt) {
        // Null when the combo holds no profiles; the user gets a message and nothing starts.
        final ScanProfile sprof = (ScanProfile) cmbScanProfiles.getSelectedItem();
        if (sprof == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[5]));
            return;
        }

        // Remembers the chosen profile name in the preferences.
        AppConfig.getPreferences().put(STRINGS[17], sprof.getName());

        // A fresh job and batch serve only as the target the producer appends pages to; PDF and
        // Office files are taken as images and EDoc support is turned off.
        Job job = new Job();
        job.setUseFolderLevel(false);
        job.setPdfsAsImages(true);
        job.setMsoAsImages(true);
        job.setSupportEDocs(false);
        Batch batch = job.createBatch();

        final PageProducer pp;
        switch (sprof.getSource()) {
        case FOLDER:
            // Folder source: files go into samplesDir under random UUID names, so repeated samples
            // don't clash by name, and watermark and image handling defer to the force hooks.
            pp = new FolderPageProducer(batch, AppConfig.getPageProducerSettings()) {

                @Override
                public String getOutputPath() {
                    return samplesDir.getAbsolutePath();
                }

                @Override
                public String getNextPageFileName() {
                    return UUID.randomUUID().toString();
                }

                @Override
                protected boolean isWatermark() {
                    if (forceNoWatermark()) return false;
                    return super.isWatermark();
                }

                @Override
                protected boolean isObfuscateImages() {
                    if (forceNoObfuscate()) return false;
                    return super.isObfuscateImages();
                }

            };
            ((FolderPageProducer) pp).setUseDefaultDpi(useDefaultDpi);
            // Gives the producer a supplier that returns this dialog as its parent.
            pp.setParentProvider(() -> AddSamplePageDialog.this);
            break;
        case SCANNER:
            // Scanner source: same output directory and UUID naming, but without the force hooks
            // or the DPI setting.
            pp = new ScannerPageProducer_EZTwain(batch, AppConfig.getPageProducerSettings(), false) {

                @Override
                public String getOutputPath() {
                    return samplesDir.getAbsolutePath();
                }

                @Override
                public String getNextPageFileName() {
                    return UUID.randomUUID().toString();
                }

            };
            break;
        default:
            // Not reached for profiles taken from the combo, which holds only these two sources.
            throw new RuntimeException(STRINGS[8] + sprof.getSource());
        }
        pp.setScanProfile(sprof);

        // Stays -1 for the multi-page button and becomes 1 for the single-page button, chosen from
        // the event source below.
        int maxPages = -1;
        // Discard pages from any earlier run before the listener starts adding.
        this.pages.clear();

        pp.addPageProducerListener(new PageProducerListener() {

            @Override
            public void imageAppended(PageProducerEvent evt) {
                // EDoc pages are skipped; only image pages are kept as samples.
                if (!evt.getPage().isEDoc()) {
                    AddSamplePageDialog.this.pages.add(evt.getPage());
                }
            }

            @Override
            public void nodesDeleted(PageProducerEvent evt) {

            }

            @Override
            public void closeAndSwitchBatch(PageProducerEvent evt) {

            }

        });
        // cmdAddPagesActionPerformed forwards its own event, so its source is cmdAddPages and
        // maxPages stays -1.
        if (evt.getSource().equals(cmdAddPage)) {
            maxPages = 1;
        }

        final int maxPages2 = maxPages;
        // Local holder object whose monitor is notified after a successful acquire.
        class _1Ex {
            Exception ex = null;
            boolean done = false;
        }
        final _1Ex ex = new _1Ex();
        Runnable r = new Runnable() {

            private static final String LOG_MESSAGE;

            static {
                char[] chars = "".toCharArray();
                int[] mask = { 100, 22, 94, 86, 82, 93, 54 };
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (50 ^ mask[i % 7]));
                }
                LOG_MESSAGE = new String(chars).intern();
            }

            // Runs on the worker thread; any Throwable is logged and passed on, and
            // acquireFinished is called on success and failure alike, with null on success.
            public void run() {
                Throwable ex2 = null;
                try {
                    pp.acquire(maxPages2);
                    synchronized (ex) {
                        ex.notify();
                    }
                } catch (Throwable e) {
                    logger.error(LOG_MESSAGE, e);
                    ex2 = e;
                }
                acquireFinished(ex2);
            }
        };

        // Acquire runs off the event thread so the dialog keeps painting while pages arrive.
        Thread t = new Thread(r);
        t.start();

        // Disabling keeps the user from starting a second acquisition or closing the dialog until
        // acquireFinishedEDT re-enables the controls.
        enableGUI(false);
    }

    private void cmdAddPagesActionPerformed(java.awt.event.ActionEvent evt) {
        cmdAddPageActionPerformed(evt);
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // The close is ignored while an acquisition is running; otherwise the dialog is disposed
        // and OK keeps its current value.
        if (guiEnabled) {
            dispose();
        }
    }

    private boolean guiEnabled = true;
    private daltetec.gui.components.ITComboBox cmbScanProfiles;
    private javax.swing.JButton cmdAddPage;
    private javax.swing.JButton cmdAddPages;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JLabel lblProfile;
    private javax.swing.JLabel lblSource;
    private javax.swing.JLabel lblWait;

    /**
     * Toggles all controls together and shows the wait text only while they are disabled;
     * formWindowClosing checks guiEnabled.
     */
    private void enableGUI(boolean state) {
        this.guiEnabled = state;
        lblWait.setText(state ? "" : getTransMsg(STRINGS[11]));
        cmbScanProfiles.setEnabled(state);
        cmdAddPage.setEnabled(state);
        cmdAddPages.setEnabled(state);
        cmdCancel.setEnabled(state);
    }

    /**
     * Moves completion to the event thread, since Swing components should only be touched there.
     */
    private void acquireFinished(Throwable ex) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                acquireFinishedEDT(ex);
            }
        });
    }

    /**
     * OK depends only on whether pages were collected, so a run that fails after delivering some
     * pages shows the error and still reports OK.
     */
    private void acquireFinishedEDT(Throwable ex) {
        enableGUI(true);
        if (ex != null) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[0], ex.toString()));
        }
        OK = !pages.isEmpty();
        setVisible(false);
    }

}
