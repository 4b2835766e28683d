/*
 * Checked exception for a failed scanner. It keeps the scan profile involved and the detail text,
 * which also serves as the exception message, so handlers can report both.
 */
package scanclient.gui.model;

import scanclient.model.ScanProfile;

/**
 * The scanner of a scan profile failed.
 */
public class ScannerException extends Exception {
	private final ScanProfile scanSettings;
	private final String errorDetail;

	public ScannerException(ScanProfile scanSettings, String errorDetail) {
		super(errorDetail);
		this.scanSettings = scanSettings;
		this.errorDetail = errorDetail;
	}

	public ScanProfile getScanSettings() {
		return scanSettings;
	}

	public String getErrorDetail() {
		return errorDetail;
	}
}
