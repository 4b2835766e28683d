/*
 * Forwards every property change to the event thread. It captures the view's current batch at
 * once, so the queued ScanClientView$16$1 works with the batch from the time of the event.
 */
package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import scanclient.model.Batch;

class ScanClientView$16 implements PropertyChangeListener {
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final Batch $batch = view.currentBatch;
		SwingUtilities.invokeLater(new ScanClientView$16$1(this, evt, $batch));
	}

    ScanClientView$16(final ScanClientView view) {
		super();
		this.view = view;
	}

	final ScanClientView view;
	
}
