/*
 * Base for actions that close a batch. The action is available only when AppConfig is enabled, and
 * enabled only for a non-test target batch. The target is the single empty batch from the context,
 * or else the view's current batch.
 */
package scanclient.gui.actions;

import scanclient.AppConfig;
import scanclient.ScanClientView;
import scanclient.model.Batch;

public abstract class BaseCloseBatchAction extends AbstractContextAction {
	protected ScanClientView view;

	public BaseCloseBatchAction(ContextProvider contextProvider, ScanClientView view) {
		super(contextProvider);
		this.view = view;
	}

	@Override
	protected String getI18NKey() {
		return null;
	}

	@Override
	public boolean isAvailable() {
		return AppConfig.isEnabled();
	}

	@Override
	public boolean isContextActionEnabled() {
		Batch mpcBatch = getBatch();
		return mpcBatch != null && !mpcBatch.isTest();
	}

	protected Batch getBatch() {
		Batch batch = getSingleEmptyBatch();
		if (batch == null) {
			batch = this.view.getCurrentBatch();
		}
		return batch;
	}

}
