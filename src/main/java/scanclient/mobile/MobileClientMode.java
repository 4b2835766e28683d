package scanclient.mobile;

/**
 * What a {@link MobileScannerClient} connects to the phone for.
 */
public enum MobileClientMode {
	/** Pair the phone with a scan profile using the code shown on the phone. */
	PAIRING,
	/** Scan with a phone paired before (client id and pairing secret). */
	SCANNING,
	/** Scan once with a phone identified by the code shown on it, without a stored pairing. */
	EPHEMERAL_SCANNING
}
