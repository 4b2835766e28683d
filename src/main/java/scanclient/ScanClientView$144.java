/*
 * Ends indexing of the current node, passing true, then takes the view out of index mode.
 */
package scanclient;

class ScanClientView$144 implements Runnable {
	
	@Override
	public void run() {
		view.idxPnl.endCurrentNodeIndexing(true);
		view.setIndexMode(false);
	}

	ScanClientView$144(final ScanClientView view) {
		super();
		this.view = view;
	}

	final ScanClientView view;
}
