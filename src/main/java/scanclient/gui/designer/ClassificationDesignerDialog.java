/*
 * Hosts a classification designer panel inside a modal entity dialog that edits the classification
 * configuration of one workflow step. After construction, setStepAndJob must be called: it backs
 * up the step, loads or creates a classification project rooted at the application data directory,
 * builds a zone evaluator, initializes the panel and hands it the project and the job's class
 * groups, then registers the original step for editing. The panel's buttons come back through
 * actionPerformed, and the inherited OK handling ends in saveSingleObject, which stores the
 * panel's current project in the step's configuration. Labels and action commands come from a
 * string table decoded when the class loads.
 */
package scanclient.gui.designer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.opencv.core.Mat;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.gui.utils.SamplePageDownloader;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.KeywordZone;
import scanclient.model.index.Zone;

import daltetec.cognition.util.ClientFeatureEvaluator;
import daltetec.cognition.util.FilePreProcessing;
import daltetec.graphics.CVUtils;
import daltetec.graphics.Freeable;
import daltetec.graphics.MatWrapper;
import daltetec.gui.GuiConfig;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.FeatureZoneEvaluator;
import daltetec.model.workflow.ClassificationStepConfiguration;
import daltetec.model.workflow.StepImpl;

public class ClassificationDesignerDialog extends EntityDialog<StepImpl> implements ThemableComponent {

	private ClassificationDesignerPanel designer;
	private ObservableJobSetupData allData;
	/**
	 * The step that OK saves into; workingStep is the backup copy, read here only for its
	 * configuration.
	 */
	private StepImpl originalStep;
	private StepImpl workingStep;
	private Set<DocumentClass> originalDCs;

	@Override
	public void applyTheme(GuiTheme theme) {
		designer.applyTheme(theme);
	}


	public static class FailedToOpenProjectException extends Exception {
	}

	
	public ClassificationDesignerDialog(Window parent, ObservableJobSetupData allData, boolean allowSaveTemplate,
			boolean defaultSaveTemplate, String jobTemplateValue) {
		super(parent, true);
		this.allData = allData;
		initComponents();
		super.init(allowSaveTemplate, defaultSaveTemplate, jobTemplateValue);
		translate();
	}

	@Override
	public void translate() {
		super.translate();

		designer.translate();
	}

	public void setStepAndJob(StepImpl step, Job j) throws FailedToOpenProjectException {
		this.originalStep = step;
		this.workingStep = originalStep.backup();
		originalDCs = j.getDocumentClasses();

		newObjectMode = false;

		// Re-import is set up from a list copy of the job's document classes.
		DesignerUtils.setupReImportOfFormTypes(designer, new ArrayList<>(originalDCs));

		ClassificationStepConfiguration config = (ClassificationStepConfiguration) workingStep.getConfiguration();
		// A missing configuration gives a default one, so the project lookup below still works and
		// a new project is made if none is stored.
		if (config == null) {
			config = new ClassificationStepConfiguration();
		}
		
		ClassificationProject project = null;
		boolean restoreProject = false;
		
		if (config.getClassificationProject() != null) {
			project = config.getClassificationProject();
		}

		if (restoreProject) {
			int restore = JOptionPane.showConfirmDialog(this,
					getTransMsg(strings[2]),
					GuiConfig.getTransMsg(strings[6], strings[1], new Object[0]),
					JOptionPane.YES_NO_OPTION);
			if (restore == JOptionPane.NO_OPTION) {
				throw new FailedToOpenProjectException();
			}
		}
		
		
		if (project == null) {
			project = new ClassificationProject(new File(AppConfig.getDataDirectory()));
		}

		// Even a project loaded from the configuration is re-rooted at the current data directory.
		project.setRootDir(new File(AppConfig.getDataDirectory()));

		// Crops the zone's relative rectangle out of the page image, so everything after this sees
		// only the zone. The guard frees every matrix added to it in the finally block, including
		// when evaluation throws.
		FeatureZoneEvaluator evaluator = (img, zone) -> {
			Freeable.Guard guard = Freeable.Guard.get();
			try {
				Mat zoneImg = guard.add(img.mat().submat(CVUtils.toAbsolute(img.mat(), zone.getRectD())));
				
				// Works on a clone so the caller's zone keeps its page-relative rectangle.
				FeatureZone tmz = zone.clone();
				if (tmz instanceof KeywordZone) {
					final MatWrapper prepImg = guard.add(FilePreProcessing.preprocessMatInPlace(MatWrapper.of(zoneImg, img), FilePreProcessing.PreprocessProfile.KEYWORD_ZONE_CLEANUP_PROFILE, false));
					zoneImg = prepImg.mat();
				}
				// The crop is now the whole zone, so the clone's rectangle covers all of it; a
				// zone at (0.2, 0.3, 0.1, 0.05) on the page becomes (0, 0, 1, 1) of the crop.
				tmz.setRectD(new Zone.RectD(0, 0, 1, 1));

				// Profiles marked for local evaluation run on the client; all others go to the
				// server connection.
				if (tmz.getRecognitionProfile().isCanBeEvaluatedOnCLJava()) {
					return ClientFeatureEvaluator.getInstance().evaluate(MatWrapper.of(zoneImg, img), tmz);
				} else {
					return AppConfig.getServerConnection().locateZoneInImage(MatWrapper.of(zoneImg, img), tmz);
				}
			} finally {
				guard.free();
			}
		};

		final SamplePageDownloader downloader = new SamplePageDownloader(project.getBaseDir());
		designer.init(allData, this, downloader, evaluator, false);
		designer.setActionListener((ae) -> actionPerformed(ae));
		
		List cgroups = DesignerUtils.mapDCsToCGroups(project, j.getDocumentClasses(), Collections.emptyList());
		designer.setProject(project, cgroups);

		// The original step is registered, so saveSingleObject writes into it and not into the
		// backup.
		super.requestEntityEdit(Arrays.asList(new StepImpl[] { originalStep }));
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[9];
		// The returned count is where the second segment starts writing, so both segments fill one
		// nine-slot table.
		int count = decodeSegment("", 8, 190, decoded, 0);
		decodeSegment("", 4, 113, decoded, count);
		strings = decoded;
	}

	// Reads length-prefixed chunks of an encoded string table and decodes each chunk into the target array
	private static int decodeSegment(String data, int firstLength, int key, String[] target, int count) {
		int position = 0;
		int chunkLength = firstLength;
		while (true) {
			target[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= data.length()) {
				return count;
			}
			// After the first chunk, whose length the caller gives, each chunk is preceded by one
			// character holding its length.
			chunkLength = data.charAt(position);
			position++;
		}
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles by index modulo 7, so index 9 uses the same mask as index 2 (187),
			// each combined with the segment key.
			switch (i % 7) {
			case 0:
				mask = 41;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 187;
				break;
			case 3:
				mask = 24;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 144;
				break;
			default:
				mask = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public void actionPerformed(ActionEvent ae) {
		// Only the two table commands are handled; any other action command is ignored.
		if (ae.getActionCommand().equals(strings[7])) {
			handleOKEvent(ae, Arrays.asList(originalStep));

			// Only close the dialog if all went well
			if (OK == false)
				return;

			closeDialog(false);
		} else if (ae.getActionCommand().equals(strings[5])) {
			closeDialog(true);
		}
	}

	/**
	 * Hides the dialog and closes the panel; the flag is not read here.
	 */
	void closeDialog(boolean init) {
		super.setVisible(false);
		designer.close();
	}

	public ClassificationDesignerPanel getDesigner() {
		return designer;
	}

	@Override
	protected JButton getOKButton() {
		return designer.getOKButton();
	}

	@Override
	protected boolean checkDialog() {
		// Panel validation is the only real check before saving, since validateSingleObject always
		// accepts.
		return designer.checkPanel();
	}

	@Override
	protected void saveSingleObject(StepImpl object) {
		ClassificationStepConfiguration config = (ClassificationStepConfiguration) object.getConfiguration();
		if (config == null) {
			config = new ClassificationStepConfiguration();
			object.setConfiguration(config);
		}

		config.setClassificationProject(designer.getProject());
	}

	@Override
	protected boolean validateSingleObject(StepImpl object) {
		return true;
	}

	@Override
	protected boolean isObjectModified(StepImpl orig, StepImpl step) {
		// A step counts as modified whenever equalsWithStep with a null second argument reports a
		// difference.
		return !orig.equalsWithStep(step, null);
	}

	private void initComponents() {

		designer = new ClassificationDesignerPanel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(strings[3]);
		setName(strings[4]);
		// Closing the window goes through closeDialog, so the panel is closed on this path too.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				formWindowClosing(e);
			}
		});

		designer.setName(strings[0]);
		getContentPane().add(designer, strings[8]);

		pack();
	}

	private void formWindowClosing(WindowEvent e) {
		closeDialog(true);
	}

}
