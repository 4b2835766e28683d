package scanclient.model.release;

import scanclient.AppConfig;
import scanclient.model.remote.OfflineSessionManager;

/**
 * Starts the release manager when the connection comes up, enqueueing offline batches during an offline session, and
 * terminates it when the connection goes down.
 */
class RemoteReleaseConnectionListener implements AppConfig.ConnectionStateChangeListener {

	final RemoteReleaseManager releaseManager;

	RemoteReleaseConnectionListener(RemoteReleaseManager releaseManager) {
		this.releaseManager = releaseManager;
	}

	@Override
	public void connectionStateChanged(boolean oldState, boolean newState) {
		if (newState) {
			releaseManager.start();
			if (OfflineSessionManager.isInOfflineSession()) {
				releaseManager.enqueueOfflineBatches();
			}
		} else {
			releaseManager.terminate(true);
		}
	}

}
