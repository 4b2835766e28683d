/*
 * Builds and drives the scan client's main window. The left side holds a batch explorer tree. The
 * centre is a workspace that swaps between a batch overview, one image viewer or several floating
 * page viewers. The right side holds indexing and review tabs, and there are also menus and a
 * status bar. The open batch lives in currentBatch and is switched through setCurrentBatch, which
 * pushes it to the explorer, the overview and the indexing panel and fires a property change.
 * Selecting a node shows its page and may start index mode, and finished indexing moves on to the
 * next document. Closing a batch checks it, saves it, uploads it and then drops it locally, while
 * a thin-client path sends a batch through a host interface on a background thread.
 */
package scanclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.Workspace;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentPane;
import com.miriria.gui.GuiPermission;
import com.miriria.tc.gui.ITTCDispatch;
import com.miriria.tc.model.ITTCSendIntf;
import com.miriria.tc.model.object.ActionType;
import com.miriria.tc.model.object.CallContext;
import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.IResult;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.utils.ITTCImageAnnotationUtils;

import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.SwingUtils;
import daltetec.licensing.License;
import daltetec.model.RuntimeEnv;
import daltetec.scanning.ScanError;
import scanclient.comm.ConfigConst;
import scanclient.gui.AboutDialog;
import scanclient.gui.AnnouncementsDialog;
import scanclient.gui.BatchManagerDialog;
import scanclient.gui.BatchUploadDialog;
import scanclient.gui.ClientOptionsDialog;
import scanclient.gui.IBatchActions;
import scanclient.gui.ImageViewerPanel;
import scanclient.gui.IndexingPanel;
import scanclient.gui.LicenseViewer;
import scanclient.gui.Log4JOutputDialog;
import scanclient.gui.NewSubBatchDialog;
import scanclient.gui.RejectDialog;
import scanclient.gui.ScanProfileEditorDialog;
import scanclient.gui.actions.ContextActionManager;
import scanclient.gui.actions.AbstractContextAction;
import scanclient.gui.actions.ContextProvider;
import scanclient.gui.actions.DeskewPagesAction;
import scanclient.gui.actions.ExportNodesAction;
import scanclient.gui.actions.InvertPagesAction;
import scanclient.gui.actions.OpenInFloatingWindowAction;
import scanclient.gui.actions.RedoLastImageAction;
import scanclient.gui.actions.RemoveBlackBorderAction;
import scanclient.gui.actions.RestoreOriginalImageAction;
import scanclient.gui.actions.RestorePreviousImageAction;
import scanclient.gui.actions.RotatePageAction;
import scanclient.gui.actions.SendBatchAction;
import scanclient.gui.actions.SuspendBatchAction;
import scanclient.gui.actions.ScanAndReplacePagesAction;
import scanclient.gui.actions.ScanSingleAndAppendAction;
import scanclient.gui.actions.ScanSingleAndInsertAction;
import scanclient.gui.actions.SplitBatchAction;
import scanclient.gui.admin.auth.UserAdminDialog;
import daltetec.model.restservices.RestAPIKey;
import scanclient.model.auth.User;
import scanclient.gui.admin.CustomActionsSetupDialog;
import scanclient.gui.admin.ServerAdminDialog;
import scanclient.gui.admin.licensing.LicenseAdminDialog;
import scanclient.gui.admin.model.GlobalEntityAdminDialog;
import scanclient.gui.admin.model.SetupDataDialog;
import scanclient.gui.batchexplorer.BatchExplorerPanel;
import scanclient.gui.batchexplorer.BatchTreeCellRenderer;
import scanclient.gui.event.RubberBandEvent;
import scanclient.gui.model.AccessRights;
import scanclient.gui.model.ClipboardImageScanner;
import scanclient.gui.model.FileImportTask;
import scanclient.gui.model.FolderPageProducer;
import scanclient.gui.model.InactivityListener;
import scanclient.gui.model.PageProducer;
import scanclient.gui.model.SanePageProducer;
import scanclient.gui.model.ScanBatchRunner;
import scanclient.gui.model.ScannerPageProducer_EZTwain;
import scanclient.gui.print.PrintDialog;
import scanclient.gui.review.NodeReviewCommentRenderer;
import scanclient.gui.review.ReviewGUIUtils;
import scanclient.gui.tasks.AcquireImagesTask;
import scanclient.gui.tasks.DeskewPagesTask;
import scanclient.gui.tasks.RemoveBlackBorderTask;
import scanclient.gui.tasks.RotatePagesTask;
import scanclient.gui.tasks.ScanTaskContext;
import scanclient.gui.utils.Texts;
import scanclient.gui.viewer.MultiDocViewer;
import scanclient.mobile.MobileScannerPageProducer;
import scanclient.model.BarcodeData;
import scanclient.model.Batch;
import scanclient.model.BatchSeparation;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.NodeReviewComment;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.Separation;
import scanclient.model.WNode;
import scanclient.model.annotations.Annotation;
import scanclient.model.remote.BatchUploadProgress;
import scanclient.model.remote.NewBatchManager;
import scanclient.model.notification.Announcement;
import scanclient.ocr.AsyncIndexZoneRecognition;
import scanclient.ocr.TesseractEngineHandler;
import scanclient.tc.model.JaxbUtil;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.util.FileUtils;
import scanclient.util.Holder;
import scanclient.util.ObjUtils;
import daltetec.filter.BatchInfoFilter;

/**
 * The main window of the scan client: batch explorer, page viewers, indexing
 * and review panels and the status bar.
 */
public class ScanClientView extends FrameView
		implements IBatchActions, ContextActionManager.ViewActionsProvider, InactivityListener {

	static final Logger logger = Logger.getLogger(ScanClientView.class);

	/** What the workspace shows: one image, several images in tabs, the batch overview. */
	public enum WSVIEW { IMG, MPV, MDV }

	/** Result of the checks before a batch is closed. */
	public enum CloseResult { CLOSE, SUSPEND, ABORT }

	/** Property fired when the index mode is switched. */
	public static final String PROP_INDEX_MODE = "indexMode";
	/** Largest number of pages opened in tabs at once. */
	static final int MAX_OPEN_VIEWERS = 8;

	/**
	 * Fires currentBatch and PROP_INDEX_MODE changes to listeners registered by property name
	 * through addPropertyChangeListener.
	 */
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	// batch and session
	Batch currentBatch;
	/**
	 * Filled by loadSessionData from the server connection and emptied on a session reset.
	 * newBatch offers these jobs, and getNextJob matches barcode values against their names.
	 */
	final List<Job> jobs = new ArrayList<Job>();
	/**
	 * The announcements dialog gets a copy of this list, so the dialog cannot add to or remove
	 * from it.
	 */
	final List<Announcement> announcements = new ArrayList<Announcement>();
	/**
	 * Changed through setIndexMode, so the viewers registered for PROP_INDEX_MODE follow it.
	 * isScanningMode and inactivityPeriodElapsed read it.
	 */
	boolean indexMode;
	final Map<Class, String> nodeNames = new HashMap<Class, String>();

	// main components
	BatchExplorerPanel bep;
	MultiDocViewer multiDocViewer;
	ImageViewerPanel imgViewer;
	IndexingPanel idxPnl;
	ReviewPanel reviewPanel;
	DockingManager dockingManager;
	private DocumentPane multipageViewer;
	/**
	 * Document names handed back for reuse. displayPagesInFloatingWindows takes the lowest one
	 * first and clears the set when it switches the workspace to the multi-page view.
	 */
	final TreeSet<Integer> availableViewNames = new TreeSet<Integer>();
	/**
	 * The view the workspace holds now. showPage and displayPagesInFloatingWindows compare against
	 * it to skip rebuilding the workspace, and getImageViewers uses it to find the open viewers.
	 * It starts as MDV because the overview is the workspace's first content.
	 */
	WSVIEW wsView = WSVIEW.MDV;
	private Action showPageInfoAction;
	/**
	 * Replaced by every startInactivityPeriodTimer call; null until the first call with a positive
	 * timeout.
	 */
	private Timer inactivityTimer;

	// status bar
	final Timer messageTimer;
	final Timer busyIconTimer;
	final Icon idleIcon;
	/**
	 * 15 animation frames. The count also sets how many dots the drawn fallback icons have.
	 */
	final Icon[] busyIcons = new Icon[15];
	/**
	 * The frame shown now. busyIconTimer advances it modulo 15, so it runs 0, 1, …, 14, 0.
	 */
	int busyIconIndex = 0;
	final JLabel statusMessageLabel = new JLabel(" ");
	final JLabel statusAnimationLabel = new JLabel();
	final JProgressBar progressBar = new JProgressBar();
	final JButton cmdUploadError = new JButton();
	final OcrLabel lblOcr = new OcrLabel();
	/**
	 * What setLastNonTemporaryStatusBarText puts back once a temporary message times out or a task
	 * ends.
	 */
	private String lastNonTemporaryStatusBarText = " ";
	/**
	 * Created on first use by openBatchManager and kept for reuse. refreshBatchManagerDialog only
	 * refreshes it while it is visible.
	 */
	private BatchManagerDialog batchManagerDialog;
	/**
	 * getScanProfile fills it with the first configured profile. It is replaced only when the
	 * profile editor is confirmed.
	 */
	private ScanProfile currentScanProfile;

	public ScanClientView(Application app) {
		super(app);
		ResourceMap resourceMap = getResourceMap();

		// status bar animation as set up by the application framework
		int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
		// One-shot: messageTimeout ms after a restart it puts the last non-temporary text back.
		messageTimer = new Timer(messageTimeout, e -> setLastNonTemporaryStatusBarText());
		messageTimer.setRepeats(false);
		int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
		// Each frame comes from the resource map. A missing one is replaced by a drawn BusyIcon
		// showing frame i, so the animation works without image resources.
		for (int i = 0; i < busyIcons.length; i++) {
			Icon ic = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
			busyIcons[i] = ic != null ? ic : new BusyIcon(i, busyIcons.length);
		}
		busyIconTimer = new Timer(busyAnimationRate, e -> {
			busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
			statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
		});
		Icon idle = resourceMap.getIcon("StatusBar.idleIcon");
		// Frame -1 matches no dot, so the drawn idle icon shows all 15 dots light.
		idleIcon = idle != null ? idle : new BusyIcon(-1, busyIcons.length);
		statusAnimationLabel.setIcon(idleIcon);
		progressBar.setVisible(false);
		TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
		taskMonitor.addPropertyChangeListener(new ScanClientView$9(this));

		// The components must exist before the code below runs: ContextActionManager.init is given
		// bep, and applyTheme walks the viewers.
		initComponents();

		WNode.setLevelNameCB(new ScanClientView$11(this));
		ThemeManager.getInstance().addThemeListener(new ScanClientView$10(this));
		AccessRights.getInstance().addListener(new ScanClientView$17(this));
		AppConfig.addSessionStateChangeListener(new ScanClientView$8(this));
		TesseractEngineHandler.setAvailabilityListener(new ScanClientView$14(this));
		AsyncIndexZoneRecognition.getInstance().setIndexFieldRecognitionCallback(new ScanClientView$15(this));
		AsyncIndexZoneRecognition.getInstance().addPropertyChangeListener(new ScanClientView$16(this));
		ContextActionManager.getInstance().init(bep, bep, this);
		// Applies the theme current now. applyTheme does nothing when there is none.
		applyTheme(ThemeManager.getInstance().getCurrentTheme());
	}

	private void initComponents() {
		bep = new BatchExplorerPanel();
		bep.getTree().addTreeSelectionListener(new ScanClientView$127(this));
		// Every selection change runs nodeSelected, which acts only when exactly one node is
		// selected.
		bep.getTree().addTreeSelectionListener(e -> nodeSelected());
		multiDocViewer = new MultiDocViewer();
		imgViewer = new ImageViewerPanel(this);
		// The main viewer follows the index mode changes fired by setIndexMode.
		addPropertyChangeListener(PROP_INDEX_MODE, imgViewer.getIndexModeListener());
		// Text read from a region the user drags on the page goes on to the indexing panel.
		imgViewer.addPropertyChangeListener(ImageViewerPanel.PROP_RUBBER_BAND_OCR, this::rubberBandOcrOccured);
		// Opening a page from the overview puts the single viewer showing that page into the
		// workspace.
		multiDocViewer.addPropertyChangeListener(MultiDocViewer.PROP_OPEN_PAGE, e -> showPage((Page) e.getNewValue()));
		imgViewer.getImageToolsPanel().getMDVButton().addActionListener(e -> showMultiDocViewer());
		idxPnl = new IndexingPanel();
		// When the panel reports a node as indexed, indexingCompleted moves to the next document
		// or leaves index mode.
		idxPnl.addIdxCompletedListener(this::indexingCompleted);
		reviewPanel = new ReviewPanel();
		multipageViewer = new DocumentPane();
		multipageViewer.addDocumentComponentListener(new ScanClientView$99(this));
		showPageInfoAction = new ScanClientView$148(this, getTransMsg("showPageInfo"));
		// Starts selected, so every viewer built through createWorkspaceContainer shows page info
		// until the user turns it off.
		showPageInfoAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);

		JTabbedPane rightTabs = new JTabbedPane();
		rightTabs.addTab(getTransMsg("indexing"), idxPnl);
		rightTabs.addTab(getTransMsg("review"), reviewPanel);

		JPanel workspaceHolder = new JPanel();
		// The docking manager owns the workspace inside this holder. showPage, showMultiDocViewer
		// and displayPagesInFloatingWindows swap the workspace's contents, and the overview is its
		// first content.
		dockingManager = new DefaultDockingManager(getFrame(), workspaceHolder);
		dockingManager.getWorkspace().add(multiDocViewer, BorderLayout.CENTER);
		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, workspaceHolder, rightTabs);
		// A resize weight of 1.0 gives all extra width to the workspace, so the tab side keeps its
		// size.
		right.setResizeWeight(1.0);
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(bep), right);
		main.setDividerLocation(260);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setName("mainPanel");
		mainPanel.add(main, BorderLayout.CENTER);
		mainPanel.setPreferredSize(new Dimension(1100, 750));
		setComponent(mainPanel);
		setMenuBar(createMenuBar());
		setStatusBar(createStatusBar());
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu mnuFile = new JMenu(getTransMsg("file"));
		// Commands wrapped by gated are tied to a permission, and those wrapped by forAdmins to a
		// test. Neither takes effect until setButtonsVisibility runs, so every item starts visible
		// and enabled.
		mnuFile.add(gated(menuItem("newBatch", e -> newBatch()), GuiPermission.NEW_BATCH));
		mnuFile.add(menuItem("batchManager", e -> openBatchManager(null, null)));
		mnuFile.add(gated(menuItem("scanProfiles", e -> openScanProfiles()), GuiPermission.CHANGE_ACTIVE_SCAN_PROFILE));
		mnuFile.add(menuItem("clientOptions", e -> showDialog(new ClientOptionsDialog(getFrame(), true))));
		mnuFile.add(menuItem("setup", e -> openSetup()));
		mnuFile.add(menuItem("customActions", e -> openCustomActionsSetup()));
		// This test is evaluated again on every setButtonsVisibility call, not once here.
		BooleanSupplier admin = () -> AccessRights.getInstance().isFullAccess();
		mnuFile.add(forAdmins(menuItem("serverAdmin", e -> openServerAdmin()), admin));
		mnuFile.add(forAdmins(menuItem("licenseAdmin", e -> openLicenseAdmin()), admin));
		// User administration has its own test: the user must be an admin or user administrator
		// and not read-only.
		mnuFile.add(forAdmins(menuItem("userAdmin", e -> openUserAdmin()), this::mayAdministerUsers));
		mnuFile.add(forAdmins(menuItem("publishedJobs", e -> openPublishedJobs()), admin));
		mnuFile.add(forAdmins(menuItem("restApiKeys", e -> openRestAPIKeys()), admin));
		mnuFile.addSeparator();
		mnuFile.add(gated(menuItem("scan", e -> scanStack()), GuiPermission.NEW_PAGE));
		// A new action is made for each click and runs only when it is available and enabled for
		// the current selection.
		mnuFile.add(gated(menuItem("suspendBatch", e -> runCommand(new SuspendBatchAction(ContextActionManager.getInstance(), this), e)), GuiPermission.SEND_BATCH));
		mnuFile.add(gated(menuItem("sendBatch", e -> runCommand(new SendBatchAction(ContextActionManager.getInstance(), this), e)), GuiPermission.SEND_BATCH));
		mnuFile.add(gated(menuItem("rejectBatch", e -> rejectBatch()), GuiPermission.SEND_BATCH));
		mnuFile.add(gated(menuItem("printPages", e -> printPages()), GuiPermission.EXPORT_BATCH));
		mnuFile.addSeparator();
		mnuFile.add(menuItem("exit", e -> getApplication().exit(e)));
		JMenu mnuView = new JMenu(getTransMsg("view"));
		mnuView.add(new JCheckBoxMenuItem(showPageInfoAction));
		JMenu mnuHelp = new JMenu(getTransMsg("help"));
		mnuHelp.add(menuItem("announcements", this::mnuAnnouncementsActionPerformed));
		mnuHelp.add(menuItem("log", e -> Log4JOutputDialog.initFor(getFrame(), "")));
		mnuHelp.add(menuItem("licenses", e -> showDialog(new LicenseViewer(getFrame(), true))));
		mnuHelp.add(menuItem("about", e -> showDialog(new AboutDialog(getFrame(), true))));
		for (JMenu m : new JMenu[] { mnuFile, mnuView, mnuHelp }) {
			m.getPopupMenu().addPopupMenuListener(new ScanClientView$2(this));
			bar.add(m);
		}
		return bar;
	}

	private JMenuItem menuItem(String key, ActionListener l) {
		// The key serves both as the translation key of the label and as the component name.
		JMenuItem item = new JMenuItem(getTransMsg(key));
		item.setName(key);
		item.addActionListener(l);
		return item;
	}

	private JComponent createStatusBar() {
		JPanel status = new JPanel(new BorderLayout());
		status.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		status.add(statusMessageLabel, BorderLayout.CENTER);
		JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		cmdUploadError.setText(getTransMsg("uploadErrors"));
		// Hidden at start. When clicked it opens the upload dialog for whatever batch is current
		// at that moment.
		cmdUploadError.setVisible(false);
		cmdUploadError.addActionListener(e -> showDialog(new BatchUploadDialog(getFrame(), true, currentBatch)));
		lblOcr.setVisible(false);
		east.add(lblOcr);
		east.add(cmdUploadError);
		east.add(progressBar);
		east.add(statusAnimationLabel);
		status.add(east, BorderLayout.EAST);
		return status;
	}

	private void showDialog(JDialog dlg) {
		// For a modal dialog setVisible blocks until it closes, which callers such as
		// openScanProfiles rely on to read the result right afterwards.
		dlg.setLocationRelativeTo(getFrame());
		dlg.setVisible(true);
	}

	/** Runs once the main window is visible: reads the jobs and announcements, shows the announcements. */
	void afterShow() {
		// The inactivity timer starts only after the session data is read and the commands are
		// set. The last step is posted, so it runs after the event being handled now.
		loadSessionData();
		setButtonsVisibility();
		startInactivityPeriodTimer();
		SwingUtilities.invokeLater(new ScanClientView$20(this));
	}

	/** Reads what the session offers: the jobs of the user and the announcements. */
	void loadSessionData() {
		// Both lists are cleared first, so after a failure they hold only what was read before it.
		// For example, an error from getAnnouncements leaves the jobs filled and no announcements.
		jobs.clear();
		announcements.clear();
		try {
			jobs.addAll(AppConfig.getServerConnection().getJobs());
			announcements.addAll(AppConfig.getServerConnection().getAnnouncements());
		} catch (Exception e) {
			logger.error("session data could not be read", e);
			ErrorHandler.handleError(getFrame(), getTransMsg("loadSessionFailed"), e);
		}
	}

	/**
	 * Starts a new batch of a job the user picks (the only one without asking), after
	 * closing (suspending) the open one; the batch is queued for the server.
	 *
	 * @return the new batch, null when the user cancelled or there is no job
	 */
	Batch newBatch() {
		// With no jobs the user is only told. With exactly one job it is taken without a dialog,
		// and cancelling the dialog gives null.
		if (jobs.isEmpty()) {
			JOptionPane.showMessageDialog(getFrame(), getTransMsg("noJobs"));
			return null;
		}
		Job job = jobs.size() == 1 ? jobs.get(0)
				: (Job) JOptionPane.showInputDialog(getFrame(), getTransMsg("chooseJob"), getTransMsg("newBatch"),
						JOptionPane.QUESTION_MESSAGE, null, jobs.toArray(), jobs.get(0));
		// Read before the open batch is closed, so its description carries over to the new batch.
		String description = currentBatch == null ? null : currentBatch.getDescription();
		// A null job returns first, so a cancelled choice never touches the open batch. Otherwise
		// the open batch is closed as suspended, asking the user, and if that is refused or fails
		// nothing is created.
		if (job == null || (currentBatch != null && !closeBatch(currentBatch, true, CallContext.User, true, false, null))) {
			return null;
		}
		try {
			Batch batch = job.createBatch();
			batch.setName(job.evaluateField(batch, job.getBatchNaming()));
			// Only LOCKED_ON and USER_DEFON make the batch private; every other value gives a
			// non-private batch.
			batch.setPrivat(job.getPrivateBatches() == Job.PrivateBatchesValuesEnum.LOCKED_ON
					|| job.getPrivateBatches() == Job.PrivateBatchesValuesEnum.USER_DEFON);
			batch.setStatus(job.getDefaultBatchStatus());
			batch.setPriority(job.getDefaultBatchPriority());
			batch.setDescription(description);
			batch.setCreatedBy(AppConfig.getCurrentUser());
			// Saved locally before it is queued for the server. It is queued only when remote work
			// is enabled.
			batch.saveToLocalFile();
			if (AppConfig.isRemoteEnabled()) {
				NewBatchManager.getInstance().addNewBatch(batch, false);
			}
			setCurrentBatch(batch);
			_postCreateBatch(batch);
			return batch;
		} catch (Exception e) {
			// By the time this runs the open batch is already closed, so a failure here leaves no
			// batch open.
			ErrorHandler.handleError(getFrame(), getTransMsg("newBatchFailed"), e);
			return null;
		}
	}

	/** False while the user still has to decide about the open batch. */
	boolean canExit() {
		// With no open batch this is true at once. Otherwise the batch is closed as suspended,
		// asking the user, and false means it stayed open.
		if (currentBatch == null) {
			return true;
		}
		return closeBatch(currentBatch, true, CallContext.User, true, false, null);
	}

	// ------------------------------------------------------------------ translation

	public static String getTransMsg(String key, Object... args) {
		// The key is looked up in the ScanClientView group of Texts, and args are passed on.
		return Texts.get(key, "ScanClientView", args);
	}

	/** The title of a node shown to the user: its level name and its name. */
	public static String getWorkNodeTitleOf(WNode node) {
		return BatchTreeCellRenderer.titleOf(node);
	}

	String getAbstractButtonText(AbstractButton button) {
		String text = button.getText();
		// Never null: a button without text gives an empty string.
		return text == null ? "" : text;
	}

	/** Shows the current work node in the window title. */
	void refreshWorkNodeTitle() {
		// Example: with the application title "Scan" and an open batch, the title becomes "Scan -
		// " followed by the batch's node title; with no batch it is just "Scan".
		String title = Application.getInstance().getContext().getResourceMap().getString("Application.title");
		if (currentBatch != null) {
			title = title + " - " + getWorkNodeTitleOf(currentBatch);
		}
		getFrame().setTitle(title);
	}

	// ------------------------------------------------------------------ theme, rights, session

	void applyTheme(GuiTheme theme) {
		// A null theme changes nothing. The overview and the viewers get the theme first, then
		// updateComponentTreeUI refreshes the look of the whole frame.
		if (theme == null) {
			return;
		}
		if (multiDocViewer != null) {
			multiDocViewer.applyTheme(theme);
		}
		for (ImageViewerPanel ivp : getImageViewers()) {
			ivp.applyTheme(theme);
		}
		SwingUtilities.updateComponentTreeUI(getFrame());
	}

	/** The commands shown or enabled by a permission; see {@link #gated}. */
	final Map<JComponent, GuiPermission> commandPermissions = new HashMap<JComponent, GuiPermission>();

	/** Registers a command (menu item, button) as shown and enabled by a permission. */
	<T extends JComponent> T gated(T command, GuiPermission permission) {
		// Returns the command, so registration can wrap the command's construction inline.
		commandPermissions.put(command, permission);
		return command;
	}

	/** The administration commands, shown to the users they are for. */
	final Map<JComponent, BooleanSupplier> adminCommands = new HashMap<JComponent, BooleanSupplier>();

	<T extends JComponent> T forAdmins(T command, BooleanSupplier shown) {
		adminCommands.put(command, shown);
		return command;
	}

	/** Shows the commands the user's rights and the session allow: a revoked one hidden, a denied one disabled. */
	void setButtonsVisibility() {
		// Admin commands only change visibility and are never disabled here.
		for (Map.Entry<JComponent, BooleanSupplier> e : adminCommands.entrySet()) {
			e.getKey().setVisible(e.getValue().getAsBoolean());
		}
		for (Map.Entry<JComponent, GuiPermission> e : commandPermissions.entrySet()) {
			// Two separate tests apply. A revoked permission hides the command. A permission that
			// is only missing leaves the command visible but disabled.
			e.getKey().setVisible(!AccessRights.isRevoked(e.getValue().name()));
			e.getKey().setEnabled(AccessRights.getInstance().hasPermission(e.getValue()));
		}
		// Read-only mode also reaches the overview and the indexing panel. The null checks let
		// this run before those components exist.
		boolean readOnly = AccessRights.getInstance().isReadOnly();
		if (multiDocViewer != null) {
			multiDocViewer.setReadOnly(readOnly);
		}
		if (idxPnl != null) {
			idxPnl.setReadOnlyMode(readOnly);
		}
	}

	void connectionStateChanged(boolean connected) {
		// Set as non-temporary, so the text is still shown after temporary messages time out.
		setStatusBarText(getTransMsg(connected ? "connected" : "offline"), false);
	}

	/** Drops what belonged to the previous session (jobs, announcements). */
	void resetSessionDependentGuiElements() {
		jobs.clear();
		announcements.clear();
		// Commands are re-evaluated for the rights of the new session.
		setButtonsVisibility();
	}

	void refreshBatchManagerDialog() {
		// Does nothing when the dialog was never opened or is hidden. The release listener reaches
		// this through invokeLater.
		if (batchManagerDialog != null && batchManagerDialog.isVisible()) {
			batchManagerDialog.refresh();
		}
	}

	// ------------------------------------------------------------------ status bar

	void setStatusBarText(String text, boolean temporary) {
		// Null becomes a single space. Only non-temporary texts are remembered for
		// setLastNonTemporaryStatusBarText.
		statusMessageLabel.setText(text == null ? " " : text);
		if (!temporary) {
			lastNonTemporaryStatusBarText = statusMessageLabel.getText();
		}
	}

	void setLastNonTemporaryStatusBarText() {
		statusMessageLabel.setText(lastNonTemporaryStatusBarText);
	}

	void taskStarted(String msg, String desc) {
		// msg and desc are translation keys, and a null desc clears the tooltip. The text is
		// temporary, so taskEnded can put the previous one back.
		setStatusBarText(getTransMsg(msg), true);
		progressBar.setIndeterminate(true);
		progressBar.setToolTipText(desc == null ? null : getTransMsg(desc));
		progressBar.setVisible(true);
	}

	void taskEnded(String msg) {
		progressBar.setVisible(false);
		progressBar.setIndeterminate(false);
		// The text goes back to the last non-temporary one, not to anything derived from msg.
		setLastNonTemporaryStatusBarText();
	}

	void refreshStatusBarBatchInfo() {
		if (currentBatch == null) {
			setStatusBarText(" ", false);
		} else {
			// The batch's node title and page count fill the batchInfo message; with no batch the
			// text is cleared.
			setStatusBarText(getTransMsg("batchInfo", getWorkNodeTitleOf(currentBatch),
					currentBatch.getPageCount()), false);
		}
	}

	// ------------------------------------------------------------------ inactivity

	void startInactivityPeriodTimer() {
		// The timeout is in minutes. A missing property, 0 or a negative value leaves the timer
		// off, after any running timer has been stopped.
		int minutes = ConfigConst.getIntegerProperty(ConfigConst.PROP_INACTIVITY_TIMEOUT, 0);
		stopInactivityTimer();
		if (minutes <= 0) {
			return;
		}
		// Example: 15 minutes gives a one-shot delay of 900000 ms. It fires once and is armed
		// again only by another call of this method.
		inactivityTimer = new Timer(minutes * 60000, e -> inactivityPeriodElapsed());
		inactivityTimer.setRepeats(false);
		inactivityTimer.start();
	}

	void stopInactivityTimer() {
		if (inactivityTimer != null) {
			inactivityTimer.stop();
		}
	}

	/** After a period without work the indexing of the current node ends. */
	@Override
	public void inactivityPeriodElapsed() {
		// Acts only with an open batch in index mode. The work is posted to run after the event
		// being handled now.
		if (currentBatch != null && indexMode) {
			SwingUtilities.invokeLater(new ScanClientView$144(this));
		}
	}

	// ------------------------------------------------------------------ batches and jobs

	public Batch getCurrentBatch() {
		return currentBatch;
	}

	public List<Job> getJobs() {
		return jobs;
	}

	void setCurrentBatch(Batch batch) {
		// Explorer, overview and indexing panel follow in that order, and a null batch gives the
		// indexing panel no node. Title and status bar come next, and listeners hear of the change
		// last. As with any PropertyChangeSupport, no event fires when the old and new batch are
		// equal and non-null.
		Batch old = currentBatch;
		currentBatch = batch;
		bep.setBatch(batch);
		multiDocViewer.setBatch(batch);
		idxPnl.setCurWNode(batch == null ? null : batch.getWorkNode());
		refreshWorkNodeTitle();
		refreshStatusBarBatchInfo();
		pcs.firePropertyChange("currentBatch", old, batch);
	}

	/** Work done on a batch that was just created (by the user or a batch separation). */
	void _postCreateBatch(Batch batch) {
		// Refreshes the explorer tree and the page count in the status bar.
		bep.refresh();
		refreshStatusBarBatchInfo();
	}

	public boolean isScanningMode() {
		// Scanning needs write access and must be outside index mode.
		return !indexMode && !AccessRights.getInstance().isReadOnly();
	}

	void setIndexMode(boolean indexMode) {
		boolean old = this.indexMode;
		this.indexMode = indexMode;
		// PropertyChangeSupport fires nothing when the value does not change, but the commands are
		// re-evaluated in any case.
		pcs.firePropertyChange(PROP_INDEX_MODE, old, indexMode);
		setButtonsVisibility();
	}

	/**
	 * Checks whether a batch may be closed (indexing of the current node
	 * finished, script allows it).
	 *
	 * @param suspend in: close as suspended; out: may be turned to true
	 * @param failedNode out: the node that stopped the close
	 */
	public CloseResult closeBatch_performChecks(Batch batch, Holder<Boolean> suspend, CallContext ctx,
			boolean ask, boolean quiet, boolean force, Holder<WNode> failedNode) {
		// A null batch always aborts.
		if (batch == null) {
			return CloseResult.ABORT;
		}
		// Only the current batch with a node in the indexing panel is checked. A false result from
		// endCurrentNodeIndexing means that node's indexing could not be ended.
		if (batch == currentBatch && idxPnl.getCurWNode() != null
				&& !idxPnl.endCurrentNodeIndexing(false, force)) {
			failedNode.set(idxPnl.getCurWNode());
			// Quiet or non-asking callers abort at once. Otherwise the user may suspend instead,
			// and any other answer, including closing the dialog, aborts.
			if (quiet || !ask) {
				return CloseResult.ABORT;
			}
			JButton pressed = showOptions(getTransMsg("indexIncomplete"), getTransMsg("closeBatch"), "suspend", "cancel");
			if (pressed == null || !"suspend".equals(pressed.getName())) {
				return CloseResult.ABORT;
			}
			suspend.set(Boolean.TRUE);
		}
		// Example: suspend comes in false, indexing is incomplete and the user presses suspend.
		// The holder turns true and SUSPEND is returned; with complete indexing, CLOSE is
		// returned.
		return Boolean.TRUE.equals(suspend.get()) ? CloseResult.SUSPEND : CloseResult.CLOSE;
	}

	/** Closes (sends on or suspends) a batch; false when it stays open. */
	public boolean closeBatch(Batch batch, boolean suspend, CallContext ctx, boolean ask, boolean quiet, ActionType at) {
		Holder<Boolean> susp = new Holder<Boolean>(suspend);
		// The checks run without force.
		CloseResult cr = closeBatch_performChecks(batch, susp, ctx, ask, quiet, false, new Holder<WNode>(null));
		if (cr == CloseResult.ABORT) {
			return false;
		}
		try {
			// The order is fixed: save, then upload (suspended or not, as the checks decided),
			// then delete the local files and detach the batch. An exception at any step skips the
			// later ones and leaves the batch current.
			batch.saveToLocalFile();
			BatchUploadProgress.StatefullCallback progress = BatchUploadProgress.createStatefullCallback();
			progress.addPropertyChangeListener(new ScanClientView$12(this));
			AppConfig.getServerConnection().uploadBatch(batch, cr == CloseResult.SUSPEND, progress);
			batch.deleteFromLocalFolder();
			batch.removeFromParent();
		} catch (Exception e) {
			ErrorHandler.handleError(getFrame(), getTransMsg("closeBatchFailed", getWorkNodeTitleOf(batch)), e);
			return false;
		}
		// Only closing the current batch clears the view. Closing another batch leaves the view's
		// batch alone.
		if (batch == currentBatch) {
			setCurrentBatch(null);
		}
		return true;
	}

	/** Deletes the current batch without asking (e.g. an empty batch at a batch separation). */
	void deleteCurrentBatch_NoQuestions(boolean removeFiles, ActionType at) {
		Batch batch = currentBatch;
		if (batch == null) {
			return;
		}
		// The view is cleared before the batch goes, so no component keeps a deleted batch.
		// removeFiles chooses between deleting the batch and only detaching it from its parent.
		setCurrentBatch(null);
		if (removeFiles) {
			batch.delete();
		} else {
			batch.removeFromParent();
		}
	}

	/**
	 * The job a batch separation continues with: the one named by the page's job info barcode
	 * of the separation (without one given, the current job's batch separation), null when the
	 * user has no job of that name; without such a barcode the current job.
	 */
	Job getNextJob(BatchSeparation sep, Page page, Job current) {
		// A given sep is kept. Without one, the first BatchSeparation of the current job is used,
		// because once sep is set the test fails for the remaining separations.
		for (Separation s : current.getSeparations()) {
			if (sep == null && s instanceof BatchSeparation) {
				sep = (BatchSeparation) s;
			}
		}
		// With no separation or no job info barcode type, nothing is looked up and the current job
		// comes back.
		if (sep != null && sep.getJobInfoBarcodeType() != null) {
			// Only the first barcode of the matching type counts, and its value must equal a job
			// name exactly. Example: a barcode of that type reading "Invoices" returns the user's
			// job named "Invoices"; if no job has that name the result is null, even if a later
			// barcode of the type would match.
			for (BarcodeData bd : page.getBarcodeData()) {
				if (bd.getType() == sep.getJobInfoBarcodeType()) {
					for (Job job : jobs) {
						if (job.getName() != null && job.getName().equals(bd.getValue())) {
							return job;
						}
					}
					return null;
				}
			}
		}
		return current;
	}

	/** True when the job accepts images of the given scan settings. */
	boolean currentScanSettingsCompatibleWithJob(Job job, ScanProfile profile, ImageColorMode imageMode,
			PageSideMode sideMode, int resolution) {
		// Each check passes when the setting is not given (null, or a resolution of 0 or less) or
		// when the job sets no limit (an empty list or no side mode). Example: with allowed
		// resolutions [200, 300], 300 passes, 600 fails and 0 passes.
		if (profile != null && !job.getAllowedScanProfiles().isEmpty() && !job.getAllowedScanProfiles().contains(profile)) {
			return false;
		}
		if (imageMode != null && !job.getAllowedImageModes().isEmpty() && !job.getAllowedImageModes().contains(imageMode)) {
			return false;
		}
		if (sideMode != null && job.getAllowedPageSideMode() != null && job.getAllowedPageSideMode() != sideMode) {
			return false;
		}
		return resolution <= 0 || job.getAllowedResolutions().isEmpty()
				|| job.getAllowedResolutions().contains(Integer.valueOf(resolution));
	}

	public void splitBatch(List<WNode> selection) {
		NewSubBatchDialog dlg = new NewSubBatchDialog(getFrame(), true, this);
		// The new sub-batch gets a fresh random UUID. The explorer and overview are refreshed once
		// showDialog returns.
		dlg.init(currentBatch, selection, UUID.randomUUID().toString());
		showDialog(dlg);
		bep.refresh();
		multiDocViewer.refresh();
	}

	/** Shows the batches a filter lets through in the batch manager. */
	public void testBatchFilter(Window parent, BatchInfoFilter filter) {
		openBatchManager(parent, filter);
	}

	private void openBatchManager(Window parent, BatchInfoFilter filter) {
		// Created once, with the first parent given, which stays its owner. Later calls only set
		// the filter (null included) and the position; a null parent means the main frame.
		if (batchManagerDialog == null) {
			batchManagerDialog = new BatchManagerDialog(parent == null ? getFrame() : parent, false);
		}
		batchManagerDialog.setFilter(filter);
		batchManagerDialog.setLocationRelativeTo(parent == null ? getFrame() : parent);
		batchManagerDialog.setVisible(true);
	}

	// ------------------------------------------------------------------ scanning and import

	/**
	 * Creates the task scanning into a batch.
	 *
	 * @param addBeforeThisNode insert the new pages before this node (null: append)
	 * @param deleteThisNode delete addBeforeThisNode afterwards
	 * @param replacePages pages the scanned ones replace (null: none)
	 * @param acquireCount number of pages to scan (-1: all)
	 * @param profile scan profile (null: the one chosen in the client)
	 */
	public Task createScanTask(Batch batch, WNode addBeforeThisNode, boolean deleteThisNode, Page[] replacePages,
			int acquireCount, ScanProfile profile) {
		// No batch gives no task, so callers must check for null.
		if (batch == null) {
			return null;
		}
		// A profile passed in wins over the client's choice. With neither, the user is told and no
		// task is made.
		ScanProfile scanProfile = profile != null ? profile : getScanProfile();
		if (scanProfile == null) {
			JOptionPane.showMessageDialog(getFrame(), getTransMsg("noScanProfile"));
			return null;
		}
		ScanTaskContext context = new ScanTaskContext(batch.getJob(), batch);
		// The producer depends on the profile's source. It also gets the profile and a batch
		// factory built from the task context, the profile and itself.
		PageProducer producer = createPageProducer(scanProfile, batch);
		producer.setScanProfile(scanProfile);
		producer.setBatchFactory(new ScanClientView$134(this, context, scanProfile, producer));
		Holder savedState = new Holder();
		// Inserting before a node first saves the job's batch state for that node into savedState,
		// which the task receives. Appending leaves the holder empty.
		if (addBeforeThisNode != null) {
			savedState.set(batch.getJob().saveBatchState(batch, addBeforeThisNode));
		}
		AcquireImagesTask task = new ScanClientView$135(this, getApplication(), getFrame(), producer, acquireCount,
				addBeforeThisNode, savedState, context, deleteThisNode, producer);
		// This listener can only be added after the task exists, because it is given the task.
		producer.addPageProducerListener(new ScanClientView$136(this, context, scanProfile, replacePages, acquireCount, task));
		return task;
	}

	/** Scans a whole stack into the current batch with the active scan profile. */
	void scanStack() {
		// The menu item is gated by permission only, so index mode and read-only rights are
		// checked here. Without a batch or a profile, createScanTask gives null and nothing runs;
		// -1 scans all pages.
		if (!AccessRights.getInstance().hasPermission(AccessRights.Permission.NEW_PAGE) || !isScanningMode()) {
			return;
		}
		Task task = createScanTask(currentBatch, null, false, null, -1, getScanProfile());
		if (task != null) {
			getApplication().getContext().getTaskService().execute(task);
		}
	}

	/** The scan profile chosen by the user, else the first one there is. */
	ScanProfile getScanProfile() {
		// Example: with no choice yet and profiles [A, B], A is taken and kept. With no profiles
		// null comes back, and the list is read again on the next call.
		if (currentScanProfile == null) {
			List<ScanProfile> all = AppConfig.getScanProfiles();
			currentScanProfile = all.isEmpty() ? null : all.get(0);
		}
		return currentScanProfile;
	}

	private void openScanProfiles() {
		ScanProfileEditorDialog dlg = new ScanProfileEditorDialog(getFrame(), true);
		dlg.init(currentScanProfile);
		showDialog(dlg);
		// The choice changes only when the editor is confirmed with a profile selected.
		if (dlg.isOK() && dlg.getSelectedProfile() != null) {
			currentScanProfile = dlg.getSelectedProfile();
		}
	}

	/** The page source of a scan profile. */
	PageProducer createPageProducer(ScanProfile profile, Batch batch) {
		License license = AppConfig.getLicense();
		// The source's ordinal is looked up in a mapping table to pick a case. Each case builds a
		// different page producer for the batch, some from the page producer settings and some
		// from the license. A source with no case throws UnsupportedOperationException with a
		// translated message.
		switch (ScanClientView$156.$SwitchMap$com$miriria$tc$model$object$ScanSource[profile.getSource().ordinal()]) {
		case 1:
			return new ScannerPageProducer_EZTwain(batch, AppConfig.getPageProducerSettings(), false);
		case 2:
			return new FolderPageProducer(batch, AppConfig.getPageProducerSettings());
		case 3:
			return new MobileScannerPageProducer(batch, license);
		case 4:
			return new ScanBatchRunner(batch, license, false);
		case 5:
			return new SanePageProducer(batch, license);
		case 6:
			return new ClipboardImageScanner(batch, license);
		default:
			throw new UnsupportedOperationException(getTransMsg("scanSourceNotSupported", profile.getSource()));
		}
	}

	/**
	 * Imports files into the current batch.
	 *
	 * @param target node the new pages are moved into, null to leave them where the job put them
	 * @param index position in target
	 */
	public void importFiles(File[] files, WNode target, int index) {
		// With no files nothing happens. With no open batch a new one is started first, and a
		// cancelled or failed start ends the import.
		if (files == null || files.length == 0 || (currentBatch == null && newBatch() == null)) {
			return;
		}
		// The batch is fixed here, so the done handler works on it even if the current batch
		// changes during the import.
		final Batch batch = currentBatch;
		// A copy of the pages before the import, used afterwards to tell which pages are new.
		final List<Page> before = new ArrayList<Page>(batch.getPages());
		FileImportTask task = new ScanClientView$133(this, batch, AppConfig.getLicense(), files);
		ScanTaskContext context = new ScanTaskContext(batch.getJob(), batch);
		// At a batch separation during the import, the same factory and listener types as a scan
		// are used, built on this import's context without a scan profile. The second function
		// hands the event to closeAndSwitchBatch.
		task.setBatchSeparation(producer -> new ScanClientView$134(this, context, null, producer),
				evt -> new ScanClientView$136(this, context, null, null, -1, null).closeAndSwitchBatch(evt));
		task.addPropertyChangeListener(evt -> {
			// Runs once the task is done: problems and the task's message are shown, then new
			// pages are moved and the views refreshed.
			if (Task.PROP_DONE.equals(evt.getPropertyName())) {
				try {
					// An EXCEPTION result is reported without a cause. An exception inside the
					// task comes out as ExecutionException and is reported with its cause. Any
					// other exception from get, such as after cancelling, is ignored.
					if (task.get() == ScanError.EXCEPTION) {
						ErrorHandler.handleError(getFrame(), getTransMsg("readFailed"), null);
					}
					if (task.getMessage() != null) {
						JOptionPane.showMessageDialog(getFrame(), task.getMessage());
					}
				} catch (ExecutionException e) {
					ErrorHandler.handleError(getFrame(), getTransMsg("readFailed"), e.getCause());
				} catch (Exception e) {
					// cancelled: nothing failed
				}
				// New pages are those missing from the copy; they go into target in batch order,
				// starting at index clamped to the child count. Example: index 5 with 3 children
				// and new pages P and Q puts P at 3 and Q at 4.
				if (target != null) {
					int idx = Math.min(index, target.getChildCount());
					for (Page p : batch.getPages()) {
						if (!before.contains(p)) {
							target.insert(p, idx++);
						}
					}
				}
				bep.refresh();
				multiDocViewer.refresh();
				refreshStatusBarBatchInfo();
			}
		});
		getApplication().getContext().getTaskService().execute(task);
	}

	/** Asks the user a question with his own buttons; returns the button pressed or null. */
	JButton showOptions(String message, String title, String... buttons) {
		Holder<JButton> pressed = new Holder<JButton>();
		JButton[] options = new JButton[buttons.length];
		// Each button is labelled with the translated key and named with the raw key, so callers
		// compare getName, as closeBatch_performChecks does with "suspend".
		for (int i = 0; i < buttons.length; i++) {
			options[i] = new JButton(getTransMsg(buttons[i]));
			options[i].setName(buttons[i]);
			options[i].addActionListener(new ScanClientView$129(this, pressed));
		}
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				options, options[0]);
		JDialog d = pane.createDialog(getFrame(), title);
		// createDialog makes a modal dialog, so setVisible blocks until it closes. The holder
		// given to each button's listener carries the answer, and if it is left empty the result
		// is null.
		pane.addPropertyChangeListener(new ScanClientView$43(this, d, pane));
		d.setVisible(true);
		d.dispose();
		return pressed.get();
	}

	// ------------------------------------------------------------------ viewers

	public DocumentPane getMultipageViewer() {
		return multipageViewer;
	}

	public Action getShowPageInfoAction() {
		return showPageInfoAction;
	}

	/** All image viewers open: the single one or those in tabs. */
	ImageViewerPanel[] getImageViewers() {
		List<ImageViewerPanel> res = new ArrayList<ImageViewerPanel>();
		// In the multi-page view these are the open documents' components. The cast works because
		// displayPagesInFloatingWindows opens each viewer unwrapped. In every other view only the
		// single viewer is returned.
		if (wsView == WSVIEW.MPV) {
			for (int i = 0; i < multipageViewer.getDocumentCount(); i++) {
				res.add((ImageViewerPanel) multipageViewer.getDocumentAt(i).getComponent());
			}
		} else if (imgViewer != null) {
			res.add(imgViewer);
		}
		return res.toArray(new ImageViewerPanel[0]);
	}

	void updatePageOnAllImageViewers(Page page) {
		for (ImageViewerPanel ivp : getImageViewers()) {
			// Compared by identity. Setting the same page again is how a changed page reaches each
			// viewer that shows it.
			if (ivp.getPage() == page) {
				ivp.setPage(page);
			}
		}
	}

	JComponent createWorkspaceContainer(ImageViewerPanel ivp, boolean single) {
		// The viewer takes the current page info setting. With single false it is wrapped in a
		// BorderLayout panel, so the caller gets the panel and not the viewer.
		ivp.setShowPageInfo((Boolean) showPageInfoAction.getValue(Action.SELECTED_KEY));
		if (single) {
			return ivp;
		}
		JPanel p = new JPanel(new BorderLayout());
		p.add(ivp, BorderLayout.CENTER);
		return p;
	}

	public boolean canOpenPageInTab() {
		// At most 8 documents: with 8 open, no more are added.
		return multipageViewer.getDocumentCount() < MAX_OPEN_VIEWERS;
	}

	/** Opens each page in a window of its own (a floated document of the multi-page viewer). */
	public void displayPagesInFloatingWindows(List<Page> pages) {
		Workspace ws = dockingManager.getWorkspace();
		// Coming from another view puts the multi-page viewer into the workspace and forgets any
		// reusable names.
		if (wsView != WSVIEW.MPV) {
			ws.removeAll();
			ws.add(multipageViewer, BorderLayout.CENTER);
			wsView = WSVIEW.MPV;
			availableViewNames.clear();
		}
		for (Page page : pages) {
			// Pages beyond the limit are dropped without notice. Example: with 6 open and 4
			// requested, only the first 2 open.
			if (!canOpenPageInTab()) {
				break;
			}
			// A freed name is reused first, lowest first; otherwise the name is the document count
			// plus one. Example: 3 open and none freed gives "4"; with 2 freed, "2" is taken.
			int name = availableViewNames.isEmpty() ? multipageViewer.getDocumentCount() + 1
					: availableViewNames.pollFirst();
			ImageViewerPanel ivp = new ImageViewerPanel(this);
			ivp.setPage(page);
			// Each new viewer is wired like the main one, for index mode changes and region OCR.
			addPropertyChangeListener(PROP_INDEX_MODE, ivp.getIndexModeListener());
			ivp.addPropertyChangeListener(ImageViewerPanel.PROP_RUBBER_BAND_OCR, this::rubberBandOcrOccured);
			DocumentComponent dc = new DocumentComponent(createWorkspaceContainer(ivp, true), String.valueOf(name),
					getWorkNodeTitleOf(page), null);
			multipageViewer.openDocument(dc);
			// Opened first and then floated by its name, which is the number chosen above.
			multipageViewer.floatDocument(dc.getName());
		}
		ws.validate();
		ws.repaint();
	}

	/** A single node selected in the batch explorer: a page is shown, its document or the node indexed. */
	private void nodeSelected() {
		List<WNode> sel = bep.getSelection();
		if (sel.size() != 1) {
			return;
		}
		WNode node = sel.get(0);
		// A selected page is shown, and its parent is then the node considered for indexing.
		if (node instanceof Page) {
			showPage((Page) node);
			node = (WNode) node.getParent();
		}
		// Index mode starts only when the node defines indexing and is not already the indexing
		// panel's node, so selecting it again changes nothing. A page without a parent stops here.
		if (node != null && node.indexingDefined() && idxPnl.getCurWNode() != node) {
			idxPnl.setCurWNode(node);
			setIndexMode(true);
		}
	}

	/** Text read from a region of a page goes to the indexing panel. */
	private void rubberBandOcrOccured(PropertyChangeEvent e) {
		idxPnl.rubberBandOcrOccured((RubberBandEvent) e.getNewValue());
	}

	/** The node is indexed: the next document of the batch comes up. */
	private void indexingCompleted(WNode node) {
		List<Document> docs = currentBatch == null ? new ArrayList<Document>() : currentBatch.getDocuments();
		// The node is found by its position among the batch's documents, and the next one is
		// selected in the explorer. The last document, a node that is not a document, or no batch
		// ends index mode. Example: with D1, D2 and D3, completing D2 selects D3; completing D3
		// leaves index mode.
		int i = docs.indexOf(node);
		if (i >= 0 && i + 1 < docs.size()) {
			bep.selectNode(docs.get(i + 1));
		} else {
			setIndexMode(false);
		}
	}

	/** Shows a page in the single image viewer. */
	void showPage(Page page) {
		Workspace ws = dockingManager.getWorkspace();
		// The workspace is rebuilt only when coming from another view, and the viewer is given the
		// page only when it shows a different one.
		if (wsView != WSVIEW.IMG) {
			ws.removeAll();
			ws.add(createWorkspaceContainer(imgViewer, true), BorderLayout.CENTER);
			wsView = WSVIEW.IMG;
		}
		if (imgViewer.getPage() != page) {
			imgViewer.setPage(page);
		}
		bep.selectNode(page);
		ws.validate();
		ws.repaint();
	}

	/** Shows the batch overview in the workspace again. */
	void showMultiDocViewer() {
		Workspace ws = dockingManager.getWorkspace();
		// Always rebuilds the workspace, even when the overview is already shown.
		ws.removeAll();
		ws.add(multiDocViewer, BorderLayout.CENTER);
		ws.validate();
		ws.repaint();
		wsView = WSVIEW.MDV;
	}

	// ------------------------------------------------------------------ context menus

	/** The actions of the main window offered first in the context menus. */
	@Override
	public List<AbstractContextAction> createActions(ContextProvider cp, WNode actionNode) {
		List<AbstractContextAction> actions = new ArrayList<AbstractContextAction>();
		// Pages get the viewer, scan and image actions, with a null entry between the scan and
		// image groups. Documents get only the insert scan; batches get append, split, suspend and
		// send. Every non-null node ends with export, and a null node gives an empty list.
		if (actionNode instanceof Page) {
			actions.add(new OpenInFloatingWindowAction(cp, this));
			actions.add(new ScanSingleAndInsertAction(cp, this));
			actions.add(new ScanAndReplacePagesAction(cp, this));
			actions.add(null);
			actions.add(new RotatePageAction(270, cp, this));
			actions.add(new RotatePageAction(90, cp, this));
			actions.add(new RotatePageAction(180, cp, this));
			actions.add(new InvertPagesAction(cp, this));
			actions.add(new DeskewPagesAction(cp, this));
			actions.add(new RemoveBlackBorderAction(cp, this, false));
			actions.add(new RemoveBlackBorderAction(cp, this, true));
			actions.add(new RestorePreviousImageAction(cp, this));
			actions.add(new RedoLastImageAction(cp, this));
			actions.add(new RestoreOriginalImageAction(cp, this));
		} else if (actionNode instanceof Document) {
			actions.add(new ScanSingleAndInsertAction(cp, this));
		} else if (actionNode instanceof Batch) {
			actions.add(new ScanSingleAndAppendAction(cp, this));
			actions.add(new SplitBatchAction(cp, this));
			actions.add(new SuspendBatchAction(cp, this));
			actions.add(new SendBatchAction(cp, this));
		}
		if (actionNode != null) {
			actions.add(new ExportNodesAction(cp, null));
		}
		return actions;
	}

	// ------------------------------------------------------------------ image operations

	private void runOnPages(Task task, List<Page> pages) {
		// The listener is added before execute, so the done event cannot be missed. Viewers and
		// overview are updated only after the task ends.
		task.addPropertyChangeListener(evt -> {
			if (Task.PROP_DONE.equals(evt.getPropertyName())) {
				pagesChanged(pages);
			}
		});
		getApplication().getContext().getTaskService().execute(task);
	}

	private void pagesChanged(List<Page> pages) {
		for (Page p : pages) {
			updatePageOnAllImageViewers(p);
		}
		multiDocViewer.refresh();
	}

	@Override
	public void rotatePages(List<Page> pages, int angleDeg) {
		runOnPages(new RotatePagesTask(pages, angleDeg, getFrame()), pages);
	}

	@Override
	public void deskewPages(List<Page> pages) {
		runOnPages(new DeskewPagesTask(pages, getFrame()), pages);
	}

	@Override
	public void removeBlackBorder(List<Page> pages, boolean allSides) {
		runOnPages(new RemoveBlackBorderTask(pages, allSides, getFrame()), pages);
	}

	@Override
	public void invertPages(List<Page> pages) {
		// Runs on the calling thread. The first failing page stops the loop and the error is
		// shown. The views are refreshed anyway, so pages changed before the failure show their
		// new state.
		try {
			for (Page p : pages) {
				p.invert();
			}
		} catch (Exception ex) {
			ErrorHandler.handleError(getFrame(), getTransMsg("imageOperationFailed"), ex);
		}
		pagesChanged(pages);
	}

	@Override
	public void adjustBrightnessContrast(List<Page> pages, float brightness, float contrast) {
		// Same pattern as invertPages: a failure stops at that page, and the views are refreshed
		// in any case.
		try {
			for (Page p : pages) {
				p.adjustBrightnessContrast(brightness, contrast);
			}
		} catch (Exception ex) {
			ErrorHandler.handleError(getFrame(), getTransMsg("imageOperationFailed"), ex);
		}
		pagesChanged(pages);
	}

	@Override
	public void restoreImage(List<Page> pages, int steps, boolean removeSteps) {
		// steps and removeSteps go unchanged to every page; a failure stops the loop as in
		// invertPages.
		try {
			for (Page p : pages) {
				p.restoreImage(steps, removeSteps);
			}
		} catch (Exception ex) {
			ErrorHandler.handleError(getFrame(), getTransMsg("imageOperationFailed"), ex);
		}
		pagesChanged(pages);
	}

	/** Makes a new page of each region of the page, put after it. */
	@Override
	public void extractPages(Page page, List<Rectangle> rects) {
		try {
			BufferedImage img = page.getCompatibleImage();
			WNode parent = (WNode) page.getParent();
			int idx = parent.getIndex(page);
			for (Rectangle r : rects) {
				// Each rectangle is clipped to the image, and one wholly outside is skipped.
				// Example: a 100×100 image and the rectangle (80, 80, 50, 50) give (80, 80, 20,
				// 20).
				Rectangle c = r.intersection(new Rectangle(0, 0, img.getWidth(), img.getHeight()));
				if (c.isEmpty()) {
					continue;
				}
				Page np = page.duplicate(false);
				np.setPageImage(img.getSubimage(c.x, c.y, c.width, c.height));
				// ++idx places the copies right after the page, in the order of rects: the first
				// goes to the page's index plus one.
				parent.insert(np, ++idx);
			}
		} catch (Exception ex) {
			ErrorHandler.handleError(getFrame(), getTransMsg("imageOperationFailed"), ex);
		}
		// Refreshed even after a failure, since copies inserted before it stay.
		bep.refresh();
		multiDocViewer.refresh();
	}

	// ------------------------------------------------------------------ dialogs opened by the view

	public void mnuAnnouncementsActionPerformed(ActionEvent evt) {
		AnnouncementsDialog dlg = new AnnouncementsDialog(getFrame(), true);
		// The dialog gets a copy, so the view's list keeps its contents.
		dlg.init(new ArrayList<Announcement>(announcements), false);
		showDialog(dlg);
	}

	/** Runs a context action from the menu when the user may use it on the current selection. */
	private void runCommand(AbstractContextAction action, ActionEvent e) {
		if (action.isAvailable() && action.isEnabled()) {
			action.actionPerformed(e);
		}
	}

	/** Rejects the current batch with the reason the user gives and sends it on; a batch left open stays as it was. */
	void rejectBatch() {
		Batch batch = currentBatch;
		if (batch == null || !AccessRights.getInstance().hasPermission(GuiPermission.SEND_BATCH)) {
			return;
		}
		RejectDialog dlg = new RejectDialog(getFrame(), true);
		showDialog(dlg);
		// Without confirmation the batch is left untouched.
		if (!dlg.OK) {
			return;
		}
		// The previous flag and reason are kept, so a refused or failed close can put them back.
		// Example: for a batch that was not rejected, an aborted close sets rejected back to false
		// and restores the old reason.
		boolean rejected = batch.isRejected();
		String reason = batch.getRejectReason();
		batch.setRejected(true);
		batch.setRejectReason(dlg.getNote());
		if (!closeBatch(batch, false, CallContext.User, true, false, null)) {
			batch.setRejected(rejected);
			batch.setRejectReason(reason);
		}
	}

	/** Prints the pages selected in the batch explorer, else all pages of the current batch. */
	void printPages() {
		if (!AccessRights.getInstance().hasPermission(AccessRights.Permission.EXPORT_BATCH)) {
			return;
		}
		List<Page> pages = new ArrayList<Page>();
		for (WNode n : bep.getSelection()) {
			if (n instanceof Page) {
				pages.add((Page) n);
			}
		}
		// Example: a document selected but no page falls back to all pages of the batch. With no
		// batch as well, nothing is printed.
		if (pages.isEmpty() && currentBatch != null) {
			pages.addAll(currentBatch.getPages());
		}
		if (!pages.isEmpty()) {
			showDialog(new PrintDialog(getFrame(), pages));
		}
	}

	private void openServerAdmin() {
		// Rights are checked again on opening, since the menu item's visibility changes only when
		// setButtonsVisibility runs.
		if (!AccessRights.getInstance().isFullAccess()) {
			return;
		}
		try {
			ServerAdminDialog dlg = new ServerAdminDialog(getFrame(), true);
			dlg.init();
			showDialog(dlg);
		} catch (Exception e) {
			ErrorHandler.handleError(getFrame(), getTransMsg("setupFailed"), e);
		}
	}

	private boolean mayAdministerUsers() {
		User user = AppConfig.getCurrentUser();
		return user != null && (user.isAdmin() || user.isUserAdministrator()) && !AccessRights.getInstance().isReadOnly();
	}

	private void openUserAdmin() {
		if (mayAdministerUsers()) {
			try {
				UserAdminDialog dlg = new UserAdminDialog(getFrame(), true);
				// The authentication data is read before the dialog shows; a failure shows the
				// setup error and no dialog.
				dlg.loadData(AppConfig.getServerConnection().getAuthData());
				showDialog(dlg);
			} catch (Exception e) {
				ErrorHandler.handleError(getFrame(), getTransMsg("setupFailed"), e);
			}
		}
	}

	private void openLicenseAdmin() {
		if (AccessRights.getInstance().isFullAccess()) {
			showDialog(new LicenseAdminDialog(getFrame(), true));
		}
	}

	/** The jobs the server publishes with their version, and the permissions of the setup. */
	private void openPublishedJobs() {
		if (!AccessRights.getInstance().isFullAccess()) {
			return;
		}
		try {
			GlobalEntityAdminDialog dlg = new GlobalEntityAdminDialog(getFrame(), true);
			// The published jobs and all setup data are both fetched before the dialog shows. Any
			// failure shows the setup error and no dialog.
			dlg.loadPublishedJobs(getTransMsg("setup"), AppConfig.getServerConnection().getPublishedJobInstances(),
					AppConfig.getServerConnection().loadAllSetupData().permissions);
			showDialog(dlg);
		} catch (Exception e) {
			ErrorHandler.handleError(getFrame(), getTransMsg("setupFailed"), e);
		}
	}

	private void openRestAPIKeys() {
		if (!AccessRights.getInstance().isFullAccess()) {
			return;
		}
		try {
			GlobalEntityAdminDialog dlg = new GlobalEntityAdminDialog(getFrame(), true);
			// Loaded with an empty id list before the dialog shows; a failure shows the setup
			// error instead.
			dlg.loadRestAPIKeys(AppConfig.getServerConnection().loadEntities(RestAPIKey.class, new ArrayList<Long>()));
			showDialog(dlg);
		} catch (Exception e) {
			ErrorHandler.handleError(getFrame(), getTransMsg("setupFailed"), e);
		}
	}

	private void openSetup() {
		try {
			// This dialog is built without an owner and only placed relative to the frame.
			SetupDataDialog dlg = new SetupDataDialog();
			dlg.loadData(AppConfig.getServerConnection().loadAllSetupData(), null);
			dlg.setLocationRelativeTo(getFrame());
			dlg.setVisible(true);
		} catch (Exception e) {
			ErrorHandler.handleError(getFrame(), getTransMsg("setupFailed"), e);
		}
	}

	private void openCustomActionsSetup() {
		try {
			CustomActionsSetupDialog dlg = new CustomActionsSetupDialog(getFrame(), true);
			dlg.init(AppConfig.getServerConnection().getBatchFilters(), AppConfig.getServerConnection().getGroups(), AppConfig.getServerConnection().getCustomBatchMenu(), this);
			showDialog(dlg);
		} catch (Exception e) {
			ErrorHandler.handleError(getFrame(), getTransMsg("setupFailed"), e);
		}
	}

	// ------------------------------------------------------------------ property changes

	public void addPropertyChangeListener(String name, PropertyChangeListener l) {
		// Listeners are registered by name, and this class fires currentBatch and PROP_INDEX_MODE.
		pcs.addPropertyChangeListener(name, l);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener l) {
		pcs.removePropertyChangeListener(name, l);
	}

	// ------------------------------------------------------------------ thin client

	/**
	 * Sends the current batch through the host's send interface (off the event thread), tells the
	 * host through finished that the call is done and shows what viewType picks.
	 */
	public void sendBatch(ITTCSendIntf sendIntf, IResult finished, ITTCDispatch.TCViewType viewType) {
		// Read on the calling thread, so a later change of the current batch does not affect this
		// send.
		final Batch batch = currentBatch;
		new Thread(() -> {
			try {
				// Errors are only logged. The view switch below runs after a failure too.
				logger.info("batch sent: " + sendBatch(this, batch, sendIntf, finished));
			} catch (Exception e) {
				logger.error("batch could not be sent", e);
			}
			// Back on the event thread, since showTCView changes Swing components.
			SwingUtilities.invokeLater(() -> showTCView(batch, viewType));
		}, "ScanClient-send").start();
	}

	/**
	 * Sends a batch through a host's send interface: the interface validates it on the event
	 * thread, then gets each page file and the batch XML in one transaction; finished is told on
	 * the event thread when the call is done.
	 *
	 * @return false when there is no batch or it did not validate, else what the interface's
	 *         finishSendTxn says
	 */
	public static boolean sendBatch(ScanClientView view, Batch batch, ITTCSendIntf sendIntf, IResult finished)
			throws Exception {
		try {
			// A null batch skips send and gives false. The finally posts the notice whether send
			// returned true, returned false or threw, so finished is always told.
			return batch != null && send(view, batch, sendIntf);
		} finally {
			SwingUtilities.invokeLater(new ScanClientView$146(view, finished));
		}
	}

	private static boolean send(ScanClientView view, Batch batch, ITTCSendIntf sendIntf) throws Exception {
		// Starts false, so if validation never sets it the send stops.
		Holder<Boolean> valid = new Holder<Boolean>(Boolean.FALSE);
		Runnable validate = new ScanClientView$145(view, valid, sendIntf,
				(IBatch) new TCContext.TCROContext(RuntimeEnv.client).getTCNode(batch));
		// Validation runs on the event thread while this thread waits, so valid is read only after
		// it has finished.
		SwingUtils.runOnEdtAndWait(validate);
		if (!valid.get()) {
			return false;
		}
		// The batch UUID serves as the transaction id for every call of this send.
		String txnId = batch.getUuid();
		// The same map goes to every page's annotation conversion and to the batch XML at the end.
		Map<String, BufferedImage> customImages = new HashMap<String, BufferedImage>();
		try {
			// The host's progress messages reach the status bar as temporary texts, posted to the
			// event thread.
			sendIntf.startSendTxn(txnId, msg -> SwingUtilities.invokeLater(() -> view.setStatusBarText(msg, true)));
			for (Document doc : batch.getDocuments()) {
				List<Page> pages = doc.getPages();
				for (int i = 0; i < pages.size(); i++) {
					Page p = pages.get(i);
					// Pages are numbered from 0 within each document. Null info sends the original
					// file with no thumbnail.
					ITTCSendIntf.IImageInfo info = sendIntf.preSendImageFile(txnId, p.getUuid(), doc.getUuid(), i);
					boolean burn = info != null && (info.overlayAnnotations() || info.convertToBinary());
					boolean thumb = info != null && info.saveThumbnail();
					// pages made for the host keep the page's file name, in folders removed once sent
					File tmp = burn || thumb ? FileUtils.createTempDir("send") : null;
					try {
						String path = p.getFullPath();
						String thumbPath = null;
						if (burn) {
							File out = new File(tmp, p.getFileName());
							// When only binary conversion is asked for, an empty annotation list
							// is passed, so the image is converted without any overlays.
							ITTCImageAnnotationUtils.applyAnnotations(JaxbUtil.annotationsSinglePageToXml(
									info.overlayAnnotations() ? p.getAnnotations() : new ArrayList<Annotation>(), customImages),
									new File(path), out, info.convertToBinary(), info.useBinaryDithering());
							path = out.getPath();
						}
						if (thumb) {
							// Example: the page file scan1.tif gives thumb/scan1.png inside the
							// temporary folder.
							File png = new File(tmp, "thumb/" + FileUtils.removeFileExtension(p.getFileName()) + ".png");
							png.getParentFile().mkdir();
							ImageIO.write(p.getPreviewImage(), "png", png);
							thumbPath = png.getPath();
						}
						// Without burning, path is the page's own file; without a thumbnail,
						// thumbPath stays null.
						sendIntf.sendImageFile(txnId, p.getUuid(), path, thumbPath, doc.getUuid(), i);
					} finally {
						if (tmp != null) {
							FileUtils.deleteTempDir(tmp);
						}
					}
				}
			}
			// The batch XML goes last, after every page file.
			sendIntf.sendXml(txnId, JaxbUtil.batchToXml(ObjUtils.jobOfBatch(batch), AppConfig.getGlobalScript(), customImages));
		} catch (Exception e) {
			// Any exception from the start of the transaction through the XML ends it with that
			// exception. Both endings pass false and return what finishSendTxn says.
			return sendIntf.finishSendTxn(txnId, false, e);
		}
		return sendIntf.finishSendTxn(txnId, false, null);
	}

	/** Shows a batch in what the thin client's host asks for: the overview, the active or the newest page. */
	public void showTCView(Batch batch, ITTCDispatch.TCViewType viewType) {
		if (batch != currentBatch) {
			setCurrentBatch(batch);
		}
		// A null batch gives no pages, so the two page cases then do nothing.
		List<Page> pages = batch == null ? new ArrayList<Page>() : batch.getPages();
		// viewType's ordinal is mapped through a lookup table to a case. One case shows the
		// overview. One shows the viewer's page again only if it still belongs to the batch. One
		// shows the batch's last page, and any other case changes nothing.
		switch (ScanClientView$156.$SwitchMap$com$miriria$tc$gui$ITTCDispatch$TCViewType[viewType.ordinal()]) {
		case 1:
			showMultiDocViewer();
			break;
		case 2:
			if (imgViewer.getPage() != null && pages.contains(imgViewer.getPage())) {
				showPage(imgViewer.getPage());
			}
			break;
		case 3:
			if (!pages.isEmpty()) {
				showPage(pages.get(pages.size() - 1));
			}
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------ named inner classes

	/** A frame of the busy animation: a ring of dots, one of them dark (none for the idle icon). */
	static class BusyIcon implements Icon {
		private final int frame;
		private final int frames;

		BusyIcon(int frame, int frames) {
			this.frame = frame;
			this.frames = frames;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The dots sit on a circle of radius 5 around (x+6, y+6), each 3 pixels wide, and the
			// dot matching frame is dark. Example with 15 frames: dot 0, at angle 0, lands at
			// (x+11, y+6).
			for (int i = 0; i < frames; i++) {
				double a = 2 * Math.PI * i / frames;
				g.setColor(i == frame ? Color.DARK_GRAY : Color.LIGHT_GRAY);
				g.fillOval(x + 6 + (int) Math.round(5 * Math.cos(a)), y + 6 + (int) Math.round(5 * Math.sin(a)), 3, 3);
			}
		}

		@Override
		public int getIconWidth() {
			// Fixed at 16 by 16 whatever the number of frames.
			return 16;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}
	}

	/** Label telling that zone OCR runs. */
	static class OcrLabel extends JLabel {
		OcrLabel() {
			super(getTransMsg("ocrRunning"));
		}

		void showWithAnimation() {
			// Only makes the label visible; no animation runs.
			setVisible(true);
		}

		void hideWithAnimation() {
			// Only hides the label.
			setVisible(false);
		}
	}

	/** Shows the review conversations of the nodes selected in the batch explorer. */
	static class ReviewPanel extends JPanel {
		private final DefaultListModel<NodeReviewComment> model = new DefaultListModel<NodeReviewComment>();
		private final JList<NodeReviewComment> list = new JList<NodeReviewComment>(model);

		ReviewPanel() {
			super(new BorderLayout());
			NodeReviewCommentRenderer renderer = new NodeReviewCommentRenderer();
			renderer.applyTheme(ThemeManager.getInstance().getCurrentTheme());
			renderer.translate();
			list.setCellRenderer(renderer);
			add(new JScrollPane(list), BorderLayout.CENTER);
		}

		void setCurrentSelection(List<WNode> nodes) {
			// The list shows all comments of all given nodes, in node order. An empty selection
			// clears the list and the tooltip.
			model.clear();
			for (WNode n : nodes) {
				for (NodeReviewComment c : n.getReviewConversation()) {
					model.addElement(c);
				}
			}
			// Only a single node with a review status icon gets its last review status as tooltip;
			// in every other case the tooltip is cleared.
			Icon ic = nodes.size() == 1 ? ReviewGUIUtils.getBEPReviewStatusIconForNode(nodes.get(0)) : null;
			setToolTipText(ic == null ? null : String.valueOf(nodes.get(0).getLastReviewStatus()));
		}
	}
}
