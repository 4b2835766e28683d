/*
 * Holds the disk locations for batches as static state for the whole process; init sets them and
 * Batch reads them for its folder and files.
 */
package scanclient.model;

import java.io.File;

/**
 * Where batches are kept on disk: the root folder, the folder of the batches being worked on and
 * the archive folder.
 */
public class BatchPersistConst {
	/** File holding the batch tree inside a batch folder. */
	public static final String BATCH_FILE = "batch.xml";
	/** File holding the extra uuid properties inside a batch folder. */
	public static final String BATCH_PROPS_FILE = "batch.props.xml";

	private static File rootDir;
	private static File workDir;
	private static File archiveDir;

	/**
	 * @param create whether missing folders are made now
	 */
	public static void init(String root, String work, String archive, boolean create) {
		rootDir = root == null ? null : new File(root);
		// Without a work folder the root serves as one; if both root and work are null there is no
		// work folder, and Batch then cannot persist.
		workDir = work == null ? rootDir : new File(work);
		archiveDir = archive == null ? null : new File(archive);
		if (create) {
			for (File f : new File[] { rootDir, workDir, archiveDir }) {
				if (f != null) {
					// The result of mkdirs is not checked, and existing folders are left as they
					// are.
					f.mkdirs();
				}
			}
		}
	}

	public static File getRootDir() {
		return rootDir;
	}

	public static File getWorkDir() {
		return workDir;
	}

	public static File getArchiveDir() {
		return archiveDir;
	}
}
