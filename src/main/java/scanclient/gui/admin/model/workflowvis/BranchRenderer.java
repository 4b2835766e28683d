/*
 * A step renderer that behaves like LinearStepRenderer but paints a rhombus and tells the graph to
 * attach edges to the rhombus outline.
 */
package scanclient.gui.admin.model.workflowvis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;

/**
 * Draws a branching step (one with several successors) as a rhombus.
 */
public class BranchRenderer extends LinearStepRenderer {
	public BranchRenderer(mxGraphComponent graphComponent) {
		super(graphComponent);
	}

	@Override
	public void paintShape(Graphics2D g2d, boolean isSelected) {
		int w = getWidth() - 2;
		int h = getHeight() - 2;
		// The corners are the top, right, bottom and left midpoints, inset by one pixel. For a
		// 150x64 component they are (74,1), (148,31), (74,62) and (1,31).
		Polygon rhombus = new Polygon(new int[] { w / 2, w, w / 2, 1 }, new int[] { 1, h / 2, h, h / 2 }, 4);
		Color base = getBaseColor();
		g2d.setColor(base);
		g2d.fillPolygon(rhombus);
		g2d.setColor(isSelected ? base.darker().darker() : base.darker());
		g2d.setStroke(new BasicStroke(isSelected ? 2.5f : 1f));
		g2d.drawPolygon(rhombus);
	}

	@Override
	public String getPerimeterStyle() {
		return mxConstants.STYLE_PERIMETER + "=" + mxConstants.PERIMETER_RHOMBUS;
	}
}
