/*
 * Looks up user-facing texts in three steps: the configured translation of the key in its section,
 * then a built-in English table, and finally the key itself. A missing text therefore shows up as
 * its key instead of failing. English fallback texts are formatted with MessageFormat only when
 * arguments are given, so texts with placeholders such as {0} stay raw when called without
 * arguments.
 */
package scanclient.gui.utils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import daltetec.gui.GuiConfig;
import scanclient.util.translate.Translator;

/**
 * Texts of the main window and its dialogs: the translation of the user's
 * language, else the English text.
 */
public final class Texts {

	/**
	 * Maps each key to its English text. Filled once when the class loads and only read
	 * afterwards.
	 */
	private static final Map<String, String> ENGLISH = new HashMap<String, String>();

	static {
		// Alternating keys and texts, each key followed by its English text. The array must have
		// an even length, the order within each pair matters, and a later duplicate key would
		// overwrite an earlier one.
		String[] pairs = { "about", "About", "addCondition", "Add condition", "announcements", "Announcements",
				"applyCrop", "Apply", "badRegex", "The regular expression is not valid.", "batchInfo", "{0}: {1} pages",
				"batchManager", "Batch manager", "cancel", "Cancel", "chooseFile", "File...", "chooseJob",
				"Job of the new batch:", "clientOptions", "Options", "close", "Close", "closeBatch", "Close batch",
				"closeBatchFailed", "The batch {0} could not be closed.", "column", "Column", "connected", "Connected", "offline", "Working offline", "crop", "Crop",
				"customActions", "Custom batch actions", "delete", "Delete", "description", "Description",
				"documentN", "Document {0}", "exit", "Exit", "export", "Export", "exportFailed",
				"The images could not be exported.", "file", "File", "filter", "Filter...", "firstLineHeader",
				"First line holds the column names", "folder", "Folder", "folderMissing", "Choose the target folder.",
				"folderN", "Folder {0}", "format", "Format", "general", "General", "globalScript", "Global script",
				"help", "Help", "imageOperationFailed", "The image operation failed.", "importFolder", "Folder",
				"indexIncomplete", "The indexing of the current node is not complete. Suspend the batch?",
				"indexing", "Indexing", "info", "Details", "licenses", "Licenses", "loadFailed",
				"The batches could not be read.", "loadSessionFailed", "The jobs and announcements could not be read.",
				"log", "Log", "name", "Name", "nameExists", "A form type of this name exists already.", "nameMissing",
				"Enter a name.", "new", "New", "newBatch", "New batch", "newBatchFailed", "The batch could not be created.",
				"newProfileName", "New profile", "next", "Next", "noJobs", "There is no job you may scan for.",
				"noScanProfile", "Set up a scan profile first.", "ocrRunning", "OCR running", "ok", "OK", "operator",
				"Conditions", "parametersNotAllowed", "Parameters are not allowed in this filter.", "property",
				"Property", "readFailed", "The file could not be read.", "recognitionProgress", "Recognising {0} of {1}",
				"recognizing", "Recognising the fields...", "refresh", "Refresh", "regex", "Regular expression", "removeCondition",
				"Remove condition", "retry", "Upload again", "review", "Review", "rulers", "Rulers", "saveFailed",
				"The scan profiles could not be saved.", "scanProfiles", "Scan profiles", "scanSourceNotSupported",
				"Scanning from {0} is not supported.", "scriptEditor", "Script", "separator", "Separator",
				"setup", "Setup", "setupFailed", "The setup could not be opened.", "showPageInfo", "Page information",
				"source", "Source", "splitHorizontally", "Split left/right", "splitVertically", "Split top/bottom",
				"stickySelectionMode", "Sticky selection", "suspend", "Suspend", "test", "Test", "thumbnailSize", "Thumbnail size", "small",
				"Small", "medium", "Medium", "large", "Large", "title", "", "uploadErrors", "Upload errors",
				"uploadFailed", "The batch could not be uploaded.", "view", "View", "batchName", "Batch", "jobName",
				"Job", "status", "Status", "step", "Step", "pages", "Pages", "createdBy", "Created by", "created",
				"Created",
				"scan", "Scan stack", "suspendBatch", "Suspend batch", "sendBatch", "Send batch", "rejectBatch",
				"Reject batch...", "printPages", "Print...", "serverAdmin", "Server settings",
				"licenseAdmin", "Licences", "userAdmin", "Users and groups", "publishedJobs", "Published jobs", "restApiKeys", "REST API keys", "changeStep", "Change step...",
				"errorDetail", "Error details" };
		// Steps by two over the pairs; for example, index 0 "about" maps to index 1 "About".
		for (int i = 0; i < pairs.length; i += 2) {
			ENGLISH.put(pairs[i], pairs[i + 1]);
		}
	}

	private Texts() {
	}

	/** The text of the key in the section, formatted with the arguments. */
	public static String get(String key, String section, Object... args) {
		// The arguments are handed to the translation lookup as well.
		String msg = GuiConfig.getTransMsg(key, section, args);
		// Compared by reference against the not-found marker, so only that exact object counts as
		// missing, not an equal string.
		if (msg != Translator.NOT_FOUND) {
			return msg;
		}
		String en = ENGLISH.get(key);
		if (en == null) {
			// Unknown keys come back unchanged; for example, get("foo", section) returns "foo".
			return key;
		}
		// With arguments, the placeholders are filled: key batchInfo with "B1" and 12 gives "B1:
		// 12 pages". Without arguments, the text is returned as stored, braces included.
		return args == null || args.length == 0 ? en : MessageFormat.format(en, args);
	}
}
