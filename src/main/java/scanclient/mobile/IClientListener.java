/*
 * Callbacks of a MobileScannerClient; only clientConnecting has an empty default, so implementers
 * must handle every other event.
 */
package scanclient.mobile;

/**
 * Receives the events of a {@link MobileScannerClient}.
 */
public interface IClientListener {
	/** The client starts connecting to the phone. */
	default void clientConnecting(MobileScannerClient client) {
	}

	/** The phone accepted the client (its ids and name are known from now on). */
	void clientConnected(MobileScannerClient client);

	/** The connection to the phone ended. */
	void clientDisconnected(MobileScannerClient client);

	/**
	 * Called on every state change, directly on the thread calling connect or on the client's
	 * reader thread, never through the Swing queue.
	 */
	void clientStateChanged(MobileScannerClient client, SessionState previousState, SessionState currentState);

	/** The phone sent a scanned image (encoded image file bytes). */
	void imageScanned(MobileScannerClient client, byte[] data);
}
