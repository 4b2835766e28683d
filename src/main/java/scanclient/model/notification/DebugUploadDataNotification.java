/*
 * Carries a diagnostic upload request: an id and a name for the request, the path patterns to
 * collect and a size cap in bytes.
 */
package scanclient.model.notification;

import java.util.Arrays;

/**
 * A request of an administrator that the client uploads files for diagnosis: the file patterns
 * (below the application folder) and the largest upload size.
 */
public class DebugUploadDataNotification extends UserNotification {
	private static final long serialVersionUID = 1L;

	protected String reqId;
	protected String reqName;
	protected String[] paths;
	protected long maxSizeBytes;

	public DebugUploadDataNotification(String reqId, String reqName, String[] paths, long maxSizeBytes) {
		this.reqId = reqId;
		this.reqName = reqName;
		// The array is kept as passed and getPaths returns that same array, so changes made on
		// either side are shared.
		this.paths = paths;
		this.maxSizeBytes = maxSizeBytes;
	}

	public String getReqId() {
		return reqId;
	}

	public String getReqName() {
		return reqName;
	}

	public String[] getPaths() {
		return paths;
	}

	public long getMaxSizeBytes() {
		return maxSizeBytes;
	}

	@Override
	public String toString() {
		// Arrays.toString lists the patterns; a null array prints as null.
		return "DebugUploadDataNotification[" + reqId + ", " + reqName + ", " + Arrays.toString(paths) + ", " + maxSizeBytes + "]";
	}
}
