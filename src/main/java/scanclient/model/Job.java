/*
 * Models the job node at the root of a batch tree, together with the capture setup its batches
 * use. Scanning and import call pageArrived for every page: it picks the batch, applies the rules
 * that do not end batches in list order, and puts the page in the last document or in a new
 * document and folder. getBatchSeparation lets the page producer check batch-ending rules itself.
 * evaluateField fills naming and imprinter expressions from node properties. backup gives a
 * detached copy of the setup, equalsWithJob compares two setups, and the uses* queries tell
 * whether the setup or a workflow step references a profile, class or destination.
 */
package scanclient.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.RasterizationImportOptions;
import com.miriria.tc.model.object.ScriptResult.ScriptResultConsts;
import com.miriria.tc.model.object.ImageImportOptions;

import scanclient.model.auth.perm.AccessPermission;
import scanclient.model.auth.perm.CreateBatchPermission;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.model.auth.perm.JobPermission;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;
import scanclient.model.index.IndexClass;
import scanclient.model.index.RecognitionProfile;
import scanclient.util.Pair;
import daltetec.model.release.ReleaseDestination;

import daltetec.model.workflow.ClassificationStepConfiguration;
import daltetec.scanning.PageProducerEvent;
import scanclient.gui.model.ScanBase;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.workflow.ExportStepConfiguration;
import daltetec.model.workflow.ImageEnhancementStepConfiguration;
import daltetec.model.workflow.OCRStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowImpl;

/**
 * A job: the root of the batch tree and the setup its batches are captured with (index classes,
 * separation, scan settings, import options, naming and workflow).
 */
public class Job extends WNode {
	private static final long serialVersionUID = 1L;

	/** How the default names of folders, documents and pages are formed. */
	public enum CustomNodeNameMethod {
		/**
		 * Each node kind has its own method field, and all of them are DEFAULT until set.
		 */
		DEFAULT, INDEX_CLASS_NAME, FORM_TYPE_NAME, DOCUMENT_CLASS_AND_FORM_TYPE_NAME, CLASSIFICATION_PAGE_TYPE, EXPRESSION
	}

	/** Whether batches of the job are private to their creator. */
	public enum PrivateBatchesValuesEnum {
		DISABLED, USER_DEFOFF, LOCKED_ON, USER_DEFON
	}

	/**
	 * The pages of a batch before a scan that inserts pages before a node; see
	 * {@link Job#restoreBatchFromPreviousSave(Document, SavedState)}.
	 */
	public static class SavedState {
		/**
		 * A node that existed when the state was saved; its position decides where restore puts
		 * the new pages.
		 */
		final WNode insertBefore;
		final Set<Page> pages;

		public SavedState(Batch batch, WNode insertBefore) {
			this.insertBefore = insertBefore;
			// Copied into a new set, so pages added to the batch later are not in it and count as
			// new on restore.
			this.pages = new HashSet<Page>(batch.getPages());
		}
	}

	/**
	 * Matches ${name} and captures the text up to the first closing brace, so ${a}b} yields the
	 * name a.
	 */
	private static final Pattern FIELD_REF = Pattern.compile("\\$\\{([^}]+)\\}");

	protected long instanceId;
	protected String description;
	protected String script;
	protected WorkflowImpl workflow;
	protected IndexClass batchIndexClass;
	protected Set<DocumentClass> documentClasses = new LinkedHashSet<DocumentClass>();
	protected Set<FolderClass> folderClasses = new LinkedHashSet<FolderClass>();
	protected List<Separation> separations = new ArrayList<Separation>();
	protected PrintInfo printInfo;
	protected EmailImportOptions emailImportOptions;
	protected FileImportOptions fileImportOptions;
	protected ImageImportOptions imageImportOptions;
	protected RasterizationImportOptions rasterizationImportOptions;
	protected List<ScanProfile> allowedScanProfiles = new ArrayList<ScanProfile>();
	protected List<ImageColorMode> allowedImageModes = new ArrayList<ImageColorMode>();
	protected PageSideMode allowedPageSideMode;
	protected List<Integer> allowedResolutions = new ArrayList<Integer>();
	protected byte[] jobPictureData;
	protected RecognitionProfile recognitionProfile;
	protected boolean useFolderLevel;
	protected boolean supportEDocs;
	protected boolean pdfsAsImages;
	protected boolean msoAsImages;
	protected boolean displayEDocsInBrowser;
	protected boolean allowDecryption;
	protected boolean allowAnnotations = true;
	protected String batchNaming;
	protected PrivateBatchesValuesEnum privateBatches = PrivateBatchesValuesEnum.DISABLED;
	protected String defaultBatchStatus;
	protected int defaultBatchPriority;
	protected CustomNodeNameMethod folderNameMethod = CustomNodeNameMethod.DEFAULT;
	protected CustomNodeNameMethod docNameMethod = CustomNodeNameMethod.DEFAULT;
	protected CustomNodeNameMethod pageNameMethod = CustomNodeNameMethod.DEFAULT;
	protected CustomNodeNameMethod edocNameMethod = CustomNodeNameMethod.DEFAULT;
	protected String folderNameExpr;
	protected String docNameExpr;
	protected String pageNameExpr;
	protected String edocNameExpr;

	/**
	 * A copy standing for the same job (same identity) without batches, e.g. to hold a batch split
	 * off another one.
	 */
	@Override
	public Job clone() {
		// Delegates to backup rather than to the clone chain that gives a new uuid.
		return backup();
	}

	/**
	 * A working copy with the same identity and its own setup collections, no batches.
	 */
	@Override
	public Job backup() {
		Job copy = (Job) super.backup();
		// Parent and children are dropped, so the copy is detached and has no batches.
		copy.parent = null;
		copy.children = null;
		// The workflow is backed up as well instead of being shared by reference.
		copy.workflow = workflow == null ? null : workflow.backup();
		copySetupCollections(copy);
		return copy;
	}

	private void copySetupCollections(Job copy) {
		// New containers holding the same elements: adding to or removing from the copy leaves
		// this job's collections alone, but the class, profile and separation objects themselves
		// are shared.
		copy.documentClasses = new LinkedHashSet<DocumentClass>(documentClasses);
		copy.folderClasses = new LinkedHashSet<FolderClass>(folderClasses);
		copy.separations = new ArrayList<Separation>(separations);
		copy.allowedScanProfiles = new ArrayList<ScanProfile>(allowedScanProfiles);
		copy.allowedImageModes = new ArrayList<ImageColorMode>(allowedImageModes);
		copy.allowedResolutions = new ArrayList<Integer>(allowedResolutions);
	}

	/**
	 * Compares the setup of two jobs, not their identity or batches.
	 */
	public boolean equalsWithJob(Job o) {
		if (o == null) {
			return false;
		}
		// Sets compare regardless of order and lists compare in order; instanceId, uuid and
		// children are not compared. Workflows match when both are the same reference, including
		// both null, or when equalsWithWorkflow holds; a null workflow here against a non-null one
		// is a mismatch.
		return Objects.equals(getName(), o.getName()) && Objects.equals(description, o.description)
				&& Objects.equals(script, o.script) && Objects.equals(batchIndexClass, o.batchIndexClass)
				&& documentClasses.equals(o.documentClasses) && folderClasses.equals(o.folderClasses)
				&& separations.equals(o.separations) && Objects.equals(printInfo, o.printInfo)
				&& Objects.equals(emailImportOptions, o.emailImportOptions) && Objects.equals(fileImportOptions, o.fileImportOptions)
				&& Objects.equals(imageImportOptions, o.imageImportOptions)
				&& Objects.equals(rasterizationImportOptions, o.rasterizationImportOptions)
				&& allowedScanProfiles.equals(o.allowedScanProfiles) && allowedImageModes.equals(o.allowedImageModes)
				&& allowedPageSideMode == o.allowedPageSideMode && allowedResolutions.equals(o.allowedResolutions)
				&& java.util.Arrays.equals(jobPictureData, o.jobPictureData) && Objects.equals(recognitionProfile, o.recognitionProfile)
				&& useFolderLevel == o.useFolderLevel && supportEDocs == o.supportEDocs && pdfsAsImages == o.pdfsAsImages
				&& msoAsImages == o.msoAsImages && displayEDocsInBrowser == o.displayEDocsInBrowser
				&& allowDecryption == o.allowDecryption && allowAnnotations == o.allowAnnotations
				&& Objects.equals(batchNaming, o.batchNaming)
				&& privateBatches == o.privateBatches && Objects.equals(defaultBatchStatus, o.defaultBatchStatus)
				&& defaultBatchPriority == o.defaultBatchPriority && folderNameMethod == o.folderNameMethod
				&& docNameMethod == o.docNameMethod && pageNameMethod == o.pageNameMethod && edocNameMethod == o.edocNameMethod
				&& Objects.equals(folderNameExpr, o.folderNameExpr) && Objects.equals(docNameExpr, o.docNameExpr)
				&& Objects.equals(pageNameExpr, o.pageNameExpr) && Objects.equals(edocNameExpr, o.edocNameExpr)
				&& (workflow == o.workflow || workflow != null && workflow.equalsWithWorkflow(o.workflow));
	}

	@Override
	public Job getJob() {
		return this;
	}

	/**
	 * The batch of this job being worked on: its last batch, null if it has none.
	 */
	@Override
	public Batch getBatch() {
		Batch last = null;
		// Scans all children and keeps the last Batch in child order, skipping other node types.
		for (Object c : getChildren()) {
			if (c instanceof Batch) {
				last = (Batch) c;
			}
		}
		return last;
	}

	// ---------------------------------------------------------------- batches

	/**
	 * A new, empty batch of this job carrying the batch index class.
	 */
	public Batch createBatch() {
		Batch b = new Batch();
		// The batch gets the job's batch index class and is attached at once; its name is left
		// unset.
		b.indexClass = batchIndexClass;
		add(b);
		return b;
	}

	/**
	 * Replaces the "${name}" references of the expression: index fields and properties of the
	 * node, "jobName", "date" (yyyyMMdd), "time" (HHmmss) and "uuid". Without expression the
	 * name is the job name with the date and time.
	 */
	public String evaluateField(WNode node, String expr) {
		// Taken once, so the date and time come from the same instant.
		Date now = new Date();
		if (expr == null || expr.isEmpty()) {
			// Fallback for a null or empty expression: the job name, a space, and the current date
			// and time.
			return getName() + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		}
		Matcher m = FIELD_REF.matcher(expr);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String ref = m.group(1);
			String value;
			if (ref.equals("jobName")) {
				value = getName();
			} else if (ref.equals("date")) {
				value = new SimpleDateFormat("yyyyMMdd").format(now);
			} else if (ref.equals("time")) {
				value = new SimpleDateFormat("HHmmss").format(now);
			} else if (ref.equals("uuid")) {
				// The node is used only from here on, so it may be null only when the expression
				// uses nothing but jobName, date and time.
				value = node.getUuid();
			} else if (node.getProperties().containsKey(IDX_PREFIX + ref)) {
				value = node.getProperties().get(IDX_PREFIX + ref);
			} else {
				value = node.getProperties().get(ref);
			}
			// quoteReplacement keeps dollar signs and backslashes in values literal instead of
			// reading them as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The imprinter template of the expression (see {@link #evaluateField(WNode, String)}) and the
	 * number of counter digits, given by the longest run of '#' in it.
	 */
	public Pair<String, Integer> evaluateImprinterExpression(Batch batch, String expr) {
		String tpl = evaluateField(batch, expr);
		// digits holds the longest run of # seen so far and run holds the current one. For
		// INV-###-## the runs are 3 and 2, so digits is 3; the template keeps its # marks.
		int digits = 0;
		int run = 0;
		for (char c : tpl.toCharArray()) {
			run = c == '#' ? run + 1 : 0;
			digits = Math.max(digits, run);
		}
		return new Pair<String, Integer>(tpl, digits);
	}

	/**
	 * Gives an empty batch the nodes a page needs: a folder (when the job uses folders) holding a
	 * document.
	 */
	public void createDefaultEmptyNodes(Batch batch) {
		// Adds nodes without checking what the batch already holds, so each call adds another
		// document.
		WNode holder = batch;
		if (useFolderLevel) {
			Folder f = batch.createFolder();
			batch.add(f);
			holder = f;
		}
		holder.add(batch.createDocument());
	}

	/**
	 * Places a scanned or imported page into the batch of the producer sending it (without a
	 * producer, the last batch of the job). Unless the script chose no separation, the separation
	 * rules decide whether the page starts a new document or folder, or is a separator sheet to
	 * drop; the producer can ask for a new document or folder too. Batch separations are left to
	 * the producer (see {@link #getBatchSeparation(Page, Document)}).
	 *
	 * @return true if the page is to be discarded
	 */
	public boolean pageArrived(Page page, PageProducerEvent evt, ScriptResultConsts separation, ScriptResultConsts retention) {
		// Only a ScanBase event source names its own batch; any other source, or a null event,
		// uses the job's last batch.
		Batch batch = evt != null && evt.getSource() instanceof ScanBase ? ((ScanBase) evt.getSource()).getBatch() : getBatch();
		if (batch == null) {
			throw new IllegalStateException("Job " + getName() + " has no open batch");
		}
		Document doc = batch.getLastDocument();
		Separation.SeparationAction action = null;
		// A script retention of DeletePage drops the page whatever the rules decide.
		boolean discard = retention == ScriptResultConsts.DeletePage;
		// With any other separation result from the script the rules are skipped, and only the
		// event can then start a new node.
		if (separation == ScriptResultConsts.SepDefault) {
			for (Separation s : separations) {
				// Batch rules are left out here. The first matching rule in list order wins, and
				// its delete flag can only add to a discard already requested.
				if (!isBatchSeparation(s) && s.separatesAt(page, doc)) {
					action = s.getSeparationAction();
					discard |= s.isDeletePage();
					break;
				}
			}
		}
		// An event asking for a new folder overrides any rule; an event asking for a new document
		// applies only when no rule matched.
		if (evt != null && evt.isNewFolder()) {
			action = Separation.SeparationAction.NEW_FOLDER;
		} else if (evt != null && evt.isNewDocument() && action == null) {
			action = Separation.SeparationAction.NEW_DOCUMENT;
		}
		// A new document is made when the batch has none yet or when an action was chosen. At
		// folder level the current folder is reused for a new document, and a new folder is made
		// only for NEW_FOLDER or when the last document has no folder.
		if (doc == null || action != null) {
			WNode holder = batch;
			if (useFolderLevel) {
				Folder folder = doc == null ? null : doc.getParentOfClass(Folder.class);
				if (folder == null || action == Separation.SeparationAction.NEW_FOLDER) {
					folder = batch.createFolder();
					batch.add(folder);
				}
				holder = folder;
			}
			doc = batch.createDocument();
			holder.add(doc);
		}
		// Checked after the nodes are created, so a separator sheet still starts its document or
		// folder but is not added itself. For example, a NEW_FOLDER rule with page deletion in a
		// folder-level job makes a folder holding an empty document and returns true.
		if (discard) {
			return true;
		}
		doc.add(page);
		if (evt != null) {
			// Tells the producer that the page is the last node placed.
			evt.setLastNode(page);
		}
		return false;
	}

	/** Whether the separation rule ends the batch rather than a document or folder. */
	public static boolean isBatchSeparation(Separation s) {
		// A rule counts as a batch separation either by its class or by its NEW_BATCH action, so a
		// plain separation rule can also end batches.
		return s instanceof BatchSeparation || s.getSeparationAction() == Separation.SeparationAction.NEW_BATCH;
	}

	/**
	 * The first batch separation rule hitting at a page arriving after the given document (null
	 * if none yet), null if none hits: the page producer then closes the batch and goes on in a
	 * new one.
	 */
	public Separation getBatchSeparation(Page page, Document currentDoc) {
		for (Separation s : separations) {
			// Rules are checked in list order and the first hit is returned, the same order
			// pageArrived uses for the other rules.
			if (isBatchSeparation(s) && s.separatesAt(page, currentDoc)) {
				return s;
			}
		}
		return null;
	}

	public SavedState saveBatchState(Batch batch, WNode insertBefore) {
		return new SavedState(batch, insertBefore);
	}

	/**
	 * Moves the pages scanned since the state was saved (they were appended at the end of the
	 * batch, lastDoc holding the last of them) in front of the node the state names, and drops
	 * the documents they leave empty.
	 */
	public void restoreBatchFromPreviousSave(Document lastDoc, SavedState state) {
		// Nothing happens without a last document, a saved state, or a target node.
		if (lastDoc == null || state == null || state.insertBefore == null) {
			return;
		}
		Batch batch = lastDoc.getBatch();
		WNode before = state.insertBefore;
		// When the target is a page, the new pages go into its document at the page's index; any
		// other node receives them from index 0.
		WNode holder = before instanceof Page ? (WNode) before.getParent() : before;
		int pos = before instanceof Page ? before.getNodeIndex() : 0;
		// Pages missing from the saved set are the new ones, and pos rises with each one, so they
		// keep their scan order. For example, a target page at index 2 of document D, with new
		// pages P7 and P8 in document E, puts P7 at 2 and P8 at 3, and E is removed once it is
		// empty.
		for (Page p : batch.getPages()) {
			if (!state.pages.contains(p)) {
				WNode oldDoc = (WNode) p.getParent();
				holder.insert(p, pos++);
				// Only documents left with no children at all are removed; documents still holding
				// older pages stay.
				if (oldDoc != null && oldDoc != holder && oldDoc.getChildCount() == 0) {
					oldDoc.removeFromParent();
				}
			}
		}
	}

	public static Set<AccessPermission> getRequiredPermissionsForBatchCreation(StepImpl step, long jobId) {
		// Because this is a set, a custom permission equal to one of the two fixed ones collapses
		// into it.
		Set<AccessPermission> perms = new HashSet<AccessPermission>();
		perms.add(new JobPermission(jobId));
		perms.add(CreateBatchPermission.INSTANCE);
		// Without a step, only job access and batch creation are required.
		if (step != null && step.getCustomPermissions() != null) {
			for (CustomPermission cp : step.getCustomPermissions()) {
				perms.add(cp);
			}
		}
		return perms;
	}

	// ---------------------------------------------------------------- setup queries

	public List<IndexClass> getAllIndexClasses() {
		// The batch class comes first, then the folder classes, then the document classes; a class
		// in both sets appears twice.
		List<IndexClass> all = new ArrayList<IndexClass>();
		if (batchIndexClass != null) {
			all.add(batchIndexClass);
		}
		all.addAll(folderClasses);
		all.addAll(documentClasses);
		return all;
	}

	public Set<FieldType> getUsedFieldTypes() {
		// An ordered set: each type appears once, in the order first seen, and fields without a
		// type are skipped.
		Set<FieldType> types = new LinkedHashSet<FieldType>();
		for (IndexClass ic : getAllIndexClasses()) {
			for (Field f : ic.getFields()) {
				if (f.getType() != null) {
					types.add(f.getType());
				}
			}
		}
		return types;
	}

	private List<StepConfigurationImpl> getStepConfigurations() {
		// Empty without a workflow; steps without a configuration are skipped, so each uses* query
		// below sees only configured steps.
		List<StepConfigurationImpl> confs = new ArrayList<StepConfigurationImpl>();
		if (workflow != null) {
			for (StepImpl s : workflow.getAllSteps()) {
				if (s.getConfiguration() != null) {
					confs.add(s.getConfiguration());
				}
			}
		}
		return confs;
	}

	public boolean usesIndexClass(IndexClass ic) {
		if (ic == null) {
			return false;
		}
		// The job's own classes are checked before any workflow step configuration.
		if (ic.equals(batchIndexClass) || folderClasses.contains(ic) || documentClasses.contains(ic)) {
			return true;
		}
		for (StepConfigurationImpl c : getStepConfigurations()) {
			if (c.usesIndexClass(ic)) {
				return true;
			}
		}
		return false;
	}

	public boolean usesRecognitionProfile(RecognitionProfile rp) {
		if (rp == null) {
			return false;
		}
		if (rp.equals(recognitionProfile)) {
			return true;
		}
		// Only barcode separation rules carry a recognition profile here; classification and OCR
		// steps are checked by their own methods.
		for (Separation s : separations) {
			if (s instanceof SeparationByBarCode && rp.equals(((SeparationByBarCode) s).getRecognitionProfile())) {
				return true;
			}
		}
		return false;
	}

	public boolean usesRecognitionProfileInClassification(RecognitionProfile rp) {
		for (StepConfigurationImpl c : getStepConfigurations()) {
			if (c instanceof ClassificationStepConfiguration) {
				ClassificationStepConfiguration cc = (ClassificationStepConfiguration) c;
				// A step counts only if it has a classification project that uses the profile.
				if (cc.getClassificationProject() != null && cc.getClassificationProject().usesRecognitionProfile(rp)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean usesRecognitionProfileInOCRStep(RecognitionProfile rp) {
		for (StepConfigurationImpl c : getStepConfigurations()) {
			if (c instanceof OCRStepConfiguration && ((OCRStepConfiguration) c).usesRecognitionProfile(rp)) {
				return true;
			}
		}
		return false;
	}

	public boolean usesImageEnhancementProfileInStep(ImageEnhancementProfile profile) {
		for (StepConfigurationImpl c : getStepConfigurations()) {
			if (c instanceof ImageEnhancementStepConfiguration && ((ImageEnhancementStepConfiguration) c).usesImageEnhancementProfile(profile)) {
				return true;
			}
		}
		return false;
	}

	public boolean usesReleaseDestinationInExportStep(ReleaseDestination rd) {
		for (StepConfigurationImpl c : getStepConfigurations()) {
			if (c instanceof ExportStepConfiguration && ((ExportStepConfiguration) c).usesReleaseDestination(rd)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- accessors

	public long getInstanceId() {
		return instanceId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public WorkflowImpl getWorkflow() {
		return workflow;
	}

	public void setWorkflow(WorkflowImpl workflow) {
		this.workflow = workflow;
	}

	public IndexClass getBatchIndexClass() {
		return batchIndexClass;
	}

	public void setBatchIndexClass(IndexClass batchIndexClass) {
		this.batchIndexClass = batchIndexClass;
	}

	public Set<DocumentClass> getDocumentClasses() {
		// The setup getters return the live collections, so changes made through them change the
		// job and what equalsWithJob compares.
		return documentClasses;
	}

	public Set<FolderClass> getFolderClasses() {
		return folderClasses;
	}

	public List<Separation> getSeparations() {
		return separations;
	}

	public void addSeparation(Separation sep) {
		separations.add(sep);
	}

	public PrintInfo getPrintInfo() {
		return printInfo;
	}

	public void setPrintInfo(PrintInfo printInfo) {
		this.printInfo = printInfo;
	}

	public EmailImportOptions getEmailImportOptions() {
		return emailImportOptions;
	}

	public void setEmailImportOptions(EmailImportOptions emailImportOptions) {
		this.emailImportOptions = emailImportOptions;
	}

	public FileImportOptions getFileImportOptions() {
		return fileImportOptions;
	}

	public void setFileImportOptions(FileImportOptions fileImportOptions) {
		this.fileImportOptions = fileImportOptions;
	}

	public ImageImportOptions getImageImportOptions() {
		return imageImportOptions;
	}

	public void setImageImportOptions(ImageImportOptions imageImportOptions) {
		this.imageImportOptions = imageImportOptions;
	}

	public RasterizationImportOptions getRasterizationImportOptions() {
		return rasterizationImportOptions;
	}

	public void setRasterizationImportOptions(RasterizationImportOptions rasterizationImportOptions) {
		this.rasterizationImportOptions = rasterizationImportOptions;
	}

	public List<ScanProfile> getAllowedScanProfiles() {
		return allowedScanProfiles;
	}

	public void addAllowedScanProfile(ScanProfile profile) {
		allowedScanProfiles.add(profile);
	}

	public List<ImageColorMode> getAllowedImageModes() {
		return allowedImageModes;
	}

	public void addAllowedImageMode(ImageColorMode mode) {
		allowedImageModes.add(mode);
	}

	public PageSideMode getAllowedPageSideMode() {
		return allowedPageSideMode;
	}

	public void setAllowedPageSideMode(PageSideMode allowedPageSideMode) {
		this.allowedPageSideMode = allowedPageSideMode;
	}

	public List<Integer> getAllowedResolutions() {
		return allowedResolutions;
	}

	public void addAllowedResolution(Integer resolution) {
		allowedResolutions.add(resolution);
	}

	public byte[] getJobPictureData() {
		return jobPictureData;
	}

	public void setJobPictureData(byte[] jobPictureData) {
		this.jobPictureData = jobPictureData;
	}

	public RecognitionProfile getRecognitionProfile() {
		return recognitionProfile;
	}

	public void setRecognitionProfile(RecognitionProfile recognitionProfile) {
		this.recognitionProfile = recognitionProfile;
	}

	public boolean isUseFolderLevel() {
		return useFolderLevel;
	}

	public void setUseFolderLevel(boolean useFolderLevel) {
		this.useFolderLevel = useFolderLevel;
	}

	public boolean isSupportEDocs() {
		return supportEDocs;
	}

	public void setSupportEDocs(boolean supportEDocs) {
		this.supportEDocs = supportEDocs;
	}

	public boolean isPdfsAsImages() {
		return pdfsAsImages;
	}

	public void setPdfsAsImages(boolean pdfsAsImages) {
		this.pdfsAsImages = pdfsAsImages;
	}

	public boolean isMsoAsImages() {
		return msoAsImages;
	}

	public void setMsoAsImages(boolean msoAsImages) {
		this.msoAsImages = msoAsImages;
	}

	public boolean isDisplayEDocsInBrowser() {
		return displayEDocsInBrowser;
	}

	public void setDisplayEDocsInBrowser(boolean displayEDocsInBrowser) {
		this.displayEDocsInBrowser = displayEDocsInBrowser;
	}

	public boolean isAllowAnnotations() {
		return allowAnnotations;
	}

	public void setAllowAnnotations(boolean allowAnnotations) {
		this.allowAnnotations = allowAnnotations;
	}

	public boolean isDecryptionAllowed() {
		return allowDecryption;
	}

	public void setDecryptionAllowed(boolean decryptionAllowed) {
		this.allowDecryption = decryptionAllowed;
	}

	public String getBatchNaming() {
		return batchNaming;
	}

	public void setBatchNaming(String batchNaming) {
		this.batchNaming = batchNaming;
	}

	public PrivateBatchesValuesEnum getPrivateBatches() {
		return privateBatches;
	}

	public String getDefaultBatchStatus() {
		return defaultBatchStatus;
	}

	public int getDefaultBatchPriority() {
		return defaultBatchPriority;
	}

	public CustomNodeNameMethod getFolderNameMethod() {
		return folderNameMethod;
	}

	public void setFolderNameMethod(CustomNodeNameMethod method) {
		this.folderNameMethod = method;
	}

	public CustomNodeNameMethod getDocNameMethod() {
		return docNameMethod;
	}

	public void setDocNameMethod(CustomNodeNameMethod method) {
		this.docNameMethod = method;
	}

	public CustomNodeNameMethod getPageNameMethod() {
		return pageNameMethod;
	}

	public void setPageNameMethod(CustomNodeNameMethod method) {
		this.pageNameMethod = method;
	}

	public CustomNodeNameMethod getEdocNameMethod() {
		return edocNameMethod;
	}

	public void setEdocNameMethod(CustomNodeNameMethod method) {
		this.edocNameMethod = method;
	}

	public String getFolderNameExpr() {
		return folderNameExpr;
	}

	public void setFolderNameExpr(String folderNameExpr) {
		this.folderNameExpr = folderNameExpr;
	}

	public String getDocNameExpr() {
		return docNameExpr;
	}

	public void setDocNameExpr(String docNameExpr) {
		this.docNameExpr = docNameExpr;
	}

	public String getPageNameExpr() {
		return pageNameExpr;
	}

	public void setPageNameExpr(String pageNameExpr) {
		this.pageNameExpr = pageNameExpr;
	}

	public String getEdocNameExpr() {
		return edocNameExpr;
	}

	public void setEdocNameExpr(String edocNameExpr) {
		this.edocNameExpr = edocNameExpr;
	}
}
