package scanclient.util;

/**
 * Told about the progress of splitting a multi-page file into TIFF files.
 */
public interface MultipageToTifsProgressCB {

	/** @param page the 1-based page that is started, total the number of pages */
	void progress(int page, int total);
}
