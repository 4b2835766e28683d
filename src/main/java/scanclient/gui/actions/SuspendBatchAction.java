/*
 * Menu action that closes the context's batch like SendBatchAction but with the second argument
 * true; it is gated by the same SEND_BATCH permission, so any user who may send a batch may also
 * suspend one.
 */
package scanclient.gui.actions;

import com.miriria.gui.GuiPermission;
import java.awt.event.ActionEvent;

import com.miriria.tc.model.object.CallContext;

import scanclient.ScanClientView;
import scanclient.gui.model.AccessRights;

/**
 * Closes the batch as suspended: it goes to the server and waits there to be continued.
 */
public class SuspendBatchAction extends BaseCloseBatchAction {

	public SuspendBatchAction(ContextProvider contextProvider, ScanClientView view) {
		super(contextProvider, view);
		setInternationalizedName("Suspend batch");
	}

	@Override
	public boolean isAvailable() {
		return super.isAvailable() && AccessRights.getInstance().hasPermission(GuiPermission.SEND_BATCH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.closeBatch(getBatch(), true, CallContext.User, true, false, null);
	}
}
