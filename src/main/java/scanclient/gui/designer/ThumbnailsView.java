package scanclient.gui.designer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Scrollable view of the thumbnails of the train images. Listeners registered at pcs hear of
 * changes; the border colours of plain and selected thumbnails are set by the theme.
 */
public class ThumbnailsView extends JScrollPane {
	public final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	public Color defaultColor = Color.LIGHT_GRAY;
	public Color selectionColor = Color.BLUE;
	private final JPanel pnlThumbs = new JPanel(new FlowLayout(FlowLayout.LEADING));

	public ThumbnailsView() {
		pnlThumbs.setOpaque(false);
		setViewportView(pnlThumbs);
		getViewport().setOpaque(false);
	}
}
