/*
 * When run, signals completion by calling done(null, null) on the given result callback.
 */
package scanclient;

import com.miriria.tc.model.object.IResult;

class ScanClientView$146 implements Runnable {
	
	@Override
	public void run() {
		finished.done(null, null);
	}

	ScanClientView$146(final ScanClientView view, final IResult finished) {
		super();
		this.view = view;
		this.finished = finished;
	}

	final ScanClientView view;

	final IResult finished;
}
