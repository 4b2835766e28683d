/*
 * Replaces a file safely through a .bak copy. A write is startWrite, then writing to the returned
 * stream, then exactly one of finishWrite or failWrite, and a per-path lock is held across that
 * span. openRead reads the backup while a write is under way, and otherwise restores a leftover
 * backup before reading.
 */
package scanclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Writes a file so that a crash during the write leaves the old contents: the old file is kept
 * as a backup while writing and restored when the write fails or was not finished.
 */
public class AtomicFile {

	private static final Logger logger = Logger.getLogger(AtomicFile.class);
	/** A lock per file, held from the start of a write to its end: while it is held, the backup is no unfinished write's. */
	private static final Map<File, ReentrantLock> WRITING = new ConcurrentHashMap<>();

	private final File baseName;
	private final File backupName;
	/**
	 * Set by failWrite, so that a later finishWrite on the same object does nothing.
	 */
	private boolean failed;

	public AtomicFile(File file) {
		baseName = file;
		backupName = new File(file.getPath() + ".bak");
	}

	public AtomicFile(String path) {
		this(new File(path));
	}

	public File getBaseFile() {
		return baseName;
	}

	/** Whether the file is there, or its old contents during a write. */
	public boolean exists() {
		return baseName.exists() || backupName.exists();
	}

	/** Starts a write: the present file becomes the backup. */
	public FileOutputStream startWrite() throws IOException {
		// The lock is taken here and released only by finishWrite or failWrite, so the caller must
		// call one of them.
		lock().lock();
		failed = false;
		if (baseName.exists()) {
			// An existing backup means an earlier write never finished. The backup still holds the
			// last good contents, so it is kept and the partial file is deleted.
			if (!backupName.exists()) {
				if (!baseName.renameTo(backupName))
					logger.warn("Could not back up " + baseName + " to " + backupName);
			} else
				baseName.delete();
		}
		try {
			return new FileOutputStream(baseName);
		} catch (FileNotFoundException e) {
			File parent = baseName.getAbsoluteFile().getParentFile();
			// Creates the missing parent directories and tries once more; if they cannot be made,
			// it throws IOException.
			if (parent == null || !parent.mkdirs())
				throw new IOException("Could not create " + baseName, e);
			return new FileOutputStream(baseName);
		}
	}

	/** Ends a successful write: syncs and closes the stream and drops the backup. */
	public void finishWrite(FileOutputStream str) {
		if (str == null || failed)
			return;
		try {
			// The data is synced to disk before the backup is deleted. A crash at any point
			// therefore leaves either the backup or the complete new contents.
			str.getFD().sync();
			str.close();
			backupName.delete();
		} catch (IOException e) {
			logger.warn("finishWrite of " + baseName + " failed", e);
		}
		unlock();
	}

	/** Ends a failed write: drops the new file and brings the backup back. */
	public void failWrite(FileOutputStream str) {
		failed = true;
		if (str != null) {
			try {
				str.close();
			} catch (IOException e) {
				logger.warn("failWrite of " + baseName + " could not close", e);
			}
		}
		baseName.delete();
		if (backupName.exists())
			backupName.renameTo(baseName);
		unlock();
	}

	private ReentrantLock lock() {
		// Keyed by absolute path, so every AtomicFile for the same file shares one lock whatever
		// path form it was given.
		return WRITING.computeIfAbsent(baseName.getAbsoluteFile(), f -> new ReentrantLock());
	}

	private void unlock() {
		// Unlocks only when this thread holds the lock, so an unmatched call does not throw
		// IllegalMonitorStateException.
		if (lock().isHeldByCurrentThread())
			lock().unlock();
	}

	/**
	 * Opens the file for reading, first bringing back the backup of an unfinished write; while this
	 * program writes the file, its backup holds the old contents; without one, the read waits for the write.
	 */
	public FileInputStream openRead() throws FileNotFoundException {
		ReentrantLock lock = lock();
		// A held lock means a write is under way, and reading its backup gives the old contents
		// without waiting.
		if (lock.isLocked()) {
			try {
				return new FileInputStream(backupName);
			} catch (FileNotFoundException e) {
				// no old contents, or the write has just finished
			}
		}
		lock.lock();
		try {
			if (backupName.exists()) {
				baseName.delete();
				backupName.renameTo(baseName);
			}
			return new FileInputStream(baseName);
		} finally {
			lock.unlock();
		}
	}
}
