/*
 * Models a batch node that knows its own job, creates its folders and documents, splits off parts
 * of its tree and keeps a copy on disk. Saving writes the whole tree as XML into a folder named by
 * the batch uuid under the work folder of BatchPersistConst. Between saves, single properties go
 * to a side file through a BatchPersistHelper made on first use. Loading reads the tree and then
 * applies that side file. Hierarchy listeners get events for changes on any node of the batch.
 * Every disk path depends on BatchPersistConst.init having set a work folder.
 */
package scanclient.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import com.miriria.tc.model.object.BatchEnums;

import scanclient.model.auth.User;
import scanclient.model.index.IndexStepConf;
import scanclient.util.FileUtils;
import scanclient.util.ObjUtils;

import daltetec.model.workflow.ProcessImpl;

import scanserver.model.StatsBatchSession;

/**
 * A batch: the unit of work below a job, holding folders and documents. Its tree is saved to
 * its own folder under the batch work folder; single node properties are written on the fly
 * through a {@link BatchPersistHelper}.
 */
public class Batch extends WNode {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(Batch.class.getSimpleName());

	protected String description;
	protected String status;
	protected String notes;
	protected int priority;
	protected Timestamp createDate = new Timestamp(System.currentTimeMillis());
	protected boolean privat;
	protected boolean test;
	protected int imprinterIndex;
	protected User createdBy;
	protected BatchEnums.Queue queue;
	protected long splitFromOriginalBatchId;
	protected StatsBatchSession statsBatchSession;
	protected int branchCount;
	protected ProcessImpl process;

	/**
	 * Transient fields are skipped by Java serialization and come back null, so each user below
	 * creates or checks them when needed.
	 */
	private transient List barcodeReaderSettings;
	private transient IndexStepConf indexStepConf;
	private transient WNode workNode;
	private transient BatchPersistHelper persistHelper;
	private transient List<PropertyChangeListener> hierarchyListeners;

	@Override
	public Batch clone() {
		Batch copy = (Batch) super.clone();
		// The copy gets its own uuid from AbstractUuidEntity.clone, so these are cleared: the
		// helper would write to this batch's properties file, and the listeners, work node and
		// statistics belong to the original.
		copy.persistHelper = null;
		copy.hierarchyListeners = null;
		copy.workNode = null;
		copy.statsBatchSession = null;
		return copy;
	}

	@Override
	public Batch getBatch() {
		return this;
	}

	/**
	 * The workflow process the batch runs in (its current step), null for a batch not yet started.
	 */
	public ProcessImpl getProcess() {
		return process;
	}

	public long getJobId() {
		Job job = getJob();
		// Gives 0 when the batch is not under a job.
		return job == null ? 0 : job.getId();
	}

	/**
	 * The node being worked on: the batch itself unless a part of it was opened.
	 */
	public WNode getWorkNode() {
		return workNode != null ? workNode : this;
	}

	public void setWorkNode(WNode workNode) {
		this.workNode = workNode;
	}

	// ---------------------------------------------------------------- node creation

	public Folder createFolder() {
		Folder f = new Folder();
		Job job = getJob();
		// a job with a single folder class gives it to every new folder
		if (job != null && job.getFolderClasses() != null && job.getFolderClasses().size() == 1) {
			// With any other number of folder classes, the folder gets no index class here. The
			// folder is not added to the batch; callers add it themselves.
			f.indexClass = job.getFolderClasses().iterator().next();
		}
		return f;
	}

	public Document createDocument() {
		return new Document();
	}

	public Document getLastDocument() {
		List<Document> docs = getDocuments();
		// Null for a batch without documents; otherwise the last entry of getDocuments().
		return docs.isEmpty() ? null : docs.get(docs.size() - 1);
	}

	/**
	 * Moves the given nodes into a new batch of the same job.
	 *
	 * @return the new batch
	 */
	public Batch split(List<WNode> nodes) {
		Batch sb = clone();
		// The name is cleared so the caller can set one, for example from getNextBranchName.
		sb.setName(null);
		for (WNode n : nodes) {
			// Only the top nodes of the selection are added: a node whose parent is also selected
			// goes along inside that parent, and a node with no parent is skipped. For example,
			// selecting folder F1, its document D1, and document D2 of folder F2 adds F1 and D2.
			if (n.getParent() != null && !nodes.contains(n.getParent())) {
				sb.add(n);
			}
		}
		return sb;
	}

	/**
	 * Name for the next batch split off this one: the batch name with a running number.
	 */
	public String getNextBranchName() {
		// The counter goes up before use, so the first call on batch B gives B-1 and the next
		// gives B-2; every call uses up a number.
		branchCount++;
		return getName() + "-" + branchCount;
	}

	// ---------------------------------------------------------------- properties

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public boolean isPrivat() {
		return privat;
	}

	public void setPrivat(boolean privat) {
		this.privat = privat;
	}

	public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public int getImprinterIndex() {
		return imprinterIndex;
	}

	public void setImprinterIndex(int imprinterIndex) {
		this.imprinterIndex = imprinterIndex;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User user) {
		this.createdBy = user;
	}

	/** The server queue the batch is in. */
	public BatchEnums.Queue getQueue() {
		return queue;
	}

	/** The id of the batch this one was split off, 0 if it was not. */
	public long getSplitFromOriginalBatchId() {
		return splitFromOriginalBatchId;
	}

	/**
	 * The index step configuration the batch's nodes are indexed with.
	 */
	public void setIndexStepConf(IndexStepConf indexStepConf) {
		this.indexStepConf = indexStepConf;
	}

	public List getBarcodeReaderSettings() {
		return barcodeReaderSettings;
	}

	public void setBarcodeReaderSettings(List barcodeReaderSettings) {
		this.barcodeReaderSettings = barcodeReaderSettings;
	}

	public StatsBatchSession getOrCreateStatsBatchSession() {
		if (statsBatchSession == null) {
			// Created once, keyed by the batch uuid, and kept afterwards; clone clears it.
			statsBatchSession = new StatsBatchSession(getUuid());
		}
		return statsBatchSession;
	}

	// ---------------------------------------------------------------- events

	public void addHierarchyPropertyChangeListener(PropertyChangeListener l) {
		if (hierarchyListeners == null) {
			// A copy-on-write list lets a listener add or remove listeners while an event is being
			// delivered.
			hierarchyListeners = new CopyOnWriteArrayList<PropertyChangeListener>();
		}
		hierarchyListeners.add(l);
	}

	public void removeHierarchyPropertyChangeListener(PropertyChangeListener l) {
		if (hierarchyListeners != null) {
			hierarchyListeners.remove(l);
		}
	}

	/**
	 * Tells the hierarchy listeners of a change on a node of this batch (the event source).
	 */
	void fireHierarchyPropertyChange(WNode source, String prop, Object oldValue, Object newValue) {
		// Fires when the old value is null, even if the new value is null too, or when the two
		// values differ by equals; equal non-null values send nothing.
		if (hierarchyListeners != null && (oldValue == null || !oldValue.equals(newValue))) {
			PropertyChangeEvent evt = new PropertyChangeEvent(source, prop, oldValue, newValue);
			for (PropertyChangeListener l : hierarchyListeners) {
				l.propertyChange(evt);
			}
		}
	}

	// ---------------------------------------------------------------- persistence

	/**
	 * The folder of this batch under the batch work folder.
	 */
	public File getBatchFolder() {
		File work = BatchPersistConst.getWorkDir();
		// Null while no work folder is set. The folder name is the uuid, so every batch and every
		// clone has its own folder.
		return work == null ? null : new File(work, getUuid());
	}

	/**
	 * Synchronized so concurrent callers share one helper. It returns null when there is no work
	 * folder, and the persist methods then do nothing.
	 */
	private synchronized BatchPersistHelper getPersistHelper() {
		if (persistHelper == null) {
			File folder = getBatchFolder();
			if (folder == null) {
				return null;
			}
			// The folder is made before the helper opens its file inside it.
			folder.mkdirs();
			persistHelper = new BatchPersistHelper(new File(folder, BatchPersistConst.BATCH_PROPS_FILE));
		}
		return persistHelper;
	}

	/**
	 * Stores one extra property of a node of this batch (written asynchronously).
	 */
	public void persistProperty(UuidEntity node, BatchPersistHelper.Property prop, Object value) {
		BatchPersistHelper h = getPersistHelper();
		if (h != null) {
			h.persistUuidProperty(node, prop, value);
		}
	}

	void persistProperties(List<BatchPersistHelper.PropertyHolder> props) {
		BatchPersistHelper h = getPersistHelper();
		if (h != null) {
			h.persistUuidProperties(props);
		}
	}

	/**
	 * Writes the batch tree to its folder. The extra properties file stays: it holds the latest
	 * values, which are applied again when the batch is read.
	 */
	public synchronized void saveToLocalFile() throws IOException {
		// Unlike the persist methods, saving without a work folder is an error.
		File folder = getBatchFolder();
		if (folder == null) {
			throw new IOException("No batch work folder set");
		}
		folder.mkdirs();
		ObjUtils.objToXml(this, new File(folder, BatchPersistConst.BATCH_FILE));
		logger.debug("saved batch " + getUuid() + " to " + folder);
	}

	/**
	 * Reads a batch saved with {@link #saveToLocalFile()} and applies the properties written since.
	 */
	public static Batch loadFromLocalFolder(File folder) throws IOException {
		// The tree is read first and the side file applied after, so values written after the last
		// save win over those in the tree file.
		Batch batch = (Batch) ObjUtils.objFromXml(new File(folder, BatchPersistConst.BATCH_FILE));
		BatchPersistHelper.applyUuidProperties(batch, new File(folder, BatchPersistConst.BATCH_PROPS_FILE));
		return batch;
	}

	/**
	 * Removes the batch folder with all its files.
	 *
	 * @throws IOException when a file of the folder could not be deleted
	 */
	public synchronized void deleteFromLocalFolder() throws IOException {
		// Read from the field rather than through getPersistHelper, so deleting does not create
		// the folder again; the side file is dropped before the folder is removed.
		BatchPersistHelper h = persistHelper;
		if (h != null) {
			h.deleteUuidProperties();
		}
		File folder = getBatchFolder();
		// A missing folder is not an error.
		if (folder != null && folder.exists() && !FileUtils.deleteDir(folder)) {
			throw new IOException("could not delete " + folder);
		}
	}
}
