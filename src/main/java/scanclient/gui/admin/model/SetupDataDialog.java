/*
 * Hosts a model administration window: a tab pane of admin panels that all edit one shared
 * ObservableJobSetupData, plus Close, job-action and profile-action buttons. loadData resets that
 * shared model in place and hands it to every panel, and the panels report tree selections back
 * through selectEntities, which switches to the owning tab and runs the matching action helper on
 * the selected items. In standalone mode two popup menus import, export or view the job setup or
 * the scan profiles as XML through JaxbUtil, remembering chooser folders and file paths in
 * AppConfig preferences. Component names and initial texts come from a static string table filled
 * by the class initializer; the constructor then removes the tabs that do not apply to the current
 * mode and calls translate().
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.JobXmlViewerDialog;
import scanclient.gui.ScriptDialog;
import scanclient.model.Job;
import scanclient.model.JobSetupDataDTO;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.ScanProfile;
import scanclient.model.Separation;
import scanclient.model.index.DbAction;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.RecognitionProfileGroup;
import scanclient.tc.model.JaxbToInternalModelConverter;
import scanclient.tc.model.JaxbUtil;
import scanclient.util.FileUtils;

import daltetec.gui.components.FrameEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.workflow.StepImpl;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;
import daltetec.util.ObservableList;

/**
 * Main dialog for Model Administration.
 */
@SuppressWarnings( {"ALL"})
public class SetupDataDialog extends FrameEx implements GlobalEntitySelectionCallback {
    // Shared by all instances; used only for debug output on dispose and when job XML is built.
    private static Logger logger = Logger.getLogger(SetupDataDialog.class);

    // encoded string table, filled by the static initializer
    private static final String[] STRINGS = new String[74];

    static {
        // The second run is written starting at the index the first run returns, so together the
        // two runs fill consecutive slots of STRINGS.
        int count = decodeStrings("", 12, 66, 0);
        decodeStrings("", 17, 67, count);
    }

    // The one model instance every panel is given in loadData; it is reset in place there, not
    // replaced, so each panel keeps the same reference across reloads and exports read whatever
    // the panels last changed.
    private ObservableJobSetupData allData = new ObservableJobSetupData();

    /**
     * Decodes a run of length-prefixed strings into the string table and
     * returns the next free index.
     */
    private static int decodeStrings(String data, int firstLength, int key, int index) {
        // pos walks through data; the first run's length comes from the caller, and each later
        // run's length is read from the char just before that run.
        int pos = 0;
        int length = firstLength;
        while (true) {
            // A run's length is counted in chars, so the run ends exactly where the next length
            // prefix char begins.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The per-char mask repeats every seven positions and restarts at zero for each
                // run, so the same text yields the same output wherever it sits in data.
                switch (i % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                // Each char is XORed with the run key combined with the positional mask; XOR is
                // its own inverse, so this step both encodes and decodes.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // Interning makes equal decoded texts share one String instance.
            STRINGS[index++] = new String(chars).intern();
            pos += length;
            // Reaching or passing the end of data ends the run list; the return value is the next
            // free slot, which the static initializer passes to the second call.
            if (pos >= data.length()) {
                return index;
            }
            // The char value itself is the next run's length, which caps any single run at the
            // range of a char.
            length = data.charAt(pos);
            pos++;
        }
    }

    // initComponents adds every tab, including both mode-specific ones; the branch below then
    // removes the ones that do not apply, so any new mode-specific tab must be removed here as
    // well.
    public SetupDataDialog() {
        initComponents();

        // Standalone mode has no data source or release destination tabs but shows both popup
        // buttons, with the job button as the Enter key default; otherwise the global script tab
        // goes and Close becomes the default.
        if (AppConfig.isStandaloneMode()) {
            tabPane.remove(pnlDataSources);
            tabPane.remove(pnlReleaseDestinations);
            cmdJobActions.setVisible(true);
            cmdProfileActions.setVisible(true);
            getRootPane().setDefaultButton(cmdJobActions);
        } else {
            tabPane.remove(pnlGlobalScript);
            cmdJobActions.setVisible(false);
            cmdProfileActions.setVisible(false);
            getRootPane().setDefaultButton(cmdClose);
        }
        // Must run after initComponents, because it overwrites the initial menu texts set there
        // with translated messages.
        translate();
    }

    // Translates even the panels removed from the tab pane by the constructor, since those panel
    // objects still exist and are handled like the others.
    @Override
    public void translate() {
        super.translate();

        // Each message key is looked up through getTransMsg at the moment translate runs, so
        // calling this again after a language change refreshes the popup menus.
        mnuJobImport.setText(getTransMsg(STRINGS[64]));
        mnuJobExport.setText(getTransMsg(STRINGS[14]));
        mnuJobView.setText(getTransMsg(STRINGS[27]));

        mnuProfileImport.setText(getTransMsg(STRINGS[28]));
        mnuProfileExport.setText(getTransMsg(STRINGS[51]));
        mnuProfileView.setText(getTransMsg(STRINGS[52]));

        pnlJobs.translate();
        pnlDocumentClasses.translate();
        pnlFolderClasses.translate();
        pnlFieldTypes.translate();
        pnlRecognitionProfiles.translate();
        pnlImageEnhancementProfiles.translate();
        pnlDataSources.translate();
        pnlScanProfiles.translate();
        pnlReleaseDestinations.translate();
    }

    // Themes reach only the admin panels; the buttons, popup menus and global script tab are left
    // to the frame.
    public void applyTheme(GuiTheme theme) {
        pnlJobs.applyTheme(theme);
        pnlDocumentClasses.applyTheme(theme);
        pnlFolderClasses.applyTheme(theme);
        pnlFieldTypes.applyTheme(theme);
        pnlRecognitionProfiles.applyTheme(theme);
        pnlImageEnhancementProfiles.applyTheme(theme);
        pnlDataSources.applyTheme(theme);
        pnlScanProfiles.applyTheme(theme);
        pnlReleaseDestinations.applyTheme(theme);
    }

    // The shared model is reset first so that every panel's initData reads the new content; all
    // panels except the job panel also receive this dialog as their GlobalEntitySelectionCallback,
    // which is how their selections reach selectEntities.
    public void loadData(JobSetupDataDTO setupData, ObservableList<Job> jmsOnlyJobs) {
        allData.reset(setupData, jmsOnlyJobs);

        pnlJobs.initData(allData);
        pnlDocumentClasses.initData(allData, this);
        pnlFolderClasses.initData(allData, this);
        pnlFieldTypes.initData(allData, this);
        pnlRecognitionProfiles.initData(allData, this);
        pnlImageEnhancementProfiles.initData(allData, this);
        pnlDataSources.initData(allData, this);
        pnlScanProfiles.initData(allData, this);
        pnlReleaseDestinations.initData(allData, this);
    }

    // Hiding the window always disposes it first, so each panel's closePanel runs even when the
    // frame is only hidden.
    @Override
    public void setVisible(boolean b) {
        if (!b) {
            dispose();
        }
        super.setVisible(b);
    }

    // Reached from Close, from setVisible(false) and from the window close button under
    // DISPOSE_ON_CLOSE; every panel is closed before the frame releases its resources.
    @Override
    public void dispose() {
        logger.debug(STRINGS[11]);
        pnlJobs.closePanel();
        pnlDocumentClasses.closePanel();
        pnlFolderClasses.closePanel();
        pnlFieldTypes.closePanel();
        pnlRecognitionProfiles.closePanel();
        pnlImageEnhancementProfiles.closePanel();
        pnlDataSources.closePanel();
        pnlScanProfiles.closePanel();
        pnlReleaseDestinations.closePanel();

        super.dispose();
    }

    // Maps the parsed XML model onto a fresh DTO; data sources and release destinations are given
    // empty lists because they are not taken from the import, and no JMS-only job list is passed.
    private void loadDataFromXMLData(JaxbToInternalModelConverter.ModelObjects data) throws Exception {
        JobSetupDataDTO setupData = new JobSetupDataDTO();

        setupData.jobs = data.JOBs;
        setupData.documentClasses = data.DCs;
        setupData.folderClasses = data.FCs;
        setupData.fieldTypes = data.FTs;
        setupData.recognitionProfiles = data.RPs;
        setupData.dataSourceDefs = new ArrayList<>();
        setupData.releaseDestinations = new ArrayList<>();
        setupData.scanProfiles = data.SPs;

        loadData(setupData, null);
        // The imported global script is stored only after the panels have been loaded, so a
        // failing loadData leaves the previous global script in place.
        AppConfig.setGlobalScript(data.globalScript);
    }

    // Each imported profile is backed up and the result is marked global before it enters the
    // model, and the DTO's other collections are left as constructed. This relies on a new
    // JobSetupDataDTO starting with a non-null scanProfiles list. A null argument loads a model
    // with no profiles.
    private void loadScanProfiles(List<ScanProfile> scanProfiles) throws Exception {
        JobSetupDataDTO setupData = new JobSetupDataDTO();
        if (scanProfiles != null) {
            for (ScanProfile scanProfile : scanProfiles) {
                ScanProfile copy = scanProfile.backup();
                copy.setGlobal(true);
                setupData.scanProfiles.add(copy);
            }
        }

        loadData(setupData, null);
        // A scan profile import always clears the global script.
        AppConfig.setGlobalScript((String)null);
    }

    public JButton getCloseButton() {
        return cmdClose;
    }

    // A null file means the user cancelled or chose a file that does not exist, and getImportFile
    // has already shown any message for the latter.
    private void importFromFile() {
        File importFile = getImportFile();
        if (importFile == null) {
            return;
        }

        try {
            // load data and get JAXB data
            String xml = FileUtils.readFromFile(importFile.getAbsolutePath());
            JaxbToInternalModelConverter.ModelObjects xmlData = JaxbUtil.getAllDataFromXml(xml);
            // Any failure in reading, parsing or loading is caught below and reported with the
            // file path; the preference on the next line is written only when the whole load
            // succeeded.
            loadDataFromXMLData(xmlData);

            // save absolute path
            AppConfig.getPreferences().put(STRINGS[62], importFile.getAbsolutePath());
        } catch (Exception e) { // catch generic exception and return appropriate error message
            ErrorHandler.handleError(this, getTransMsg(STRINGS[18], importFile.getAbsolutePath()), e);
        }
    }

    // Same flow as importFromFile, but only scan profiles are parsed and loaded, which replaces
    // the current model content through loadScanProfiles.
    private void importScanProfilesFromFile() {
        File importFile = getImportFile();
        if (importFile == null) {
            return;
        }

        try {
            // load profiles and push to grid
            String xml = FileUtils.readFromFile(importFile.getAbsolutePath());
            List<ScanProfile> scanProfiles = JaxbUtil.scanProfilesFromXml(xml);
            loadScanProfiles(scanProfiles);

            // save absolute path
            AppConfig.getPreferences().put(STRINGS[62], importFile.getAbsolutePath());
        } catch (Exception e) { // catch generic exception and return appropriate error message
            ErrorHandler.handleError(this, getTransMsg(STRINGS[53], importFile.getAbsolutePath()), e);
        }
    }

    // Checks for jobs before opening the chooser, so an empty model never prompts for a file.
    private void exportToFile() {
        // ensure there is job data first
        if (allData.jobs.isEmpty()) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[68]));
            return;
        }

        File exportFile = getExportFile();
        if (exportFile == null) {
            return;
        }

        try {
            // The XML is built before the file is written, so a serialization failure leaves an
            // existing target file untouched.
            String xml = getJobXml();
            FileUtils.writeToFile(exportFile, xml);
        } catch (Exception e) { // catch generic exception and return appropriate error message
            ErrorHandler.handleError(this, getTransMsg(STRINGS[34]), e);
        }
    }

    // Same flow as exportToFile, but gated on scan profiles and serialized through
    // getScanProfileXml.
    private void exportScanProfilesToFile() {
        // ensure there is scan profile data first
        if (allData.scanProfiles.isEmpty()) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[70]));
            return;
        }

        File exportFile = getExportFile();
        if (exportFile == null) {
            return;
        }

        try {
            String xml = getScanProfileXml();
            FileUtils.writeToFile(exportFile, xml);
        } catch (Exception e) { // catch generic exception and return appropriate error message
            ErrorHandler.handleError(this, getTransMsg(STRINGS[56]), e);
        }
    }

    // Builds the same XML the job export would write and shows it in a JobXmlViewerDialog instead
    // of saving it; errors from serialization and from the viewer are both caught here.
    private void viewXML() {
        try {
            // ensure there is job data first
            if (allData.jobs.isEmpty()) {
                JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[21]));
                return;
            }

            String jobXml = getJobXml();

            JobXmlViewerDialog dlg = new JobXmlViewerDialog(SwingUtilities.getWindowAncestor(this), true, null, jobXml);
            // The viewer is placed relative to this dialog, not relative to the window passed to
            // its constructor.
            dlg.setLocationRelativeTo(SetupDataDialog.this);
            dlg.setVisible(true);
        } catch (Exception e) { // catch generic exception and return appropriate error message
            ErrorHandler.handleError(this, getTransMsg(STRINGS[57]), e);
        }
    }

    // Shows what exportScanProfilesToFile would write, including the non-global marking applied in
    // getScanProfileXml.
    private void viewScanProfileXML() {
        try {
            // ensure there is scan profile data first
            if (allData.scanProfiles.isEmpty()) {
                JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[65]));
                return;
            }

            String scanProfileXml = getScanProfileXml();

            JobXmlViewerDialog dlg = new JobXmlViewerDialog(SwingUtilities.getWindowAncestor(this), true, null, scanProfileXml);
            dlg.setLocationRelativeTo(SetupDataDialog.this);
            dlg.setVisible(true);
        } catch (Exception e) { // catch generic exception and return appropriate error message
            ErrorHandler.handleError(this, getTransMsg(STRINGS[3]), e);
        }
    }

    // Serializes all jobs in the shared model together with the current global script from
    // AppConfig, and logs the full XML at debug level.
    private String getJobXml() throws Exception {
        String xml = JaxbUtil.jobsToXml(allData.jobs, AppConfig.getGlobalScript());
        logger.debug(STRINGS[61] + xml);

        return xml;
    }

    // The shared model is not passed to JaxbUtil directly: each profile is first backed up and the
    // result marked non-global, so the export changes the flag only on the objects that backup
    // returns.
    private String getScanProfileXml() throws Exception {
        List<ScanProfile> scanProfiles = new ArrayList<ScanProfile>();

        // export copies of the ScanProfile instances marked as non-global
        for (ScanProfile scanProfile : allData.scanProfiles) {
            ScanProfile copy = scanProfile.backup();
            copy.setGlobal(false);
            scanProfiles.add(copy);
        }

        return JaxbUtil.scanProfilesToXml(scanProfiles);
    }

    // Returns null on cancel or when the chosen file does not exist; otherwise the existing file
    // the user selected.
    private File getImportFile() {
        // display open dialog
        String lastFolder = AppConfig.getPreferences()
                .get(STRINGS[59], null);
        // A null last folder leaves JFileChooser at its default directory.
        JFileChooser dlg = new JFileChooser(lastFolder);
        dlg.setDialogTitle(getTransMsg(STRINGS[16]));
        dlg.setAcceptAllFileFilterUsed(true);
        // The chooser opens with this extension filter selected, while the all-files filter stays
        // available.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(getTransMsg(STRINGS[19]), STRINGS[9]);
        dlg.addChoosableFileFilter(filter);
        dlg.setFileFilter(filter);
        dlg.setMultiSelectionEnabled(false);
        int result = dlg.showOpenDialog(this);
        if (result != JFileChooser.APPROVE_OPTION)
            return null;

        // get selected file
        File sourceFile = dlg.getSelectedFile();
        // The folder is remembered before the existence check, so a typed name that does not exist
        // still updates the last folder.
        AppConfig.getPreferences().put(
                STRINGS[59], sourceFile.getParent());

        // ensure file exists
        if (!sourceFile.exists()) {
            // This message has no parent component, unlike the other messages in this dialog.
            JOptionPane.showMessageDialog(
                    null,
                    getTransMsg(STRINGS[40],
                    sourceFile.getAbsolutePath()));
            return null;
        }

        return sourceFile;
    }

    // Returns null on cancel, on no selection, or when the user declines to overwrite; otherwise a
    // file that may or may not exist yet.
    private File getExportFile() {
        // display export dialog
        String lastFolder = AppConfig.getPreferences().get(STRINGS[42], null);
        JFileChooser dlg = new JFileChooser(lastFolder);
        dlg.setDialogTitle(getTransMsg(STRINGS[60]));
        dlg.setAcceptAllFileFilterUsed(true);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(getTransMsg(STRINGS[33]), STRINGS[50]);
        dlg.addChoosableFileFilter(filter);
        dlg.setFileFilter(filter);
        dlg.setMultiSelectionEnabled(false);
        // The last exported path, if stored, is preselected so the chooser offers the previous
        // file name.
        final String lastExportFile = AppConfig.getPreferences().get(STRINGS[35], null);
        if (lastExportFile != null) {
            dlg.setSelectedFile(new File(lastExportFile));
        }

        // get result
        int result = dlg.showSaveDialog(this);
        if (result != JFileChooser.APPROVE_OPTION)
            return null;

        // get selected file
        File exportFile = dlg.getSelectedFile();
        // Guards against an approved chooser that still reports no selected file.
        if (exportFile == null) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[47]));
            return null;
        }

        // save for later
        AppConfig.getPreferences().put(STRINGS[59], exportFile.getParent());

        // save absolute path
        AppConfig.getPreferences().put(STRINGS[62], exportFile.getAbsolutePath());

        // if exists, double check before overwriting
        if (exportFile.exists()) {
            int overwriteExisting = JOptionPane.showConfirmDialog(
                    this, getTransMsg(STRINGS[30], exportFile.getAbsolutePath()), getTransMsg(STRINGS[0]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // Any answer other than Yes, including closing the prompt, returns null and so cancels
            // the export.
            if (overwriteExisting != JOptionPane.YES_OPTION) {
                return null;
            }
        }

        return exportFile;
    }

    // Only the first selected node's user object decides which branch runs; among the other
    // selected nodes, only those whose user object is of that same type are collected, and all
    // others are ignored. For example, a job selected first plus a folder class selected second
    // gives a job list of one.
    @Override
    public void selectEntities(TreePath[] allSelectedPaths) {
        if (allSelectedPaths == null || allSelectedPaths.length == 0) {
            return;
        }

        // get selected object class from first selection
        DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode)allSelectedPaths[0].getLastPathComponent();
        Object selectedObject = firstNode.getUserObject();

        if (selectedObject instanceof Job) {
            // Jobs view - all Jobs selected
            List<Job> jobs = getEntitiesOfClass(allSelectedPaths, Job.class);
            if (!jobs.isEmpty()) {
                pnlJobs.setSelectedEntities(jobs);
                tabPane.setSelectedComponent(pnlJobs);
            }
        } else if (selectedObject instanceof FolderClass) {
            // FolderClass view - all FolderClasses selected
            List<FolderClass> fcs = getEntitiesOfClass(allSelectedPaths, FolderClass.class);
            if (!fcs.isEmpty()) {
                pnlFolderClasses.setSelectedEntities(fcs);
                tabPane.setSelectedComponent(pnlFolderClasses);
            }
        } else if (selectedObject instanceof DocumentClass) {
            // DocumentClass view - all DocumentClasses selected
            List<DocumentClass> dcs = getEntitiesOfClass(allSelectedPaths, DocumentClass.class);
            if (!dcs.isEmpty()) {
                pnlDocumentClasses.setSelectedEntities(dcs);
                tabPane.setSelectedComponent(pnlDocumentClasses);
            }
        } else if (selectedObject instanceof RecognitionProfileGroup) {
            // RPG view - all RPGs selected
            List<RecognitionProfileGroup> rpgs = getEntitiesOfClass(allSelectedPaths, RecognitionProfileGroup.class);
            if (!rpgs.isEmpty()) {
                pnlRecognitionProfiles.setSelectedEntities(rpgs);
                tabPane.setSelectedComponent(pnlRecognitionProfiles);
            }
        } else if (selectedObject instanceof ImageEnhancementProfile) {
            // IEP view - all IEPs selected
            List<ImageEnhancementProfile> ieps = getEntitiesOfClass(allSelectedPaths, ImageEnhancementProfile.class);
            if (!ieps.isEmpty()) {
                pnlImageEnhancementProfiles.setSelectedEntities(ieps);
                tabPane.setSelectedComponent(pnlImageEnhancementProfiles);
            }
        } else if (selectedObject instanceof FormType) {
            // FormType executions - get parent and select document class - then run executions on all selected
            List<FormType> dts = getEntitiesOfClass(allSelectedPaths, FormType.class);
            if (!dts.isEmpty()) {
                // The parent document class comes from the first selected form type only, and
                // every selected form type is then passed to the action together with that one
                // class.
                DocumentClass parent = ((FormType)selectedObject).getDocClass();
                pnlDocumentClasses.setSelectedEntities(Arrays.asList(parent));
                tabPane.setSelectedComponent(pnlDocumentClasses);
                DocumentClassActions.formTypes(Arrays.asList(parent), dts, pnlDocumentClasses, allData);
            }
        } else if (selectedObject instanceof DbAction) {
            // DBAction executions - get parent and select if Job, Folder Class or Document Class - then run executions on all selected
            List<DbAction> dbas = getEntitiesOfClass(allSelectedPaths, DbAction.class);
            if (!dbas.isEmpty()) {
                // The owner is searched across jobs, then folder classes, then document classes,
                // and only for the first selected action; if no owner is found, nothing is
                // selected or run.
                Object parent = getObjectUsingDbAction(allData, (DbAction)selectedObject);
                if (parent instanceof Job) {
                    pnlJobs.setSelectedEntities(Arrays.asList((Job)parent));
                    tabPane.setSelectedComponent(pnlJobs);
                    JobActions.dbActions((Job)parent, dbas, pnlJobs, allData);
                } else if (parent instanceof FolderClass) {
                    pnlFolderClasses.setSelectedEntities(Arrays.asList(parent));
                    tabPane.setSelectedComponent(pnlFolderClasses);
                    IndexClassActions.dbActions(Arrays.asList((FolderClass)parent), dbas, pnlFolderClasses, allData);
                } else if (parent instanceof DocumentClass) {
                    pnlDocumentClasses.setSelectedEntities(Arrays.asList(parent));
                    tabPane.setSelectedComponent(pnlDocumentClasses);
                    IndexClassActions.dbActions(Arrays.asList((DocumentClass)parent), dbas, pnlDocumentClasses, allData);
                }
            }
        } else if (selectedObject instanceof ReleaseConfiguration) {
            // ReleaseConfiguration executions - get parent and select if Job, Folder Class or Document Class - then run executions on all selected
            List<ReleaseConfiguration> rcs = getEntitiesOfClass(allSelectedPaths, ReleaseConfiguration.class);
            if (!rcs.isEmpty()) {
                // Found in the same order as for database actions, but only among non-deleted
                // release configurations, so a configuration marked deleted has no owner and the
                // selection does nothing.
                Object parent = getObjectUsingReleaseConfiguration(allData, (ReleaseConfiguration)selectedObject);
                if (parent instanceof Job) {
                    pnlJobs.setSelectedEntities(Arrays.asList((Job)parent));
                    tabPane.setSelectedComponent(pnlJobs);
                    JobActions.releaseConfigurations((Job)parent, rcs, pnlJobs, allData);
                } else if (parent instanceof FolderClass) {
                    pnlFolderClasses.setSelectedEntities(Arrays.asList(parent));
                    tabPane.setSelectedComponent(pnlFolderClasses);
                    IndexClassActions.releaseConfigurations(Arrays.asList((FolderClass)parent), rcs, pnlFolderClasses, allData);
                } else if (parent instanceof DocumentClass) {
                    pnlDocumentClasses.setSelectedEntities(Arrays.asList(parent));
                    tabPane.setSelectedComponent(pnlDocumentClasses);
                    IndexClassActions.releaseConfigurations(Arrays.asList((DocumentClass)parent), rcs, pnlDocumentClasses, allData);
                }
            }
        } else if (selectedObject instanceof Separation) {
            // Separation rules - find the Job common to all selections - then run separations on all selected
            List<Separation> seps = getEntitiesOfClass(allSelectedPaths, Separation.class);
            if (!seps.isEmpty()) {
                // All selected paths must lead up to the same Job, for example two separations
                // under job A give A, while one under A and one under B give null, and then
                // nothing happens.
                Job common = getCommonParentOfClass(allSelectedPaths, Job.class);
                if (common != null) {
                    pnlJobs.setSelectedEntities(Arrays.asList(common));
                    tabPane.setSelectedComponent(pnlJobs);
                    JobActions.separationRules(common, seps, pnlJobs, allData);
                }
            }
        } else if (selectedObject instanceof StepImpl) {
            // Workflow Step executions - find the Job common to all selections - then run executions on all selected
            List<StepImpl> steps = getEntitiesOfClass(allSelectedPaths, StepImpl.class);
            if (!steps.isEmpty()) {
                Job common = getCommonParentOfClass(allSelectedPaths, Job.class);
                if (common != null) {
                    pnlJobs.setSelectedEntities(Arrays.asList(common));
                    tabPane.setSelectedComponent(pnlJobs);
                    JobActions.workflowSteps(common, steps, pnlJobs, allData);
                }
            }
        }
    }

    // Switching tabs through this method also fires the tab listener, so in standalone mode it
    // enables the profile actions button.
    public void showTab_ScanProfiles() {
        tabPane.setSelectedComponent(pnlScanProfiles);
    }

    // Returns the first owner whose list contains the action, using the lists' contains method, or
    // null when none does; jobs are matched through their batch index class.
    private static Object getObjectUsingDbAction(ObservableJobSetupData setupData, DbAction dba) {
        for (Job job : setupData.jobs) {
            if (job.getBatchIndexClass().getDbActions().contains(dba)) {
                return job;
            }
        }

        for (FolderClass fc : setupData.folderClasses) {
            if (fc.getDbActions().contains(dba)) {
                return fc;
            }
        }

        for (DocumentClass dc : setupData.documentClasses) {
            if (dc.getDbActions().contains(dba)) {
                return dc;
            }
        }

        return null;
    }

    // Mirrors getObjectUsingDbAction, but searches only the non-deleted release configurations of
    // each owner.
    private static Object getObjectUsingReleaseConfiguration(ObservableJobSetupData setupData, ReleaseConfiguration rc) {
        for (Job job : setupData.jobs) {
            if (job.getBatchIndexClass().getNonDeletedReleaseConfigurations().contains(rc)) {
                return job;
            }
        }

        for (FolderClass fc : setupData.folderClasses) {
            if (fc.getNonDeletedReleaseConfigurations().contains(rc)) {
                return fc;
            }
        }

        for (DocumentClass dc : setupData.documentClasses) {
            if (dc.getNonDeletedReleaseConfigurations().contains(rc)) {
                return dc;
            }
        }

        return null;
    }

    // Keeps selection order and uses isInstance, so instances of subclasses of searchClass are
    // collected too; the raw List lets one helper fill the typed lists in selectEntities.
    private static List getEntitiesOfClass(TreePath[] allSelectedPaths, Class searchClass) {
        List results = new ArrayList();

        for (TreePath currPath : allSelectedPaths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)currPath.getLastPathComponent();
            Object o = node.getUserObject();
            if (searchClass.isInstance(o)) {
                results.add(o);
            }
        }

        return results;
    }

    // Returns the shared ancestor of searchClass for all paths, or null when any two found
    // ancestors differ. A commonParent still null means no ancestor has been found yet, so a path
    // without such an ancestor does not stop the loop if it comes before the first path that has
    // one.
    private static <T> T getCommonParentOfClass(TreePath[] allSelectedPaths, Class<T> searchClass) {
        T commonParent = null;
        for (TreePath currPath : allSelectedPaths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)currPath.getLastPathComponent();
            T parentNode = getParentOfClass(node, searchClass);
            if (commonParent == null) {
                commonParent = parentNode;
            } else if (!Objects.equals(commonParent, parentNode)) {
                return null;
            }
        }
        return commonParent;
    }

    // The walk begins at the node itself, so a node whose own user object is of searchClass
    // returns that object; each parent is cast, so every ancestor up to the root is expected to be
    // a DefaultMutableTreeNode.
    private static <T> T getParentOfClass(DefaultMutableTreeNode node, Class<T> searchClass) {
        while (node != null) {
            Object o = node.getUserObject();
            if (searchClass.isInstance(o)) {
                return searchClass.cast(o);
            }
            node = (DefaultMutableTreeNode)node.getParent();
        }
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        popupJob = new JPopupMenu();
        mnuJobImport = new JMenuItem();
        mnuJobExport = new JMenuItem();
        mnuJobView = new JMenuItem();
        popupScanProfiles = new JPopupMenu();
        mnuProfileImport = new JMenuItem();
        mnuProfileExport = new JMenuItem();
        mnuProfileView = new JMenuItem();
        pnlButtons = new JPanel();
        cmdClose = new JButton();
        cmdJobActions = new JButton();
        cmdProfileActions = new JButton();
        tabPane = new JTabbedPane();
        pnlJobs = new JobAdminPanel();
        pnlDocumentClasses = new DocumentClassAdminPanel();
        pnlFolderClasses = new FolderClassAdminPanel();
        pnlFieldTypes = new FieldTypeAdminPanel();
        pnlRecognitionProfiles = new RecognitionProfileAdminPanel();
        pnlImageEnhancementProfiles = new ImageEnhancementProfileAdminPanel();
        pnlDataSources = new DataSourceAdminPanel();
        pnlScanProfiles = new ScanProfileAdminPanel();
        pnlReleaseDestinations = new ReleaseDestinationAdminPanel();
        pnlGlobalScript = new JPanel();
        cmdEditGlobalScript = new JButton();

        // The names and texts given here come from the static string table; translate() later
        // overwrites the six menu texts, so the values set here are not the ones finally shown.
        popupJob.setName(STRINGS[29]);

        mnuJobImport.setText(STRINGS[12]);
        mnuJobImport.setName(STRINGS[43]);
        mnuJobImport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuJobImportActionPerformed(evt);
            }
        });
        popupJob.add(mnuJobImport);

        mnuJobExport.setText(STRINGS[32]);
        mnuJobExport.setName(STRINGS[7]);
        mnuJobExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuJobExportActionPerformed(evt);
            }
        });
        popupJob.add(mnuJobExport);

        mnuJobView.setText(STRINGS[32]);
        mnuJobView.setName(STRINGS[1]);
        mnuJobView.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuJobViewActionPerformed(evt);
            }
        });
        popupJob.add(mnuJobView);

        popupScanProfiles.setName(STRINGS[72]);

        mnuProfileImport.setText(STRINGS[32]);
        mnuProfileImport.setName(STRINGS[10]);
        mnuProfileImport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuProfileImportActionPerformed(evt);
            }
        });
        popupScanProfiles.add(mnuProfileImport);

        mnuProfileExport.setText(STRINGS[32]);
        mnuProfileExport.setName(STRINGS[36]);
        mnuProfileExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuProfileExportActionPerformed(evt);
            }
        });
        popupScanProfiles.add(mnuProfileExport);

        mnuProfileView.setText(STRINGS[32]);
        mnuProfileView.setName(STRINGS[49]);
        mnuProfileView.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuProfileViewActionPerformed(evt);
            }
        });
        popupScanProfiles.add(mnuProfileView);

        // Closing the window disposes it, which runs the overridden dispose and closes every
        // panel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(STRINGS[37]);

        pnlButtons.setName(STRINGS[6]);

        cmdClose.setText(STRINGS[23]);
        cmdClose.setName(STRINGS[5]);
        cmdClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        cmdJobActions.setText(STRINGS[25]);
        cmdJobActions.setName(STRINGS[48]);
        cmdJobActions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdJobActionsActionPerformed(evt);
            }
        });

        cmdProfileActions.setText(STRINGS[45]);
        cmdProfileActions.setName(STRINGS[41]);
        cmdProfileActions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdProfileActionsActionPerformed(evt);
            }
        });

        // Buttons are right-aligned by a gap that can grow, in the order profile actions, job
        // actions, Close.
        GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
        pnlButtons.setLayout(pnlButtonsLayout);
        pnlButtonsLayout.setHorizontalGroup(
            pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(cmdProfileActions)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdJobActions)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdClose))
        );
        pnlButtonsLayout.setVerticalGroup(
            pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cmdClose)
                .addComponent(cmdJobActions)
                .addComponent(cmdProfileActions))
        );

        tabPane.setName(STRINGS[8]);
        // The listener is added before any tab, so it also fires for the selection changes caused
        // by addTab here and by the removals in the constructor.
        tabPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                tabPaneStateChanged(evt);
            }
        });

        pnlJobs.setName(STRINGS[20]);
        // The panels are hosted as tabs here, so their own toolbar close buttons are hidden; the
        // dialog's Close button closes everything.
        pnlJobs.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[17], pnlJobs);

        pnlDocumentClasses.setName(STRINGS[26]);
        pnlDocumentClasses.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[54], pnlDocumentClasses);

        pnlFolderClasses.setName(STRINGS[2]);
        pnlFolderClasses.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[15], pnlFolderClasses);

        pnlFieldTypes.setName(STRINGS[63]);
        pnlFieldTypes.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[69], pnlFieldTypes);

        pnlRecognitionProfiles.setName(STRINGS[39]);
        pnlRecognitionProfiles.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[22], pnlRecognitionProfiles);

        pnlImageEnhancementProfiles.setName(STRINGS[66]);
        pnlImageEnhancementProfiles.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[13], pnlImageEnhancementProfiles);

        pnlDataSources.setName(STRINGS[73]);
        pnlDataSources.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[55], pnlDataSources);

        pnlScanProfiles.setName(STRINGS[38]);
        pnlScanProfiles.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[4], pnlScanProfiles);

        pnlReleaseDestinations.setName(STRINGS[71]);
        pnlReleaseDestinations.setShowToolBarCloseButton(false);
        tabPane.addTab(STRINGS[46], pnlReleaseDestinations);

        pnlGlobalScript.setName(STRINGS[24]);
        pnlGlobalScript.setOpaque(false);

        // The global script tab holds just this button; the container gaps below only set the
        // tab's preferred size, which pack() then uses.
        cmdEditGlobalScript.setText(STRINGS[67]);
        cmdEditGlobalScript.setName(STRINGS[44]);
        cmdEditGlobalScript.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdEditGlobalScriptActionPerformed(evt);
            }
        });

        GroupLayout pnlGlobalScriptLayout = new GroupLayout(pnlGlobalScript);
        pnlGlobalScript.setLayout(pnlGlobalScriptLayout);
        pnlGlobalScriptLayout.setHorizontalGroup(
            pnlGlobalScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlGlobalScriptLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmdEditGlobalScript)
                .addContainerGap(764, Short.MAX_VALUE))
        );
        pnlGlobalScriptLayout.setVerticalGroup(
            pnlGlobalScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlGlobalScriptLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmdEditGlobalScript)
                .addContainerGap(413, Short.MAX_VALUE))
        );

        // Added last, after the release destinations tab; outside standalone mode the constructor
        // removes it again.
        tabPane.addTab(STRINGS[31], pnlGlobalScript);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tabPane))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabPane)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Sizes the frame to the preferred sizes of the tab pane and buttons.
        pack();
    }// </editor-fold>

    private void cmdCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    // An empty or missing global script is replaced by the default Global script before the editor
    // opens, and both the editor and any error message use the application's main frame as parent.
    private void cmdEditGlobalScriptActionPerformed(ActionEvent e) {
        try {
            String script = AppConfig.getGlobalScript();
            if (script == null || script.isEmpty()) {
                script = ScriptEnvironmentFactory.getScript(DefaultScript.Global);
            }
            ScriptDialog.displayForGlobalScript(AppConfig.getMainFrame(), script);
        } catch (Exception ex) {
            ErrorHandler.handleError(AppConfig.getMainFrame(), getTransMsg(STRINGS[58]), ex);
        }
    }

    // Both popup menus are reachable only through these buttons, which the constructor shows only
    // in standalone mode.
    private void cmdJobActionsActionPerformed(ActionEvent e) {
        SwingUtils.showPopupForButton(popupJob, cmdJobActions);
    }

    private void cmdProfileActionsActionPerformed(ActionEvent e) {
        SwingUtils.showPopupForButton(popupScanProfiles, cmdProfileActions);
    }

    private void mnuJobImportActionPerformed(ActionEvent evt) {
        importFromFile();
    }

    private void mnuJobExportActionPerformed(ActionEvent e) {
        exportToFile();
    }

    private void mnuJobViewActionPerformed(ActionEvent evt) {
        viewXML();
    }

    private void mnuProfileImportActionPerformed(ActionEvent evt) {
        importScanProfilesFromFile();
    }

    private void mnuProfileExportActionPerformed(ActionEvent evt) {
        exportScanProfilesToFile();
    }

    private void mnuProfileViewActionPerformed(ActionEvent evt) {
        viewScanProfileXML();
    }

    // Outside standalone mode the profile button is hidden, so its enabled state is left alone.
    private void tabPaneStateChanged(ChangeEvent evt) {
        if (!AppConfig.isStandaloneMode()) {
            return;
        }
        // profile actions only apply while the scan profiles tab is shown
        cmdProfileActions.setEnabled(pnlScanProfiles == tabPane.getSelectedComponent());
    }

    // Variables declaration - do not modify
    private JobAdminPanel pnlJobs;
    // Receives this dialog as its selection callback and is selected for document classes and for
    // form type selections.
    private DocumentClassAdminPanel pnlDocumentClasses;
    private FolderClassAdminPanel pnlFolderClasses;
    private JButton cmdClose;
    private JTabbedPane tabPane;
    private JPopupMenu popupJob;
    private JMenuItem mnuJobImport;
    private JMenuItem mnuJobExport;
    private JMenuItem mnuJobView;
    private JPanel pnlButtons;
    // Removed from the tab pane in standalone mode but still translated, themed, loaded and
    // closed.
    private DataSourceAdminPanel pnlDataSources;
    private ScanProfileAdminPanel pnlScanProfiles;
    // Removed from the tab pane in standalone mode, like the data sources panel, and still handled
    // by every method that visits the panels.
    private ReleaseDestinationAdminPanel pnlReleaseDestinations;
    private JPopupMenu popupScanProfiles;
    private JMenuItem mnuProfileImport;
    private JMenuItem mnuProfileExport;
    private JMenuItem mnuProfileView;
    // Enabled only while the scan profiles tab is selected in standalone mode, and hidden
    // otherwise.
    private JButton cmdProfileActions;
    private JButton cmdJobActions;
    // Holds only the edit button for the global script; removed from the tab pane outside
    // standalone mode.
    private JPanel pnlGlobalScript;
    private JButton cmdEditGlobalScript;
    private FieldTypeAdminPanel pnlFieldTypes;
    private RecognitionProfileAdminPanel pnlRecognitionProfiles;
    private ImageEnhancementProfileAdminPanel pnlImageEnhancementProfiles;
    // End of variables declaration
}
