/*
 * Renders a step as a rounded box holding its name, an optional caption and a panel of actions.
 * Clicks change the selection, and double clicks run the edit action. updateLayout rebuilds the
 * label and the actions panel; setStep and setNameCaption both call it, so the box always matches
 * the current step. paintShape draws the box, using a darker and thicker outline when selected.
 */
package scanclient.gui.admin.model.workflowvis;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.miriria.workflow.Step;
import com.mxgraph.swing.mxGraphComponent;

/**
 * Draws a step with one successor as a rounded box with its name and its actions; a click
 * selects it, a double click edits it.
 */
public class LinearStepRenderer extends BaseStepRenderer {
	private final JLabel lblName = new JLabel("", SwingConstants.CENTER);
	private JPanel pnlActions;
	private String nameCaption;

	public LinearStepRenderer(mxGraphComponent graphComponent) {
		super(graphComponent);
		setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6, 8, 4, 8));
		add(lblName, BorderLayout.CENTER);
		// Ctrl+click toggles the step in the selection and any other click selects it. A double
		// click also runs the edit action if the step offers one.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.isControlDown()) {
					toggleSelection();
				}
				else {
					setSelected();
				}
				if (e.getClickCount() == 2 && isEditActionAvailable(getStep())) {
					invokeStepEditAction();
				}
			}
		});
		// The size asked for before the graph lays the box out.
		setPreferredSize(new Dimension(150, 64));
	}

	/** @param nameCaption text shown above the name of the step */
	public void setNameCaption(String nameCaption) {
		this.nameCaption = nameCaption;
		updateLayout();
	}

	@Override
	public void setStep(Step step) {
		super.setStep(step);
		updateLayout();
	}

	@Override
	public void updateLayout() {
		Step step = getStep();
		String name = step != null ? step.getName() : "";
		// With a caption, the label uses HTML to put the caption in small type above the name;
		// without one it shows the plain name.
		lblName.setText(nameCaption != null && !nameCaption.isEmpty()
				? "<html><center><small>" + nameCaption + "</small><br>" + name + "</center></html>" : name);
		// The old actions panel is removed before the new one is added, so repeated calls do not
		// stack panels in the south area.
		if (pnlActions != null) {
			remove(pnlActions);
		}
		pnlActions = createActionsPanel(pnlActions);
		add(pnlActions, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}

	@Override
	public void paintShape(Graphics2D g2d, boolean isSelected) {
		Color base = getBaseColor();
		g2d.setColor(base);
		g2d.fillRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 14, 14);
		// A selected step gets a darker outline 2.5 pixels wide instead of a 1-pixel one.
		g2d.setColor(isSelected ? base.darker().darker() : base.darker());
		g2d.setStroke(new BasicStroke(isSelected ? 2.5f : 1f));
		g2d.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 14, 14);
	}

	@Override
	public String getPerimeterStyle() {
		// No perimeter style of its own, unlike BranchRenderer.
		return null;
	}
}
