package scanclient.gui.formdesigner;

import com.owlike.genson.Genson;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.OS;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.cef.network.CefRequest;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.jcef.HtmlUIBundlesHandler;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.UuidUtil;
import scanclient.model.index.BatchClass;
import scanclient.model.index.Field;
import scanclient.model.index.FieldConf;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexClassConf;
import scanclient.model.index.IndexStepConf;
import scanclient.model.meta.ObjectScanner;
import scanclient.util.ObjUtils;
import scanclient.util.translate.Translator;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.JCEFNativeLoader;

/**
 * Dialog for editing documents (a.k.a instances of {@link IndexClass}) by a form in the Form Designer embedded into Java application.
 * Based on JCEF-Library.
 */
public class IndexingFormDialog extends EntityDialog<AbstractUuidEntity> {
    static Logger logger;

    private static String DEFAULT_URL;
    static String GET_TRANSLATIONS;
    static String GET_DATA;
    static String GET_IMAGE;
    static String CALLBACK_REQUEST;
    private static String OK_REQUEST;
    static String DISABLE_OK;
    static String ENABLE_OK;

    private String url;
    boolean waitingForFormToSave = false;
    private CefQueryCallback designerCallback;
    private String res;

    private CefClient client_;
    private CefBrowser browser_;

    private DevToolsDialog devToolsDialog;
    private FormType formType = null;
    private IndexClass indexClass = null;
    private String customForm = null;
    private String indexStepScript = null;
    private String indexClassScript = null;
    private IndexStepConf indexStepConf;

    private boolean cefCleaned = false;

    private CefMessageRouter msgRouter;
    private JButton cmdCancel;
    private JButton cmdDevTools;
    JButton cmdOK;
    private JButton cmdRefresh;
    private JPanel pnlBrowser;

    private static final String[] stringTable;

    static {
        // The string table is stored encoded in two parts, each split into length-prefixed chunks.
        String[] strings = new String[40];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0011';
        int position = -1;
        int key = 121;
        boolean secondPart = false;
        int[] mask = new int[] {63, 109, 34, 26, 13, 117, 81};
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + chunkLength), key, mask);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\t';
            position = -1;
            key = 106;
            secondPart = true;
        }
        stringTable = strings;
        logger = LogManager.getLogger(IndexingFormDialog.class);
        DEFAULT_URL = stringTable[6];
        GET_TRANSLATIONS = stringTable[35];
        GET_DATA = stringTable[37];
        GET_IMAGE = stringTable[39];
        CALLBACK_REQUEST = stringTable[9];
        OK_REQUEST = stringTable[4];
        DISABLE_OK = stringTable[33];
        ENABLE_OK = stringTable[1];
    }

    /**
     * Creates the dialog.
     *
     * @param parent        parent window
     * @param modal         TRUE if the dialog must be modal
     * @param properties    passed to {@code init}
     * @param languageCodes passed to {@code init}
     * @param translation   passed to {@code init}
     * @param appLanguage   initial URL for the Form Designer, {@code null} for the default one
     */
    public IndexingFormDialog(Window parent, boolean modal, boolean properties, boolean languageCodes, String translation, String appLanguage) {
        super(parent, modal);
        this.initComponents();

        this.init(properties, languageCodes, translation);

        this.translate();

        this.getRootPane().setDefaultButton(this.cmdOK);
        try {
            boolean developmentMode = Boolean.getBoolean(stringTable[3]);
            this.cmdRefresh.setVisible(developmentMode);
            this.cmdDevTools.setVisible(developmentMode);
            this.url = (appLanguage != null) ? appLanguage : DEFAULT_URL;
        } catch (RuntimeException e) {
            throw e;
        }

    }

    /**
     * This method should be called before showing the dialog if the Form Designer output is {@link IndexClass} to edit.
     *
     * @param indexClass the {@link IndexClass} to edit
     * @param customForm the custom form to display the object
     */
    public void setIndexClass(IndexClass indexClass, String customForm) {
        this.indexClass = indexClass;
        this.customForm = customForm;
        super.requestEntityEdit(Arrays.asList(indexClass));
    }

    /**
     * This method should be called before showing the dialog to edit the document class of a {@link FormType}.
     *
     * @param formType   the {@link FormType} whose document class is edited
     * @param customForm the custom form to display the object
     */
    public void setFormType(FormType formType, String customForm) {
        this.formType = formType;
        this.indexClass = formType.getDocClass();
        this.customForm = customForm;
        super.requestEntityEdit(Arrays.asList(indexClass));
    }

    /**
     * Sets the index step script handed to the Form Designer.
     *
     * @param script the index step script
     */
    public void setIndexStepScript(String script) {
        this.indexStepScript = script;
    }

    /**
     * Sets the index class script handed to the Form Designer.
     *
     * @param script the index class script
     */
    public void setIndexClassScript(String script) {
        this.indexClassScript = script;
    }

    /**
     * This method should be called before showing the dialog to pre-set the document fields.
     *
     * @param conf the {@link IndexStepConf} whose field settings are applied to the document fields
     */
    public void setIndexStepConf(IndexStepConf conf) {
        this.indexStepConf = conf;
    }

    /**
     * Returns the output from Form Designer.
     *
     * @return the output from the Form Designer, or {@code null} if nothing was saved.
     * @see #setIndexClass
     */
    public FormDesignerDTO getDesignerOutput() {
        try {
            if (this.res == null) {
                return null;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        return (new Genson()).deserialize(this.res, FormDesignerDTO.class);
    }

    private void start(String url) {
        this.client_ = JCEFNativeLoader.getInstance().createClient();
        this.client_.addDisplayHandler(new CefDisplayHandlerAdapter() {
            public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {
                return true;
            }
        });
        this.registerMessageHandlers(this.client_);
        this.browser_ = this.client_.createBrowser(url, false, false);
        this.client_.addLoadHandler(new CefLoadHandlerAdapter() {
            private static final String loadLogMessage = IndexingFormDialog.decode("", 26, new int[] {30, 97, 107, 65, 124, 66, 63});

            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
                logger.debug(String.format(loadLogMessage));
                browser.getUIComponent().setVisible(true);
                super.onLoadEnd(browser, frame, httpStatusCode);
            }

            @Override
            public void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transitionType) {
                browser.getUIComponent().setVisible(false);
                super.onLoadStart(browser, frame, transitionType);
            }
        });
        String fdUrl = HtmlUIBundlesHandler.getFormDesignerBundle(stringTable[2]);
        logger.debug(String.format(stringTable[14], fdUrl));
        Path dataPath = AppConfig.getDataDir().toPath();
        this.client_.addRequestHandler(new VDRequestHandler(fdUrl, dataPath));
        Component browserUI = this.browser_.getUIComponent();
        this.pnlBrowser.add(browserUI, stringTable[24]);
    }

    /**
     * @param b TRUE starts the browser and shows the dialog
     */
    @Override
    public void setVisible(boolean b) {
        try {
            if (b) {
                this.start(this.url);
            }
        } catch (RuntimeException e) {
            throw e;
        }

        super.setVisible(b);
    }

    private void registerMessageHandlers(CefClient client) {
        CefMessageRouter.CefMessageRouterConfig config = new CefMessageRouter.CefMessageRouterConfig(stringTable[36], stringTable[29]);
        this.msgRouter = CefMessageRouter.create(config);
        this.msgRouter.addHandler(new CefMessageRouterHandlerAdapter() {
            private static final String[] messages;

            static {
                // The strings are stored encoded, split into length-prefixed chunks.
                String[] strings = new String[3];
                int count = 0;
                String encoded = "";
                int encodedLength = encoded.length();
                char chunkLength = '\u0004';
                int position = -1;
                int[] mask = new int[] {57, 121, 2, 30, 86, 84, 127};
                while (true) {
                    position++;
                    strings[count++] = IndexingFormDialog.decode(encoded.substring(position, position + chunkLength), 16, mask);
                    if ((position += chunkLength) >= encodedLength) {
                        break;
                    }
                    chunkLength = encoded.charAt(position);
                }
                messages = strings;
            }

            public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent, CefQueryCallback callback) {
                logger.trace(String.format(messages[2], request));
                String res = messages[0];
                String trimmedRequest = request.trim();
                label42:
                {
                    if (trimmedRequest.equals(IndexingFormDialog.GET_TRANSLATIONS)) {
                        res = IndexingFormDialog.this.getTranslations();
                    } else if (trimmedRequest.equals(IndexingFormDialog.GET_DATA)) {
                        res = IndexingFormDialog.this.getDataForDesigner();
                    } else {
                        if (trimmedRequest.equals(IndexingFormDialog.GET_IMAGE)) {
                            IndexingFormDialog.this.getImage(callback);
                            return true;
                        }

                        try {
                            if (trimmedRequest.equals(IndexingFormDialog.DISABLE_OK)) {
                                IndexingFormDialog.this.cmdOK.setEnabled(false);
                                break label42;
                            }
                        } catch (RuntimeException e) {
                            throw e;
                        }

                        try {
                            if (trimmedRequest.equals(IndexingFormDialog.ENABLE_OK)) {
                                IndexingFormDialog.this.cmdOK.setEnabled(true);
                                break label42;
                            }
                        } catch (RuntimeException e) {
                            throw e;
                        }

                        try {
                            if (trimmedRequest.equals(IndexingFormDialog.CALLBACK_REQUEST)) {
                                IndexingFormDialog.this.storeDesignerCallback(callback);
                                return true;
                            }
                        } catch (RuntimeException e) {
                            throw e;
                        }

                        try {
                            if (IndexingFormDialog.this.waitingForFormToSave) {
                                IndexingFormDialog.this.saveFormAndExit(trimmedRequest);
                                return true;
                            }
                        } catch (RuntimeException e) {
                            throw e;
                        }
                    }
                }

                IndexingFormDialog.logger.trace(messages[1], request, res);
                callback.success(res);
                return true;
            }
        }, true);
        client.addMessageRouter(this.msgRouter);
    }

    private void close(boolean saved) {
        try {
            if (saved) {
                this.waitingForFormToSave = true;
                this.issueRequestToDesigner(OK_REQUEST);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        this.setVisible(false);
        this.cleanupJCEF();
        this.dispose();
    }

    final String getTranslations() {
        Translator translator = GuiConfig.getCurrentTranslator();
        Map translations = translator.getSectionEntries(stringTable[22]);
        Map kendoTranslations = GuiConfig.getCurrentTranslator().getSectionEntries(stringTable[7]);
        Map kendoCultureTranslations = GuiConfig.getCurrentTranslator().getSectionEntries(stringTable[30]);
        Map kendoMessagesTranslations = GuiConfig.getCurrentTranslator().getSectionEntries(stringTable[25]);
        Map<String, Map<String, String>> res = new HashMap();
        res.put(stringTable[12], translations);
        res.put(stringTable[0], kendoTranslations);
        res.put(stringTable[16], kendoCultureTranslations);
        res.put(stringTable[26], kendoMessagesTranslations);
        return (new Genson()).serialize(res);
    }

    final String getDataForDesigner() {
        IndexClass modifiedForDesigner;
        try {
            if (this.indexClass instanceof BatchClass) {
                modifiedForDesigner = ((BatchClass) this.indexClass).backupInJob(null);
            } else {
                modifiedForDesigner = this.indexClass.backup();
            }
        } catch (RuntimeException e) {
            throw e;
        }

        if (this.indexStepConf != null) {
            IndexClassConf conf = this.indexStepConf.getIndexClassConf(this.indexClass);
            if (conf != null) {
                // apply the hidden flags configured for the index step to the copy's fields
                for (Map.Entry fEntry : (Set<Map.Entry>) (Set) conf.getFieldsConf().entrySet()) {
                    FieldConf fieldConf = (FieldConf) fEntry.getValue();
                    if (fieldConf == null) {
                        continue;
                    }

                    Field fieldWithModifications = modifiedForDesigner.getFieldByName(((Field) fEntry.getKey()).getName());
                    if (fieldWithModifications == null) {
                        continue;
                    }

                    Boolean hidden = fieldConf.getHidden();
                    if (hidden != null) {
                        fieldWithModifications.setHidden(hidden);
                    }
                }
            }
        }

        try {
            String jsonResult = ObjUtils.objToJson(modifiedForDesigner);
            FormDesignerDTO outputDTO = new FormDesignerDTO();
            outputDTO.indexClass = jsonResult;
            outputDTO.customForm = this.customForm;
            outputDTO.indexClassScript = this.indexClassScript;
            outputDTO.indexStepScript = this.indexStepScript;
            return (new Genson()).serialize(outputDTO);
        } finally {
            ObjectScanner.replaceListsItemsWithObjectArrays(modifiedForDesigner, true);
        }
    }

    final String getImage(CefQueryCallback callback) {
        SwingUtilities.invokeLater(new Runnable() {
            private static final String[] messages;

            static {
                // The strings are stored encoded in two parts, each split into length-prefixed chunks.
                String[] strings = new String[7];
                int count = 0;
                String encoded = "";
                int encodedLength = encoded.length();
                char chunkLength = '\u0015';
                int position = -1;
                int key = 24;
                boolean secondPart = false;
                int[] mask = new int[] {105, 68, 32, 19, 42, 63, 114};
                while (true) {
                    position++;
                    strings[count++] = IndexingFormDialog.decode(encoded.substring(position, position + chunkLength), key, mask);
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue;
                    }
                    if (secondPart) {
                        break;
                    }
                    encoded = "";
                    encodedLength = encoded.length();
                    chunkLength = '\u0005';
                    position = -1;
                    key = 95;
                    secondPart = true;
                }
                messages = strings;
            }

            @Override
            public void run() {
                logger.debug(messages[3] + SwingUtilities.isEventDispatchThread());
                String lastPath = AppConfig.getPreferences().get(messages[0], "");
                File lastFile = new File(lastPath);
                String lastDir = lastFile.getParent();
                JFileChooser chooser = new JFileChooser(lastDir);
                int choice = chooser.showOpenDialog(IndexingFormDialog.this);

                if (choice != 0) {
                    callback.success((String) null);
                    return;
                }

                File selectedFile = chooser.getSelectedFile();

                if (selectedFile == null) {
                    logger.debug(messages[6]);
                    callback.success((String) null);
                    return;
                }

                AppConfig.getPreferences().put(messages[4], selectedFile.getAbsolutePath());

                try {
                    String ext = FilenameUtils.getExtension(selectedFile.getName());
                    String newName = UuidUtil.generateUuid();

                    if (ext.length() != 0) {
                        newName = String.format(messages[5], newName, ext);
                    }

                    Path filePath = AppConfig.getDataDir().toPath().resolve(newName);
                    Files.copy(selectedFile.toPath(), filePath, StandardCopyOption.REPLACE_EXISTING);
                    Map resMap = new HashMap();
                    resMap.put(messages[2], newName);
                    resMap.put(messages[1], selectedFile.getName());
                    Genson genson = new Genson();
                    callback.success(genson.serialize(resMap));
                } catch (IOException e) {
                    callback.success((String) null);
                }

            }
        });
        return null;
    }

    private String getCustomFormForDesigner() {
        return this.customForm;
    }

    final void storeDesignerCallback(CefQueryCallback callback) {
        try {
            if (this.designerCallback != null) {
                logger.warn(stringTable[20]);
            }
        } catch (RuntimeException e) {
            throw e;
        }

        this.designerCallback = callback;
    }

    private void issueRequestToDesigner(String json) {
        CefQueryCallback designerCallback = this.designerCallback;
        try {
            if (designerCallback == null) {
                logger.warn(stringTable[27], json);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        this.designerCallback = null;
        designerCallback.success(json);
    }

    private void showDeveloperTools() {
        try {
            if (this.devToolsDialog != null) {
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        this.devToolsDialog = new DevToolsDialog(this, stringTable[38], this.browser_);
        this.devToolsDialog.setVisible(true);
        this.cmdDevTools.setEnabled(false);
        this.devToolsDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                IndexingFormDialog.this.devToolsDialog = null;
                IndexingFormDialog.this.cmdDevTools.setEnabled(true);
            }
        });
    }

    private void refresh(boolean ignoreCache) {
        try {
            if (ignoreCache) {
                logger.debug(stringTable[31]);
                this.browser_.reloadIgnoreCache();
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }


        logger.debug(stringTable[8]);
        this.browser_.reload();
    }

    final void saveFormAndExit(String res) {
        logger.debug(stringTable[5], res);
        this.res = res;
        this.OK = true;
        this.setVisible(false);
        this.cleanupJCEF();
        this.dispose();
    }

    private void cleanupJCEF() {
        try {
            if (this.cefCleaned) {
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        this.cefCleaned = true;
        logger.debug(String.format(stringTable[11]));
        if (this.client_ != null) {
            try {
                this.client_.removeLoadHandler();
                this.client_.removeRequestHandler();
                this.client_.removeDisplayHandler();
                this.client_.removeMessageRouter(this.msgRouter);
            } catch (RuntimeException e) {
                throw e;
            }
        }

        try {
            if (this.browser_ != null) {
                this.browser_.close(true);
            }
        } catch (RuntimeException e) {
            throw e;
        }

        try {
            if (this.client_ != null) {
                this.client_.dispose();
            }
        } catch (RuntimeException e) {
            throw e;
        }

    }

    private void initComponents() {
        this.cmdOK = new JButton();
        this.cmdCancel = new JButton();
        this.cmdRefresh = new JButton();
        this.cmdDevTools = new JButton();
        this.pnlBrowser = new JPanel();
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setName(stringTable[10]);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                IndexingFormDialog.this.formWindowClosing(evt);
            }
        });
        this.cmdOK.setText(stringTable[19]);
        this.cmdOK.setName(stringTable[17]);
        this.cmdOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                IndexingFormDialog.this.cmdOKActionPerformed(evt);
            }
        });
        this.cmdCancel.setText(stringTable[18]);
        this.cmdCancel.setName(stringTable[21]);
        this.cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                IndexingFormDialog.this.cmdCancelActionPerformed(evt);
            }
        });
        this.cmdRefresh.setText(stringTable[34]);
        this.cmdRefresh.setName(stringTable[13]);
        this.cmdRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                IndexingFormDialog.this.cmdRefreshActionPerformed(evt);
            }
        });
        this.cmdDevTools.setText(stringTable[28]);
        this.cmdDevTools.setName(stringTable[15]);
        this.cmdDevTools.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                IndexingFormDialog.this.cmdDevToolsActionPerformed(evt);
            }
        });
        this.pnlBrowser.setName(stringTable[23]);
        this.pnlBrowser.setLayout(new BorderLayout());
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(this.cmdRefresh).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cmdDevTools).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 906, 32767).addComponent(this.cmdOK).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cmdCancel).addContainerGap()).addComponent(this.pnlBrowser, -1, 1200, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.pnlBrowser, -1, 800, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.cmdCancel).addComponent(this.cmdOK).addComponent(this.cmdRefresh).addComponent(this.cmdDevTools)).addContainerGap()));
        this.pack();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        this.close(false);
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        this.close(true);
    }

    private void cmdRefreshActionPerformed(ActionEvent evt) {
        // Meta on macOS, Ctrl elsewhere: reload ignoring the cache
        int v;
        try {
            v = OS.isMacintosh() ? 4 : 2;
        } catch (RuntimeException e) {
            throw e;
        }

        boolean ignoreCache;
        try {
            ignoreCache = (evt.getModifiers() & v) != 0;
        } catch (RuntimeException e) {
            throw e;
        }

        this.refresh(ignoreCache);
    }

    private void cmdDevToolsActionPerformed(ActionEvent evt) {
        this.showDeveloperTools();
    }

    private void formWindowClosing(WindowEvent evt) {
        this.close(false);
    }

    @Override
    protected JButton getOKButton() {
        return this.cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        return true;
    }

    @Override
    protected void saveSingleObject(AbstractUuidEntity o) {
    }

    @Override
    protected boolean validateSingleObject(AbstractUuidEntity entity) {
        return true;
    }

    @Override
    protected boolean isObjectModified(AbstractUuidEntity dialogObject, AbstractUuidEntity savedObject) {
        return false;
    }

    /**
     * Decodes one encoded chunk of the string tables.
     */
    private static String decode(String chunk, int key, int[] mask) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }
}
