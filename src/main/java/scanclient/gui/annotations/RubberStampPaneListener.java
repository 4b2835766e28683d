package scanclient.gui.annotations;

import com.jidesoft.pane.event.CollapsiblePaneAdapter;
import com.jidesoft.pane.event.CollapsiblePaneEvent;

class RubberStampPaneListener extends CollapsiblePaneAdapter {

	private final AnnotationPropertiesPanel panel;

	RubberStampPaneListener(AnnotationPropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void paneCollapsing(CollapsiblePaneEvent e) {
	}
	@Override
	public void paneExpanded(CollapsiblePaneEvent e) {
		if (panel.isValidRubberStampImageSelected()) { // expanding it with a valid image already selected
			panel.getAnnotationTypeSelector().setSelectedItem(panel.RUBBER_STAMP); // otherwise leave it to default none selected
		}
	}
}
