/*
 * Exception carrying a ScanClientApiFault; the cause constructor takes the cause's message (null
 * for a null cause) and attaches a newly made fault.
 */
package scanserver.model;

import daltetec.error.ScanClientApiFault;

/**
 * An error of the scan server, carrying the fault description sent to clients.
 */
public class ScanServerException extends Exception {
	private static final long serialVersionUID = 1L;

	private final ScanClientApiFault faultInfo;

	public ScanServerException(String message, ScanClientApiFault faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public ScanServerException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.faultInfo = new ScanClientApiFault();
	}

	public ScanClientApiFault getFaultInfo() {
		return faultInfo;
	}
}
