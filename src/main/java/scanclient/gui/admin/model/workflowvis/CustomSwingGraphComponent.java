/*
 * Hooks into JGraphX's per-cell component creation. Every vertex holding a Step is shown by the
 * renderer the factory gives for it, connected to this component and the shared actions delegate.
 */
package scanclient.gui.admin.model.workflowvis;

import java.awt.Component;

import com.miriria.workflow.Step;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

/**
 * Graph component that shows each step of the workflow as a live Swing component (its step
 * renderer), so that the actions of the step can be clicked.
 */
public class CustomSwingGraphComponent extends mxGraphComponent {
	private final StepActionsDelegate actionsDelegate;
	private final StepRendererFactory rendererFactory;

	public CustomSwingGraphComponent(mxGraph graph, StepActionsDelegate actionsDelegate, StepRendererFactory rendererFactory) {
		super(graph);
		this.actionsDelegate = actionsDelegate;
		this.rendererFactory = rendererFactory;
	}

	@Override
	public Component[] createComponents(mxCellState state) {
		Object cell = state.getCell();
		// Edges, vertices without a Step, and steps the factory has no renderer for get no
		// component.
		if (!(cell instanceof mxCell) || !((mxCell) cell).isVertex() || !(((mxCell) cell).getValue() instanceof Step)) {
			return null;
		}
		BaseStepRenderer renderer = rendererFactory.getRendererForStep((Step) ((mxCell) cell).getValue());
		if (renderer == null) {
			return null;
		}
		// The renderer needs the component, the delegate and the cell before updateLayout builds
		// its content.
		renderer.setGraphComponent(this);
		renderer.setActionsDelegate(actionsDelegate);
		renderer.setCell((mxCell) cell);
		renderer.updateLayout();
		return new Component[] { renderer };
	}
}
