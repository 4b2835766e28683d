/*
 * Runs the send interface's pre-send validation of the batch with the application's send context.
 * It stores the outcome in the shared Holder, so whoever runs this task can read the result
 * afterwards.
 */
package scanclient;

import com.miriria.tc.model.ITTCSendIntf;
import com.miriria.tc.model.object.IBatch;

import scanclient.util.Holder;

class ScanClientView$145 implements Runnable {
	
	@Override
	public void run() {
		valid.set(sendIntf.preSendValidate(AppConfig.getSendContext(), batch));
	}

	ScanClientView$145(final ScanClientView view, final Holder valid, final ITTCSendIntf sendIntf, final IBatch batch) {
		super();
		this.view = view;
		this.valid = valid;
		this.sendIntf = sendIntf;
		this.batch = batch;
	}

	final ScanClientView view;

	final Holder valid;
	final ITTCSendIntf sendIntf;
	final IBatch batch;
}
