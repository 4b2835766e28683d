package scanclient.gui;

import com.miriria.tc.model.object.IIndexingComponentInfo;
import com.miriria.tc.model.object.IIndexingContext;

import scanclient.model.WNode;
import scanclient.model.index.Field;

/**
 * The index fields panel as the indexing scripts see it.
 */
class IndexFieldsPanel$1 implements IIndexingContext {
	final IndexFieldsPanel panel;

	IndexFieldsPanel$1(IndexFieldsPanel panel) {
		this.panel = panel;
	}

	@Override
	public WNode getIndexNode() {
		return panel.wnode;
	}

	@Override
	public void updateCurrentFieldValues() {
		panel.updateCurrentFieldValues();
	}

	/** The components showing the field (for scripts). */
	public IIndexingComponentInfo getComponentInfo(Field field) {
		return new IndexFieldsPanel$1$2(this, field);
	}
}
