/*
 * Edits a classification project. DocumentTypesPanel shows the project's groups, documents and
 * pages and calls back through PageTypesListener; each change marks the project as needing
 * training and runs the setup-changed callback. Selecting a document shows its page-count editor
 * on the right, and selecting a page shows the train images of the first visual classifier. The
 * test button trains in a background task and caches the trained manager until the project
 * changes. It then passes that manager to a test dialog that is created on first use, loads its
 * file sets once and saves them when it closes.
 */
package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.admin.model.AdminTexts;
import scanclient.gui.admin.model.IEntityDialog;
import scanclient.model.ObservableJobSetupData;
import scanclient.util.FileUtils;

import daltetec.cognition.classification.ClassificationManager;
import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.ErrorHandler;
import daltetec.model.cognition.BaseClassifier;
import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CPage;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.FeatureZoneEvaluator;
import daltetec.model.cognition.ImageRef;
import daltetec.model.cognition.TrainImage;
import daltetec.model.cognition.VisualClassifier;
import daltetec.model.cognition.VisualTrainImage;

/**
 * Designer of a classification project: the document types (groups, documents, pages with their
 * page classes) and for which classifiers a class is enabled; trains the project and opens its
 * test. OK and Cancel are reported to the action listener with the commands "ok" and "cancel".
 */
public class ClassificationDesignerPanel extends PanelEx implements PageTypesListener {
	private static final Logger logger = Logger.getLogger(ClassificationDesignerPanel.class);

	public static final String ACTION_OK = "ok";
	public static final String ACTION_CANCEL = "cancel";

	/**
	 * The edited project; null until setProject is called, and test() returns early while it is
	 * null.
	 */
	ClassificationProject proj;
	/**
	 * Manager from the last training, reused by the test while the project does not require
	 * training; setProject and close clear it.
	 */
	ClassificationManager lastTrainedCMgr;
	IFileProvider sampleImageFileProvider;
	FeatureZoneEvaluator featureZoneEvaluator;
	/**
	 * Created on the first test and kept until close, so the user's test files survive between
	 * tests.
	 */
	ClassificationTestDialog testDialog;
	ObservableJobSetupData allData;

	private IEntityDialog parentDialog;
	private Runnable setupChangedCallback;
	private ActionListener actionListener;
	private BiConsumer<Window, ClassificationProject> reImportPagesFromFormTypes;
	final DocumentTypesPanel pnlTypes = new DocumentTypesPanel(this);
	private final JLabel lblPage = new JLabel(" ");
	private final JPanel pnlDetails = new JPanel(new BorderLayout());
	/**
	 * The document whose page counts pnlDocument edits; documentSelected replaces both together.
	 */
	private CDocument editedDocument;
	private CDocumentPropertiesPanel pnlDocument;
	private final JButton cmdOK = new JButton();
	private final JButton cmdCancel = new JButton();
	private final JButton cmdTest = new JButton();
	private final JButton cmdReImport = new JButton();

	public ClassificationDesignerPanel() {
		super(new BorderLayout(4, 4));
		cmdOK.addActionListener(e -> {
			// Stores pending page-count edits first, so the listener that handles OK sees them in
			// the project.
			applyDocumentProperties();
			fire(ACTION_OK);
		});
		cmdCancel.addActionListener(e -> fire(ACTION_CANCEL));
		cmdTest.addActionListener(e -> test());
		cmdReImport.addActionListener(e -> {
			if (reImportPagesFromFormTypes != null) {
				reImportPagesFromFormTypes.accept(SwingUtilities.getWindowAncestor(this), proj);
			}
		});
		cmdReImport.setVisible(false);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnlButtons.setOpaque(false);
		pnlButtons.add(cmdReImport);
		pnlButtons.add(cmdTest);
		pnlButtons.add(cmdOK);
		pnlButtons.add(cmdCancel);
		pnlTypes.setDocumentSelectionListener(this::documentSelected);
		pnlDetails.setOpaque(false);
		add(pnlTypes, BorderLayout.CENTER);
		add(pnlDetails, BorderLayout.EAST);
		add(lblPage, BorderLayout.NORTH);
		add(pnlButtons, BorderLayout.SOUTH);
		translate();
	}

	@Override
	public void translate() {
		super.translate();
		cmdOK.setText(AdminTexts.text(this, "OK"));
		cmdCancel.setText(AdminTexts.text(this, "Cancel"));
		cmdTest.setText(AdminTexts.text(this, "Train and test..."));
		cmdReImport.setText(AdminTexts.text(this, "Import pages of form types..."));
	}

	public void init(ObservableJobSetupData allData, IEntityDialog parentDialog, IFileProvider fileProvider,
			FeatureZoneEvaluator evaluator, boolean standalone) {
		init(allData, parentDialog, fileProvider, evaluator, null, standalone);
	}

	/**
	 * @param setupChangedCallback run when the setup of the project changes (may be null)
	 * @param standalone true when the designer runs on its own (not from a workflow step)
	 */
	public void init(ObservableJobSetupData allData, IEntityDialog parentDialog, IFileProvider fileProvider,
			FeatureZoneEvaluator evaluator, Runnable setupChangedCallback, boolean standalone) {
		this.allData = allData;
		this.parentDialog = parentDialog;
		this.sampleImageFileProvider = fileProvider;
		this.featureZoneEvaluator = evaluator;
		this.setupChangedCallback = setupChangedCallback;
		// Without a parent dialog everything is editable; with a read-only dialog, OK is disabled
		// and its tooltip explains why.
		boolean editable = parentDialog == null || parentDialog.isAllowModifications();
		cmdOK.setEnabled(editable);
		cmdOK.setToolTipText(editable ? null : parentDialog.getNotificationString());
		cmdCancel.setVisible(!standalone);
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	private void fire(String command) {
		if (actionListener != null) {
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	/** @param action asked to let the user choose form types whose sample pages become pages of the project */
	public void setReImportPagesFromFormTypes(BiConsumer<Window, ClassificationProject> action) {
		reImportPagesFromFormTypes = action;
		cmdReImport.setVisible(action != null);
	}

	public void setProject(ClassificationProject project, List<CGroup> groups) {
		proj = project;
		lastTrainedCMgr = null;
		// Clearing the cache and calling projectChanged makes the next test train the new setup.
		project.setCGroups(groups);
		pnlTypes.setGroups(groups, new ClassStatuses());
		projectChanged();
	}

	public ClassificationProject getProject() {
		return proj;
	}

	public JButton getOKButton() {
		return cmdOK;
	}

	/** @return true if no page class is used by more than one document */
	public boolean checkPanel() {
		Map<String, Set<String>> conflicts = getImageClassedConficts();
		if (!conflicts.isEmpty()) {
			displayImageClassesConfictsMessage(conflicts, false);
			return false;
		}
		return true;
	}

	/** @return the page classes used in more than one document, with the names of these documents */
	Map<String, Set<String>> getImageClassedConficts() {
		// Maps each page class to the names of the documents that use it, in project order. The
		// set counts a document only once, so a class used twice in one document is no conflict.
		// Example: document A with pages of classes x and y and document B with a page of class x
		// give {x=[A, B]} once entries with fewer than two names are removed.
		Map<String, Set<String>> documents = new LinkedHashMap<>();
		if (proj != null) {
			for (CDocument document : proj.getCDocuments()) {
				for (CPage page : document.getPages()) {
					if (page.getClsId() != null) {
						documents.computeIfAbsent(page.getClsId(), k -> new LinkedHashSet<>()).add(document.getName());
					}
				}
			}
		}
		documents.values().removeIf(names -> names.size() < 2);
		return documents;
	}

	/** Tells the user about the conflicts (nothing without conflicts). */
	void displayImageClassesConfictsMessage(Map<String, Set<String>> conflicts, boolean beforeTest) {
		if (conflicts.isEmpty()) {
			return;
		}
		StringBuilder text = new StringBuilder(AdminTexts.text(this, "These page classes are used by several documents:"));
		conflicts.forEach((clsId, names) -> text.append('\n').append(clsId).append(": ").append(String.join(", ", names)));
		if (beforeTest) {
			text.append('\n').append(AdminTexts.text(this, "The test can not tell these documents apart."));
		}
		JOptionPane.showMessageDialog(this, text.toString(), AdminTexts.text(this, "Page classes"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Makes the train images of the project available and trains the classification of it.
	 * @param progress told of the fraction done (0..1)
	 */
	static ClassificationManager trainProject(ClassificationDesignerPanel panel, ClassificationProject project, IFileProvider fileProvider,
			FeatureZoneEvaluator evaluator, Consumer<Float> progress) throws Exception {
		List<TrainImage> images = new ArrayList<>(project.getAllTrainImages());
		for (int i = 0; i < images.size(); i++) {
			if (fileProvider != null) {
				// Each image is prepared in turn and get() waits for it, so training starts only
				// when all files are available; an exception from it ends the method before
				// training.
				fileProvider.prepare(panel, images.get(i).getImageRef().getImageRef()).get();
			}
			// Progress counts prepared images: with 4 images it reports 0.25, 0.5, 0.75 and 1.0;
			// with none nothing is reported.
			progress.accept((i + 1f) / images.size());
		}
		ClassificationManager cMgr = new ClassificationManager(project, evaluator);
		cMgr.train();
		// Cleared only after train() returns, so a failed training leaves the project marked for
		// training.
		project.setRequireTraining(false);
		return cMgr;
	}

	private void test() {
		if (proj == null) {
			return;
		}
		// The dialog is created once; if loading the previous test files fails, the failure is
		// only logged so the test can still start.
		if (testDialog == null) {
			testDialog = new ClassificationTestDialog(SwingUtilities.getWindowAncestor(this), allData);
			try {
				testDialog.loadFileSets(new File(AppConfig.getDataDirectory()));
			}
			catch (Exception e) {
				logger.warn("The test files of the last test can not be read", e);
			}
			testDialog.addWindowListener(new TestFileSetsSaver(this));
		}
		// TrainForTestTask does the training and opening of the dialog, and retrains only when
		// needed.
		new TrainForTestTask(this, this).execute();
	}

	private void projectChanged() {
		if (proj != null) {
			// Any setup change marks the project as requiring training, which makes the next test
			// train again instead of reusing the cached manager.
			proj.setRequireTraining(true);
			proj.fireProjectSetupChanged();
		}
		if (setupChangedCallback != null) {
			setupChangedCallback.run();
		}
		pnlTypes.repaint();
	}

	/** Closes the test and forgets the trained classification. */
	public void close() {
		if (testDialog != null) {
			testDialog.dispose();
			testDialog = null;
		}
		lastTrainedCMgr = null;
	}

	@Override
	public void pageAdded(CPage page) {
		projectChanged();
	}

	@Override
	public void pageDeleted(CPage page) {
		projectChanged();
	}

	@Override
	public void pageClsIdUpdated(String oldId, String id, boolean clsIdDefined) {
		// Renames the class in the project only when there was an old id and the new one is
		// defined; either way the change counts as a setup change.
		if (proj != null && oldId != null && clsIdDefined) {
			proj.renameClassId(oldId, id, true);
		}
		projectChanged();
	}

	@Override
	public void pageSelected(CPage page) {
		lblPage.setText(page == null ? " " : AdminTexts.text(this, "Page class {0} ({1})", page.getClsId(), page.getPos()));
		// Train images are shown only when the project has a visual classifier, and then only
		// those of the first; otherwise the details panel keeps what it showed.
		if (page != null && proj != null && !proj.getVisualClassifiers().isEmpty()) {
			showDetails(trainImagesPanel(proj.getVisualClassifiers().get(0), page.getClsId()));
		}
	}

	/** Shows the minimum and maximum page count of the selected document (null: none). */
	private void documentSelected(CDocument document) {
		// Edits of the previously shown document are stored before the panel is replaced, so
		// switching documents loses nothing.
		applyDocumentProperties();
		editedDocument = document;
		pnlDocument = null;
		if (document != null) {
			pnlDocument = new CDocumentPropertiesPanel();
			pnlDocument.set(document.getMinPgCnt(), document.getMaxPgCnt());
			showDetails(pnlDocument);
		}
		else {
			showDetails(null);
		}
	}

	/** Stores the page counts edited for the document shown. */
	private void applyDocumentProperties() {
		// Only a real change of min or max is written and marks the project for training, so
		// merely selecting documents does not force a retrain.
		if (pnlDocument != null && (editedDocument.getMinPgCnt() != pnlDocument.getMin() || editedDocument.getMaxPgCnt() != pnlDocument.getMax())) {
			editedDocument.setMinPgCnt(pnlDocument.getMin());
			editedDocument.setMaxPgCnt(pnlDocument.getMax());
			projectChanged();
		}
	}

	private void showDetails(java.awt.Component details) {
		pnlDetails.removeAll();
		if (details != null) {
			pnlDetails.add(details, BorderLayout.CENTER);
		}
		// revalidate and repaint are needed after removeAll and add on a shown container for the
		// new content to appear.
		pnlDetails.revalidate();
		pnlDetails.repaint();
	}

	/** the train images of the class, with adding images and the class's own similarity as options */
	private TrainImagesEditPanel trainImagesPanel(VisualClassifier vc, String clsId) {
		TrainImagesEditPanel pnl = new TrainImagesEditPanel(proj.getBaseDir());
		showTrainImages(pnl.getThumbnailsView(), vc, clsId);
		pnl.setTrainImagesCallback(() -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			// Several files may be chosen; the thumbnails are reloaded even when adding failed, so
			// images copied before the failure appear.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					addTrainImages(vc, clsId, chooser.getSelectedFiles());
				}
				catch (Exception e) {
					ErrorHandler.handleError(this, AdminTexts.text(this, "The train images can not be added"), e);
				}
				showTrainImages(pnl.getThumbnailsView(), vc, clsId);
			}
		});
		pnl.getOptionsButton().addActionListener(e -> {
			VisualClassifierConfidenceDialog dlg = new VisualClassifierConfidenceDialog(SwingUtilities.getWindowAncestor(this), true, false, false, clsId);
			// The dialog starts from the project's visual parameters and the class's own
			// classificationSimilarity, and the new similarity is written back only when the
			// dialog is closed with OK.
			dlg.set(clsId, proj.getVisualClassificationParameters(vc), proj.getVisualClassificationParam(vc, clsId, "classificationSimilarity", Float.class));
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			if (dlg.OK) {
				proj.setVisualClassificationParam(vc, clsId, "classificationSimilarity", dlg.get());
				projectChanged();
			}
			dlg.dispose();
		});
		return pnl;
	}

	void showTrainImages(ThumbnailsView view, VisualClassifier vc, String clsId) {
		List<File> files = new ArrayList<>();
		for (VisualTrainImage ti : proj.getTrainImages(vc, clsId)) {
			// Train image references are file names relative to the project's base directory.
			files.add(new File(proj.getBaseDir(), ti.getImageRef().getImageRef()));
		}
		view.setImages(files);
	}

	/** Copies the images into the project folder as train images of the class. */
	void addTrainImages(VisualClassifier vc, String clsId, File[] images) throws Exception {
		for (File image : images) {
			// Each copy gets a name built from the class id, a random UUID and the source
			// extension, so class inv and scan.png give inv-<uuid>.png. Repeated adds of one file
			// therefore get distinct names, and Files.copy, which throws when the target exists,
			// does not hit an existing file.
			String name = clsId + "-" + java.util.UUID.randomUUID() + "." + FileUtils.extractFileExtension(image.getName());
			Files.copy(image.toPath(), new File(proj.getBaseDir(), name).toPath());
			proj.addTrainImage(vc, clsId, new VisualTrainImage(ImageRef.of(name)));
		}
		projectChanged();
	}

	@Override
	public void pageClsEnabledForClassifier(int clsIdx, CPage page, boolean clsIsEnabled) {
		// Indexes past the end of the project's classifier list are ignored.
		if (proj != null && clsIdx < proj.getClassifiers().size()) {
			proj.setClassifierEnabled(proj.getClassifiers().get(clsIdx), page.getClsId(), clsIsEnabled);
			projectChanged();
		}
	}

	@Override
	public void optionalForIdentificationChanged(CPage page) {
		projectChanged();
	}

	/** the classifiers of the project and for which page classes they are enabled */
	private class ClassStatuses implements DocumentTypesPanel.ClassStatusesModel {
		@Override
		public int getCount() {
			return proj.getClassifiers().size();
		}

		@Override
		public Boolean[] getEnabled(String clsId) {
			// The array is indexed like getClassifiers, matching the order of getClassifierNames.
			List<? extends BaseClassifier> classifiers = proj.getClassifiers();
			Boolean[] enabled = new Boolean[classifiers.size()];
			for (int i = 0; i < enabled.length; i++) {
				enabled[i] = proj.isClassifierEnabled(classifiers.get(i), clsId);
			}
			return enabled;
		}

		@Override
		public String[] getClassifierNames() {
			return proj.getClassifiers().stream().map(BaseClassifier::toString).toArray(String[]::new);
		}
	}

	private static class TrainForTestTask extends TrainClassificationProjectTask {
		final ClassificationDesignerPanel panel;
		private static final String messageKey;

		// Decodes the packed message key.
		static {
			char[] chars = "".toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int code;
				switch (k % 7) {
					case 0:
						code = 74;
						break;
					case 1:
						code = 107;
						break;
					case 2:
						code = 85;
						break;
					case 3:
						code = 86;
						break;
					case 4:
						code = 5;
						break;
					case 5:
						code = 65;
						break;
					default:
						code = 13;
				}
				chars[k] = (char) (chars[k] ^ (52 ^ code));
			}
			messageKey = new String(chars).intern();
		}

		TrainForTestTask(final ClassificationDesignerPanel panel, final Object nextInStream) {
			super(nextInStream);
			this.panel = panel;
		}

		@Override
		protected ClassificationManager doInBackground() throws Exception {
			// Trains only when there is no cached manager or the project has changed since;
			// otherwise the test reuses the last training, with no message or progress.
			if ((panel.lastTrainedCMgr == null) || (panel.proj.isRequireTraining())) {
				this.setMessage(panel.getTransMsg(messageKey, new Object[0]));
				// The result is cached on the panel so later tests can skip training; fractions
				// from trainProject are passed on as the task's progress.
				panel.lastTrainedCMgr = ClassificationDesignerPanel.trainProject(panel, panel.proj, panel.sampleImageFileProvider, panel.featureZoneEvaluator, fractionComplete -> setProgress(fractionComplete));
			}
			return panel.lastTrainedCMgr;
		}

		@Override
		protected void succeeded(final ClassificationManager cMgr) {
			// Page classes shared by several documents are reported first, since the test can not
			// tell those documents apart; then the dialog receives the trained manager.
			panel.displayImageClassesConfictsMessage(panel.getImageClassedConficts(), true);
			panel.testDialog.init(cMgr);
		}
	}

	private static class TestFileSetsSaver extends WindowAdapter {
		final ClassificationDesignerPanel panel;
		private static final String errorMessage;

		// Decodes the packed error message.
		static {
			char[] chars = "".toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int code;
				switch (k % 7) {
					case 0:
						code = 70;
						break;
					case 1:
						code = 79;
						break;
					case 2:
						code = 50;
						break;
					case 3:
						code = 24;
						break;
					case 4:
						code = 19;
						break;
					case 5:
						code = 111;
						break;
					default:
						code = 37;
				}
				chars[k] = (char) (chars[k] ^ (124 ^ code));
			}
			errorMessage = new String(chars).intern();
		}

		TestFileSetsSaver(final ClassificationDesignerPanel panel) {
			this.panel = panel;
		}

		/**
		 * Saves the test files to the same data directory test() loads them from, so the next test
		 * starts with them; a failure is reported to the user.
		 */
		@Override
		public void windowClosed(final WindowEvent e) {
			try {
				panel.testDialog.saveFileSets(new File(AppConfig.getDataDirectory()));
			}
			catch (Exception e2) {
				ErrorHandler.handleError(panel, errorMessage, e2);
			}
		}
	}
}
