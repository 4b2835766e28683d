/*
 * Plain record of one imported file's name, path and size; the import time is the moment the
 * object is created.
 */
package scanserver.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Statistics record of a file imported into a batch.
 */
public class StatsImportedItem implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String fileName;
	protected String filePath;
	protected long fileSize;
	protected Timestamp importedDate = new Timestamp(System.currentTimeMillis());
}
