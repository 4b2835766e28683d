/*
 * Uploads locally stored batches to the server on a single daemon worker thread. start() queues
 * the batch folders of the work folder that the release filter accepts and starts the worker if
 * none is alive. enqueueOfflineBatches adds the folders of batches made offline. Both methods wake
 * the worker, which takes folders in queue order through next() and uploads each one. The folder
 * is deleted only after its upload succeeds. The first failure, or terminate(), stops the worker,
 * and a later start() queues the remaining folders again.
 */
package scanclient.model.release;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.remote.OfflineSessionManager;

/**
 * Releases closed batches kept in the local batch folder to the server: a worker uploads the
 * queued batch folders one after the other while the connection is up, and removes each folder
 * once its batch is on the server. Batches made during an offline session are queued when the
 * connection comes back.
 */
public class RemoteReleaseManager implements Runnable {
	private static final Logger logger = Logger.getLogger(RemoteReleaseManager.class.getSimpleName());

	/**
	 * Insertion-ordered with no duplicates, so a folder queued by both start() and
	 * enqueueOfflineBatches is uploaded once, in the order it was first added. It is guarded by
	 * this object's lock.
	 */
	private final Set<File> queue = new LinkedHashSet<File>();
	private Thread worker;
	/**
	 * Read by next() under the lock and cleared by terminate. A false value makes the worker leave
	 * its loop after the current batch.
	 */
	private volatile boolean running;

	public RemoteReleaseManager() {
		// The listener is registered when the manager is built, before start(), so the manager
		// receives connection changes from the outset.
		AppConfig.addConnectionStateChangeListener(new RemoteReleaseConnectionListener(this));
	}

	/**
	 * Queues the batch folders marked for release and starts the worker.
	 */
	public synchronized void start() {
		File work = BatchPersistConst.getWorkDir();
		if (work != null && work.isDirectory()) {
			for (String name : work.list(new ReleaseDirectoryFilter(this))) {
				queue.add(new File(work, name));
			}
		}
		// At most one worker runs at a time. A worker that ended through terminate or a failed
		// upload is replaced by a new thread.
		if (worker == null || !worker.isAlive()) {
			running = true;
			worker = new Thread(this, "RemoteReleaseManager");
			worker.setDaemon(true);
			worker.start();
		}
		// Wakes a worker waiting in next() so it sees the folders just queued.
		notifyAll();
	}

	/**
	 * Queues the batches made during the offline session.
	 */
	public synchronized void enqueueOfflineBatches() {
		File work = BatchPersistConst.getWorkDir();
		if (work != null) {
			for (String uuid : OfflineSessionManager.getBatches()) {
				File folder = new File(work, uuid);
				// Only batch folders that still exist are queued; uuids whose folder is gone are
				// skipped.
				if (folder.isDirectory()) {
					queue.add(folder);
				}
			}
		}
		notifyAll();
	}

	/**
	 * Stops the worker after the batch being uploaded.
	 *
	 * @param wait whether to wait until the worker has stopped
	 */
	public void terminate(boolean wait) {
		Thread w;
		synchronized (this) {
			running = false;
			notifyAll();
			w = worker;
		}
		// The worker itself calls terminate(false) after a failure; the check keeps a thread from
		// joining itself, which would never return.
		if (wait && w != null && w != Thread.currentThread()) {
			try {
				w.join();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized File next() throws InterruptedException {
		// Waits without busy-looping. Every queue change and terminate call notifies, so the wait
		// ends when work arrives or the manager stops.
		while (running && queue.isEmpty()) {
			wait();
		}
		// Stopping wins over queued work: folders still in the queue stay on disk and are not
		// uploaded by this worker.
		if (!running) {
			return null;
		}
		// Takes the oldest queued folder, following the LinkedHashSet order.
		File f = queue.iterator().next();
		queue.remove(f);
		return f;
	}

	@Override
	public void run() {
		try {
			File folder;
			while ((folder = next()) != null) {
				try {
					Batch batch = Batch.loadFromLocalFolder(folder);
					AppConfig.getServerConnection().uploadBatch(batch, false, null);
					// The local copy is removed only after the upload returned, so a failed upload
					// leaves the folder on disk for a later start().
					batch.deleteFromLocalFolder();
					logger.info("released batch " + folder.getName());
				} catch (Exception ex) {
					logger.error("release of batch " + folder.getName() + " failed; it stays queued for the next connection", ex);
					// One failure stops the whole worker rather than trying the next folder. The
					// failed folder has already left the queue but stays on disk.
					terminate(false);
				}
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
