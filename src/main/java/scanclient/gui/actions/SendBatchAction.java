/*
 * Menu action that closes the context's batch through the view as a user call, with the second
 * argument false; it is offered only when the base close action is available and the user holds
 * SEND_BATCH.
 */
package scanclient.gui.actions;

import com.miriria.gui.GuiPermission;
import java.awt.event.ActionEvent;

import com.miriria.tc.model.object.CallContext;

import scanclient.ScanClientView;
import scanclient.gui.model.AccessRights;

/**
 * Closes the batch and sends it on to the next step of its workflow.
 */
public class SendBatchAction extends BaseCloseBatchAction {

	public SendBatchAction(ContextProvider contextProvider, ScanClientView view) {
		super(contextProvider, view);
		setInternationalizedName("Send batch");
	}

	@Override
	public boolean isAvailable() {
		return super.isAvailable() && AccessRights.getInstance().hasPermission(GuiPermission.SEND_BATCH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.closeBatch(getBatch(), false, CallContext.User, true, false, null);
	}
}
