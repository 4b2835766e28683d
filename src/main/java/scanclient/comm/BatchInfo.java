/*
 * Holds one batch as the server reports it, as a serializable record whose public fields list and
 * dialog code read directly or through the getters. Identity is the node id alone: equals and
 * hashCode look only at id, so two snapshots of the same node in different states count as equal
 * in sets and maps. toString gives the batch name, or the id when the name is null.
 */
package scanclient.comm;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.miriria.tc.model.object.UploadState;
import com.miriria.workflow.Process.StepState;

import scanclient.model.auth.perm.CustomPermission;

/**
 * Summary of a batch as the server lists it (batch manager, batch info dialog).
 */
public class BatchInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable; it needs changing when the fields
	 * change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** Id of this node (a forked batch has its own id). */
	public long id;
	/** Id of the batch the node belongs to. */
	public long batchId;
	public long forkParentId;
	public int folderIndex;
	public int documentIndex;
	/**
	 * Boxed, so these may be null when there is no such batch.
	 */
	public Long origBatchId;
	public Long copiedFromBatchId;
	public String nodeType;
	public String batchName;
	public String description;
	public String notes;
	public String status;
	public List<String> jobStatuses;
	public String activity;
	public String currentStepDisplayName;
	public StepState stepState;
	public int priority;
	public long jobId;
	public long jobInstanceId;
	public String jobName;
	public long createUserId;
	public String createUserUsername;
	public String createUserName;
	public String createUserEmail;
	public Date created;
	public String lockUserUsername;
	public String lockUserName;
	public String lockUserEmail;
	public Date lockedOn;
	/**
	 * Boxed counts that may be null; the batch manager table shows numPages as it is.
	 */
	public Integer numFolders;
	public Integer numDocs;
	public Integer numPages;
	public Date submittedOn;
	public String submittedAtName;
	public int attempts;
	public Date lastAttempt;
	public boolean suspended;
	public boolean closed;
	public boolean privat;
	public boolean newBatch;
	/** All steps of the workflow are done. */
	public boolean finished;
	public UploadState uploadState;
	public Collection<CustomPermission> currentStepPermissions;

	public long getForkParentId() {
		return forkParentId;
	}

	public int getFolderIndex() {
		return folderIndex;
	}

	public int getDocumentIndex() {
		return documentIndex;
	}

	public int getPriority() {
		return priority;
	}

	public long getJobId() {
		return jobId;
	}

	public long getJobInstanceId() {
		return jobInstanceId;
	}

	public String getActivity() {
		return activity;
	}

	public StepState getStepState() {
		return stepState;
	}

	public long getCreateUserId() {
		return createUserId;
	}

	public UploadState getUploadState() {
		return uploadState;
	}

	public Collection<CustomPermission> getCurrentStepPermissions() {
		return currentStepPermissions;
	}

	/** Locked by a user while it is being processed. */
	public boolean isLocked() {
		// Locked means a non-empty lock user name; a null or empty name counts as unlocked,
		// whatever lockedOn holds.
		return lockUserUsername != null && !lockUserUsername.isEmpty();
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isPrivat() {
		return privat;
	}

	public boolean isNewBatch() {
		return newBatch;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids only, so a refreshed copy of the same node equals the old one; instanceof
		// also makes null unequal.
		return o instanceof BatchInfo && ((BatchInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		// Falls back to the id as text, e.g. id 42 gives "42", so a batch without a name still
		// shows in lists.
		return batchName != null ? batchName : Long.toString(id);
	}
}
