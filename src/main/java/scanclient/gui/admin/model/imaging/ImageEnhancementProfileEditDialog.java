/*
 * Edits an image enhancement profile and previews its effect on test pages in two side-by-side
 * viewers. Whenever the page, the selected operation or an operation property changes,
 * imageChanged rebuilds a profile from the edit panel, picks the operation prefix each viewer
 * should show, and fetches the results through a Guava LoadingCache keyed by source file plus
 * operation list. The loader builds results step by step: it takes the cached image for all
 * operations but the last and applies only the last one, writing each result to a file in a
 * per-dialog directory. A removal listener deletes those files and frees image memory once no
 * remaining entry uses them, and cleanup empties the cache and removes the directory when the
 * dialog is hidden or closed.
 */
package scanclient.gui.admin.model.imaging;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalNotification;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.model.JobSetupDataDTO;
import scanclient.model.Page;
import scanclient.util.FileUtils;
import scanclient.util.GUtil;
import scanclient.util.OsUtils;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;
import daltetec.graphics.NImage;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.ComponentUtils;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.imaging.ImageOperation;
import daltetec.model.imaging.ImageOperationCrop;
import daltetec.util.Errors;

public class ImageEnhancementProfileEditDialog extends EntityDialog<ImageEnhancementProfile> implements ThemableComponent {

    private static Logger logger = LogManager.getLogger(ImageEnhancementProfileEditDialog.class);

    /**
     * Job setup data whose imageEnhancementProfiles list validateSingleObject searches for
     * duplicate names.
     */
    private JobSetupDataDTO allData = null;

    /**
     * Per-dialog working directory for every image file the cache writes; the test panel receives
     * the same directory.
     */
    private File baseDir;
    /**
     * Snapshot of the last refresh: source file and the operation lists each viewer was built
     * from. A viewer is recomputed only when its file or list differs; a null list forces
     * recomputation.
     */
    File currSourceFile;
    List<ImageOperation> currOperationsLeft;
    List<ImageOperation> currOperationsRight;

    /**
     * Maps a source file plus operation prefix to the processed image. No size limit or expiry is
     * configured, so entries leave only through explicit removal or clearing.
     */
    LoadingCache<CacheKey, CacheValue> imageCache = CacheBuilder.newBuilder()
            .removalListener((RemovalNotification<CacheKey, CacheValue> n) -> {
                // Several entries can share a file name or an underlying mat, so the file is
                // deleted and the mat freed only when none of the entries still in the cache
                // refers to them.
                CacheValue cv = n.getValue();
                File imgFile = new File(baseDir, cv.page.getFileName());
                if (!existsInCache(imgFile)) {
                    imgFile.delete();
                    cv.page.deleteAllFiles();
                }
                if (!existsInCache(cv.mw)) {
                    cv.mw.free();
                }
            })
            .build(new CacheLoader<CacheKey, CacheValue>() {
                // Texts for the loader's log lines and its error, filled once by the static block
                // below.
                private static final String[] loaderMessages = new String[3];

                static {
                    decodeStrings("", '"', 41, new int[]{3, 13, 6, 34, 54, 65, 13}, loaderMessages, 0);
                }

                @Override
                public CacheValue load(CacheKey k) throws Exception {
                    // Drops entries for the same file whose operation list is longer than the
                    // requested one. For example, a request for 2 operations evicts cached results
                    // of 3 or 4 operations on that file. Shorter prefixes stay, because loadImage
                    // builds on them.
                    Map<CacheKey, CacheValue> map = imageCache.asMap();
                    for (CacheKey cacheKey : map.keySet()) {
                        if (cacheKey.file.equals(k.file) && cacheKey.operations.size() > k.operations.size() && cacheKey.operations.size() > 0) {
                            logger.debug(loaderMessages[2] + k.file.getName());
                            map.remove(cacheKey);
                        }
                    }

                    logger.debug(loaderMessages[0] + k);
                    // loadImage may call imageCache.get for the shorter prefix, so one request can
                    // load a chain of entries.
                    CacheValue cacheValue = loadImage(k.file, k.operations);
                    // A result with zero width or height is rejected, so an empty image never
                    // enters the cache; the caller sees the failure through get.
                    if (cacheValue.mw.mat().width() == 0 || cacheValue.mw.mat().height() == 0) {
                        throw new RuntimeException(loaderMessages[1]);
                    }
                    return cacheValue;
                }
            });

    /**
     * Prefix of the working directory's name, set in the static block at the end of the class.
     * cleanup deletes the directory only when its name starts with this prefix.
     */
    private static String IMAGE_SUBDIR;

    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JSeparator jSeparator1;
    private ImageEnhancementProfilePanel pnlProfileEdit;
    private ImageEnhancementProfileImageTestPanel pnlTest;
    private javax.swing.JSplitPane splPane;
    /**
     * original is what OK hands to the base class. workingCopy is a backup shown and edited in the
     * profile panel.
     */
    private ImageEnhancementProfile original;
    private ImageEnhancementProfile workingCopy;

    /**
     * Creates new form ImageEnhancementProfileEditDialog
     */
    public ImageEnhancementProfileEditDialog(java.awt.Window parent, boolean modal, JobSetupDataDTO allData, File baseDir) {
        super(parent, modal);

        this.allData = allData;
        // A random number is appended to the prefix so that each dialog writes into its own
        // directory.
        this.baseDir = new File(baseDir, IMAGE_SUBDIR + "" + Double.toString(Math.random()));
        this.baseDir.mkdirs();

        // The panels are created here, so this must run before initTestPanel and before
        // pnlTest.baseDir is assigned.
        initComponents();

        this.getContentPane().setBackground(Color.WHITE);
        initTestPanel();
        pnlTest.baseDir = this.baseDir;

        translate();

        this.getRootPane().setDefaultButton(cmdOK);
        // imageAdded does nothing, imageRemoved evicts the page's cached results, and imageChanged
        // refreshes both viewers.
        pnlTest.imageAdded = Optional.of(this::imageAdded);
        pnlTest.imageRemoved = Optional.of(this::imageRemoved);
        pnlTest.imageChanged = Optional.of(this::imageChanged);
        // Events still adjusting are skipped, so a change of selection triggers one refresh rather
        // than one per intermediate event.
        pnlProfileEdit.addOperationSelectionListener((ListSelectionEvent e) -> {
            if (!e.getValueIsAdjusting()) {
                imageChanged();
            }
        });
        pnlProfileEdit.propertyChanged = Optional.of(this::imageChanged);

        splPane.setBorder(BorderFactory.createEmptyBorder());
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Hiding the window also runs cleanup, as windowClosed does, so cleanup can run more than
        // once for one dialog.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                cleanup();
            }
        });
    }

    @Override
    public void translate() {
        super.translate();
        pnlTest.translate();
    }

    /**
     * No work is done on add: images are loaded into the cache lazily the first time imageChanged
     * displays the page.
     */
    private void imageAdded(Page page) {
    }

    /**
     * Collects every key whose source file name equals the page's file name, whatever its
     * operation prefix, and then removes them. The removal listener then deletes their files and
     * frees their mats. Matching is by name only, not by folder.
     */
    private void imageRemoved(Page page) {
        String fileName = page.getFileName();
        List<CacheKey> keysToRemove = new ArrayList<>();
        Map<CacheKey, CacheValue> map = imageCache.asMap();
        for (CacheKey cacheKey : map.keySet()) {
            if (cacheKey.file.getName().equals(fileName)) {
                keysToRemove.add(cacheKey);
            }
        }
        logger.debug(String.format(messages[26], keysToRemove.size(), imageCache.size()));
        keysToRemove.stream().forEach(k -> map.remove(k));
    }

    private void imageChanged() {

        // With no current page, both viewers are cleared and the snapshot fields keep their
        // previous values.
        Page page = pnlTest.getCurrentPage().orElse(null);
        if (page == null) {
            pnlTest.setLeftViewerPage(null, null);
            pnlTest.setRightViewerPage(null, null);
            return;
        }
        // The edit panel is saved into a fresh profile, so the preview reflects unsaved edits
        // without touching workingCopy.
        ImageEnhancementProfile prof = new ImageEnhancementProfile();
        this.pnlProfileEdit.saveProfile(prof);
        List<ImageOperation> operations = prof.getOperations();
        ImageOperation selectedOperation = pnlProfileEdit.getSelectedOperation();
        // Example with operations [A, B, C] and B selected: index is 1. The left viewer gets [A],
        // or the empty list, which is the unprocessed source, when
        // isLeftViewerDisplayingOriginalOrSelected is true. The right viewer gets [A, B] when
        // isRightViewerDisplaySelectedOrFinal is true, and [A, B, C] otherwise. With no selection,
        // index is the last position and the prefix-based viewer is blanked instead.
        int index = selectedOperation == null ? operations.size() - 1 : operations.indexOf(selectedOperation);
        boolean selectedOperationIsNotNull = selectedOperation != null;
        boolean shouldIgnoreLeftViewer = false;
        boolean shouldIgnoreRightViewer = false;
        List<ImageOperation> operationsLeft = null;
        if (pnlTest.isLeftViewerDisplayingOriginalOrSelected()) {
            operationsLeft = Collections.EMPTY_LIST;
        } else {
            // index is -1 when the list is empty or the selection is not found, which also yields
            // an empty list here.
            operationsLeft = index <= 0 ? Collections.EMPTY_LIST : operations.subList(0, index);
            shouldIgnoreLeftViewer = !selectedOperationIsNotNull;
        }
        List<ImageOperation> operationsRight = null;
        if (pnlTest.isRightViewerDisplaySelectedOrFinal()) {
            operationsRight = operations.subList(0, index + 1);
            shouldIgnoreRightViewer = !selectedOperationIsNotNull;
        } else {
            operationsRight = operations;
        }

        final File imgFile = new File(page.getBaseFolder(), page.getFileName());
        // The lists are compared with equalsWithImageOperation, so changing a parameter of an
        // operation also forces a recompute.
        boolean recalcLeft = !(imgFile.equals(currSourceFile) && this.currOperationsLeft != null && GUtil.listEquals(this.currOperationsLeft, operationsLeft, ImageOperation::equalsWithImageOperation));
        boolean recalcRight = !(imgFile.equals(currSourceFile) && this.currOperationsRight != null && GUtil.listEquals(this.currOperationsRight, operationsRight, ImageOperation::equalsWithImageOperation));

        try {
            if (shouldIgnoreLeftViewer) {
                pnlTest.setLeftViewerPage(null, null);
            } else if (recalcLeft) {
                logger.debug(messages[0]);
                // Thumbnail text is the type of the last applied operation, or null when the
                // source image is shown.
                String leftThumbText = operationsLeft.isEmpty() ? null : operationsLeft.get(operationsLeft.size() - 1).getType().toString();
                pnlTest.setLeftViewerPage(getImage(imgFile, operationsLeft).page, leftThumbText);
            }

            // The nested try confines a right-viewer failure to clearing the right viewer; the
            // left image stays shown.
            try {
                if (shouldIgnoreRightViewer) {
                    pnlTest.setRightViewerPage(null, null);
                } else if (recalcRight) {
                    logger.debug(messages[27]);
                    String rightThumbText = operationsRight.isEmpty() ? null : operationsRight.get(operationsRight.size() - 1).getType().toString();
                    // An empty operation list leaves the right viewer without an image instead of
                    // repeating the source.
                    if (operationsRight.size() == 0) {
                        pnlTest.setRightViewerPage(null, rightThumbText);
                    } else {
                        pnlTest.setRightViewerPage(getImage(imgFile, operationsRight).page, rightThumbText);
                    }
                }
            } catch (Exception ex) {
                String cause = Errors.getInnerException(ex).getMessage();
                ErrorHandler.handleError(this, messages[24] + cause, ex);
                pnlTest.setRightViewerPage(null, null);
            }

        } catch (Exception ex) {
            String cause = Errors.getInnerException(ex).getMessage();
            // When the innermost cause's message equals messages[8], the test panel is flagged
            // with setOomOccured and the popup uses one of two hint texts chosen by
            // AppConfig.isAlternateMemoryHint; any other failure shows its cause.
            if (messages[8].equals(cause)) {
                pnlTest.setOomOccured(true);
            }
            String popupMsg = messages[8].equals(cause)
                    ? (messages[6] + (AppConfig.isAlternateMemoryHint() ? messages[21] : messages[12]))
                    : (messages[15] + cause);
            ErrorHandler.handleError(this, popupMsg, ex);
        }

        // Crop mode is reset after every refresh so the crop overlay follows the currently
        // selected operation.
        final Runnable doResetCrop = () -> {
            setOrResetCropMode(selectedOperation);
        };
        doResetCrop.run();

        // Snapshots are stored as backups even after a failure, so later edits to live operations
        // cannot alter them. An ignored viewer stores null, which forces a recompute next time.
        this.currOperationsLeft = shouldIgnoreLeftViewer ? null : operationsLeft.stream().map(op -> op.backup()).collect(Collectors.toList());
        this.currOperationsRight = shouldIgnoreRightViewer ? null : operationsRight.stream().map(op -> op.backup()).collect(Collectors.toList());
        this.currSourceFile = imgFile;
    }

    /**
     * For a crop operation, crop mode is enabled on the test panel with the crop's current
     * rectangle and a callback for the rectangle the user picks; any other selection turns crop
     * mode off.
     */
    private void setOrResetCropMode(ImageOperation selectedOperation) {

        if (selectedOperation instanceof ImageOperationCrop) {
            ImageOperationCrop crop = (ImageOperationCrop) selectedOperation;
            Rectangle2D rect = crop.getRect();
            pnlTest.setCropMode(p -> {
                if (p == null) {
                    return;
                }
                // A rectangle under 0.001 in either dimension is treated as the full unit
                // rectangle, that is no crop.
                if (p.getWidth() < .001 || p.getHeight() < .001) {
                    p = new Rectangle2D.Double(0, 0, 1, 1); //full rect
                }

                final boolean isFullRect = p != null && p.equals(new Rectangle2D.Double(0, 0, 1, 1));

                Rectangle2D r = normalizeRect(p);

                // A full rectangle is not written to the operation, so no refresh follows. A
                // partial one is clipped, stored through the profile panel, and the preview is
                // refreshed once the current event has been handled.
                if (!isFullRect) {
                    pnlProfileEdit.setCropRect(r, pnlTest);
                    SwingUtilities.invokeLater(this::imageChanged);
                }
            },
                    rect);
        } else {
            pnlTest.setCropMode(null, null);
        }
    }

    /**
     * Clips a rectangle in unit coordinates to [0,1] on both axes. For example, x -0.1 with width
     * 0.5 becomes x 0, width 0.4; x 0.8 with width 0.5 becomes x 0.8, width 0.2.
     */
    private Rectangle2D normalizeRect(Rectangle2D r) {
        return r == null ? null : new Rectangle2D.Double(Math.max(0, r.getX()),
                Math.max(0, r.getY()),
                Math.min(1, r.getX() + r.getWidth()) - Math.max(0, r.getX()),
                Math.min(1, r.getY() + r.getHeight()) - Math.max(0, r.getY()));
    }

    /**
     * Builds a Page over an existing image file, with both its early and override base folders set
     * to the file's parent directory and the full image marked as present.
     */
    public static Page createPageWrapper(File imgFile) {
        Page pageWrapper = new Page();
        String baseDir = imgFile.getParent();
        pageWrapper.setBaseFolderEarly(baseDir, false);
        pageWrapper.setBaseFolderOverride(baseDir);
        pageWrapper.setFileName(imgFile.getName());
        pageWrapper.setFullImageExists();
        return pageWrapper;
    }

    private void initTestPanel() {
        pnlProfileEdit.addOperationSelectionListener(e -> {
            pnlProfileEdit.getSelectedOperation();
        });
    }

    /**
     * The cache is cleared after the test panel is closed. Clearing queues a removal notification
     * for each entry, and cleanUp runs pending maintenance so those listeners delete files and
     * free mats now. A failed directory deletion is only logged as a warning.
     */
    void cleanup() {
        pnlTest.close();
        imageCache.asMap().clear();
        imageCache.cleanUp();
        if (this.baseDir.getName().startsWith(IMAGE_SUBDIR)) {
            boolean succ = FileUtils.deleteDir(this.baseDir);
            if (!succ) {
                logger.warn(messages[13] + this.baseDir + "");
            }
        }
    }

    @Override
    public void applyTheme(GuiTheme theme) {
        this.pnlProfileEdit.applyTheme(theme);
        this.pnlTest.applyTheme(theme);

        // on Windows, adjust a child component of the split pane through reflection
        try {
            if (OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)) {
                String componentClassName = messages[18];
                Class componentClass = Class.forName(componentClassName);
                Object component = ComponentUtils.getDescendantOfClass(componentClass, splPane);
                final int SP = SwingUtils.adjustForScreenResolution(3);
                componentClass.getMethod(messages[3], Border.class).invoke(component, BorderFactory.createEmptyBorder(SP, SP, SP, SP));
                componentClass.getMethod(messages[19], int.class).invoke(component, SP);
                componentClass.getMethod(messages[9], Color.class).invoke(component, theme.getImageToolsBackground());
            }
        } catch (Exception ex) {
            logger.error(messages[11], ex);
        }
    }

    /**
     * A null profile is ignored. The original is kept for OK and requestEntityEdit, while the
     * panel edits a backup. The title depends on newObjectMode and shows the profile name when
     * editing an existing profile.
     */
    public void setImageEnhancementProfile(ImageEnhancementProfile profile, boolean newObjectMode) {
        if (profile == null) {
            return;
        }
        this.original = profile;
        this.workingCopy = profile.backup();
        this.newObjectMode = newObjectMode;
        if (this.newObjectMode) {
            setTitle(getTransMsg(messages[30]));
        } else {
            setTitle(getTransMsg(messages[28], workingCopy.getName()));
        }
        pnlProfileEdit.setProfile(this.workingCopy);

        super.requestEntityEdit(Arrays.asList(profile));
    }

    /**
     * Creates and lays out the buttons, separator and split pane. A resize weight of 0.25 gives
     * the left profile panel a quarter of any extra width.
     */
    private void initComponents() {

        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        splPane = new javax.swing.JSplitPane();
        pnlProfileEdit = new ImageEnhancementProfilePanel();
        pnlTest = new ImageEnhancementProfileImageTestPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));
        setName(messages[29]); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        cmdOK.setText(messages[4]);
        cmdOK.setName(messages[23]); // NOI18N
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(messages[20]);
        cmdCancel.setName(messages[5]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jSeparator1.setForeground(new java.awt.Color(242, 242, 242));
        jSeparator1.setName(messages[25]); // NOI18N

        splPane.setBackground(new java.awt.Color(255, 255, 255));
        splPane.setResizeWeight(0.25);
        splPane.setName(messages[16]); // NOI18N
        splPane.setOpaque(false);

        pnlProfileEdit.setName(messages[22]); // NOI18N
        splPane.setLeftComponent(pnlProfileEdit);

        pnlTest.setName(messages[31]); // NOI18N
        splPane.setRightComponent(pnlTest);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jSeparator1)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(cmdOK)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cmdCancel))
                                        .addComponent(splPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1058, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(splPane, javax.swing.GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cmdOK)
                                        .addComponent(cmdCancel))
                                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        // The original profile is passed, not workingCopy; the base class then calls the check,
        // save and validate hooks below.
        this.handleOKEvent(evt, Arrays.asList(original));
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        cleanup();
    }

    @Override
    protected javax.swing.JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        // The result is exactly the profile panel's check result.
        boolean ok = pnlProfileEdit.check();
        return !ok ? false : true;
    }

    @Override
    protected void saveSingleObject(ImageEnhancementProfile w) {
        pnlProfileEdit.saveProfile(w);
    }

    @Override
    protected boolean validateSingleObject(ImageEnhancementProfile w) {
        // Names are compared ignoring case, and a match counts as a duplicate only when its UUID
        // differs. For example, a profile named "sharpen" is rejected when another profile is
        // named "Sharpen", but it matches its own stored entry without error.
        String text = w.getName();
        for (ImageEnhancementProfile p : allData.imageEnhancementProfiles) {
            if (text.equalsIgnoreCase(p.getName())) {
                if (!p.getUuid().equals(w.getUuid())) {
                    JOptionPane.showMessageDialog(this, getTransMsg(messages[1]));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(ImageEnhancementProfile orig, ImageEnhancementProfile copy) {
        // A profile counts as modified when equalsWithImageEnhancementProfile reports a difference
        // from the original.
        return !orig.equalsWithImageEnhancementProfile(copy);
    }

    /**
     * Checked exceptions from the cache lookup are passed through Errors.rethrow().
     */
    CacheValue getImage(File file, List<ImageOperation> operations) {
        return Errors.rethrow().get(() -> {
            CacheValue v = imageCache.get(new CacheKey(file, operations));
            return v;
        });
    }

    private CacheValue wrapAsImageCacheValue(MatWrapper mw) {
        // Each result is written under a new random UUID name with the messages[14] suffix, so
        // files from different entries never collide. The BufferedImage is attached to the page
        // for display, the intermediate NImage is freed at once, and the mat stays alive in the
        // cache value because longer prefixes build on it.
        File toFile = new File(baseDir, UUID.randomUUID().toString() + messages[14]);
        Page page = createPageWrapper(toFile);
        NImage simg = CVUtils.matToNImage(mw);
        BufferedImage img = simg.toBufferedImage();
        simg.free();
        CVUtils.writeFileUsingFreeImage(mw, toFile);
        page.setPageImage(img);
        CacheValue got = new CacheValue(mw, page);
        return got;
    }

    CacheValue loadImage(File file, List<ImageOperation> operations) throws ExecutionException {
        // With no operations, the source file is read from disk; this is where the chain of prefix
        // loads ends.
        if (operations.isEmpty()) {
            MatWrapper mw = CVUtils.readFileUsingFreeImage(file, false);
            return wrapAsImageCacheValue(mw);
        }

        // For [A, B, C] this fetches [A, B], which in turn may load [A] and then the bare source,
        // caching every step. CacheKey copies the list, so this subList view is not kept.
        List<ImageOperation> oldOperationsDownsized = operations.subList(0, operations.size() - 1);
        CacheValue cv = imageCache.get(new CacheKey(file, oldOperationsDownsized));
        ImageOperation opLast = operations.get(operations.size() - 1);
        ImageEnhancementProfile prof = new ImageEnhancementProfile();
        prof.addOperation(opLast);
        // Only the last operation is applied, to the parent's mat, which stays owned by its own
        // cache entry.
        MatWrapper mw = prof.applyToImage(cv.mw);

        // A failure here names the one-operation profile that produced the empty image.
        if (mw.mat().size().width == 0 || mw.mat().size().height == 0) {
            throw new RuntimeException(messages[17] + prof.toString());
        }

        return wrapAsImageCacheValue(mw);
    }

    /**
     * Holds a processed mat and the Page for the file it was written to; the cache's removal
     * listener frees the mat and deletes the file.
     */
    static class CacheValue {

        MatWrapper mw;
        Page page;

        CacheValue(MatWrapper mw, Page page) {
            this.mw = mw;
            this.page = page;
        }
    }

    /**
     * Equality uses the file and the operation list compared with equalsWithImageOperation. The
     * constructor stores backups of the operations, so later edits to live operations cannot
     * change an existing key.
     */
    static class CacheKey {

        private static final String[] labels = new String[2];

        static {
            decodeStrings("", '\r', 27, new int[]{26, 75, 1, 111, 46, 103, 76}, labels, 0);
        }

        public CacheKey(File file, List<ImageOperation> operations) {
            this.file = file;
            this.operations = operations.stream().map(op -> op.backup()).collect(Collectors.toList());
        }
        File file;
        List<ImageOperation> operations;

        @Override
        public int hashCode() {
            // Combines the file and list hashes: start at 5, then multiply by 83 and add for each
            // field.
            int hash = 5;
            hash = 83 * hash + Objects.hashCode(this.file);
            hash = 83 * hash + Objects.hashCode(this.operations);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CacheKey other = (CacheKey) obj;
            if (!Objects.equals(this.file, other.file)) {
                return false;
            }
            if (!GUtil.listEquals(this.operations, other.operations, ImageOperation::equalsWithImageOperation)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return labels[1] + file + labels[0] + operations + "";
        }
    }

    /**
     * Compares the underlying mats by reference across the values still cached, so a mat is freed
     * only when no entry holds the same object.
     */
    private boolean existsInCache(MatWrapper mw) {
        return imageCache.asMap().values().stream().map(cv -> cv.mw.mat()).anyMatch(cvmat -> mw.mat() == cvmat);
    }

    /**
     * True when any key has the same source file, or any cached page has the same file name.
     */
    private boolean existsInCache(File file) {
        if (imageCache.asMap().keySet().stream().map(k -> k.file).anyMatch(f -> f.equals(file))
                || imageCache.asMap().values().stream().map(v -> v.page).anyMatch(p -> p != null && p.getFileName().equals(file.getName()))) {
            return true;
        }
        return false;
    }

    /**
     * Prints each entry's image width and height, operations and file name to standard error.
     */
    private void dumpImageCache() {
        System.err.println(messages[10]);
        imageCache.asMap().entrySet().forEach(e -> {
            CacheKey k = e.getKey();
            CacheValue v = e.getValue();
            System.err.println(String.format(messages[7], v.mw.mat().width(), v.mw.mat().height(), k.operations, k.file.getName()));
        });
        System.err.println("");
    }

    /**
     * 32 texts filled by two decodeStrings calls; the second starts at the index the first
     * returned.
     */
    private final static String[] messages;

    static {
        String[] decoded = new String[32];
        int next = decodeStrings("", '\u0013', 20, new int[]{114, 110, 65, 15, 127, 45, 18}, decoded, 0);
        decodeStrings("", '\r', 111, new int[]{114, 110, 65, 15, 127, 45, 18}, decoded, next);
        messages = decoded;
        IMAGE_SUBDIR = messages[2];
    }

    /**
     * Decodes a sequence of length-prefixed, XOR-masked strings into {@code target},
     * starting at index {@code start}, and returns the index after the last decoded string.
     */
    private static int decodeStrings(String data, char firstLength, int key, int[] mask, String[] target, int start) {
        int index = start;
        // The first string's length comes from the firstLength parameter. Each later length is the
        // character stored right after the previous string.
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with key combined with a mask value, cycling through the
                // mask by position. With a 7-entry mask, position 8 uses mask[1].
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
            }
            // Results are interned, so equal texts share one String instance.
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
        }
    }
}
