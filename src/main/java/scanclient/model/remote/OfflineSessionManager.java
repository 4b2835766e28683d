/*
 * Keeps the client's offline session in a static state, persisted as XML in the batch root folder
 * so it survives a restart. initialize() reads that file, and start, addBatch and end each rewrite
 * it or delete it. Remote starts a session when the connection is lost and ends it when the
 * connection returns or the server refuses it. RemoteReleaseManager reads the batch uuids recorded
 * during the session. All access to the state goes through the class lock.
 */
package scanclient.model.remote;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.BatchPersistConst;
import scanclient.util.ObjUtils;

/**
 * The offline session: a period granted by the server in which the client may work without
 * connection. Its id, expiry and the batches made during it are kept in a file of the batch root
 * folder, so the session survives a restart.
 */
public class OfflineSessionManager {
	private static final Logger logger = Logger.getLogger(OfflineSessionManager.class.getSimpleName());

	/**
	 * The file sits in the batch root folder; without a root folder nothing is read or written.
	 */
	static final String SESSION_FILE = "offline.session.xml";

	/** Why the server ended an offline session. */
	public enum InvalidationCause {
		NoSystemSupport, NotFoundOnServer, UserNotCapable
	}

	/** The stored state of a session. */
	static class SessionState {
		String sessionId;
		long expiresAt;
		List<String> batches = new ArrayList<String>();
	}

	/**
	 * Null means there is no session. A non-null but expired state still holds its batches.
	 */
	private static SessionState state;

	private static File getSessionFile() {
		File root = BatchPersistConst.getRootDir();
		return root == null ? null : new File(root, SESSION_FILE);
	}

	/**
	 * Reads the state of a session started before, if any.
	 */
	public static synchronized void initialize() {
		// Cleared first, so an unreadable file leaves the client without a session instead of with
		// an older one.
		state = null;
		File f = getSessionFile();
		if (f != null && f.exists()) {
			try {
				state = (SessionState) ObjUtils.objFromXml(f);
			} catch (Exception ex) {
				logger.error("cannot read offline session " + f, ex);
			}
		}
	}

	private static void save() {
		File f = getSessionFile();
		if (f == null) {
			return;
		}
		try {
			if (state == null) {
				// With no session the file is deleted, so the next initialize() finds nothing to
				// restore. A write failure is only logged and the in-memory state stays as set.
				f.delete();
			} else {
				ObjUtils.objToXml(state, f);
			}
		} catch (IOException ex) {
			logger.error("cannot write offline session " + f, ex);
		}
	}

	public static synchronized boolean isInOfflineSession() {
		// Expiry is checked on each call. A session started with an expiry one hour (3,600,000 ms)
		// ahead reports true for that hour, then false, while its state stays stored.
		return state != null && state.expiresAt > System.currentTimeMillis();
	}

	/** When the session ends (ms since 1970); 0 without session. */
	public static synchronized long getExpiresAt() {
		return state == null ? 0 : state.expiresAt;
	}

	/** The uuids of the batches made during the session. */
	public static synchronized List<String> getBatches() {
		// Returns a copy, so callers cannot change the recorded list; without a session the list
		// is empty.
		return state == null ? new ArrayList<String>() : new ArrayList<String>(state.batches);
	}

	static synchronized String getSessionId() {
		return state == null ? null : state.sessionId;
	}

	/**
	 * Replaces any earlier session and its batch list, then writes the file at once.
	 */
	static synchronized void start(String sessionId, long expiresAt) {
		state = new SessionState();
		state.sessionId = sessionId;
		state.expiresAt = expiresAt;
		save();
	}

	static synchronized void addBatch(String batchUuid) {
		// Ignored without a session; a uuid already recorded is not added twice and does not
		// rewrite the file.
		if (state != null && !state.batches.contains(batchUuid)) {
			state.batches.add(batchUuid);
			save();
		}
	}

	static synchronized void end() {
		state = null;
		save();
	}

	/**
	 * Ends the session because the server refused it, and tells the listeners.
	 */
	static void invalidate(InvalidationCause cause) {
		// The session is ended and its file deleted before the listeners hear of it, so they
		// already see no session.
		end();
		AppConfig.fireOfflineSessionInvalidated(cause);
	}
}
