/*
 * Swing dialog that edits one index class (a folder, document or batch class) through a working
 * copy and writes the result back through the base entity dialog's hooks. setIndexClass has to run
 * before the dialog is used, because original and workingCopy stay null until then. It makes the
 * copy with backup(), fills the name fields and the tab panels, and picks the default indexing
 * script when the stored one is blank. The overridden hooks (checkDialog, saveSingleObject,
 * validateSingleObject, isObjectModified, saveToServer) each delegate to the tab panels in turn.
 * Cancel, window closing and setVisible(false) all go through closeDialog, which can prompt about
 * a changed script and can keep the dialog open.
 */
package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.JavascriptEditorPanel;
import scanclient.gui.ScriptEditorPanel;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.BatchClass;
import scanclient.model.index.DbAction;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.meta.ObjectScanner;

import daltetec.gui.GuiConfig;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;
import daltetec.util.CustomFormUtils;
import daltetec.util.ObservableList;

public class IndexClassEditDialog extends EntityDialog<IndexClass> implements ThemableComponent {

    // Referenced to all data that are necessary in the dialog and its sub-panels
    private ObservableJobSetupData allData = null;
    /**
     * The object passed to setIndexClass and handed to the base class; the OK handler saves into
     * it, while the panels edit workingCopy.
     */
    private IndexClass original;
    /**
     * Made from original.backup(). The name field and the panels edit it live, and instanceof
     * checks on it decide which tabs and checks apply.
     */
    private IndexClass workingCopy;
    // default indexing script, shown in the editor when the original script is empty
    private String defaultScript = null;
    // true if original script is empty
    private boolean originalScriptEmpty = true;
    // true once the dialog has been closed, so that closing is handled only once
    private boolean alreadyClosed = false;
    private JButton cmdCancel;
    private JButton cmdDeleteScript;
    private JButton cmdOK;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JLabel lblDescription;
    private JLabel lblName;
    private CustomIndexingFormPanel pnlCIF;
    private DbActionsPanel pnlDbActions;
    private ExtractionDesignerPanel pnlFormTypes;
    private IndexClassFieldsPanel pnlIndexFields;
    private JPanel pnlIndexScript;
    private ReleaseConfigurationsPanel pnlRelConfs;
    private ScriptEditorPanel pnlScript;
    private JTabbedPane tabPane;
    private JTextField txtDescr;
    private JTextField txtName;

    /**
     * Class-wide log4j logger, used here for image files missing from the upload directory.
     */
    private static Logger logger;

    /**
     * Filled once by the static block with 51 entries. Code uses them only by index: as
     * translation and resource keys, component names and exception messages.
     */
    private static final String[] STRINGS;

    static {
        // Size 51 covers both calls: the first writes from index 0 and returns the next free
        // index, where the second call continues.
        String[] strings = new String[51];
        int count = decodeStrings("", 7, 63, strings, 0);
        decodeStrings("", 19, 4, strings, count);
        STRINGS = strings;
        logger = Logger.getLogger(IndexClassEditDialog.class);
    }

    /**
     * Decodes the encoded string table chunk by chunk; each chunk after the first is preceded by its length.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int start) {
        // Next free slot in target; it is returned so that a later call can append after it.
        int count = start;
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each chunk is [pos, pos + length); the first uses firstLength, later ones use the
            // length read just before them.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask cycles with period 7 over the position inside the chunk, so characters
                // i and i + 7 use the same mask.
                switch (i % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                // Each character is XORed with the key combined with its position's mask.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // intern() makes equal strings share one instance.
            target[count++] = new String(chars).intern();
            pos += length;
            // Stops once a chunk ends at or past the end of data; the return value is the index
            // after the last stored string.
            if (pos >= data.length()) {
                return count;
            }
            // The character after a chunk is the next chunk's length. For example, firstLength 7
            // reads chars 0–6, char 7 gives the next length (say 5), and that chunk is chars 8–12.
            length = data.charAt(pos);
            pos++;
        }
    }

    public IndexClassEditDialog(Window frame, boolean modal, ObservableJobSetupData allData,
            boolean newObject, boolean allowModification, String title) {
        super(frame, modal);

        this.allData = allData;

        // Components must exist first, because init, translate and the panel inits below all touch
        // them.
        initComponents(); // form generated code
        init(newObject, allowModification, title);

        // This runs while all six tabs are still present, so the fixed tab index 4 used in
        // translate matches the order built in initComponents.
        translate(); // translate form
        getRootPane().setDefaultButton(cmdOK); // set the OK button as the default one

        // initialize referencing and control data of all sub-panels:
        pnlIndexFields.init(allData, this);
        pnlDbActions.init(allData, this);
        pnlRelConfs.init(allData, this);
        pnlCIF.init(this);
        // Links the custom indexing form panel to the script editor through method references, so
        // it can push a script into the editor and read the editor's current text.
        pnlCIF.setIndexScriptListener(pnlScript::setScript);
        pnlCIF.setIndexClassScriptProvider(pnlScript::getScript);
        pnlFormTypes.init(allData, this);

        if (AppConfig.isSimpleMode()) { // in simple mode database actions and release configurations are not shown
            tabPane.remove(pnlDbActions);
            tabPane.remove(pnlRelConfs);
        }
        else { // else check if we have to hide the index script panel
            if (AppConfig.isIndexScriptHidden()) {
                tabPane.remove(pnlIndexScript);
            }
        }
        // when the form types tab is selected, let it know that the index fields may have changed:
        tabPane.addChangeListener((ChangeEvent event) -> {
            if (tabPane.getSelectedComponent().equals(pnlFormTypes)) {
                pnlFormTypes.fieldsMayHaveChanged();
            }
        });
    }

    /* Sets related index class in data model and updates all controls. */
    public void setIndexClass(IndexClass indexClass, boolean isNewObject) {
        // A null argument leaves the dialog unchanged, including the title and the working copy.
        if (indexClass == null) {
            return;
        }
        original = indexClass;
        // All edits go to the backup; original is left untouched until the save writes into it.
        workingCopy = original.backup();
        newObjectMode = isNewObject;

        // A batch class shows its job's name instead of its own, and its name and description
        // fields are disabled or hidden below.
        String sd = workingCopy instanceof BatchClass ? ((BatchClass) workingCopy).getJob().getName()
                : workingCopy.getName();
        if (newObjectMode) {
            if (workingCopy instanceof BatchClass) {
                // New batch classes are rejected with a RuntimeException, so only folder and
                // document classes can be created here.
                throw new RuntimeException(STRINGS[48]);
            }
            // The title key differs for a new folder class and for other new classes; existing
            // objects get a title with the shown name inserted.
            String key = workingCopy instanceof FolderClass ? STRINGS[16] : STRINGS[2];
            setTitle(getTransMsg(key));
        }
        else {
            setTitle(getTransMsg(STRINGS[46], sd));
        }
        txtName.setText(sd);
        txtDescr.setText(workingCopy.getDescription());
        if (workingCopy instanceof BatchClass) {
            txtName.setEnabled(false);
            txtName.setEditable(false);
            lblDescription.setVisible(false);
            txtDescr.setVisible(false);
        }
        // init controls
        pnlIndexFields.setIndexClass(workingCopy);
        pnlDbActions.setIndexClass(workingCopy);
        pnlRelConfs.setIndexClass(workingCopy);
        // The script is read from the argument, which is the original, not from the copy.
        String scriptSource = indexClass.getScript();
        defaultScript = ScriptEnvironmentFactory.getScript(DefaultScript.Indexing);
        // A whitespace-only script counts as empty here, so the editor then shows the default
        // indexing script instead.
        originalScriptEmpty = scriptSource == null || scriptSource.trim().length() == 0;
        pnlScript.setScript(originalScriptEmpty ? defaultScript : scriptSource);
        pnlCIF.setIndexClass(workingCopy);
        if (workingCopy instanceof DocumentClass) {
            pnlFormTypes.setDocumentClass((DocumentClass) workingCopy);
            DocumentClass dc = (DocumentClass) workingCopy;
            List<FormType> fTypes = dc.getFormTypes();
            // The working copy's form-type list is replaced by an ObservableList wrapper unless it
            // already is one.
            if (!(fTypes instanceof ObservableList)) {
                dc.setFormTypes(new ObservableList<>(fTypes));
            }
            // Every add, remove or change event from the form-types panel is forwarded unchanged
            // to the custom indexing form panel.
            pnlFormTypes.addFormTypeChangeListener(new ListDataListener() {

                @Override
                public void intervalAdded(ListDataEvent e) {
                    pnlCIF.formTypesStructureChanged(e);
                }

                @Override
                public void intervalRemoved(ListDataEvent e) {
                    pnlCIF.formTypesStructureChanged(e);
                }

                @Override
                public void contentsChanged(ListDataEvent e) {
                    pnlCIF.formTypesStructureChanged(e);
                }
            });
        }
        else {
            // Only document classes keep this tab; it is dropped for folder and batch classes.
            tabPane.remove(pnlFormTypes);
        }
        // Passes the original, not the working copy, to the base class as the single entity being
        // edited.
        super.requestEntityEdit(Arrays.asList(indexClass));
    }

    public void selectDbActionsPanel() {
        tabPane.setSelectedComponent(pnlDbActions);
    }

    public void selectReleasePanel() {
        tabPane.setSelectedComponent(pnlRelConfs);
    }

    public void selectFormTypesPanel() {
        // The form-types tab is present only for document classes, since setIndexClass removes it
        // otherwise.
        tabPane.setSelectedComponent(pnlFormTypes);
    }

    /**
     * Sets the given set of DbActions in the DbActions list.
     *
     * @param actions
     */
    public void setSelectedDbActions(Collection<DbAction> actions) {
        pnlDbActions.setSelectedDbActions(actions);
    }

    /**
     * Sets the given set of Relaseconfigurations in the release configurations list.
     *
     * @param configs
     */
    public void setSelectedReleaseConfigurations(Collection<ReleaseConfiguration> configs) {
        pnlRelConfs.setSelectedReleaseConfigurations(configs);
    }

    /**
     * Sets the given formtypes in the formtypes list if the actual object is a DocumentClass.
     *
     * @param formTypes
     */
    public void setSelectedFormTypes(Collection<FormType> formTypes) {
        // Checks the working copy's type, so this must follow setIndexClass; any non-document
        // class raises a RuntimeException.
        if (!(workingCopy instanceof DocumentClass)) {
            throw new RuntimeException(STRINGS[50]);
        }
        pnlFormTypes.setSelectedFormTypes(formTypes);
    }

    /**
     * Get the index script from the script editor panel and compares it with the default script (if original is empty) or
     * from the source (if original is non-empty).
     *
     * @return boolean change status of the script
     */
    private boolean scriptChanged() {
        String newScript = pnlScript.getScript();   // get now entered index script
        String oldScript = original.getScript(); // get original script
        // Here only null or "" count as empty; a whitespace-only original counts as non-empty,
        // unlike in setIndexClass.
        boolean oldScriptEmpty = oldScript == null || oldScript.isEmpty();
        // If the original is empty, the script is unchanged only while the editor equals
        // defaultScript. If the original is "a=1", it is unchanged only while the editor still
        // holds "a=1".
        if ((oldScriptEmpty || newScript.equals(oldScript)) && (!oldScriptEmpty || newScript.equals(defaultScript))) {
            return false;   // script unchanged
        }
        else {
            return true;
        }
    }

    /* Closes the dialog, asking first whether a changed script should be saved */
    private void closeDialog(boolean cancel) {
        // if dialog already closed, do not ask again:
        if (alreadyClosed) {
            return;
        }
        // if we are just about to edit a cell, ignore the close request:
        if (pnlIndexFields.getTable().isEditing()) {
            return;
        }
        // Prompts only when the inherited OK flag is unset, modifications are allowed and the
        // script differs; otherwise the dialog closes at once.
        if (!OK && allowModifications && scriptChanged()) {
            int val = JOptionPane.showConfirmDialog(this, getTransMsg(STRINGS[11]),
                    getTransMsg(STRINGS[21]), cancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            // The Cancel choice exists only when cancel is true, and choosing it keeps the dialog
            // open.
            if (val == JOptionPane.CANCEL_OPTION) {
                return;
            }
            else if (val == JOptionPane.YES_OPTION) { // => save via the OK button before closing
                // Set before doClick so that any closeDialog call reached during the OK handling
                // returns at once instead of prompting again.
                alreadyClosed = true;
                cmdOK.doClick();
                if (!OK) { // saving failed => keep the dialog open, as the OK button does
                    alreadyClosed = false;
                    return;
                }
            }
        }
        // Calls super.setVisible rather than this class's override, because the override would
        // route back into closeDialog.
        alreadyClosed = true;
        super.setVisible(false);
        // The form-types panel is closed before dispose, on every path that actually closes the
        // dialog.
        pnlFormTypes.close();
        dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding is redirected through closeDialog, so code that hides the dialog can trigger the
        // save prompt and may find the dialog still open. Showing passes straight through.
        if (!visible) {
            closeDialog(true);
        }
        else {
            super.setVisible(visible);
        }
    }

    @Override
    public void applyTheme(GuiTheme theme) {
        // Forwards the theme to five panels; the custom indexing form panel is not themed here.
        pnlIndexFields.applyTheme(theme);
        pnlDbActions.applyTheme(theme);
        pnlRelConfs.applyTheme(theme);
        pnlScript.applyTheme(theme);
        pnlFormTypes.applyTheme(theme);
    }

    @Override
    public void translate() {
        super.translate();
        pnlIndexFields.translate();
        pnlDbActions.translate();
        pnlRelConfs.translate();
        pnlScript.translate();
        pnlCIF.translate();
        pnlFormTypes.translate();
        // Index 4 is the custom indexing form tab in the order initComponents adds the tabs
        // (fields, DB actions, release configurations, script, custom form, form types). Its title
        // comes from GuiConfig rather than the resource map.
        tabPane.setTitleAt(4, GuiConfig.getTransMsg(STRINGS[28], STRINGS[6], new Object[0]));
    }

    /**
     * Disposes the dialog.
     */
    @Override
    public void dispose() {
        // Only delegates; the form-types panel is closed in closeDialog before this is reached.
        super.dispose();
    }

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        String msg;
        // Batch classes skip the name check, because their name field shows the job name and is
        // disabled.
        if (!(workingCopy instanceof BatchClass)) {
            String name = txtName.getText();
            if (name != null) {
                name = name.trim();
            }
            // A null or blank name shows a type-specific message and returns focus to the name
            // field.
            if (name == null || name.isEmpty()) {
                msg = workingCopy instanceof FolderClass ? STRINGS[33] : STRINGS[20];
                JOptionPane.showMessageDialog(this, getTransMsg(msg));
                txtName.requestFocus();
                return false;
            }
        }
        // Short-circuits: the first panel that fails stops the check, so later panels show no
        // messages.
        if (!pnlIndexFields.checkPanel() || !pnlDbActions.checkPanel() || !pnlRelConfs.checkPanel()) {
            return false;
        }
        if (workingCopy instanceof DocumentClass) {
            if (!pnlFormTypes.checkPanel()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void saveSingleObject(IndexClass t) {
        // Name and description are written trimmed; batch classes keep their own values.
        if (!(workingCopy instanceof BatchClass)) {
            t.setName(txtName.getText().trim());
            t.setDescription(txtDescr.getText().trim());
        }
        pnlIndexFields.saveIndexClass(t);
        pnlDbActions.saveIndexClass(t);
        pnlRelConfs.saveIndexClass(t);
        // În pnlScript se salvează scriptul scris în editorul de script și pe care se va lucra mai departe.
        String newScript = pnlScript.getScript();
        // If the original was blank and the editor still shows the default, t's script is left as
        // it was. Any other text, including an edited default, is stored.
        if (originalScriptEmpty && defaultScript.equals(newScript)) {
            newScript = ""; // the unchanged default script is not stored
        }
        else {
            t.setScript(newScript);
        }
        // The type is checked on workingCopy, and t is cast to DocumentClass on that basis.
        if (workingCopy instanceof DocumentClass) {
            pnlFormTypes.saveDocumentClass((DocumentClass) t);
        }
        // The custom form is saved after the fields and the script, so fixRenamedFields, which
        // runs last, sees t's final state.
        pnlCIF.saveIndexClass(t);
        // fix eventually renamed fields in any script and selected fields of the CustomForm
        CustomFormUtils.fixRenamedFields(t);
    }

    @Override
    protected boolean validateSingleObject(IndexClass indexClass) {
        // check whether an index class with the same name and type already exists in the job setup data:
        if (allData != null && !(workingCopy instanceof BatchClass)) {
            String n = indexClass.getName();
            // Only the list matching the object's kind is searched, so a folder class and a
            // document class may share a name.
            List<? extends IndexClass> indexClassList = indexClass instanceof FolderClass ? allData.folderClasses : allData.documentClasses;
            for (IndexClass tt : indexClassList) {
                // The comparison ignores case, and an entry with the same UUID is the object
                // itself. For example, "INVOICE" fails if another class with a different UUID is
                // named "Invoice".
                if (n.equalsIgnoreCase(tt.getName()) && !tt.getUuid().equals(indexClass.getUuid())) {
                    JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[4]));
                    return false;
                }
            }
        }
        // The panels then validate in the same short-circuit order as in checkDialog.
        if (!pnlIndexFields.validateSingleObject(indexClass) || !pnlDbActions.validateSingleObject(indexClass)
                || !pnlRelConfs.validateSingleObject(indexClass)) {
            return false;
        }
        if (workingCopy instanceof DocumentClass) {
            if (!pnlFormTypes.validateSingleObject((DocumentClass) indexClass)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(IndexClass originalClass, IndexClass copy) {
        if (originalClass instanceof DocumentClass) {
            // Document classes use the document-level comparison; the cast assumes copy is a
            // DocumentClass as well.
            return !((DocumentClass) originalClass).equalsWithDocumentClass((DocumentClass) copy);
        }
        else {
            return !originalClass.equalsWithIndexClass(copy);
        }
    }

    @Override
    protected Collection<Map<String, ?>> saveToServer(List<IndexClass> selectedEntities) throws Exception {
        try {
            // The finally block restores the default cursor even when an upload throws.
            setCursor(AppConfig.waitCursor);
            for (IndexClass indexClass : selectedEntities) {
                // For each entity, sample pages (document classes only) and custom-form images are
                // uploaded before the base class saves the entities themselves.
                if (indexClass instanceof DocumentClass) {
                    pnlFormTypes.saveSamplePagesToServer((DocumentClass) indexClass);
                }
                // Save all images necessary for the custom indexing form
                saveFormImagesToServer(indexClass);
            }
            return super.saveToServer(selectedEntities);
        }
        finally {
            setCursor(AppConfig.defaultCursor);
        }
    }

    /**
     * Uploads the image files that indexClass's custom form refers to, each resolved against the
     * upload directory.
     */
    private void saveFormImagesToServer(IndexClass indexClass) throws Exception {
        List<String> images = CustomFormUtils.getImages(indexClass);
        List<File> imageResources = new ArrayList<>();
        Path uploadDir = AppConfig.getUploadDirectory().toPath();
        for (String imgRes : images) {
            Path imgPath = uploadDir.resolve(imgRes);
            // Missing files are logged at debug level and skipped, so one absent image does not
            // stop the others.
            if (Files.exists(imgPath)) {
                imageResources.add(imgPath.toFile());
            }
            else {
                logger.debug(String.format(STRINGS[42], imgPath.toString()));
            }
        }
        try {
            // All found files go in one call, and any failure is rethrown as an unchecked
            // RuntimeException.
            AppConfig.getFileResourceService().uploadFileResources(imageResources, null);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        tabPane = new JTabbedPane();
        pnlIndexFields = new IndexClassFieldsPanel();
        pnlDbActions = new DbActionsPanel();
        pnlRelConfs = new ReleaseConfigurationsPanel();
        pnlIndexScript = new JPanel();
        pnlScript = new JavascriptEditorPanel();
        cmdDeleteScript = new JButton();
        pnlCIF = new CustomIndexingFormPanel();
        pnlFormTypes = new ExtractionDesignerPanel();
        jSeparator1 = new JSeparator();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        jPanel1 = new JPanel();
        lblDescription = new JLabel();
        lblName = new JLabel();
        txtName = new JTextField();
        txtDescr = new JTextField();

        // Closing the window frame does nothing by itself; the listener below routes it to
        // closeDialog, which may refuse to close.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setName(STRINGS[29]);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        tabPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        tabPane.setName(STRINGS[0]);

        pnlIndexFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlIndexFields.setName(STRINGS[39]);
        pnlIndexFields.setOpaque(false);

        // Tab titles, button texts and initial field texts come from the application framework's
        // resource map for this class.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(IndexClassEditDialog.class);
        // Tabs are added in a fixed order, and translate relies on the custom indexing form tab
        // being at index 4.
        tabPane.addTab(resourceMap.getString(STRINGS[24], new Object[0]), pnlIndexFields);

        pnlDbActions.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlDbActions.setName(STRINGS[40]);
        pnlDbActions.setOpaque(false);
        tabPane.addTab(resourceMap.getString(STRINGS[35], new Object[0]), pnlDbActions);

        pnlRelConfs.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlRelConfs.setName(STRINGS[15]);
        pnlRelConfs.setOpaque(false);
        tabPane.addTab(resourceMap.getString(STRINGS[23], new Object[0]), pnlRelConfs);

        pnlIndexScript.setName(STRINGS[18]);
        pnlIndexScript.setOpaque(false);

        pnlScript.setName(STRINGS[10]);

        cmdDeleteScript.setText(resourceMap.getString(STRINGS[25], new Object[0]));
        cmdDeleteScript.setName(STRINGS[19]);
        cmdDeleteScript.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteScriptActionPerformed(evt);
            }
        });

        // In the script tab, the editor fills the space and the delete button sits left-aligned
        // below it.
        GroupLayout pnlIndexScriptLayout = new GroupLayout(pnlIndexScript);
        pnlIndexScript.setLayout(pnlIndexScriptLayout);
        pnlIndexScriptLayout.setHorizontalGroup(
                pnlIndexScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlIndexScriptLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlIndexScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(pnlScript, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(pnlIndexScriptLayout.createSequentialGroup()
                                        .addComponent(cmdDeleteScript)
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        pnlIndexScriptLayout.setVerticalGroup(
                pnlIndexScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlIndexScriptLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlScript, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cmdDeleteScript)
                        .addContainerGap())
        );

        tabPane.addTab(resourceMap.getString(STRINGS[13], new Object[0]), pnlIndexScript);

        pnlCIF.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlCIF.setName(STRINGS[7]);
        pnlCIF.setOpaque(false);
        tabPane.addTab(resourceMap.getString(STRINGS[8], new Object[0]), pnlCIF);

        pnlFormTypes.setName(STRINGS[36]);
        tabPane.addTab(resourceMap.getString(STRINGS[44], new Object[0]), pnlFormTypes);

        jSeparator1.setName(STRINGS[17]);

        cmdOK.setText(resourceMap.getString(STRINGS[32], new Object[0]));
        cmdOK.setName(STRINGS[30]);
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(STRINGS[5], new Object[0]));
        cmdCancel.setName(STRINGS[9]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.setName(STRINGS[37]);

        lblDescription.setText(resourceMap.getString(STRINGS[49], new Object[0]));
        lblDescription.setName(STRINGS[38]);

        lblName.setText(resourceMap.getString(STRINGS[31], new Object[0]));
        lblName.setName(STRINGS[43]);

        txtName.setText(resourceMap.getString(STRINGS[47], new Object[0]));
        txtName.setName(STRINGS[1]);
        // Each key release pushes the name into the working copy (see txtNameKeyReleased).
        txtName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtNameKeyReleased(evt);
            }
        });

        txtDescr.setText(resourceMap.getString(STRINGS[45], new Object[0]));
        txtDescr.setName(STRINGS[26]);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblName)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtName, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblDescription)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtDescr, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblName)
                                .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblDescription)
                                .addComponent(txtDescr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0))
        );

        // Top row holds name and description, the middle holds the tabs, and the bottom holds the
        // separator with OK and Cancel on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jSeparator1)
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(tabPane, GroupLayout.DEFAULT_SIZE, 893, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(cmdOK)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmdCancel)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tabPane, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(cmdCancel)
                                .addComponent(cmdOK))
                        .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes, with the tab pane starting at 893 × 443.
        pack();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        // Cancel also goes through the script-change prompt.
        closeDialog(true);
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        // The base handler works on a list holding only the original; OK tells whether it
        // succeeded.
        handleOKEvent(evt, Arrays.asList(original));
        if (!OK) {
            return;
        }
        // Only when saving to the server are the job data updated from original, and only after a
        // successful save.
        if (saveToServer) {
            ObjectScanner.replaceUuidEntityEqualObjects(allData.jobs, original);
            original.removeDeletedObjects();
        }
    }

    private void cmdDeleteScriptActionPerformed(ActionEvent evt) {
        // Deletes the script in the editor; asks first unless the default script is shown for an empty original.
        if (!allowModifications) {
            return;
        }
        int val;
        String newScript = pnlScript.getScript();
        // Holds only when the stored script is null and the editor still shows the default;
        // deleting then needs no confirmation.
        if (original.getScript() == null && (original.getScript() != null || newScript.equals(defaultScript))) {
            val = JOptionPane.YES_OPTION;
        }
        else {
            // Otherwise the user confirms through a dialog using two translated button labels from
            // getTransArr.
            val = JOptionPane.showOptionDialog(this,
                    GuiConfig.getTransMsg(STRINGS[12], STRINGS[41], new Object[0]),
                    GuiConfig.getTransMsg(STRINGS[22], STRINGS[27], new Object[0]), JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, GuiConfig.getTransArr(STRINGS[14], STRINGS[27], 2),
                    GuiConfig.getTransMsg(STRINGS[34], STRINGS[3], new Object[0]));
        }
        if (val == JOptionPane.YES_OPTION) {
            pnlScript.deleteScript();
        }
    }

    private void formWindowClosing(WindowEvent evt) {
        closeDialog(true);
    }

    /**
     * Writes the untrimmed text on every key release, so the dependent panels follow the live
     * name.
     */
    private void txtNameKeyReleased(KeyEvent evt) {
        // Setzen des Namens im CustomIndexingForms auf den neuen Namens des IndexClass Objekts.
        workingCopy.setName(txtName.getText());
        // Tells the custom indexing form panel that the working copy's name has changed.
        pnlCIF.indexClassNameChanged();
        // set descriptive name also on the formtype panel if a document class is given
        if (workingCopy instanceof DocumentClass) {
            pnlFormTypes.documentClassNameChanged();
        }
    }

}
