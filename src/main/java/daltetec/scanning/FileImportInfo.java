/*
 * Holds in public mutable fields, with no logic of its own, what one file's import passes on; each
 * field stays null unless assigned.
 */
package daltetec.scanning;

import java.io.File;
import java.util.Map;

import scanserver.model.StatsImportedItem;

/**
 * What the import of one file carries to its appended pages: the properties set on them, the
 * statistics item and, for an encrypted file, its decrypted copy.
 */
public class FileImportInfo {
	public Map<String, String> properties;
	public StatsImportedItem statsItem;
	public File decryptedFile;
}
