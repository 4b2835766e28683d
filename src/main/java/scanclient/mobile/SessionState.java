/*
 * Client session states; which ESTABLISHED value follows ACCEPT depends on the mode.
 */
package scanclient.mobile;

/**
 * States of the session between a {@link MobileScannerClient} and the phone.
 */
public enum SessionState {
	DISCONNECTED, CONNECTING, CONNECTED, PAIRING_ESTABLISHED, SCANNING_SESSION_ESTABLISHED, CONNECTION_TERMINATED
}
